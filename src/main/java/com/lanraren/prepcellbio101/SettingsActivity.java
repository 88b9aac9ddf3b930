/*
 * Edits the app's settings: onCreate finds the views, loadSettings fills them from the default
 * SharedPreferences, and onStop writes the checkboxes, the Google TTS prompt choice and the delay
 * back under the same keys. The listeners only change in-memory state or show messages, and
 * nothing is stored until onStop runs. The read checkbox can offer to install Google's TTS data,
 * and two buttons move a delay in 0.25-second steps with a floor of 0.25.
 */
package com.lanraren.prepcellbio101;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

public class SettingsActivity extends AppCompatActivity {
    CheckBox colorCheckBox;
    CheckBox readCheckBox;
    CheckBox animateCheckBox;
    CheckBox googleTtsCheckBox;
    CheckBox usEnglishCheckBox;
    TextView delayValueView;
    float timerValue;
    Button addDelayButton;
    Button subDelayButton;
    /**
     * The two "has" flags are only read from preferences here and never written back. The "use"
     * values that get saved come from their checkboxes, not from these fields.
     */
    boolean hasGoogleTts, useGoogleTts;
    boolean hasUsEnglish, useUsEnglish;
    /**
     * This is loaded from "askForGoogleTTS" with a default of false, so the install prompt stays
     * hidden until that key has been stored as true.
     */
    boolean askForGoogleTts;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        //find the settings views
        colorCheckBox = (CheckBox) findViewById(R.id.checkBox_Color);
        readCheckBox = (CheckBox) findViewById(R.id.checkBox_Read);
        animateCheckBox = (CheckBox) findViewById(R.id.checkBox_Animate);
        googleTtsCheckBox = (CheckBox) findViewById(R.id.checkBox_UseGoogleTTS);
        usEnglishCheckBox = (CheckBox) findViewById(R.id.checkBox_UseUSEnglish);
        // loadSettings dereferences all five checkboxes and delayValueView, so these lookups must
        // come before it.
        delayValueView = (TextView) findViewById(R.id.delayValue);

        //load settings
        loadSettings();

        readCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The method returns early when Google TTS is recorded as installed or the user
                // opted out. Otherwise every click shows the dialog, whether it checks or unchecks
                // the box.
                if(hasGoogleTts || !askForGoogleTts) return;

                new AlertDialog.Builder(SettingsActivity.this)
                        .setMessage("Google's free Text To Speech add-on is recommended, but not installed. Please download it and restart the app.")
                        .setNegativeButton("Now", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // take the user to the PlayStore to install the TTS data
                                Intent intent = new Intent();
                                intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                                // Pinning the intent to the Google TTS package makes it resolve
                                // only there; if no activity handles it, startActivity throws
                                // ActivityNotFoundException, which is caught below.
                                intent.setPackage("com.google.android.tts");
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    Toast.makeText(SettingsActivity.this, "Unable to access the google Playstore", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNeutralButton("Ask me later", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // nothing to do, the user is asked again next time
                            }
                        })
                        .setPositiveButton("Don't ask again", new DialogInterface.OnClickListener() {
                            // This only clears the in-memory flag, so the choice is lost if onStop
                            // never runs.
                            public void onClick(DialogInterface dialog, int id) {
                                // onStop saves the choice under "askForGoogleTTS".
                                askForGoogleTts = false;
                            }
                        })
                        .create()
                        .show();
            }
        });

        colorCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    Toast.makeText(SettingsActivity.this, "Scoring will be disabled", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SettingsActivity.this, "Scoring will be enabled", Toast.LENGTH_SHORT).show();
                }
            }
        });

        addDelayButton = (Button) findViewById(R.id.bDelayAdd);
        addDelayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap adds a quarter second and there is no upper limit. For example, 0.75
                // becomes 1.0, shown as "1.0 seconds" because float concatenation prints at least
                // one decimal.
                timerValue += 0.25;
                String str = timerValue + " seconds";
                delayValueView.setText(str);
            }
        });

        subDelayButton = (Button) findViewById(R.id.bDelaySub);
        subDelayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                timerValue -= 0.25;
                // The clamp runs after the subtraction: 0.25 minus 0.25 gives 0.0, which is reset
                // to 0.25, so the delay can never reach zero. Quarters are exact in float, so
                // repeated steps do not drift.
                if(timerValue < 0.25) timerValue = 0.25f;
                String str = timerValue + " seconds";
                delayValueView.setText(str);
            }
        });
    }

    private void loadSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean checkBoxColor = prefs.getBoolean("checkBoxColor", false);
        boolean checkBoxRead = prefs.getBoolean("checkBoxRead", false);
        boolean checkBoxAnimate = prefs.getBoolean("checkBoxAnimate", false);
        hasGoogleTts = prefs.getBoolean("hasGoogleTTS", false);
        useGoogleTts = prefs.getBoolean("useGoogleTTS", false);
        useUsEnglish = prefs.getBoolean("useUSEnglish", false);
        hasUsEnglish = prefs.getBoolean("hasUSEnglish", false);
        askForGoogleTts = prefs.getBoolean("askForGoogleTTS", false);

        //Set checkBox values
        colorCheckBox.setChecked(checkBoxColor);
        readCheckBox.setChecked(checkBoxRead);
        animateCheckBox.setChecked(checkBoxAnimate);
        googleTtsCheckBox.setChecked(useGoogleTts);
        usEnglishCheckBox.setChecked(useUsEnglish);

        //set timer value
        timerValue = prefs.getFloat("timerValue", 0.75f);//default 0.75 seconds
        // When no value is stored the default is 0.75, so a first visit shows "0.75 seconds".
        String str = timerValue + " seconds";
        delayValueView.setText(str);
    }

    protected void onStop() {
        //Save user data when the app goes invisible
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean("checkBoxColor", colorCheckBox.isChecked());
        edit.putBoolean("checkBoxRead", readCheckBox.isChecked());
        edit.putBoolean("checkBoxAnimate", animateCheckBox.isChecked());
        edit.putBoolean("useGoogleTTS", googleTtsCheckBox.isChecked());
        edit.putBoolean("useUSEnglish", usEnglishCheckBox.isChecked());
        // The in-memory flag is saved, so a "Don't ask again" choice made during this visit
        // persists.
        edit.putBoolean("askForGoogleTTS", askForGoogleTts);

        //store timer value
        edit.putFloat("timerValue", timerValue);

        // commit writes the whole batch synchronously before super.onStop, so the next
        // loadSettings sees every value saved here.
        edit.commit(); //commit all the changes into preferences file
        super.onStop();
    }
}
