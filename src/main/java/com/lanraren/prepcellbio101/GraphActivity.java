/*
 * Opens the chart screen: onCreate reads the "fullAccess" preference and sets the graph layout,
 * then calls invalidateChart, which finds the BarChart with id chart1 and invalidates it so it
 * redraws.
 */
package com.lanraren.prepcellbio101;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class GraphActivity extends android.support.v7.app.AppCompatActivity {
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean isFullVersion = sharedPrefs.getBoolean("fullAccess", false);

        if (isFullVersion) {
            setContentView(R.layout.activity_graph);
        } else {
            setContentView(R.layout.activity_graph);
        }

        context = this;

        invalidateChart();
    }

    public void invalidateChart() {
        BarChart chart = (BarChart) findViewById(R.id.chart1);
        chart.invalidate();
    }
}
