/*
 * Shows lifetime play statistics read from the app's default shared preferences. onCreate sets the
 * layout before displayStatistics runs, because that method looks up its text views by id. The
 * stored counters are only read here and never written.
 */
package com.lanraren.prepcellbio101;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

public class StatsShowActivity extends android.support.v7.app.AppCompatActivity {
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        if (pref.getBoolean("fullAccess", false) == false){
        }

        setContentView(R.layout.activity_statistics);
        context = this;

        displayStatistics();

    }

    public void displayStatistics(){
        // layout objects
        TextView timesPlayedView;
        String tempString;
        timesPlayedView = (TextView) findViewById(R.id.timesPlayed);
        TextView minutesPlayedView = (TextView) findViewById(R.id.minutesPlayed);
        TextView answeredView = (TextView) findViewById(R.id.qsAnswered);
        TextView correctView = (TextView) findViewById(R.id.qsCorrect);
        TextView percentCorrectView = (TextView) findViewById(R.id.percentCorrect);
        TextView cardsShownView = (TextView) findViewById(R.id.cardsShown);

        // shared preferences object
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Each preference read below returns 0 when its key has never been saved, so a fresh
        // install shows all zeros.
        int tQ, tR;
        float tPercent;

        // get saved variables
        int tTimesPlayed = pref.getInt("recentTimesPlayed", 0);
        float tMinutesPlayed = pref.getFloat("tMinutesPlayed", 0);
        tQ = pref.getInt("tQuestionsAnswered", 0);
        tR = pref.getInt("tRight", 0);
        int tCardsShown = pref.getInt("totalCardsShown", 0);

        // calculate overall score
        if (tQ > 0) {
            // Casting to float before dividing avoids integer division. With 3 right out of 4
            // answered, 3/4 would be 0, while 3f/4*100 gives 75.0. The else branch keeps zero
            // questions answered from producing NaN.
            tPercent = ((float) tR / tQ) * 100;
        } else {
            tPercent = 0;
        }

        // display results

        tempString = "Tests Taken: " + tTimesPlayed;
        timesPlayedView.setText(tempString);

        // %.2f rounds to two decimals using the default locale, so 12.5 minutes shows as 12.50, or
        // with a decimal comma on some locales.
        tempString = "Minutes Played: " + String.format("%.2f", tMinutesPlayed);
        minutesPlayedView.setText(tempString);

        tempString = "Questions Answered: " + tQ;
        answeredView.setText(tempString);

        tempString = "Questions Correct: " + tR;
        correctView.setText(tempString);

        tempString = "Percent Correct: " + String.format("%.2f", tPercent);
        percentCorrectView.setText(tempString);

        tempString = "FlashCards Shown: " + tCardsShown;
        cardsShownView.setText(tempString);
    }


}
