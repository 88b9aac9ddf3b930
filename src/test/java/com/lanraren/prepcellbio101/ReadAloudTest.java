/*
 * Checks that reading aloud speaks quiz questions, chosen answers and flash card sides through
 * each activity's TextToSpeech object. Every expected string is built by passing the raw text and
 * its topic through PronunciationFormatter, so the tests pin the spoken form rather than the
 * displayed one. The quiz test also walks the prompt recommending Google's speech add-on: once its
 * neutral button is pressed, a second read request speaks straight away and no new dialog appears.
 */
package com.lanraren.prepcellbio101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Locale;

public class ReadAloudTest extends AppTest {

    /**
     * The expected spoken form of a text: the recorded speech is compared with this, so passing
     * raw titles or choices would not match.
     */
    static String said(String text, String topic) {
        return new PronunciationFormatter().fixPronunciation(text, topic);
    }

    @Test
    public void quizReadsQuestionsAndChoicesAndAsksForGoogleOnce() throws Exception {
        MainActivity main = startMain();
        // The read setting is committed before the quiz starts, so the first question is already
        // spoken on launch.
        prefs().edit().putBoolean("checkBoxRead", true).commit();
        QuizActivity quiz = QuizTest.startQuiz(main, 1, 0, false).get();
        QuestionInfo q = quiz.currentQuestion;
        List<String> spoken = shadowOf(quiz.textToSpeech).getSpokenTextList();
        // contains rather than equality, since the list may also hold other speech; it says
        // nothing about order.
        assertTrue(spoken.contains(said(q.getTitle(), q.getExplanation())));

        QuizTest.choice(quiz, true).performClick();
        assertEquals(said(q.getChoice(q.getCorrectChoice()), q.getExplanation()), shadowOf(quiz.textToSpeech).getLastSpokenText());

        // Called with a null view, as a button handler would be; this first request raises the
        // add-on prompt instead of speaking.
        quiz.ReadQuestion(null);
        idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("Google's free Text To Speech add-on is recommended"));
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // Clearing the last spoken text makes the check below prove that the second request spoke
        // again, rather than passing on leftover speech.
        shadowOf(quiz.textToSpeech).clearLastSpokenText();
        quiz.ReadQuestion(null);
        idle();
        // assertSame shows that no new dialog was built, so the prompt is asked for only once.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(said(q.getTitle(), q.getExplanation()), shadowOf(quiz.textToSpeech).getLastSpokenText());
    }

    @Test
    public void cardsReadTheQuestionAndTheAnswer() throws Exception {
        MainActivity main = startMain();
        // The US English setting is stored so that, once speech starts, its language must be
        // Locale.US.
        prefs().edit().putBoolean("checkBoxRead", true).putBoolean("useUSEnglish", true).commit();
        CardFlipActivity cards = CardsTest.startCards(main).get();
        ResourcePath card = cards.currentCard;
        assertTrue(shadowOf(cards.tts).getSpokenTextList().contains(said(card.folder, card.topic)));
        // Firing onInit by hand drives the activity's init handler, which is where the stored
        // language choice is applied.
        shadowOf(cards.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.US, shadowOf(cards.tts).getCurrentLanguage());
        // button1 turns the card, and the answer side is then spoken with the card's topic.
        CardsTest.press(cards, R.id.button1);
        assertEquals(said(card.subfolder, card.topic), shadowOf(cards.tts).getLastSpokenText());
    }
}
