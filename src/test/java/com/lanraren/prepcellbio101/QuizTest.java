package com.lanraren.prepcellbio101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanraren.prepcellbio101.data.ChartDataSource;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class QuizTest extends AppTest {

    /**
     * Ticks the level through Topics, then starts a test from the Start dialog.
     */
    static ActivityController<QuizActivity> startQuiz(MainActivity main, int group, int child, boolean practice) throws Exception {
        ListShowActivity topics = TopicsTest.openTopics(main);
        TopicsTest.tick(topics, group, child);
        TopicsTest.backAndSave(topics);
        main.findViewById(R.id.buttonStart).performClick();
        idle();
        Dialog options = ShadowDialog.getLatestDialog();
        ((CheckBox) options.findViewById(R.id.checkBox1)).setChecked(practice);
        options.findViewById(R.id.button1).performClick();
        idle();
        Intent intent = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), intent.getComponent().getClassName());
        return launch(QuizActivity.class, intent);
    }

    static RadioButton choice(QuizActivity quiz, boolean right) {
        QuestionInfo q = quiz.currentQuestion;
        int index = right ? q.getPoints() - 1 : q.getPoints() % q.getPosition();
        return quiz.radioButtons.get(index);
    }

    @Test
    public void scoredTestSavesTotalsScoreAndProgress() throws Exception {
        MainActivity main = startMain();
        ActivityController<QuizActivity> controller = startQuiz(main, 1, 0, false);
        QuizActivity quiz = controller.get();
        assertEquals(2, quiz.questionCount);
        assertTrue(((TextView) quiz.findViewById(R.id.textView1)).getText().toString().startsWith("1/2. "));

        choice(quiz, true).performClick();
        quiz.findViewById(R.id.button2).performClick();
        assertEquals(1, quiz.currentIndex);
        choice(quiz, false).performClick();
        quiz.findViewById(R.id.button1).performClick();
        assertEquals(0, quiz.currentIndex);
        assertTrue(choice(quiz, true).isChecked());

        quiz.findViewById(R.id.button3).performClick();
        idle();
        TextView score = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog);
        assertEquals("You got 50 percent of 2 attempted questions without help right. Keep at it!", score.getText().toString());

        controller.pause().stop().destroy();
        assertEquals(2, prefs().getInt("tQuestionsAnswered", 0));
        assertEquals(1, prefs().getInt("tRight", 0));
        assertEquals(1, prefs().getInt("recentTimesPlayed", 0));
        assertEquals(2, prefs().getInt("nucleus_1_count", 0));
        assertEquals(1, prefs().getInt("nucleus_1_right", 0));
        assertEquals(50f, new ChartDataSource(main).getScores().get(0).getRatio(), 0.01f);
    }
}
