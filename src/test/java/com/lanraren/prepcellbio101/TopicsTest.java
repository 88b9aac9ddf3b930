/*
 * Tests the topic picker: ticking levels in the expandable list, the free tier's locked rows,
 * select-all, and the Back dialog that saves choices. Saving writes SubjectChoicesV2.txt with one
 * 0 or 1 line per level, 57 lines for 19 topics of three levels. It also writes MyQuizData.txt
 * with the questions of the ticked levels. The helpers here are also used by other tests, such as
 * lines in RulesTest.
 */
package com.lanraren.prepcellbio101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class TopicsTest extends AppTest {

    static ListShowActivity openTopics(MainActivity main) {
        Intent intent = click(main, R.id.buttonTopics);
        assertEquals(ListShowActivity.class.getName(), intent.getComponent().getClassName());
        return launch(ListShowActivity.class, intent).get();
    }

    /**
     * The group must be expanded before its child has a flat list position; idle then runs the
     * work the click posted.
     */
    static void tick(ListShowActivity topics, int group, int child) {
        ExpandableListView list = topics.listView;
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, child);
        idle();
    }

    /**
     * Presses Back, answers the dialog and waits until the choices are saved and the screen closes.
     */
    static void backAndSave(ListShowActivity topics) throws InterruptedException {
        topics.onBackPressed();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Presses whichever of the positive or negative buttons is visible, so this works for
        // either dialog form.
        int answer = dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == android.view.View.VISIBLE
                ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        dialog.getButton(answer).performClick();
        // waitFor polls until the screen is finishing, which happens only after the save.
        waitFor(topics::isFinishing);
        assertTrue(topics.isFinishing());
    }

    static List<String> lines(File dir, String name) throws Exception {
        return Files.readAllLines(new File(dir, name).toPath());
    }

    @Test
    public void tickedLevelIsSavedWithItsQuestions() throws Exception {
        MainActivity main = startMain();
        ListShowActivity topics = openTopics(main);
        assertEquals(19, topics.adapter.getGroupCount());
        assertEquals("Nuc-Basic", ((SubjectChoice) topics.adapter.getChild(1, 0)).name);
        tick(topics, 1, 0);
        assertTrue(((SubjectChoice) topics.adapter.getChild(1, 0)).getChecked());
        backAndSave(topics);

        List<String> choices = lines(main.getFilesDir(), "SubjectChoicesV2.txt");
        assertEquals(57, choices.size());
        assertEquals("1", choices.get(3));
        // Exactly one level is ticked.
        assertEquals(1, choices.stream().filter("1"::equals).count());
        List<String> quiz = lines(main.getFilesDir(), "MyQuizData.txt");
        // Blank lines are dropped before counting the two questions of that level.
        quiz.removeIf(String::isEmpty);
        assertEquals(2, quiz.size());
        assertTrue(quiz.get(0).startsWith("1/How many membranes make up the nuclear envelope?/1/4/1/0/"));
    }

    @Test
    public void freeTierRefusesLockedRowsAndSelectAllLeavesThemClear() throws Exception {
        MainActivity main = startMain();
        ListShowActivity topics = openTopics(main);
        // Group 10 is locked on the free tier: a toast appears and the tick is refused; group 2,
        // level 2 is refused as well.
        tick(topics, 10, 0);
        assertEquals("Please upgrade to add more questions", ShadowToast.getTextOfLatestToast());
        assertFalse(((SubjectChoice) topics.adapter.getChild(10, 0)).getChecked());
        tick(topics, 2, 1);
        assertFalse(((SubjectChoice) topics.adapter.getChild(2, 1)).getChecked());

        click(topics, R.id.button_AllNone);
        backAndSave(topics);
        List<String> choices = lines(main.getFilesDir(), "SubjectChoicesV2.txt");
        for (int i = 0; i < 57; i++) {
            boolean open = i < 6 || (i < 30 && i % 3 == 0);
            assertEquals("line " + i, open ? "1" : "0", choices.get(i));
        }
    }

    @Test
    public void nothingTickedPicksTheFirst() throws Exception {
        MainActivity main = startMain();
        ListShowActivity topics = openTopics(main);
        // Leaving with nothing ticked ticks only the first level, and the quiz data then holds
        // that level's question topic.
        backAndSave(topics);
        List<String> choices = lines(main.getFilesDir(), "SubjectChoicesV2.txt");
        assertEquals("1", choices.get(0));
        assertEquals(1, choices.stream().filter("1"::equals).count());
        assertTrue(lines(main.getFilesDir(), "MyQuizData.txt").get(0).endsWith("proandeukaryotes#cells"));
    }
}
