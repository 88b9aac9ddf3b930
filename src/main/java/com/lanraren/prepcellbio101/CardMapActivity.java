/*
 * Shows a heat map of study progress as a table: one row per topic, with three columns for the
 * Basic, Advanced and Expert levels, each cell filled with a colour for that topic and level.
 * onCreate loads the TopicRepository and takes its flashCards map before calling buildTable,
 * because getCellColor looks up every cell colour in that map. buildTable writes the heading row
 * and then a fixed list of rows through addTableRow. addTableRow asks getCellColor for levels 1, 2
 * and 3 in turn.
 */
package com.lanraren.prepcellbio101;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;

public class CardMapActivity extends android.support.v7.app.AppCompatActivity {
    Context context;
    /**
     * Keyed by topic name, a hyphen and a level number, such as "golgi-2"; only getCellColor reads
     * it.
     */
    HashMap<String, TopicSummary> cardMap;
    TopicRepository cardStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_heatmap);
        context = this;
        cardStore = new TopicRepository(context);
        // Must be set before buildTable runs, since getCellColor reads cardMap for every cell.
        cardMap = cardStore.flashCards;
        buildTable();
    }

    public void buildTable() {
        TableLayout table = (TableLayout) findViewById(R.id.table1);
        TextView title1 = new TextView(this);
        title1.setText("Topic");
        title1.setTextColor(Color.BLACK);
        // A width of 0 with weights makes the row share its width by weight: 1.5 + 1 + 1 + 1 =
        // 4.5, so the topic column gets 1.5/4.5, a third, and each level column about 22 percent.
        // Rows built in addTableRow use the same weights, so the columns line up.
        title1.setLayoutParams(new TableRow.LayoutParams(0, TableLayout.LayoutParams.WRAP_CONTENT, 1.5f));
        TextView title2 = new TextView(this);
        title2.setText("Basic");
        title2.setTextColor(Color.BLACK);
        title2.setGravity(Gravity.CENTER_HORIZONTAL);
        title2.setLayoutParams(new TableRow.LayoutParams(0, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        TextView title3 = new TextView(this);
        title3.setText("Advanced");
        title3.setTextColor(Color.BLACK);
        title3.setGravity(Gravity.CENTER_HORIZONTAL);
        title3.setLayoutParams(new TableRow.LayoutParams(0, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        TextView title4 = new TextView(this);
        title4.setText("Expert");
        title4.setTextColor(Color.BLACK);
        title4.setGravity(Gravity.CENTER_HORIZONTAL);
        title4.setLayoutParams(new TableRow.LayoutParams(0, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        TableRow headings = new TableRow(this);
        headings.addView(title1);
        headings.addView(title2);
        headings.addView(title3);
        headings.addView(title4);
        table.addView(headings);

        // An empty topic gives an empty label and lookups of "-1", "-2" and "-3". Unless the map
        // holds such keys these cells come out white, so the row stands as a blank spacer under
        // the headings.
        addTableRow("", "", table);
        // The first argument is the key prefix in cardMap and the second is the label shown; a
        // prefix absent from the map gives a row of white cells.
        addTableRow("proandeukaryotes", "Pro&Eukaryotes", table);
        addTableRow("nucleus", "Nucleus", table);
        addTableRow("endoplasmicreticulum", "Endoplasmic Reticulum", table);
        addTableRow("golgi", "Golgi", table);
        addTableRow("otherorganelles", "Other Organelles", table);
        addTableRow("mitochondria", "Mitochondria", table);
        addTableRow("chloroplasts", "Chloroplasts", table);
        addTableRow("cytoskeleton", "Cytoskeleton", table);
        addTableRow("junctions", "Junctions", table);
        addTableRow("ecm", "Extracellular Matrix", table);
        addTableRow("cellmotion", "Cell Motion", table);
        addTableRow("mitosis1", "Mitosis I", table);
        addTableRow("mitosis2", "Mitosis II", table);
        addTableRow("cellcycle", "Cell Cycle", table);
        addTableRow("meiosis", "Meiosis", table);
        addTableRow("bacteria", "Bacteria", table);
        addTableRow("membranes", "Membranes", table);
        addTableRow("ptransport", "Passive Transport", table);
        addTableRow("atransport", "Active Transport", table);

    }

    private void addTableRow(String topicName, String topicDescription, TableLayout table) {
        ShapeDrawable rect = new ShapeDrawable();
        rect.setShape(new RectShape());
        rect.getPaint().setColor(Color.BLACK);
        rect.getPaint().setStrokeWidth(1);
        rect.getPaint().setStyle(Paint.Style.STROKE);

        TableRow row = new TableRow(this);

        TextView desc = new TextView(this);
        desc.setText(topicDescription);
        desc.setTextColor(Color.BLACK);
        desc.setLayoutParams(new TableRow.LayoutParams(0, TableLayout.LayoutParams.WRAP_CONTENT, 1.5f));

        row.addView(desc);

        TextView basicCell = new TextView(this);
        basicCell.setText("");
        // MATCH_PARENT height stretches each coloured cell to the row height set by the label, so
        // a label that wraps to two lines still has solid colour beside it.
        basicCell.setLayoutParams(new TableRow.LayoutParams(0, TableLayout.LayoutParams.MATCH_PARENT, 1f));
        // Levels 1, 2 and 3 feed the Basic, Advanced and Expert columns, in the order the cells
        // are added below.
        basicCell.setBackgroundColor(getCellColor(topicName, 1));

        TextView advancedCell = new TextView(this);
        advancedCell.setText("");
        advancedCell.setLayoutParams(new TableRow.LayoutParams(0, TableLayout.LayoutParams.MATCH_PARENT, 1f));
        advancedCell.setBackgroundColor(getCellColor(topicName, 2));

        TextView expertCell = new TextView(this);
        expertCell.setText("");
        expertCell.setLayoutParams(new TableRow.LayoutParams(0, TableLayout.LayoutParams.MATCH_PARENT, 1f));
        expertCell.setBackgroundColor(getCellColor(topicName, 3));

        row.addView(basicCell);
        row.addView(advancedCell);
        row.addView(expertCell);
        table.addView(row);
    }

    /**
     * Maps the ratio rightCount / answeredCount to a colour band; a missing entry or a zero total
     * gives white so the division never runs on zero.
     */
    private int getCellColor(String topicName, int level) {
        int cellColor;
        // For example, topic "nucleus" at level 3 looks up "nucleus-3".
        String cellName = topicName + "-" + level;
        TopicSummary cellInfo = cardMap.get(cellName);
        if (cellInfo != null) {
            int total = cellInfo.answeredCount;
            int learned = cellInfo.rightCount;
            if (total == 0) {
                cellColor = ContextCompat.getColor(this, R.color.white);
            } else {
                // Each band includes its lower bound. 11 right of 20 gives 55.0, which fails "<
                // 55" and lands orange; 13 of 20 gives 65, yellow; 18 of 20 gives 90, bright
                // green.
                float learnedPercent = (float) learned / (float) total * 100;
                if (learnedPercent < 55) {
                    cellColor = ContextCompat.getColor(context, R.color.red);
                } else if (learnedPercent < 60) {
                    cellColor = ContextCompat.getColor(context, R.color.orange);
                } else if (learnedPercent < 70) {
                    cellColor = ContextCompat.getColor(context, R.color.yellow);
                } else if (learnedPercent < 80) {
                    cellColor = ContextCompat.getColor(context, R.color.blue_green);
                } else if (learnedPercent < 90) {
                    cellColor = ContextCompat.getColor(context, R.color.med_green);
                } else {
                    cellColor = ContextCompat.getColor(context, R.color.bright_green);
                }
            }
        } else {
            cellColor = Color.WHITE;
        }
        return cellColor;
    }
}
