package com.lanraren.prepcellbio101;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Shows one row per topic with three colored cells, one per difficulty level, coloured from the
 * stored quiz progress.
 */
public class QuizMapActivity extends AppCompatActivity {
    ProgressStore store;
    HashMap<String,Coordinate> cellScores;
    Context context;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_heatmap);
        context = this;

        store = new ProgressStore(this);
        // Keys in this map have the form "topicID_difficulty", for example "golgi_2"; buildTable
        // depends on it being loaded first.
        cellScores = store.loadProgress();

        buildTable();

    }

    public void buildTable(){
        //create the first row of the heatmap
        TableLayout tl = (TableLayout) findViewById(R.id.table1);

        //add topic textview
        TextView topicText = new TextView(this);
        topicText.setText("Topic");
        topicText.setTextColor(Color.BLACK);
        topicText.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,1.5f));

        //add basic textview
        TextView basicText = new TextView(this);
        basicText.setText("Basic");
        basicText.setTextColor(Color.BLACK);
        basicText.setGravity(Gravity.CENTER_HORIZONTAL);
        basicText.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,1f));

        //add advanced textview
        TextView advText = new TextView(this);
        advText.setText("Advanced");
        advText.setTextColor(Color.BLACK);
        advText.setGravity(Gravity.CENTER_HORIZONTAL);
        advText.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,1f));

        //add expert textview
        TextView expText = new TextView(this);
        expText.setText("Expert");
        expText.setTextColor(Color.BLACK);
        expText.setGravity(Gravity.CENTER_HORIZONTAL);
        expText.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,1f));

        //add textviews to the first row
        TableRow tr = new TableRow(this);
        tr.addView(topicText);
        tr.addView(basicText);
        tr.addView(advText);
        tr.addView(expText);
        tl.addView(tr);

        /*
            first argument: the topic ID used to look up the stored scores
            second argument: the name of the topic shown in the row
            third argument: the table layout that receives the row
         */
        addTopicRow("", "", tl);
        // Each topic ID has to match the prefix of the keys that were saved, or its cells stay
        // uncolored.
        addTopicRow("proandeukaryotes", "Pro&Eukaryotes", tl);
        addTopicRow("nucleus", "Nucleus", tl);
        addTopicRow("endoplasmicreticulum", "Endoplasmic Reticulum", tl);
        addTopicRow("golgi", "Golgi", tl);
        addTopicRow("otherorganelles", "Other Organelles", tl);
        addTopicRow("mitochondria", "Mitochondria", tl);
        addTopicRow("chloroplasts", "Chloroplasts", tl);
        addTopicRow("cytoskeleton", "Cytoskeleton", tl);
        addTopicRow("junctions", "Junctions", tl);
        addTopicRow("ecm", "Extracellular Matrix", tl);
        addTopicRow("cellmotion", "Cell Motion", tl);
        addTopicRow("mitosis1", "Mitosis I", tl);
        addTopicRow("mitosis2", "Mitosis II", tl);
        addTopicRow("cellcycle", "Cell Cycle", tl);
        addTopicRow("meiosis", "Meiosis", tl);
        addTopicRow("bacteria", "Bacteria", tl);
        addTopicRow("membranes", "Membranes", tl);
        addTopicRow("ptransport", "Passive Transport", tl);
        addTopicRow("atransport", "Active Transport", tl);
    }

    /**
     * Adds a row holding the topic name and three cells for difficulty levels 1, 2 and 3. The
     * topic cell's weight of 1.5 against 1 for the others must match the header row so the columns
     * line up.
     */
    private void addTopicRow (String topicID, String topicName, TableLayout tl){
        ShapeDrawable mDrawable = new ShapeDrawable();
        mDrawable.setShape(new RectShape());
        mDrawable.getPaint().setColor(Color.BLACK);
        mDrawable.getPaint().setStrokeWidth(1);
        mDrawable.getPaint().setStyle(Paint.Style.STROKE);

        //create a row
        TableRow row = new TableRow(this);

        //add a textview for the topic name
        TextView topicText = new TextView(this);
        topicText.setText(topicName);
        topicText.setTextColor(Color.BLACK);
        topicText.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,1.5f));
        row.addView(topicText);

        //add textview for basic
        TextView basicHolder = new TextView(this);
        basicHolder.setText("");
        // MATCH_PARENT height makes the empty cell fill the row, so its background color shows
        // even though it holds no text.
        basicHolder.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT,1f));
        basicHolder.setBackgroundColor(getCellColor(topicID, 1));

        //add textview for advanced
        TextView advancedHolder = new TextView(this);
        advancedHolder.setText("");
        advancedHolder.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT,1f));
        advancedHolder.setBackgroundColor(getCellColor(topicID, 2));

        //add textview for expert
        TextView expertHolder = new TextView(this);
        expertHolder.setText("");
        expertHolder.setLayoutParams(new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT,1f));
        expertHolder.setBackgroundColor(getCellColor(topicID, 3));

        //add views to the row
        row.addView(basicHolder);
        row.addView(advancedHolder);
        row.addView(expertHolder);

        //add the new row to the table layout
        tl.addView(row);
    }

    /**
     * Returns a color for the score at this topic and difficulty. A cell with no entry gets -1,
     * which as an ARGB int is opaque white.
     */
    private int getCellColor(String topicID, int difficulty){
        String cellID = topicID + "_" + difficulty; //cell ID is topic and difficulty number
        int color=-1; //used when no score is stored for this cell

        Coordinate c = cellScores.get(cellID); //attempt to load the score from HashMap using the cellID

        //coordinates are created with a score for the respective row and column, convert to a percentage and return the respective color
        if (c!=null){ //check to see if there is any data
            // The row field holds the number of attempts and the column field holds the number
            // correct.
            int row = c.row; //get number of attempts
            int col = c.column; //get number of correct

            //no attempts means no percentage can be calculated
            if (row==0) color=ContextCompat.getColor(this, R.color.white);
            else {
                //convert values to a percentage/float
                float fPer = ((float) col / (float) row)*100f;

                //return color based on percentage
                if (fPer < 55) color=ContextCompat.getColor(context, R.color.red);
                else if (fPer < 60) color=ContextCompat.getColor(context, R.color.orange);
                else if (fPer < 70) color=ContextCompat.getColor(context, R.color.yellow);
                else if (fPer < 80) color=ContextCompat.getColor(context, R.color.blue_green);
                else if (fPer < 90) color=ContextCompat.getColor(context, R.color.med_green);
                else color=ContextCompat.getColor(context, R.color.bright_green);
            }
        }

        return color;
    }
}
