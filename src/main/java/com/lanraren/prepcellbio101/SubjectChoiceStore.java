/*
 * Holds one list of on/off flags per topic, each as long as the number of entries in that topic's
 * subject asset folder. The lists are saved to and loaded from SubjectChoices.txt in a given
 * directory. initChoices and loadChoices both append to choiceLists instead of replacing it, so
 * calling either one twice, or calling both, stacks extra topic lists. Topic names come from the
 * first slash-separated field of each line of the topics asset.
 */
package com.lanraren.prepcellbio101;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SubjectChoiceStore {
    /**
     * The outer index is topic order and the inner index is subject order. initChoices starts
     * every flag as false.
     */
    ArrayList<ArrayList<Boolean>> choiceLists = new ArrayList<>();

    public void initChoices(String folderName, Context context) {
        AssetManager mgr = context.getResources().getAssets();
        String[] topicNames = getTopicNames(context);
        for (int i = 0; i < topicNames.length; i++) {
            ArrayList<Boolean> booleans = new ArrayList<Boolean>();
            String path = "MyData/Subjects/" + topicNames[i];
            try {
                // A topic whose listing throws is logged and skipped, which moves every later
                // topic down one index.
                String list[] = mgr.list(path);
                int listCount = list.length;
                for (int j = 0; j < listCount; j++) {
                    booleans.add(false);
                }
                choiceLists.add(booleans);
            } catch (IOException e) {
                Log.e("PrepareListData",""+e);
            }
        }
    }

    public void saveChoices (String path) {
        try {
            File f = new File(path, "SubjectChoices.txt");
            // Passing false truncates the file, so each save replaces the whole file.
            BufferedWriter bw = new BufferedWriter(new FileWriter(f, false));
            // output format: total topics, then for each topic: total subjects for topic, then 0 or 1 to indicate on or off for each subject
            int topics = choiceLists.size();
            bw.write(topics + "\n");
            for (int i = 0; i < topics; i++) {
                ArrayList<Boolean> b = choiceLists.get(i);
                int subjects = b.size();
                bw.write(subjects + "\n");
                for (int j = 0; j < subjects; j++) {
                    if (b.get(j)) {
                        bw.write("1\n");
                    } else {
                        bw.write("0\n");
                    }
                }
            }
            bw.close();
        } catch (IOException e) {
            Log.e("SubjectChoices.save",""+e);
        }
    }

    public void loadChoices(String path) {
        // The path names a directory, and the file name is added to it.
        path += "/" + "SubjectChoices.txt";
        try {
            BufferedReader br = new BufferedReader(new FileReader(path));
            int topics = Integer.parseInt(br.readLine());
            for (int i = 0; i < topics; i++) {
                int subjects = Integer.parseInt(br.readLine());
                ArrayList<Boolean> b = new ArrayList<>();
                for (int j = 0; j < subjects; j++) {
                    // Any value other than 1 reads as off; a short or non-numeric file ends the
                    // read.
                    int t = Integer.parseInt(br.readLine());
                    if (t == 1) {
                        b.add(true);
                    } else {
                        b.add(false);
                    }
                }
                // Lists added before an exception stay in choiceLists, so a read that ends early
                // leaves a partial set.
                choiceLists.add(b);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasSavedChoices(String path) {
        // Only checks that the file exists, not whether its contents parse.
        File f = new File(path, "SubjectChoices.txt");
        if (f.exists()) {
            return true;
        } else {
            return false;
        }
    }

    private String[] getTopicNames(Context context) {
        String[] topicNames = null;
        ArrayList<String> allLines = null;
        try {
            allLines = SubjectChoiceStore.readAssetLines(context, "topics");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // topicNames stays null when the topics asset has no lines.
        if (allLines.size() > 0) {
            topicNames = new String[allLines.size()];
            for (int i = 0; i < allLines.size(); i++) {
                // Keeps only the text before the first slash, so a line A/b gives A.
                topicNames[i] = allLines.get(i).split("/")[0];
            }
        }
        return topicNames;
    }

    /**
     * Returns every line of the named asset as it is, including blank ones, decoded with the
     * default charset.
     */
    public static ArrayList<String> readAssetLines(Context context, String assetName) throws IOException {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(assetName)));
        ArrayList<String> allLines = new ArrayList<>();
        String aLine = reader.readLine();
        while (aLine != null) {
            allLines.add(aLine);
            aLine = reader.readLine();
        }
        reader.close();
        return allLines;
    }

}
