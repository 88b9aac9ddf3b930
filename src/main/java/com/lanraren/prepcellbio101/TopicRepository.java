/*
 * Loads quiz metadata and user state when it is constructed. It reads child names and name/folder
 * topic pairs from assets, per-subject choice flags from SubjectChoicesV2.txt (creating that file
 * all false when it is absent), and flash-card tallies from FlashCardValues.txt. A fullAccess
 * preference raises the topic line limit from 10 to 1000. loadCardLines later reads a chosen
 * subject's card text from assets, trying a .txt file first and then a bit-reversed file with no
 * extension. Tallies live in flashCards keyed folder-number and are written back by
 * saveFlashCards.
 */
package com.lanraren.prepcellbio101;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicRepository {
    Context context;
    Boolean fullAccess = false;
    Boolean restricted = true;
    /**
     * topicNames and topicFolders are parallel lists, and index i in each belongs to the same line
     * of the topics asset.
     */
    List<String> topicNames = new ArrayList<>();
    List<String> topicFolders = new ArrayList<>();
    List<String> childNames = new ArrayList<>();
    /**
     * This is a flat list that isChosen reads at topic * 3 + child.
     */
    List<Boolean> choices = new ArrayList<>();
    /**
     * Keys are a folder plus a 1-based child number, such as x-1.
     */
    HashMap<String, TopicSummary> flashCards = new HashMap<>();
    Integer topicCount = 0;
    Integer childCount = 0;
    int choiceCount = 0;
    /**
     * This counts raw lines read from the topics asset, blank ones included, not topics kept.
     */
    int maxLines = 10;
    InputStream is = null;
    public TopicRepository(Context context) {
        this.context = context;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        fullAccess = sp.getBoolean("fullAccess",false);
        restricted = !fullAccess;
        if (fullAccess) maxLines = 1000;
        loadData(context);
    }

    private void loadData(Context context) {
        try {
            InputStream stream = context.getAssets().open("topicsChildNames");
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            do {
                line = reader.readLine();
                // readLine strips line endings, so in practice only empty lines are dropped here.
                if (line != null && !line.equals("\n") && !line.equals("")) {
                    childNames.add(line);
                }
            } while (line!= null);
            reader.close();
        } catch (Exception ex) {
            Log.d("ListActivity","" + ex);
        }
        // childCount is the number of non-empty lines in topicsChildNames, and it sets how many
        // subjects each topic gets.
        childCount = childNames.size();
        try {
            InputStream stream = context.getAssets().open("topics");
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            // Only the first maxLines lines are read unless full access is enabled
            int i = 0;
            while (true) {
                line = reader.readLine();
                if (line != null && !line.equals("\n") && !line.equals("")) {
                    // Each line is name/folder, so a line X/y adds X to topicNames and y to
                    // topicFolders.
                    String[] parts = line.split("/");
                    topicNames.add(parts[0]);
                    topicFolders.add(parts[1]);
                }
                i++;
                // i counts every read, so with maxLines 10 a file of 15 lines stops after the
                // tenth line, and blank lines use up the limit too.
                if (line == null || i >= maxLines) break;
            }
            reader.close();
        } catch (IOException ex) {
            Log.d("ListActivity","" + ex);
        }
        topicCount = topicNames.size();

        File file = new File(context.getFilesDir() + "/SubjectChoicesV2.txt");
        if (file.exists()) {
            try {
                is = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;
                do {
                    line = reader.readLine();
                    if (line != null) {
                        // Every line counts, so choiceCount equals the number of lines, and any
                        // value other than "1" reads as off.
                        choiceCount += 1;
                        if (line.equals("1")) {
                            choices.add(true);
                        } else {
                            choices.add(false);
                        }
                    }
                } while (line != null);
                is.close();
            } catch (IOException e) {
                Log.d("preparerChoiceData", "error" + e);
            }
        } else {
            File file2 = new File(context.getFilesDir() + "/SubjectChoices.txt");
            if (file2.exists()) {
                // A file only in the older SubjectChoices.txt format is deleted and the user is
                // told once to choose again, since no V2 file exists yet.
                file2.delete();
                new AlertDialog.Builder(context).setMessage("Upgrading from older version. Please choose new topics.")
                        .setNeutralButton("OK",null)
                        .create().show();
            }
            try {
                file = new File(context.getFilesDir() + "/SubjectChoicesV2.txt");
                FileWriter fw = new FileWriter(file);
                // Writes topicCount * childCount zeros, for example 10 topics with 3 children
                // gives 30 lines. isChosen's layout lines up with this only when childCount is 3.
                for (int i = 0; i < topicCount; i++) {
                    for (int j = 0; j < childCount; j++) {
                        choiceCount += 1;
                        choices.add(false);
                        fw.write("0\n");
                    }
                }
                fw.close();
            } catch (IOException ex) {
                Log.d("ListActivity", "Error saving choices");
            }
        }
        file = new File(context.getFilesDir() + "/FlashCardValues.txt");
        // Entries must exist before the file is read, because lines whose key has no entry are
        // ignored.
        initFlashCards();
        // When the file is absent, the FileNotFoundException is an IOException and is caught, so
        // every tally stays at zero.
        try {
            is = new FileInputStream(file);
            InputStreamReader streamReader = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(streamReader);
            String line;
            do {
                line = reader.readLine();
                if (line != null) {
                    String[] fields = line.split(",");
                    String key = fields[0];
                    TopicSummary ts = flashCards.get(key);
                    if (ts != null) {
                        // Only lines with five fields are applied, in the
                        // name,right,wrong,skipped,answered order that saveFlashCards writes.
                        if (fields.length == 5) {
                            ts.rightCount = Integer.parseInt(fields[1]);
                            ts.wrongCount = Integer.parseInt(fields[2]);
                            ts.skippedCount = Integer.parseInt(fields[3]);
                            ts.answeredCount = Integer.parseInt(fields[4]);
                        }
                    }
                }
            } while (line != null);
            is.close();
        } catch (IOException e) {
            Log.d("Read flashcard values", "error" + e);
        }
    }

    public ArrayList getTopicNames() {
        // Returns the live list itself, so changes made by the caller also change this repository.
        return (ArrayList) topicNames;
    }

    public int getChildCount() {
        return childCount;
    }

    public ArrayList loadCardLines(int topicIndex, int childIndex) {

        ArrayList<String> cardLines = new ArrayList<>();
        InputStream stream = null;
        // The index becomes 1-based for file names, so topic 0, child 0 reads
        // <name>/<folder>-1.txt under MyData/Cards, and isChosen gets the 0-based value back.
        childIndex = childIndex + 1;
        String fn = "-" + childIndex + ".txt";
        String path = "MyData/Cards/" + topicNames.get(topicIndex) + "/" + topicFolders.get(topicIndex) + fn;
        Boolean ok = true;

        // Subjects that are not chosen return an empty list without touching assets.
        if (isChosen(topicIndex,childIndex - 1)) {
            try {
                stream = context.getAssets().open(path);
                if (stream != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                    String line;
                    do {
                        line = reader.readLine();
                        if (line != null && !line.equals("\n") && !line.equals("")) {
                            cardLines.add(line);
                        }
                    } while (line != null);
                    reader.close();
                }
            } catch (Exception ex) {
                // Any failure opening or reading the .txt asset triggers the fallback, and lines
                // already read before the failure stay in cardLines.
                ok = false;
                Log.d("ListActivity","" + ex);
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Exception ex) {
                    Log.d("ListActivity","" + ex);
                }
            }
            if (!ok) {
                // Fall back to the bit-reversed asset without the .txt extension
                String fn2 = "-" + childIndex;
                path = "MyData/Cards/" + topicNames.get(topicIndex) + "/" + topicFolders.get(topicIndex) + fn2;
                try {
                    // This stream only checks that the asset opens, and the bytes come from
                    // AssetReader.readAsset.
                    stream = context.getAssets().open(path);
                    if (stream != null) {
                        AssetReader assetReader = new AssetReader();
                        byte[] thebs = assetReader.readAsset(context, path);
                        if (thebs != null) {
                            String s = BitReverser.bitReversedString(thebs);
                            // Splits only on CRLF, so lines separated by a bare LF stay joined in
                            // one entry.
                            String[] strings = s.split("\r\n");
                            for (int i = 0; i < strings.length; i++) {
                                if (!strings[i].equals("\n") && !strings[i].equals("")) {
                                    cardLines.add(strings[i]);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.d("ListActivity", "" + ex);
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (Exception ex) {
                        Log.d("ListActivity", "" + ex);
                    }
                }
            }
        }
        return cardLines;
    }

    public Boolean isChosen(int topicIndex, int childIndex) {
        // For example, topic 2, child 1 reads index 7.
        return choices.get((topicIndex * 3) + childIndex);
    }

    /**
     * Creates a zeroed entry for every folder and child pair, named folder-(j+1).
     */
    private void initFlashCards() {
        for (int i = 0; i < topicFolders.size(); i++) {
            for (int j = 0; j < childNames.size(); j++) {
                TopicSummary ts = new TopicSummary();
                ts.answeredCount = 0;
                ts.rightCount = 0;
                ts.wrongCount = 0;
                ts.skippedCount = 0;
                ts.name = topicFolders.get(i) + "-" + (j + 1);
                flashCards.put(ts.name, ts);
            }
        }
    }

    public void saveFlashCards() {
        File x = new File(context.getFilesDir() + "/FlashCardValues.txt");
        // The old file is removed and rewritten whole, with lines in the map's iteration order,
        // which is not fixed.
        x.delete();
        try {
            FileWriter fw = new FileWriter(x);
            for (String key : flashCards.keySet()) {
                TopicSummary ts = flashCards.get(key);
                String value = ts.name + "," + ts.rightCount + "," +
                        ts.wrongCount +  "," + ts.skippedCount + "," + ts.answeredCount + "\n";
                fw.write(value);
            }
            fw.close();
        } catch (IOException ex) {
            Log.d("ListActivity", "Error saving choices");
        }
    }

    public void deleteFlashCards() {
        File x = new File(context.getFilesDir() + "/FlashCardValues.txt");
        // Only the file is removed, and the in-memory tallies stay until a new repository is
        // loaded.
        x.delete();
    }
}
