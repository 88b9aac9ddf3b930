package com.lanraren.prepcellbio101;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Menu for the statistics screens, plus a confirmed reset of all saved progress.
 */
public class Stats_Start_Activity extends android.support.v7.app.AppCompatActivity {
    Context context;
    com.lanraren.prepcellbio101.data.ChoiceStore storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stats_start);

        context = this;

        Button bton1 = (Button) findViewById(R.id.General);
        // Each button is wired only if the current layout contains it, so a layout without one
        // does not crash.
        if( bton1 != null){
            bton1.setOnClickListener( new View.OnClickListener(){
                public void onClick(View v) {

                    Intent intent1 = new Intent( Stats_Start_Activity.this, StatsShowActivity.class );

                    startActivity( intent1 );
                }
            });
        }

        Button bton2 = (Button) findViewById(R.id.Scores);
        if( bton2 != null){
            bton2.setOnClickListener( new View.OnClickListener(){
                public void onClick(View v) {

                    Intent intent2 = new Intent( Stats_Start_Activity.this, GraphActivity.class );

                    startActivity( intent2 );
                }
            });
        }

        Button bton3 = (Button) findViewById(R.id.Quiz_Topics);
        if(bton3 != null) {
            bton3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent intent3 = new Intent(Stats_Start_Activity.this, QuizMapActivity.class);

                    startActivity(intent3);
                }
            });
        }

        Button bton4 = (Button) findViewById(R.id.Card_Topics);
        if( bton4 != null){
            bton4.setOnClickListener( new View.OnClickListener(){
                public void onClick(View v) {

                    Intent intent4 = new Intent( Stats_Start_Activity.this, CardMapActivity.class );

                    startActivity( intent4 );
                }
            });
        }

        Button bton5 = (Button) findViewById(R.id.Reset);
        if( bton5 != null){
            bton5.setOnClickListener( new View.OnClickListener(){

                public void onClick(View v ){
                    // Nothing is cleared until the user confirms; "No" only closes the dialog.
                    new AlertDialog.Builder(Stats_Start_Activity.this)
                            .setMessage("Really reset all statistics to zero? There is no undo.")
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Clears three stores in turn: the choice statistics, topic
                                    // progress and flashcard data.
                                    resetStatistics();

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
        // The store is built with the arguments 1, 1 just to call reset on it.
        storage = new com.lanraren.prepcellbio101.data.ChoiceStore(1, 1, this);
        storage.reset();
    }
}
