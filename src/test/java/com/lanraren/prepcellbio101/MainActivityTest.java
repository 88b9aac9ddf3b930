/*
 * Tests the main screen on the free tier and the upgrade path to full access. The first test
 * checks what first start writes; the second buys through BillingHelper and starts a new main
 * screen to see the saved full access.
 */
package com.lanraren.prepcellbio101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.lanraren.prepcellbio101.billing.BillingHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MainActivityTest extends AppTest {

    @Test
    public void firstStartShowsFreeMenuAndStaysUnpaid() throws Exception {
        MainActivity main = startMain();
        assertNotNull(main.findViewById(R.id.adView1));
        Button upgrade = (Button) main.findViewById(R.id.buttonUpgrade);
        assertTrue(shown(upgrade));
        assertEquals("Upgrade", upgrade.getText().toString());
        assertEquals("Using free version", ShadowToast.getTextOfLatestToast());
        assertFalse(main.fullAccess);
        // The default true means this passes only if false was actually written.
        assertFalse(prefs().getBoolean("fullAccess", true));
        assertTrue(prefs().getBoolean("wasHereBefore", false));
        // The default -1 shows the per-level count was written as 0 at first start.
        assertEquals(0, prefs().getInt("nucleus_1_count", -1));
        // SubjectChoices.txt is written later than the main screen's setup, so the test polls
        // before checking the files.
        waitFor(() -> new File(main.getFilesDir(), "SubjectChoices.txt").exists());
        assertTrue(new File(main.getFilesDir(), "SubjectChoicesV2.txt").exists());
        assertTrue(new File(main.getFilesDir(), "SubjectChoices.txt").exists());
    }

    @Test
    public void upgradeFailsUnpaidAndGrantsFullAccessOnceAPurchaseCompletes() throws Exception {
        MainActivity main = startMain();
        // With purchases not completing, no activity starts and an error toast is shown.
        assertNull(click(main, R.id.buttonUpgrade));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing: "));
        assertFalse(main.fullAccess);

        // From here purchases complete; AppTest's @After switches this back.
        BillingHelper.setCompletesPurchases(true);
        click(main, R.id.buttonUpgrade);
        assertTrue(main.fullAccess);
        assertFalse(shown(main.findViewById(R.id.buttonUpgrade)));

        // A new main screen reads the stored full access: no ad view and the premium toast.
        MainActivity premium = startMain();
        assertNull(premium.findViewById(R.id.adView1));
        assertEquals("Premium user confirmed", ShadowToast.getTextOfLatestToast());
        assertTrue(premium.fullAccess);
        assertEquals(19, new TopicRepository(premium).topicCount.intValue());
        ListShowActivity topics = TopicsTest.openTopics(premium);
        // Group 18, the nineteenth topic, can be ticked with full access.
        TopicsTest.tick(topics, 18, 2);
        assertTrue(((SubjectChoice) topics.adapter.getChild(18, 2)).getChecked());
    }
}
