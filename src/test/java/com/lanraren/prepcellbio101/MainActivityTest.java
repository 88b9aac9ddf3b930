package com.lanraren.prepcellbio101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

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
        assertFalse(prefs().getBoolean("fullAccess", true));
        assertTrue(prefs().getBoolean("wasHereBefore", false));
        assertEquals(0, prefs().getInt("nucleus_1_count", -1));
        waitFor(() -> new File(main.getFilesDir(), "SubjectChoices.txt").exists());
        assertTrue(new File(main.getFilesDir(), "SubjectChoicesV2.txt").exists());
        assertTrue(new File(main.getFilesDir(), "SubjectChoices.txt").exists());
    }
}
