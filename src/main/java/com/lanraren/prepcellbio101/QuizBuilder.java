package com.lanraren.prepcellbio101;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the user's saved topic ticks into userChoices and the matching SubjectChoice items.
 */
public class QuizBuilder {
    List<Boolean> userChoices=new ArrayList<>();
    /**
     * True only when choices were read from the old SubjectChoices.txt file.
     */
    Boolean legacyFile;  // set to true if the quiz user choice file has old format


    /**
     * After this call, userChoices always holds exactly totalTopics * menuLength entries.
     */
    protected void loadChoices( Context context, int totalTopics, int menuLength, List<String> topicNames, HashMap<String, List<SubjectChoice>> children ) {

        // Starts at -1 so the first line read becomes index 0.
        Integer lineCount = -1;
        Integer itemCount=0;
        Integer itemReadCount =0;

        legacyFile = false;
        String filePath = context.getFilesDir().toString();

        // User choices data file
        String userDatafileName =  "/SubjectChoicesV2.txt";
        String pathAndFile = filePath + userDatafileName;
        File file = new File(pathAndFile);
        // SubjectChoicesV2.txt takes priority; the old file is only read when it is missing.
        if (file.exists()== false){   // no new format file exists

            // look for old file, if it exists open it and load it into arraylist

            String oldDatafileName =  "/SubjectChoices.txt";
            String oldPathAndFile = filePath + oldDatafileName;
            File oldFile = new File(oldPathAndFile);

            if (oldFile.exists()== true){   // old file exists

                legacyFile = true;  // set to true if reading old format file

                int i,j,subtopicCount,mainTopicCount;
                List<SubjectChoice> childTopics;
                String inputLine;

                InputStream is;
                InputStreamReader isr;
                BufferedReader br;

                try {
                    subtopicCount=0;
                    is = new FileInputStream(oldFile);
                    isr = new InputStreamReader(is);
                    br = new BufferedReader(isr);

                    // Old format: a main topic count, then for each topic a subtopic count
                    // followed by one line per subtopic.
                    inputLine = br.readLine();  // total main topics
                    mainTopicCount = Integer.parseInt(inputLine);

                    for(i=0; i<mainTopicCount; i++){  // main topic loop
                        // Topic names are looked up by position, so topicNames must list the
                        // topics in file order.
                        childTopics = children.get(topicNames.get(i));

                        inputLine = br.readLine(); // number of subtopics
                        subtopicCount = Integer.parseInt(inputLine);
                        for(j=0; j<subtopicCount; j++){
                            inputLine = br.readLine();
                            itemReadCount += 1;
                            // Only the exact text "1" means ticked; any other line counts as
                            // unticked.
                            if(inputLine.equals("1")) {
                                userChoices.add(true);

                                childTopics.get(j).setChecked(true);
                            } else {
                                userChoices.add(false);

                                childTopics.get(j).setChecked(false);
                            }

                        }
                    }

                    is.close();
                }
                catch(Exception e)
                {
                    Log.d("preparerChoiceData", "error" + e);
                }
            }
            else{  // No old file exists either, fake an arraylist of the length needed for new version
                // With no file at all, every choice starts unticked.
                for(itemCount=0; itemCount<(totalTopics * menuLength); itemCount += 1){
                    itemReadCount += 1;
                    userChoices.add(false);
                }
            }
        }
        else  // read new format file into array and set menu choices
        {
            // Read in user choices file here
            InputStream is;
            BufferedReader br;
            InputStreamReader isr;

            try
            {
                is = new FileInputStream( file );
                isr = new InputStreamReader( is );
                br = new BufferedReader( isr );

                // read in the file to an array


                String inputLine;

                // three lines per main topic
                while ((inputLine = br.readLine()) != null) {
                    lineCount += 1;
                    itemReadCount += 1;
                    // Line 7, for example, maps to topic 7 / 3 = 2 and subtopic 7 - 6 = 1.
                    int chapterIndex = lineCount / 3;
                    List<SubjectChoice> childTopics = children.get(topicNames.get(chapterIndex));
                    int subtopicIndex = lineCount - (chapterIndex * 3);
                    if (inputLine.equals("1")) {
                        userChoices.add(true);

                        childTopics.get(subtopicIndex).setChecked(true);
                    } else {
                        userChoices.add(false);

                        childTopics.get(subtopicIndex).setChecked(false);
                    }

                }
                is.close();


            }
            catch (Exception e)
            {
                Log.d("preparerChoiceData", "error" + e);
            }

        }

        // A count mismatch, including a read cut short by an exception, resets every choice to
        // false. SubjectChoice items already ticked during the read are left as they are.
        if(itemReadCount != (totalTopics * menuLength)){   // unexpected item count -- set all choices to false
            userChoices=new ArrayList<>();
            for(itemCount=0; itemCount<(totalTopics * menuLength); itemCount += 1){
                userChoices.add( false );
            }
        }
    }
}
