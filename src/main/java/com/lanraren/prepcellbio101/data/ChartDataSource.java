/*
 * Appends one line per scored test with an append-mode writer and reads the lines back, in file
 * order, into ScoreTracker objects. A missing file reads as an empty list, and clear deletes the
 * file so the next record starts it afresh.
 */
package com.lanraren.prepcellbio101.data;

import android.content.Context;
import android.util.Log;

import com.lanraren.prepcellbio101.ScoreTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps the score of each scored test, in order, in ChartData.txt: one "ratio,answered" line each.
 */
public class ChartDataSource {
    static final String CHART_FILE = "ChartData.txt";
    private File file;

    public ChartDataSource(Context context) {
        // The file lives in the app's private files directory.
        file = new File(context.getFilesDir(), CHART_FILE);
    }

    public void record(ScoreTracker score) {
        try {
            // Append mode keeps earlier scores and creates the file when it is missing.
            FileWriter fw = new FileWriter(file, true);
            fw.write(score.getRatio() + "," + score.getAnswered() + "\n");
            fw.close();
        } catch (IOException e) {
            // On a write error the score is logged and not recorded.
            Log.e("ChartDataSource", "" + e);
        }
    }

    public ArrayList<ScoreTracker> getScores() {
        ArrayList<ScoreTracker> scores = new ArrayList<>();
        if (!file.exists()) {
            // No file yet, as after clear, gives an empty list.
            return scores;
        }
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                // parts[0] is the ratio and parts[1] the answered count, as record writes them.
                String[] parts = line.split(",");
                ScoreTracker score = new ScoreTracker();
                score.setRatio(Float.parseFloat(parts[0]));
                score.setAnswered(Integer.parseInt(parts[1]));
                scores.add(score);
            }
            br.close();
        } catch (IOException e) {
            // On a read error the scores read so far are returned.
            Log.e("ChartDataSource", "" + e);
        }
        return scores;
    }

    public void clear() {
        file.delete();
    }
}
