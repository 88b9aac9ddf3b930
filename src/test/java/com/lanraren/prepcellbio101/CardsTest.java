/*
 * Tests the flash-card screen, reached by ticking a level in Topics and choosing Flash Cards on
 * the main screen. One test steps through right, repeat, back and skip and checks the counts saved
 * when the screen closes; the other checks that the card image opens the zoom screen and help
 * opens the cards' page.
 */
package com.lanraren.prepcellbio101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class CardsTest extends AppTest {

    /**
     * Ticks Prokaryotes and Eukaryotes, Basic (two cards, one with an image) and opens the cards.
     */
    static ActivityController<CardFlipActivity> startCards(MainActivity main) throws Exception {
        ListShowActivity topics = TopicsTest.openTopics(main);
        TopicsTest.tick(topics, 0, 0);
        // Saving the ticked level before going back is what makes it the level whose cards are
        // shown.
        TopicsTest.backAndSave(topics);
        main.findViewById(R.id.buttonFlashCards).performClick();
        idle();
        Dialog options = ShadowDialog.getLatestDialog();
        // button1 of the options dialog starts the cards.
        options.findViewById(R.id.button1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CardFlipActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is reused so the card screen gets the extras the main screen put on
        // it.
        return launch(CardFlipActivity.class, intent);
    }

    static String text(CardFlipActivity cards, int id) {
        return ((TextView) cards.findViewById(id)).getText().toString();
    }

    static void press(CardFlipActivity cards, int id) {
        cards.findViewById(id).performClick();
        idle();
    }

    @Test
    public void flipRightRepeatBackSkipAndCountsSaved() throws Exception {
        MainActivity main = startMain();
        ActivityController<CardFlipActivity> controller = startCards(main);
        CardFlipActivity cards = controller.get();
        assertEquals(2, cards.totalCards);
        assertEquals("Card: 1/2, Right: 0, Repeat: 0, Skipped: 0", text(cards, R.id.textStats));
        assertEquals("Q: " + cards.currentCard.folder, text(cards, R.id.textView1));

        press(cards, R.id.button1);
        // button1 on a card with its question showing reveals the answer.
        assertEquals("Answer: " + cards.currentCard.subfolder, text(cards, R.id.text1));
        press(cards, R.id.button2);
        // button2 counts the card as right and moves to card 2.
        assertEquals("Card: 2/2, Right: 1, Repeat: 0, Skipped: 0", text(cards, R.id.textStats));
        String second = cards.question;

        press(cards, R.id.button1);
        // The first press reveals the answer; the second counts a repeat and shows the same
        // question again.
        press(cards, R.id.button1);
        assertEquals("Q: " + second, text(cards, R.id.textView1));
        assertEquals("Card: 2/2, Right: 1, Repeat: 1, Skipped: 0", text(cards, R.id.textStats));

        press(cards, R.id.button1);
        // Back from the answer returns to the question of the same card.
        press(cards, R.id.backButton);
        assertEquals("Q: " + second, text(cards, R.id.textView1));

        press(cards, R.id.skipButton);
        // Skipping the last card ends the deck with this message.
        assertEquals("You finished all the cards!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        controller.pause().stop().destroy();
        // Closing the screen writes this level's counts to FlashCardValues.txt.
        assertTrue(TopicsTest.lines(main.getFilesDir(), "FlashCardValues.txt").contains("proandeukaryotes-1,1,1,1,2"));
        assertTrue(prefs().getInt("totalCardsShown", 0) > 0);
    }

    @Test
    public void helpOpensTheCardsPageAndImageOpensZoom() throws Exception {
        CardFlipActivity cards = startCards(startMain()).get();
        // Card order is not fixed by the test, so if the first card has no image it skips to the
        // other one.
        if (!cards.currentCard.hasFile) {
            press(cards, R.id.skipButton);
        }
        Intent zoom = click(cards, R.id.imageView1);
        // The zoom screen gets the image's file name as its extra.
        assertEquals("cell.jpg", zoom.getStringExtra("FileName"));
        assertEquals(MultiTouchActivity.class.getName(), zoom.getComponent().getClassName());
        assertNotNull(launch(MultiTouchActivity.class, zoom).get());

        // ShowHelpFile is called directly; its extra is the page name with the section after "#".
        cards.ShowHelpFile(null);
        Intent help = shadowOf(cards).getNextStartedActivity();
        assertEquals("proandeukaryotes#cells", help.getStringExtra("FileName"));
        assertEquals(HTMLActivity.class.getName(), help.getComponent().getClassName());
    }
}
