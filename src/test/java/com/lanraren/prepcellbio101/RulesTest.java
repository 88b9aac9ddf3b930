/*
 * Tests the rules behind the quiz and card screens without a running screen. It covers the
 * SavedTest.txt round trip between saveTest and parseQuestion, and QuizBuilder reading subject
 * choice files in the V2 and legacy formats, resetting on bad input. It also covers ResourcePath
 * splitting slash-separated card lines, findNextUnanswered in CardFlipActivity, and
 * PronunciationFormatter's per-topic rules. Activities are only built, not created, so just their
 * methods and fields are used. The children and load helpers set up three levels per subject name
 * and write a choices file before loadChoices reads it.
 */
package com.lanraren.prepcellbio101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RulesTest extends AppTest {

    @Test
    public void parseQuestionReadsBackWhatSaveTestWrites() throws Exception {
        // buildActivity without create runs no lifecycle; saveTest still writes into getFilesDir.
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).get();
        ArrayList<QuestionInfo> saved = new ArrayList<>();
        saved.add(new QuestionInfo(1, "Six", 6, 2, 1, "a", "b", "c", "d", "e", "f", 5, 4, "golgi#function", 2, "spindle.gif"));
        saved.add(new QuestionInfo(2, "Two", 2, 3, 0, "yes", "no", "", "", "", "", 2, -1, "ecm#integrins", 0, ""));
        // The third question lies beyond the count of 2 passed to saveTest, so it must not appear
        // in the file.
        saved.add(new QuestionInfo(1, "Left out", 2, 1, 0, "x", "y", "", "", "", "", 1, -1, "", 0, ""));
        quiz.saveTest(1, 2, saved);

        List<String> lines = TopicsTest.lines(quiz.getFilesDir(), "SavedTest.txt");
        // The header records the first argument. The first line keeps all sixteen values, with the
        // twelfth constructor value moved to third place. The second keeps ten: its empty choices
        // are dropped, and so are its trailing 0 and empty image.
        assertEquals(Arrays.asList("CurrentQuestion/1", "1/Six/5/6/2/1/a/b/c/d/e/f/4/golgi#function/2/spindle.gif",
                "2/Two/2/2/3/0/yes/no/-1/ecm#integrins"), lines);
        ArrayList<QuestionInfo> read = new ArrayList<>();
        QuizActivity.parseQuestion(read, lines.get(1));
        // The byte-order mark prefix checks that parseQuestion still reads a line that begins with
        // one.
        QuizActivity.parseQuestion(read, "\uFEFF" + lines.get(2));
        for (int i = 0; i < 2; i++) {
            QuestionInfo a = saved.get(i), b = read.get(i);
            assertEquals(a.getKind(), b.getKind());
            assertEquals(a.getTitle(), b.getTitle());
            assertEquals(a.getCorrectChoice(), b.getCorrectChoice());
            assertEquals(a.getChoiceCount(), b.getChoiceCount());
            assertEquals(a.getLevel(), b.getLevel());
            assertEquals(a.getScored(), b.getScored());
            // All six choices are compared, so choices dropped on save must read back as the same
            // empty values.
            for (int c = 1; c <= 6; c++) {
                assertEquals(a.getChoice(c), b.getChoice(c));
            }
            assertEquals(a.getSelectedChoice(), b.getSelectedChoice());
            assertEquals(a.getExplanation(), b.getExplanation());
            assertEquals(a.getQuestionType(), b.getQuestionType());
            assertEquals(a.getImage(), b.getImage());
        }
        assertTrue(read.get(0).isTrueFalse());
        assertFalse(read.get(1).hasQuestionType());
    }

    /**
     * Gives each name three unchecked levels, such as A-1 to A-3, in new mutable lists so each
     * load starts clean.
     */
    static HashMap<String, List<SubjectChoice>> children(List<String> names) {
        HashMap<String, List<SubjectChoice>> children = new HashMap<>();
        for (String name : names) {
            children.put(name, new ArrayList<>(Arrays.asList(new SubjectChoice(name + "-1", false),
                    new SubjectChoice(name + "-2", false), new SubjectChoice(name + "-3", false))));
        }
        return children;
    }

    /**
     * Writes the content to the named file in the app's files directory, then loads with 2 groups
     * of 3, matching children, so six user choices are expected.
     */
    static QuizBuilder load(String file, String content, List<String> names, HashMap<String, List<SubjectChoice>> children) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileWriter fw = new FileWriter(new File(context.getFilesDir(), file));
        fw.write(content);
        fw.close();
        QuizBuilder builder = new QuizBuilder();
        builder.loadChoices(context, 2, 3, names, children);
        return builder;
    }

    @Test
    public void quizBuilderReadsBothFormatsAndClearsOnACountMismatch() throws Exception {
        List<String> names = Arrays.asList("A", "B");
        HashMap<String, List<SubjectChoice>> children = children(names);
        // V2 format: one 0 or 1 line per level, 2 × 3 = 6 lines; the sixth line ticks B-3.
        QuizBuilder v2 = load("SubjectChoicesV2.txt", "0\n1\n0\n0\n0\n1\n", names, children);
        assertFalse(v2.legacyFile);
        assertEquals(Arrays.asList(false, true, false, false, false, true), v2.userChoices);
        assertTrue(children.get("B").get(2).getChecked());

        Context context = RuntimeEnvironment.getApplication();
        // Deleting the V2 file lets the legacy SubjectChoices.txt be read instead; the same is
        // done before the garbled case.
        new File(context.getFilesDir(), "SubjectChoicesV2.txt").delete();
        children = children(names);
        QuizBuilder old = load("SubjectChoices.txt", "2\n3\n1\n0\n0\n3\n0\n0\n1\n", names, children);
        assertTrue(old.legacyFile);
        assertEquals(Arrays.asList(true, false, false, false, false, true), old.userChoices);
        assertTrue(children.get("A").get(0).getChecked());

        children = children(names);
        // Three lines where six are expected clears every user choice; the child A-1 still reads
        // as checked, as the next line asserts.
        QuizBuilder shortFile = load("SubjectChoicesV2.txt", "1\n0\n0\n", names, children);
        assertEquals(Arrays.asList(false, false, false, false, false, false), shortFile.userChoices);
        assertTrue(children.get("A").get(0).getChecked());
        // Seven lines, one too many, also clears everything.
        QuizBuilder longFile = load("SubjectChoicesV2.txt", "1\n0\n0\n0\n0\n0\n1\n", names, children(names));
        assertEquals(Arrays.asList(false, false, false, false, false, false), longFile.userChoices);

        new File(context.getFilesDir(), "SubjectChoicesV2.txt").delete();
        // A header value that is not a number clears the choices.
        QuizBuilder garbled = load("SubjectChoices.txt", "2\nthree\n", names, children(names));
        assertEquals(Arrays.asList(false, false, false, false, false, false), garbled.userChoices);
        new SubjectChoiceStore().loadChoices(context.getFilesDir().toString());
        // The header promises 2 × 3 values but the file ends early, so the choices are cleared.
        QuizBuilder truncated = load("SubjectChoices.txt", "2\n3\n1\n", names, children(names));
        assertEquals(Arrays.asList(false, false, false, false, false, false), truncated.userChoices);
    }

    @Test
    public void resourcePathSplitsItsSections() {
        // Five slash sections: folder and subfolder keep their punctuation, then the number, the
        // topic split at # into topic and subtopic, and a file whose .gif gives fileType 2; .jpg
        // gives 1 and .png 0 below.
        ResourcePath card = new ResourcePath("What is it?/A cell. Really/3/x#y/p.gif");
        assertEquals("What is it?", card.folder);
        assertEquals("A cell. Really", card.subfolder);
        assertEquals(3, card.number);
        assertEquals("x", card.topic);
        assertTrue(card.hasSubtopic);
        assertEquals("y", card.subtopic);
        assertTrue(card.hasFile);
        assertEquals(2, card.fileType);

        ResourcePath plain = new ResourcePath("q/a/2/nucleus/n.jpg");
        assertFalse(plain.hasSubtopic);
        assertEquals(1, plain.fileType);
        ResourcePath other = new ResourcePath("q/a/1/ecm#m/n.png");
        assertTrue(other.hasFile);
        assertEquals(0, other.fileType);
        // A single section leaves the subfolder empty and no topic.
        ResourcePath bare = new ResourcePath("q");
        assertEquals("", bare.subfolder);
        assertFalse(bare.hasTopic);
    }

    @Test
    public void findNextUnansweredWrapsAndEnds() {
        CardFlipActivity cards = Robolectric.buildActivity(CardFlipActivity.class).get();
        for (int i = 0; i < 3; i++) {
            cards.cards.add(new ResourcePath("q" + i + "/a/1/ecm"));
        }
        // totalCards is set by hand because no lifecycle ran to count the cards.
        cards.totalCards = 3;
        assertEquals(2, cards.findNextUnanswered(1));
        ((ResourcePath) cards.cards.get(1)).selected = true;
        ((ResourcePath) cards.cards.get(2)).type = 3;
        // Each later assertion changes one card's selected flag or type, or totalCards, and pins
        // the index returned from start 1 in that state.
        assertEquals(1, cards.findNextUnanswered(1));
        ((ResourcePath) cards.cards.get(0)).selected = true;
        assertEquals(0, cards.findNextUnanswered(1));
        ((ResourcePath) cards.cards.get(2)).type = 0;
        cards.totalCards = 2;
        assertEquals(0, cards.findNextUnanswered(1));
    }

    @Test
    public void pronunciationAppliesTheRulesOfTheTopicBeforeTheAnchor() {
        PronunciationFormatter f = new PronunciationFormatter();
        // Under golgi, ER becomes "ee are", the question mark becomes a full stop and the words
        // are lowered.
        assertEquals("the rough ee are and the golgi.", f.fixPronunciation("The rough ER and the Golgi?", "golgi"));
        // AFTER is lowered while ABO keeps its capitals.
        assertEquals("after the ABO test", f.fixPronunciation("AFTER the ABO test", "ecm"));
        // The pore(s) rule belongs to the nucleus topic, named before the # anchor, so it does not
        // apply under junctions.
        assertEquals("pores", f.fixPronunciation("pore(s)", "nucleus#envelope"));
        assertEquals("pore(s)", f.fixPronunciation("pore(s)", "junctions#gap"));
        // Under proandeukaryotes, live is respelled and 1800s becomes "eighteen hundreds".
        assertEquals("cells lighv in the eighteen hundreds", f.fixPronunciation("Cells live in the 1800s", "proandeukaryotes"));
        // A lone "a" is spoken as the letter: "A.".
        assertEquals("A.", f.fixPronunciation("a", "ecm"));
        // Under mitochondria, the topic word is respelled and ATP is lowered.
        assertEquals("mighto-kondreea make atp", f.fixPronunciation("Mitochondria make ATP", "mitochondria"));
    }
}
