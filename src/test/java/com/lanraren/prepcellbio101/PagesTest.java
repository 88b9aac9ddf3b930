/*
 * Tests the pages shown in HTMLActivity: open launches the page from an intent, checks that its
 * WebView loaded temp.html from the files directory, and returns that file's text. The tests reach
 * it from the Help button and from the Review screen, where a locked topic is refused on the free
 * tier.
 */
package com.lanraren.prepcellbio101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class PagesTest extends AppTest {

    /**
     * Opens the page and returns what its WebView shows.
     */
    static String open(Intent intent) throws Exception {
        assertEquals(HTMLActivity.class.getName(), intent.getComponent().getClassName());
        HTMLActivity page = launch(HTMLActivity.class, intent).get();
        WebView web = (WebView) page.findViewById(R.id.webView1);
        File shown = new File(page.getFilesDir(), "temp.html");
        // The page is written to temp.html and loaded as a file URL, so the file holds exactly
        // what is shown.
        assertEquals("file://" + shown, shadowOf(web).getLastLoadedUrl());
        return new String(Files.readAllBytes(shown.toPath()));
    }

    @Test
    public void helpOpensTheInstructions() throws Exception {
        Intent help = click(startMain(), R.id.buttonHelp);
        assertEquals("instructions", help.getStringExtra("FileName"));
        assertTrue(open(help).contains("<h1>How to use PrepCellBio101</h1>"));
    }

    @Test
    public void reviewOpensAPageAndRefusesLockedTopicsOnFreeTier() throws Exception {
        Intent intent = click(startMain(), R.id.buttonReview);
        ReviewActivity review = launch(ReviewActivity.class, intent).get();
        assertTrue(open(click(review, R.id.er)).contains("<h1>Endoplasmic Reticulum</h1>"));

        // On the free tier a locked topic starts nothing and shows the upgrade toast.
        assertNull(click(review, R.id.motion));
        assertEquals("Please upgrade to add more topics", ShadowToast.getTextOfLatestToast());
    }
}
