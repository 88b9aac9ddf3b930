/*
 * Drives the settings screen opened from the main screen's button. It checks that check boxes, the
 * delay value and the answer to the speech add-on prompt reach preferences when the screen is torn
 * down, and that a new settings screen shows them again.
 */
package com.lanraren.prepcellbio101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTest {

    /**
     * Reads a check box by id on the given screen.
     */
    static boolean checked(SettingsActivity settings, int id) {
        return ((CheckBox) settings.findViewById(id)).isChecked();
    }

    @Test
    public void checkBoxesDelayAndTtsPromptChoiceAreSavedOnLeavingAndShownAgain() {
        MainActivity main = startMain();
        Intent intent = click(main, R.id.buttonSettings);
        ActivityController<SettingsActivity> controller = launch(SettingsActivity.class, intent);
        SettingsActivity settings = controller.get();
        // Animate starts ticked, so the click below clears it while Color becomes ticked.
        assertTrue(checked(settings, R.id.checkBox_Animate));
        settings.findViewById(R.id.checkBox_Color).performClick();
        settings.findViewById(R.id.checkBox_Animate).performClick();
        // Two presses of the add button bring the stored delay to 1.25 seconds, as checked after
        // leaving.
        settings.findViewById(R.id.bDelayAdd).performClick();
        settings.findViewById(R.id.bDelayAdd).performClick();
        // Ticking Read raises the add-on prompt; its positive button stores askForGoogleTTS as
        // false.
        settings.findViewById(R.id.checkBox_Read).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Running pause, stop and destroy takes the leaving path on which the settings are
        // written.
        controller.pause().stop().destroy();

        assertEquals(1.25f, prefs().getFloat("timerValue", 0f), 0f);
        assertFalse(prefs().getBoolean("askForGoogleTTS", true));
        SettingsActivity again = launch(SettingsActivity.class, intent).get();
        assertTrue(checked(again, R.id.checkBox_Color));
        assertFalse(checked(again, R.id.checkBox_Animate));
        assertTrue(checked(again, R.id.checkBox_Read));
        assertEquals("1.25 seconds", ((TextView) again.findViewById(R.id.delayValue)).getText().toString());
        for (int i = 0; i < 6; i++) {
            // Six presses from 1.25 must leave the label at 0.25 seconds.
            again.findViewById(R.id.bDelaySub).performClick();
        }
        assertEquals("0.25 seconds", ((TextView) again.findViewById(R.id.delayValue)).getText().toString());
    }
}
