/*
 * Shows the review menu and turns each topic button into a launcher for HTMLActivity, passing the
 * topic's file name under the "FileName" extra. Access is decided by the launching intent: its
 * "isFullAccess" flag is read once in onCreate into fullAccess and its negation noFullAccess. The
 * first ten buttons, from proandeukaryotes to junctions, open their topic regardless of access.
 * The last eight, from motion to atransport, get grey text and open only when fullAccess is true;
 * otherwise they show an upgrade toast.
 */
package com.lanraren.prepcellbio101;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class ReviewActivity extends AppCompatActivity{
    Context context;
    /**
     * Both are boxed Booleans, and noFullAccess is computed from fullAccess once in onCreate, so
     * they hold opposite values and must be changed together if either is ever reassigned.
     */
    Boolean fullAccess, noFullAccess;//necessary for checking what access the user has

    /**
     * setContentView has to run before any findViewById, because each lookup searches the inflated
     * activity_review_start layout; an id missing from that layout comes back null.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_start);
        context = this;
        // The launching intent must carry an extras bundle, because getExtras() is dereferenced
        // directly. Bundle.getBoolean returns false when "isFullAccess" is absent, which locks the
        // eight upper topics.
        final Intent launchedIntent = getIntent();
        //used to grab variable passed from intent
        fullAccess = launchedIntent.getExtras().getBoolean("isFullAccess");
        //marks which topics are locked
        noFullAccess = !fullAccess;

        //proandeukaryotes button
        Button button = (Button) findViewById(R.id.proandeukaryotes);
        // When the layout lacks this id the button is left without a listener rather than
        // crashing; every button below repeats the same guard.
        if(button != null){
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The anonymous listener reads the outer activity's fields at click time, not
                    // copies taken when the listener was created.
                    Intent myIntent = new Intent(ReviewActivity.this, HTMLActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP means that if an HTMLActivity already sits in this
                    // task, the activities above it are closed and it comes to the front, instead
                    // of another reader screen being stacked on top.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The "FileName" value is the topic ID; these IDs match the keys
                    // QuizMapActivity uses to look up stored scores, for example
                    // "proandeukaryotes".
                    myIntent.putExtra("FileName", "proandeukaryotes");
                    startActivity(myIntent);
                }
            });
        }

        //nucleus button
        button = (Button) findViewById(R.id.nucleus);
        if(button != null){
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent myIntent = new Intent(ReviewActivity.this, HTMLActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("FileName", "nucleus");
                    startActivity(myIntent);
                }
            });
        }

        //er button
        button = (Button) findViewById(R.id.er);
        if(button != null){
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent myIntent = new Intent(ReviewActivity.this, HTMLActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // This is the one unlocked button whose id differs from the file name: the er
                    // button sends the full name "endoplasmicreticulum".
                    myIntent.putExtra("FileName", "endoplasmicreticulum");
                    startActivity(myIntent);
                }
            });
        }

        //golgi button
        button = (Button) findViewById(R.id.golgi);
        if(button != null){
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent myIntent = new Intent(ReviewActivity.this, HTMLActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("FileName", "golgi");
                    startActivity(myIntent);
                }
            });
        }

        //otherorganelles button
        button = (Button) findViewById(R.id.otherorganelles);
        if(button != null){
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent myIntent = new Intent(ReviewActivity.this, HTMLActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("FileName", "otherorganelles");
                    startActivity(myIntent);
                }
            });
        }

        //mitochondria button
        button = (Button) findViewById(R.id.mitochondria);
        if(button != null){
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent myIntent = new Intent(ReviewActivity.this, HTMLActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("FileName", "mitochondria");
                    startActivity(myIntent);
                }
            });
        }

        //chloroplasts button
        button = (Button) findViewById(R.id.chloroplasts);
        if(button != null){
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent myIntent = new Intent(ReviewActivity.this, HTMLActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("FileName", "chloroplasts");
                    startActivity(myIntent);
                }
            });
        }

        //cytoskeleton button
        button = (Button) findViewById(R.id.cytoskeleton);
        if(button != null){
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent myIntent = new Intent(ReviewActivity.this, HTMLActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("FileName", "cytoskeleton");
                    startActivity(myIntent);
                }
            });
        }

        //ecm button
        button = (Button) findViewById(R.id.ecm);
        if(button != null){
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent myIntent = new Intent(ReviewActivity.this, HTMLActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The button id and the file name are the same short "ecm", which matches the
                    // topic ID the heatmap uses for this row.
                    myIntent.putExtra("FileName", "ecm");
                    startActivity(myIntent);
                }
            });
        }

        //junctions button
        button = (Button) findViewById(R.id.junctions);
        if(button != null){
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent myIntent = new Intent(ReviewActivity.this, HTMLActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.putExtra("FileName", "junctions");
                    startActivity(myIntent);
                }
            });
        }

        //motion button
        button = (Button) findViewById(R.id.motion);
        if(button != null){
            // Locked topics are marked only by recolouring the text to an opaque light grey. With
            // full access the text keeps the layout's own colour, and the button stays clickable
            // either way so the toast can explain the lock.
            if(noFullAccess){
                button.setTextColor(0xFFBBBBBB);
            }
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The gate checks fullAccess on every click, so the grey styling and the gate
                    // both follow the same value read from the intent.
                    if(fullAccess){
                        Intent myIntent = new Intent(ReviewActivity.this, HTMLActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        myIntent.putExtra("FileName", "cellmotion");
                        startActivity(myIntent);
                    }
                    else{
                        // Without full access the click only shows a short toast and starts no
                        // activity; getApplicationContext() ties the toast to the application
                        // rather than this screen.
                        Toast.makeText(getApplicationContext(), "Please upgrade to add more topics", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        //mitosis button
        button = (Button) findViewById(R.id.mitosis);
        if(button != null){
            if(noFullAccess){
                button.setTextColor(0xFFBBBBBB);
            }
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(fullAccess){
                        Intent myIntent = new Intent(ReviewActivity.this, HTMLActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The mitosis button opens only "mitosis1"; no button on this screen sends
                        // "mitosis2".
                        myIntent.putExtra("FileName", "mitosis1");
                        startActivity(myIntent);
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "Please upgrade to add more topics", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        //cellcycle button
        button = (Button) findViewById(R.id.cellcycle);
        if(button != null){
            if(noFullAccess){
                button.setTextColor(0xFFBBBBBB);
            }
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(fullAccess){
                        Intent myIntent = new Intent(ReviewActivity.this, HTMLActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        myIntent.putExtra("FileName", "cellcycle");
                        startActivity(myIntent);
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "Please upgrade to add more topics", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        //meiosis button
        button = (Button) findViewById(R.id.meiosis);
        if(button != null){
            if(noFullAccess){
                button.setTextColor(0xFFBBBBBB);
            }
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(fullAccess){
                        Intent myIntent = new Intent(ReviewActivity.this, HTMLActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        myIntent.putExtra("FileName", "meiosis");
                        startActivity(myIntent);
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "Please upgrade to add more topics", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        //bacteria button
        button = (Button) findViewById(R.id.bacteria);
        if(button != null){
            if(noFullAccess){
                button.setTextColor(0xFFBBBBBB);
            }
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(fullAccess){
                        Intent myIntent = new Intent(ReviewActivity.this, HTMLActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        myIntent.putExtra("FileName", "bacteria");
                        startActivity(myIntent);
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "Please upgrade to add more topics", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        //membranes button
        button = (Button) findViewById(R.id.membranes);
        if(button != null){
            if(noFullAccess){
                button.setTextColor(0xFFBBBBBB);
            }
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(fullAccess){
                        Intent myIntent = new Intent(ReviewActivity.this, HTMLActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        myIntent.putExtra("FileName", "membranes");
                        startActivity(myIntent);
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "Please upgrade to add more topics", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        //ptransport button
        button = (Button) findViewById(R.id.ptransport);
        if(button != null){
            if(noFullAccess){
                button.setTextColor(0xFFBBBBBB);
            }
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(fullAccess){
                        Intent myIntent = new Intent(ReviewActivity.this, HTMLActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        myIntent.putExtra("FileName", "ptransport");
                        startActivity(myIntent);
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "Please upgrade to add more topics", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        //atransport button
        button = (Button) findViewById(R.id.atransport);
        if(button != null){
            if(noFullAccess){
                button.setTextColor(0xFFBBBBBB);
            }
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(fullAccess){
                        Intent myIntent = new Intent(ReviewActivity.this, HTMLActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The last locked topic follows the same pattern: grey text when locked,
                        // and an HTMLActivity launch with "atransport" only under full access.
                        myIntent.putExtra("FileName", "atransport");
                        startActivity(myIntent);
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "Please upgrade to add more topics", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * This adds nothing beyond the inherited teardown.
     */
    public void onDestroy() {
        super.onDestroy();
    }
}
