/*
 * Serves as a menu for the statistics screens. Four buttons open the general, score, quiz-topic
 * and card-topic activities, and a fifth resets stored data after a confirmation dialog. Each
 * button is wired only if the layout contains it. Confirming the reset runs three steps in order:
 * reset on a ChoiceStore through resetStatistics, then resetProgress on a ProgressStore, then
 * deleteFlashCards on a TopicRepository.
 */
package com.lanraren.prepcellbio101;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Stats_Start_Activity extends android.support.v7.app.AppCompatActivity {
    Context context;
    com.lanraren.prepcellbio101.data.ChoiceStore storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stats_start);

        // Kept in a field so the anonymous dialog listeners can pass the activity to the stores
        // they build.
        context = this;

        Button generalButton = (Button) findViewById(R.id.General);
        // findViewById returns null when the layout has no view with that id. This check, repeated
        // for every button below, skips wiring that button instead of failing.
        if( generalButton != null){
            generalButton.setOnClickListener( new View.OnClickListener(){
                public void onClick(View v) {

                    Intent intent = new Intent( Stats_Start_Activity.this, StatsShowActivity.class );

                    startActivity( intent );
                }
            });
        }

        Button scoresButton = (Button) findViewById(R.id.Scores);
        if( scoresButton != null){
            scoresButton.setOnClickListener( new View.OnClickListener(){
                public void onClick(View v) {

                    Intent intent = new Intent( Stats_Start_Activity.this, GraphActivity.class );

                    startActivity( intent );
                }
            });
        }

        Button quizTopicsButton = (Button) findViewById(R.id.Quiz_Topics);
        if(quizTopicsButton != null) {
            quizTopicsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent intent = new Intent(Stats_Start_Activity.this, QuizMapActivity.class);

                    startActivity(intent);
                }
            });
        }

        Button cardTopicsButton = (Button) findViewById(R.id.Card_Topics);
        if( cardTopicsButton != null){
            cardTopicsButton.setOnClickListener( new View.OnClickListener(){
                public void onClick(View v) {

                    Intent intent = new Intent( Stats_Start_Activity.this, CardMapActivity.class );

                    startActivity( intent );
                }
            });
        }

        Button resetButton = (Button) findViewById(R.id.Reset);
        if( resetButton != null){
            resetButton.setOnClickListener( new View.OnClickListener(){

                public void onClick(View v ){
                    // The dialog's own buttons decide the outcome: No only closes the dialog,
                    // while Yes performs all three reset steps.
                    new AlertDialog.Builder(Stats_Start_Activity.this)
                            .setMessage("Really reset all statistics to zero? There is no undo.")
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    resetStatistics();

                                    // ProgressStore and TopicRepository are created just for this
                                    // reset and then dropped.
                                    ProgressStore progressStore = new ProgressStore(context);
                                    progressStore.resetProgress();

                                    TopicRepository topicRepository = new TopicRepository(context);
                                    topicRepository.deleteFlashCards();

                                }
                            })
                            .create()
                            .show();
                }
            });
        }
    }
    public void resetStatistics(){
        // A new ChoiceStore is built on every call and kept in the storage field, and reset is
        // invoked on it right away.
        storage = new com.lanraren.prepcellbio101.data.ChoiceStore(1, 1, this);
        storage.reset();
    }
}
