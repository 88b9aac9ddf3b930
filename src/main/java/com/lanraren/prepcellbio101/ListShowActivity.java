/*
 * Lets the user choose which question sets go into a practice test, shown as an expandable list
 * with one group per topic and one child per level. loadTopics reads the "topicsChildNames" and
 * "topics" assets into parallel lists and a map of SubjectChoice rows. QuizBuilder then restores
 * earlier choices into userChoices, a flat list indexed as childrenPerTopic * topic + child, which
 * every toggle keeps in step with the row checkboxes. On Back, BuildTestTask saves changed choices
 * by writing the chosen questions to MyQuizData.txt and the 0/1 flags to SubjectChoicesV2.txt,
 * then leaves. Without full access, only some groups and children can be chosen, and each set is
 * cut to maxFreeQuestions lines.
 */
package com.lanraren.prepcellbio101;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListShowActivity extends Activity {
    SubjectListAdapter adapter;
    ExpandableListView listView;
    /**
     * The inverse of isFullAccess; it gates which rows may be checked.
     */
    Boolean restricted;
    Boolean isFullAccess;
    QuizBuilder selectionState;
    ProgressDialog progressDialog;
    /**
     * topicNames and subjectNames run in parallel by topic index, both filled from the "topics"
     * asset.
     */
    List<String> topicNames = new ArrayList<String>();
    List<String> subjectNames = new ArrayList<String>();
    List<String> childNames = new ArrayList<String>();
    /**
     * Keyed by display topic name; each list holds one SubjectChoice per child name, in childNames
     * order.
     */
    HashMap<String, List<SubjectChoice>> questionsByTopic = new HashMap<String, List<SubjectChoice>>();
    Boolean hasChanges = false;
    /**
     * Both flags hold what the next button press will do, not the current state: a press applies
     * the flag and then flips it.
     */
    Boolean allExpanded = true;
    Boolean allSelected = true;
    Integer topicCount = 0;
    /**
     * The number of child names, used as the stride of the flat userChoices index.
     */
    Integer childrenPerTopic = 0;
    Integer currentIndex = 0;
    /**
     * The cap, per set, on question lines written for users without full access.
     */
    Integer maxFreeQuestions = 10;

    @Override
    public void onBackPressed() {
        // With nothing checked, pressing OK marks the first set as chosen before building, so the
        // saved test is never empty.
        if (!hasAnySelected()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.no_choice)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            markFirstSelected();
                            new BuildTestTask().execute(new Void[0]);
                        }
                    }).create().show();
        } else if (hasChanges) {
            new AlertDialog.Builder(this)
                    .setMessage("Save changes before exiting?")
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Calls Activity's own back handling directly, skipping this override
                            // so the dialog does not reappear.
                            ListShowActivity.super.onBackPressed();
                        }
                    })
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Saving runs in BuildTestTask, and the screen closes only in
                            // finishBuild, after the files are written.
                            new BuildTestTask().execute(new Void[0]);
                        }
                    })
                    .create().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_show);

        // The extras must carry "isFullAccess"; a missing key reads as false.
        isFullAccess = getIntent().getExtras().getBoolean("isFullAccess");
        restricted = !isFullAccess;

        Log.d("ListShow isFullVersion", "" + isFullAccess);

        listView = (ExpandableListView) findViewById(R.id.lvExp);
        // Must run before loadChoices, which needs topicCount, childrenPerTopic and the topic
        // lists that loadTopics fills.
        loadTopics();
        //load any existing selected questions
        selectionState = new QuizBuilder();
        selectionState.loadChoices(this, topicCount, childrenPerTopic, topicNames, questionsByTopic);
        // When QuizBuilder reports legacyFile, changes are marked so that leaving offers to save.
        if (selectionState.legacyFile)
            hasChanges = true;
        adapter = new SubjectListAdapter(this, topicNames, questionsByTopic, restricted);
        listView.setAdapter(adapter);


        listView.setOnChildClickListener(new OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                SubjectListAdapter adapter = (SubjectListAdapter) parent.getExpandableListAdapter();

                // && binds before ||, so free users may pick any child of groups 0 and 1, only
                // child 0 of groups 2 to 9, and nothing from group 10 on. For example, group 3
                // child 1 is refused, while group 3 child 0 is allowed.
                if (restricted && (groupPosition > 9 ||
                        groupPosition > 1 && childPosition > 0)) {
                    Toast.makeText(getApplicationContext(), "Please upgrade to add more questions", Toast.LENGTH_SHORT).show();
                } else {
                    hasChanges = true;
                    // For example, with three children per topic, group 2 child 1 maps to index 7.
                    currentIndex = childrenPerTopic * groupPosition + childPosition;
                    SubjectChoice currentChild = (SubjectChoice) adapter.getChild(
                            groupPosition, childPosition);
                    if (currentChild.getChecked()) {
                        selectionState.userChoices.set(currentIndex, false);
                        currentChild.setChecked(false);
                    } else {
                        selectionState.userChoices.set(currentIndex, true);
                        currentChild.setChecked(true);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Returning false leaves the click unconsumed.
                return false;
            }

        });
        final Button allNoneButton = (Button) findViewById(R.id.button_AllNone);
        allNoneButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first press passes true and selects every allowed row.
                setAllSelected(allSelected);
                adapter.notifyDataSetChanged();
                if (allSelected) {
                    allSelected = false;
                    allNoneButton.setText("Select None");
                } else {
                    allSelected = true;
                    allNoneButton.setText("Select All");
                }

            }
        });
        final Button expandCollapseButton = (Button) findViewById(R.id.button_ExpandCollapse);
        expandCollapseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setAllExpanded(allExpanded);
                adapter.notifyDataSetChanged();
                if (allExpanded) {
                    allExpanded = false;
                    expandCollapseButton.setText("Collapse All");
                } else {
                    allExpanded = true;
                    expandCollapseButton.setText("Expand All");
                }

            }
        });
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Reads the non-blank lines of "topicsChildNames" as child names, then each non-blank line of
     * "topics" as name/category/prefix separated by '/'. A topics line with fewer than three parts
     * throws; the catch absorbs it, and the rest of that file goes unread.
     */
    protected void loadTopics() {

        try {
            InputStream is;
            is = getAssets().open("topicsChildNames");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));
            String readLine = null;

            while (true) {
                readLine = reader.readLine();
                if (!readLine.equals("\n") && !readLine.equals("")) {
                    childNames.add(readLine);
                }
                if (readLine == null) {
                    break;
                }
            }
        } catch (Exception e) {
        }
        // The child count is fixed here, before any topic list is built, so every topic gets the
        // same children.
        childrenPerTopic = childNames.size();
        try {
            InputStream is;
            is = getAssets().open("topics");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));
            String readLine = null;

            while (true) {
                readLine = reader.readLine();
                if (readLine == null) {
                    break;
                }
                if (readLine.equals("\n") || readLine.equals("")) {
                    continue;
                }
                String[] splitter = readLine.split("/");
                String currentTopicName = splitter[0];
                String currentTopicCategory = splitter[1];
                String currentTopicFilePrefix = splitter[2];
                topicNames.add(currentTopicName);
                subjectNames.add(currentTopicCategory);
                List<SubjectChoice> currentQuestionList = new ArrayList<SubjectChoice>();
                for (int i = 0; i < childrenPerTopic; i++) {
                    // Each child row is named by the topic prefix, a hyphen and the child name.
                    currentQuestionList.add(new SubjectChoice(currentTopicFilePrefix + "-" + childNames.get(i), false));
                }
                questionsByTopic.put(currentTopicName, currentQuestionList);
            }
        } catch (Exception e) {
        }
        // Counts distinct topic names, since a repeated name overwrites its map entry.
        topicCount = questionsByTopic.size();
    }

    /**
     * Applies one value to every row and to userChoices. The exception is free users' locked rows,
     * found by the same rule as the click handler, which are always cleared.
     */
    private void setAllSelected(boolean boolToSet) {
        hasChanges = true;
        for (int i = 0; i < topicNames.size(); i++) {
            String currentTopicName = topicNames.get(i);
            List<SubjectChoice> currentQuestionList = questionsByTopic.get(currentTopicName);
            for (int j = 0; j < currentQuestionList.size(); j++) {
                currentIndex = childrenPerTopic * i + j;
                if (restricted) {
                    if (i > 9 || (i > 1 && j > 0)) {
                        currentQuestionList.get(j).setChecked(false);
                        selectionState.userChoices.set(currentIndex, false);
                    } else {
                        currentQuestionList.get(j).setChecked(boolToSet);
                        selectionState.userChoices.set(currentIndex, boolToSet);
                    }
                } else {
                    currentQuestionList.get(j).setChecked(boolToSet);
                    selectionState.userChoices.set(currentIndex, boolToSet);
                }
            }
        }
    }

    private void setAllExpanded(boolean boolToSet) {
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (!boolToSet) {
                listView.collapseGroup(i);
            } else {
                listView.expandGroup(i);
            }
        }
    }

    /**
     * Checks the SubjectChoice flags and returns at the first checked row.
     */
    private boolean hasAnySelected() {
        boolean selected = false;
        for (int i = 0; i < topicNames.size(); i++) {
            String currentTopicName = topicNames.get(i);
            List<SubjectChoice> currentQuestionList = questionsByTopic.get(currentTopicName);
            for (int j = 0; j < currentQuestionList.size(); j++) {
                if (currentQuestionList.get(j).getChecked()) {
                    selected = true;
                    return selected;
                }
            }
        }
        return selected;
    }

    private void markFirstSelected() {
        // Index 0 is the first level of the first topic.
        selectionState.userChoices.set(0, true);
    }

    private void saveQuizData() {
        File myQuizData = new File(getFilesDir() + "/MyQuizData.txt");
        // Both files are removed first because appendQuestions only appends to MyQuizData.txt.
        myQuizData.delete();
        File quizSettings = new File(getFilesDir() + "/SubjectChoicesV2.txt");
        quizSettings.delete();
        for (int i = 0; i < topicCount; i++) {
            for (int j = 0; j < childrenPerTopic; j++) {
                int index = childrenPerTopic * i + j;
                if (selectionState.userChoices.get(index)) {
                    appendQuestions(i, j);
                }
            }
        }
        //saving choices
        try {
            // Writes one "1" or "0" line per index in flat order, so 20 topics of three children
            // give 60 lines.
            FileWriter fw = new FileWriter(quizSettings);
            for (int i = 0; i < topicCount; i++) {
                for (int j = 0; j < childrenPerTopic; j++) {
                    int index = childrenPerTopic * i + j;
                    if (selectionState.userChoices.get(index)) {
                        fw.write("1\n");
                    } else {
                        fw.write("0\n");
                    }
                }
            }
            fw.close();
        } catch (IOException e) {
        }
    }

    private void appendQuestions(int i, int j) {
        File myQuizData = new File(getFilesDir() + "/MyQuizData.txt");
        String fileToRead = readQuestionText(i, j);
        // Lines are joined with CRLF while reading, as in the decoded text, so this split gives one
        // question a line.
        String[] assetlines = fileToRead.split("\r\n");
        try {
            BufferedWriter fw = new BufferedWriter(new FileWriter(myQuizData,
                    true));
            // Each set ends with a blank line, which separates the sets in the file.
            if (isFullAccess) {
                for (int k = 0; k < assetlines.length; k++) {
                    fw.write(assetlines[k] + "\n");
                }
                fw.write("\n");
                fw.close();
            } else {
                // Free users get at most maxFreeQuestions lines per set, for example the first 10
                // lines of a 25-line file.
                for (int k = 0; k < assetlines.length && k < maxFreeQuestions; k++) {
                    fw.write(assetlines[k] + "\n");
                }
                fw.write("\n");
                fw.close();
            }
        } catch (IOException e) {
        }
    }

    private String readQuestionText(int i, int j) {
        String levelSuffix = "";
        String assetString = "";
        Boolean isAssetFile = true;
        InputStream is = null;

        // j picks the level suffix, so it must be 0, 1 or 2; more than three children per topic
        // would throw here.
        String[] levelSuffixes = {"-1", "-2", "-3"};
        levelSuffix = levelSuffixes[j];
        // For example, the second child reads MyData/Subjects/<topic name>/<category>-2.txt.
        String filename = "MyData/Subjects/" + topicNames.get(i) + "/"
                + subjectNames.get(i) + levelSuffix;
        String filepath = filename + ".txt";
        try {
            is = getAssets().open(filepath);
            if (is != null) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is));
                String readLine = null;

                while (true) {
                    readLine = reader.readLine();

                    if (readLine == null) {
                        break;
                    }

                    // Blank lines are dropped and the rest are joined with CRLF, matching the
                    // split in appendQuestions.
                    if (!readLine.equals("\n") && !readLine.equals("")) {
                        assetString += readLine + "\r\n";
                    }
                }
                reader.close();
            }
        } catch (Exception e) {
            isAssetFile = false;

            Log.d("ListActivity", "" + e);

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Log.d("ListActivity", "" + e);
                }
            }
        }
        // When the plain .txt asset can't be read, the same name without ".txt" is read through
        // AssetReader and passed through BitReverser.bitReversedString.
        if (!isAssetFile) {
            byte[] pdata = null;
            String pdataText = "";
            try {
                pdata = new AssetReader().readAsset(this, filename);
            } catch (Exception e) {
                // if we can't read the question file, abort screen
                this.finish();
            }
            pdataText = BitReverser.bitReversedString(pdata);
            assetString = pdataText;
        }
        return assetString;
    }

    /**
     * onPreExecute shows the progress dialog on the UI thread and doInBackground runs saveQuizData
     * off it. onPostExecute then dismisses the dialog and leaves the screen.
     */
    private class BuildTestTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... arg0) {
            return buildQuiz((Void[]) arg0);
        }

        @Override
        protected void onPostExecute(Object object) {
            finishBuild((Long) object);
        }

        @Override
        protected void onProgressUpdate(Object[] progress){
            updateProgress((Integer[])progress);
        }
        protected void updateProgress(Integer... integers){

        }

        protected Long buildQuiz(Void... params) {
            saveQuizData();
            // The null result is only passed on to finishBuild, which does not read it.
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ListShowActivity.this);
            progressDialog.setMessage("Building new test...");
            progressDialog.show();
        }

        protected void finishBuild(Long result) {
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            ListShowActivity.super.onBackPressed();
        }
    }
}
