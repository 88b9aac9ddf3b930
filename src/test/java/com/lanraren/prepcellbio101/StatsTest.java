/*
 * Checks the statistics screens reached from the main screen's statistics button. It covers the
 * totals after one scored test, bar heights in proportion to the recorded scores, quiz and card
 * topic maps coloured by share right, and the reset dialog. Data is seeded by playing a quiz, by
 * writing topic_level count and right preference keys, by ChartDataSource.record, or by writing
 * FlashCardValues.txt lines. assertBands is shared by both maps, so they must use the same colour
 * bands.
 */
package com.lanraren.prepcellbio101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanraren.prepcellbio101.data.ChartDataSource;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class StatsTest extends AppTest {

    /**
     * Clicks the main screen's button, then launches the intent that click produced.
     */
    static Stats_Start_Activity openStatistics(MainActivity main) {
        return launch(Stats_Start_Activity.class, click(main, R.id.buttonStatistics)).get();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Answers both questions of a test right, one without help, and leaves it.
     */
    static void scoredTest(MainActivity main) throws Exception {
        ActivityController<QuizActivity> controller = QuizTest.startQuiz(main, 1, 0, false);
        QuizActivity quiz = controller.get();
        QuizTest.choice(quiz, true).performClick();
        quiz.findViewById(R.id.button3).performClick();
        // Tearing the quiz down is what records its result for the statistics screens.
        controller.pause().stop().destroy();
    }

    @Test
    public void generalShowsTheTotalsOfAScoredTest() throws Exception {
        MainActivity main = startMain();
        scoredTest(main);
        StatsShowActivity general = launch(StatsShowActivity.class, click(openStatistics(main), R.id.General)).get();
        assertEquals("Tests Taken: 1", text(general, R.id.timesPlayed));
        assertEquals("Questions Answered: 1", text(general, R.id.qsAnswered));
        assertEquals("Questions Correct: 1", text(general, R.id.qsCorrect));
        // One right out of one is shown with two decimals.
        assertEquals("Percent Correct: 100.00", text(general, R.id.percentCorrect));
        assertEquals("FlashCards Shown: 0", text(general, R.id.cardsShown));
    }

    @Test
    public void chartDrawsABarForEachScore() throws Exception {
        MainActivity main = startMain();
        // Three scores of 50, 100 and 25, so their bars must stand in the ratio 2 : 4 : 1.
        for (float ratio : new float[]{50f, 100f, 25f}) {
            ScoreTracker score = new ScoreTracker();
            score.setRatio(ratio);
            score.setAnswered(4);
            new ChartDataSource(main).record(score);
        }
        GraphActivity graph = launch(GraphActivity.class, click(openStatistics(main), R.id.Scores)).get();
        BarChart chart = (BarChart) graph.findViewById(R.id.chart1);
        // The chart is laid out by hand to give it an 800 × 600 size to draw into.
        chart.layout(0, 0, 800, 600);
        final List<Float> heights = new ArrayList<>();
        // The canvas records each rectangle's height instead of drawing, so only drawRect calls
        // count; exactly three are expected.
        chart.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                heights.add(bottom - top);
            }
        });
        assertEquals(3, heights.size());
        // 100 is twice 50 and 25 is half of it; 0.5 pixel allows for rounding.
        assertEquals(heights.get(0) * 2, heights.get(1), 0.5f);
        assertEquals(heights.get(0) / 2, heights.get(2), 0.5f);
    }

    static int cell(android.app.Activity map, int topicRow, int level) {
        TableLayout table = (TableLayout) map.findViewById(R.id.table1);
        // topicRow + 2 skips the table's first two rows; the level selects the column, so level 1
        // is the second child.
        TableRow row = (TableRow) table.getChildAt(topicRow + 2);
        return ((ColorDrawable) row.getChildAt(level).getBackground()).getColor();
    }

    static int color(android.content.Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    static final String[] TOPICS = {"nucleus", "golgi"};
    /**
     * Paired by index: i / 3 picks the topic and i % 3 + 1 the level, so 54, 55 and 60 go to
     * nucleus levels 1 to 3 and 70, 80 and 90 to golgi.
     */
    static final int[] RIGHTS = {54, 55, 60, 70, 80, 90};

    /**
     * Six cells, nucleus then golgi at levels 1 to 3, each at the lower bound of a band (out of 100);
     * a topic never played stays white.
     */
    static void assertBands(android.app.Activity map) {
        int[] colors = {R.color.red, R.color.orange, R.color.yellow, R.color.blue_green, R.color.med_green, R.color.bright_green};
        for (int i = 0; i < 6; i++) {
            // Table row 1 holds nucleus and row 3 holds golgi; row 0 was never played and must
            // stay white.
            assertEquals(RIGHTS[i] + " of 100", color(map, colors[i]), cell(map, i < 3 ? 1 : 3, i % 3 + 1));
        }
        assertEquals(color(map, R.color.white), cell(map, 0, 1));
    }

    @Test
    public void quizTopicsMapColoursCellsFromProgress() throws Exception {
        MainActivity main = startMain();
        SharedPreferences.Editor ed = prefs().edit();
        for (int i = 0; i < 6; i++) {
            // For example i = 4 gives nucleus_… no, golgi_2, stored as golgi_2_count 100 and
            // golgi_2_right 80.
            String key = TOPICS[i / 3] + "_" + (i % 3 + 1);
            ed.putInt(key + "_count", 100).putInt(key + "_right", RIGHTS[i]);
        }
        ed.commit();
        assertBands(launch(QuizMapActivity.class, click(openStatistics(main), R.id.Quiz_Topics)).get());
    }

    @Test
    public void cardTopicsMapColoursCellsFromCardCounts() throws Exception {
        MainActivity main = startMain();
        FileWriter fw = new FileWriter(new File(main.getFilesDir(), "FlashCardValues.txt"));
        for (int i = 0; i < 6; i++) {
            // For example i = 0 writes "nucleus-1,54,0,0,100"; the same bands must come out as
            // from the quiz keys.
            fw.write(TOPICS[i / 3] + "-" + (i % 3 + 1) + "," + RIGHTS[i] + ",0,0,100\n");
        }
        fw.close();
        assertBands(launch(CardMapActivity.class, click(openStatistics(main), R.id.Card_Topics)).get());
    }

    @Test
    public void resetZeroesEverythingOnYesOnly() throws Exception {
        MainActivity main = startMain();
        scoredTest(main);
        File cardCounts = new File(main.getFilesDir(), "FlashCardValues.txt");
        // Saving the flash card values makes the file exist, so its deletion on reset can be
        // checked.
        new TopicRepository(main).saveFlashCards();
        Stats_Start_Activity stats = openStatistics(main);

        click(stats, R.id.Reset);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Really reset all statistics to zero? There is no undo.", shadowOf(dialog).getMessage().toString());
        // No leaves everything: the one answered question and its nucleus level 1 count are still
        // there.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, prefs().getInt("tQuestionsAnswered", 0));
        assertEquals(1, prefs().getInt("nucleus_1_count", 0));
        assertTrue(cardCounts.exists());

        click(stats, R.id.Reset);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        for (String key : new String[]{"recentTimesPlayed", "tQuestionsAnswered", "tRight", "totalCardsShown", "nucleus_1_count", "nucleus_1_right"}) {
            // The default of -1 means each key must be stored as 0, not merely removed.
            assertEquals(key, 0, prefs().getInt(key, -1));
        }
        assertEquals(0f, prefs().getFloat("tMinutesPlayed", -1f), 0f);
        // The chart's scores and the flash card file go too.
        assertTrue(new ChartDataSource(main).getScores().isEmpty());
        assertFalse(cardCounts.exists());
    }
}
