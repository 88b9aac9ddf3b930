/*
 * Tests the question screen. startQuiz ticks one level in Topics and starts a scored or practice
 * test from the Start dialog; choice picks the right or a wrong radio button for the current
 * question. The tests cover saved totals and score, practice colours and advancing, saving and
 * resuming a test, keeping a resumed test's size, and the help page and image zoom.
 */
package com.lanraren.prepcellbio101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanraren.prepcellbio101.data.ChartDataSource;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class QuizTest extends AppTest {

    /**
     * Ticks the level through Topics, then starts a test from the Start dialog.
     */
    static ActivityController<QuizActivity> startQuiz(MainActivity main, int group, int child, boolean practice) throws Exception {
        ListShowActivity topics = TopicsTest.openTopics(main);
        TopicsTest.tick(topics, group, child);
        // The ticked level must be saved before Start, since the test is built from it.
        TopicsTest.backAndSave(topics);
        main.findViewById(R.id.buttonStart).performClick();
        idle();
        Dialog options = ShadowDialog.getLatestDialog();
        ((CheckBox) options.findViewById(R.id.checkBox1)).setChecked(practice);
        options.findViewById(R.id.button1).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), intent.getComponent().getClassName());
        return launch(QuizActivity.class, intent);
    }

    static RadioButton choice(QuizActivity quiz, boolean right) {
        QuestionInfo q = quiz.currentQuestion;
        // getCorrectChoice is 1-based, so the right index is one less; the wrong one is the next
        // button, wrapping: with 4 choices and correct 4, right is 3 and wrong is 4 % 4 = 0. The
        // two differ whenever there are at least two choices.
        int index = right ? q.getCorrectChoice() - 1 : q.getCorrectChoice() % q.getChoiceCount();
        return quiz.radioButtons.get(index);
    }

    @Test
    public void scoredTestSavesTotalsScoreAndProgress() throws Exception {
        MainActivity main = startMain();
        ActivityController<QuizActivity> controller = startQuiz(main, 1, 0, false);
        QuizActivity quiz = controller.get();
        // The level at group 1, child 0 has two questions.
        assertEquals(2, quiz.questionCount);
        assertTrue(((TextView) quiz.findViewById(R.id.textView1)).getText().toString().startsWith("1/2. "));

        choice(quiz, true).performClick();
        // button2 moves to the next question.
        quiz.findViewById(R.id.button2).performClick();
        assertEquals(1, quiz.currentIndex);
        choice(quiz, false).performClick();
        // button1 moves back to the previous question.
        quiz.findViewById(R.id.button1).performClick();
        assertEquals(0, quiz.currentIndex);
        // Going back restores the answer picked earlier.
        assertTrue(choice(quiz, true).isChecked());

        quiz.findViewById(R.id.button3).performClick();
        idle();
        TextView score = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog);
        // One right of two answered gives 50 percent.
        assertEquals("You got 50 percent of 2 attempted questions without help right. Keep at it!", score.getText().toString());

        controller.pause().stop().destroy();
        // Destroying the screen shuts its text-to-speech down and saves the totals checked below.
        assertTrue(shadowOf(quiz.textToSpeech).isShutdown());
        assertEquals(2, prefs().getInt("tQuestionsAnswered", 0));
        assertEquals(1, prefs().getInt("tRight", 0));
        assertEquals(1, prefs().getInt("recentTimesPlayed", 0));
        // Per-level counts use the level's key; here two answered and one right.
        assertEquals(2, prefs().getInt("nucleus_1_count", 0));
        assertEquals(1, prefs().getInt("nucleus_1_right", 0));
        // The test's score is the first chart entry, 50 percent.
        assertEquals(50f, new ChartDataSource(main).getScores().get(0).getRatio(), 0.01f);
    }

    @Test
    public void practiceColoursAnswersAndMovesToQuestionsNotYetRight() throws Exception {
        MainActivity main = startMain();
        QuizActivity quiz = startQuiz(main, 1, 0, true).get();
        assertNotNull(quiz.findViewById(R.id.exitButton));

        RadioButton wrong = choice(quiz, false);
        wrong.performClick();
        assertEquals(Color.RED, ((ColorDrawable) wrong.getBackground()).getColor());
        later();
        // After a wrong answer the screen moves on to question index 1 once the delay has run.
        assertEquals(1, quiz.currentIndex);

        RadioButton right = choice(quiz, true);
        right.performClick();
        assertEquals(Color.GREEN, ((ColorDrawable) right.getBackground()).getColor());
        later();
        // It moves back to index 0, the one question not yet answered right.
        assertEquals(0, quiz.currentIndex);

        choice(quiz, true).performClick();
        later();
        // Answering it right leaves none unanswered, so the end message shows.
        assertEquals("You  answered all the questions correctly!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    static void later() {
        // Advancing the clock one second runs delayed posts that idle alone would not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void savedTestResumesAtItsQuestionWithItsAnswers() throws Exception {
        MainActivity main = startMain();
        ActivityController<QuizActivity> controller = startQuiz(main, 1, 0, false);
        QuizActivity quiz = controller.get();
        String first = quiz.currentQuestion.getTitle();
        RadioButton answer = choice(quiz, false);
        // The picked button index is kept to check it after resuming.
        int picked = quiz.radioButtons.indexOf(answer);
        answer.performClick();
        quiz.findViewById(R.id.button2).performClick();
        // Back asks whether to save; the positive button saves and finishes the screen.
        quiz.onBackPressed();
        idle();
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save this test for later?", shadowOf(save).getMessage().toString());
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(quiz.isFinishing());
        controller.pause().stop().destroy();
        // The saved test's first line records current question index 1.
        assertEquals("CurrentQuestion/1", TopicsTest.lines(main.getFilesDir(), "SavedTest.txt").get(0));

        main.findViewById(R.id.buttonStart).performClick();
        idle();
        Dialog options = ShadowDialog.getLatestDialog();
        RadioGroup newOrSaved = (RadioGroup) options.findViewById(R.id.radioGroup2);
        // The new-or-saved choice shows because a saved test exists; child 1 picks the saved one.
        assertTrue(shown(newOrSaved));
        ((RadioButton) newOrSaved.getChildAt(1)).setChecked(true);
        options.findViewById(R.id.button1).performClick();
        QuizActivity resumed = launch(QuizActivity.class, shadowOf(main).getNextStartedActivity()).get();
        assertEquals(1, resumed.currentIndex);
        assertEquals(first, resumed.questions.get(0).getTitle());
        // The resumed test has the same first question and the answer picked for it.
        assertEquals(picked, resumed.questions.get(0).getSelectedChoice());
        resumed.findViewById(R.id.button1).performClick();
        // Going back to it shows that answer checked.
        assertTrue(resumed.radioButtons.get(picked).isChecked());
    }

    @Test
    public void resumingWithNoSavedTestSaysSoAndCloses() {
        // Choosing a saved test when none is stored makes the screen show a toast and finish.
        prefs().edit().putString("newOrSaved", "saved").commit();
        ActivityController<QuizActivity> controller = launch(QuizActivity.class,
                new Intent().putExtra("isFullAccess", false));
        assertEquals("Whoops. Something went wrong. Try starting a new test.", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void resumedTestKeepsAllItsQuestionsWhenTheLimitIsLowered() throws Exception {
        MainActivity main = startMain();
        ListShowActivity topics = TopicsTest.openTopics(main);
        for (int level = 0; level < 6; level++) {
            // Ticks six levels: level / 3 is the group and level % 3 the child, so (0,0) to (1,2).
            TopicsTest.tick(topics, level / 3, level % 3);
        }
        TopicsTest.backAndSave(topics);
        main.findViewById(R.id.buttonStart).performClick();
        idle();
        Dialog options = ShadowDialog.getLatestDialog();
        ((RadioButton) ((RadioGroup) options.findViewById(R.id.radioGroup1)).getChildAt(3)).setChecked(true);
        options.findViewById(R.id.button1).performClick();
        ActivityController<QuizActivity> controller = launch(QuizActivity.class, shadowOf(main).getNextStartedActivity());
        QuizActivity quiz = controller.get();
        assertEquals(12, quiz.questionCount);
        // Previous on the first question moves to the last, index 11, which is then saved.
        quiz.findViewById(R.id.button1).performClick();
        quiz.onBackPressed();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        controller.pause().stop().destroy();

        main.findViewById(R.id.buttonStart).performClick();
        idle();
        options = ShadowDialog.getLatestDialog();
        ((RadioButton) ((RadioGroup) options.findViewById(R.id.radioGroup1)).getChildAt(1)).setChecked(true);
        ((RadioButton) ((RadioGroup) options.findViewById(R.id.radioGroup2)).getChildAt(1)).setChecked(true);
        options.findViewById(R.id.button1).performClick();
        QuizActivity resumed = launch(QuizActivity.class, shadowOf(main).getNextStartedActivity()).get();
        // The resumed test keeps all 12 questions and its place at index 11.
        assertEquals(12, resumed.questionCount);
        assertEquals(11, resumed.currentIndex);
        // The question mark still opens a page at the last question.
        assertNotNull(click(resumed, R.id.imageQuestionMark));
    }

    @Test
    public void questionMarkOpensItsPageAndImageOpensZoom() throws Exception {
        MainActivity main = startMain();
        QuizActivity quiz = startQuiz(main, 1, 0, false).get();
        while (!quiz.currentQuestion.isMultipleChoice()) {
            // Moves forward to the first multiple-choice question, which shows an image in this
            // level.
            quiz.findViewById(R.id.button2).performClick();
        }
        ImageView image = (ImageView) quiz.findViewById(R.id.imageView1);
        assertTrue(shown(image));
        Intent zoom = click(quiz, R.id.imageView1);
        assertEquals("nucleus.jpg", zoom.getStringExtra("FileName"));
        MultiTouchActivity zoomed = launch(MultiTouchActivity.class, zoom).get();
        ViewGroup content = (ViewGroup) zoomed.findViewById(android.R.id.content);
        // The zoom screen's content is a ZoomImageView holding the image.
        assertNotNull(((ZoomImageView) content.getChildAt(0)).getDrawable());

        Intent help = click(quiz, R.id.imageQuestionMark);
        // The help extra is the page name with the section after "#".
        assertEquals("nucleus#envelope", help.getStringExtra("FileName"));
        HTMLActivity page = launch(HTMLActivity.class, help).get();
        WebView web = (WebView) page.findViewById(R.id.webView1);
        // The loaded URL adds the section to temp.html so the page opens there.
        assertEquals("file://" + page.getFilesDir() + "/temp.html#envelope", shadowOf(web).getLastLoadedUrl());
        String html = new String(Files.readAllBytes(new File(page.getFilesDir(), "temp.html").toPath()));
        // The written page is wrapped in html tags and holds the named anchor for that section.
        assertTrue(html.startsWith("<html>") && html.contains("name=\"envelope\""));
    }
}
