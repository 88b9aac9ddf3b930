/*
 * Keeps per-topic answer tallies in the default shared preferences, with three levels per topic
 * folder. Each call builds a fresh TopicRepository to get the folder list, so the keys that are
 * read, written or zeroed follow that repository's topic line limit. On disk the keys are
 * folder_level_count and folder_level_right. In memory they map from folder_level to a Coordinate
 * whose row holds the count and whose column holds the number right.
 */
package com.lanraren.prepcellbio101;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

public class ProgressStore {
    private Context context;
    public ProgressStore(Context context) {
        this.context = context;
    }

    public HashMap<String, Coordinate> loadProgress() {
        HashMap<String, Coordinate> progress = new HashMap<>();
        readCounts(progress);
        return progress;
    }

    public int saveProgress(HashMap<String, Coordinate> progress) {
        writeCounts(progress);
        // Always returns 1, because apply() commits in the background and gives no result to pass
        // back.
        return 1;
    }

    public int resetProgress() {
        resetCounts();
        return 1;
    }

    private void readCounts(HashMap<String, Coordinate> hashMap) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        TopicRepository topics = new TopicRepository(context);
        for (int i = 0; i < topics.topicCount; i++) {
            final String topicKey = topics.topicFolders.get(i);
            // Levels run from 1 to 3, so a folder named x yields the entries x_1, x_2 and x_3.
            for (int j = 1; j <= 3; j++) {
                String counterKey = topicKey + "_" + j + "_count";
                String rightKey = topicKey + "_" + j + "_right";
                // Keys that were never saved read as 0, so a first run gives zeroed Coordinates.
                int count = sp.getInt(counterKey, 0);
                int right = sp.getInt(rightKey, 0);
                hashMap.put(topicKey + "_" + j, new Coordinate(count, right));
            }
        }
    }

    private void writeCounts(HashMap<String, Coordinate> hashMap) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        TopicRepository topics = new TopicRepository(context);
        for (int i = 0; i < topics.topicCount; i++) {
            final String topicKey = topics.topicFolders.get(i);
            for (int j = 1; j <= 3; j++) {
                String counterKey = topicKey + "_" + j + "_count";
                String rightKey = topicKey + "_" + j + "_right";
                // The map must hold an entry for every folder_level key the repository lists, or c
                // is null here.
                Coordinate c = hashMap.get(topicKey + "_" + j);
                editor.putInt(counterKey, c.row);
                editor.putInt(rightKey, c.column);
            }
        }
        editor.apply();
    }

    private void resetCounts() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        TopicRepository topics = new TopicRepository(context);
        for (int i = 0; i < topics.topicCount; i++) {
            final String topicKey = topics.topicFolders.get(i);
            for (int j = 1; j <= 3; j++) {
                String counterKey = topicKey + "_" + j + "_count";
                String rightKey = topicKey + "_" + j + "_right";
                // Keys are set to 0 rather than removed, so a later load gives the same zeroed map
                // as a first run.
                editor.putInt(counterKey, 0);
                editor.putInt(rightKey, 0);
            }
        }
        editor.apply();
    }
}
