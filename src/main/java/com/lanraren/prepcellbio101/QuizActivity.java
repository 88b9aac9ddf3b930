/*
 * Runs a multiple-choice quiz over questions read from a "/"-separated text file in the app's
 * files directory. A fresh run loads MyQuizData.txt, shuffles the choices inside each question and
 * then the order of the questions, and caps how many are used; a resumed run reloads SavedTest.txt
 * as saveTest wrote it, starting at the stored question. In test mode, previous, next and check
 * buttons store each selection on its QuestionInfo and score each question once into running
 * totals and per-category stats, which onDestroy writes out. In practice mode a tap on a choice
 * waits briefly and then jumps to the next question that is unanswered or wrong. The shared state
 * is the questions list, currentIndex, currentQuestion, questionCount and the per-question scored
 * and done flags, with optional text-to-speech reading of titles and choices.
 */
package com.lanraren.prepcellbio101;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanraren.prepcellbio101.data.ChartDataSource;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

/**
 * Implements TextToSpeech.OnInitListener so the engine created in onCreate reports back through
 * onInit once it is ready or has failed.
 */
public class QuizActivity extends Activity implements TextToSpeech.OnInitListener {

    //Analytics:
    private FirebaseAnalytics analytics;

    private AdView adView;
    /**
     * Loads the per-category stats map in onCreate and saves it back in onDestroy.
     */
    ProgressStore dataStore;
    ArrayList<QuestionInfo> questions;
    QuestionInfo currentQuestion;
    /**
     * Index in questions of the question on screen; a resumed test restores it from the saved
     * file's first line.
     */
    int currentIndex = 0;
    /**
     * Number of questions in use. It can be smaller than questions.size() once the
     * maximum-question setting caps it, and every loop and wrap-around is bounded by it.
     */
    int questionCount = 0;
    /**
     * Zero means no cap; loadPreferences maps any unknown setting string to zero.
     */
    int maxQuestions = 0;
    Button nextButton;
    Button previousButton;
    Button checkButton;
    Button exitButton;
    int correctCount = 0;
    int cumulativeAnswered = 0;
    boolean colorFeedback;
    /**
     * Delay in milliseconds before practice mode advances; loadPreferences replaces 750 with the
     * stored seconds times 1000.
     */
    float timerMillis = 750;
    boolean practiceMode;
    Boolean autoRead = false;
    TextToSpeech textToSpeech = null;
    /**
     * onInit sets this to false and back to true only when the engine starts with SUCCESS, so
     * speakText stays silent after a failed start.
     */
    Boolean ttsReady = true;
    PronunciationFormatter speechFormatter = new PronunciationFormatter();
    String defaultEngine;
    boolean hasGoogleTts;
    boolean useGoogleTts;
    boolean useUsEnglish;
    boolean hasUsEnglish;
    boolean resumeSaved;
    boolean fullAccess;
    /**
     * True for a question once its explanation has been opened from the question-mark icon; the
     * check loop never scores such a question.
     */
    boolean[] questionDone;
    long sessionStart;
    long sessionEnd;
    int answeredCount = 0;
    /**
     * Maps "category_level" keys to a Coordinate whose row counts attempts and whose column counts
     * correct answers (see recordAnswer).
     */
    HashMap<String, Coordinate> questionStats;


    /**
     * Set by navigation or by changing an answer; it decides whether leaving asks to save the
     * test.
     */
    boolean hasAnswered;

    TextView questionText;

    /**
     * Seven buttons in layout order: positions 0 to 5 hold choices and position 6 is the hidden
     * skip option used to leave no visible choice checked.
     */
    ArrayList<RadioButton> radioButtons;

    final String googleTtsPackage = "com.google.android.tts";
    /**
     * Persisted by saveTtsPrompt; the "Don't ask again" button clears it.
     */
    boolean askForGoogleTts;
    /**
     * Per activity instance, so the install prompt in ReadQuestion appears at most once while this
     * screen lives.
     */
    boolean ttsPromptShown = false;

    /**
     * Reads preferences, picks the layout, starts ads and speech, loads the questions, then wires
     * the buttons for the active mode. Each load failure and an empty question list finish the
     * activity before any question is shown.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setAnalyticsCollectionEnabled(true);
        // Analytics session timeout of 5000 ms.
        analytics.setSessionTimeoutDuration(5000L);

        // Must come before the layout choice, which depends on practiceMode and colorFeedback.
        loadPreferences();

        dataStore = new ProgressStore(this);
        questionStats = dataStore.loadProgress();

        // Practice mode forces colour feedback. Because of this, the check loop scores nothing and
        // onDestroy skips the stats update whenever practice mode is on.
        if (practiceMode)
            colorFeedback = true;

        // The launching intent's extra picks the premium or free layout; ads are only loaded for
        // the free ones.
        fullAccess = getIntent().getExtras().getBoolean("isFullAccess");

        if (fullAccess == true) {
            if (practiceMode)
                setContentView(R.layout.activity_practice_premium);
            else
                setContentView(R.layout.activity_quiz_premium);
        } else {
            if (practiceMode)
                setContentView(R.layout.activity_practice_free);
            else
                setContentView(R.layout.activity_quiz_free);

            // adView stays null under full access, which is why onPause, onResume and onDestroy
            // test it before use.
            adView = (AdView) findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        }

        // Engine start is asynchronous; onInit is called later with the status.
        textToSpeech = new TextToSpeech(this, this);
        defaultEngine = textToSpeech.getDefaultEngine();

        // If the default engine is not the Google package and the user both has it and wants it,
        // the first engine is stopped and shut down and a new one is bound to that package
        // explicitly.
        if (defaultEngine != null){
            if (!defaultEngine.contains(googleTtsPackage)){
                if (useGoogleTts && hasGoogleTts) {
                    Toast.makeText(this, "Google Text to Speech is not your default " +
                            "speech engine. It make take a moment to switch engines.", Toast.LENGTH_SHORT).show();
                    textToSpeech.stop();
                    textToSpeech.shutdown();

                    textToSpeech = new TextToSpeech(this,this,googleTtsPackage);
                }
            }
        }
        else if (useGoogleTts)
            Toast.makeText(this, "Could not find GoogleTTS engine, default will be used.", Toast.LENGTH_SHORT).show();

        hasAnswered = false;

        questions = new ArrayList<QuestionInfo>();
        radioButtons = new ArrayList<>();
        // Needs the layout set above, because it looks the buttons up by id.
        collectRadioButtons(radioButtons);

        File apkFilesDir = new File("" + this.getFilesDir());
        // Elapsed-realtime start mark; updateSessionStats turns the difference into minutes
        // played.
        sessionStart = SystemClock.elapsedRealtime();

        // Resume path. The first line has the form "CurrentQuestion/N" and gives currentIndex;
        // each later line is one question. Choices are not shuffled again, because the stored
        // selection and correct index already refer to the saved order.
        if(resumeSaved) {
            String testQuestion;
            String testQuestions = apkFilesDir.getAbsolutePath()
                    + "/SavedTest.txt";
            try {
                BufferedReader inputCurrent = new BufferedReader(new FileReader(testQuestions));

                //this retrieves the current question from the text file.
                testQuestion = inputCurrent.readLine();
                String[] breakLine;
                // Index 1 after splitting on "/" is N; a missing or malformed header throws and
                // lands in the catch below.
                breakLine = testQuestion.split("/");
                String testCurrent = breakLine[1];
                currentIndex = Integer.valueOf(testCurrent);

                while ((testQuestion = inputCurrent.readLine()) != null) {
                    // Unlike the fresh path, this loop does not skip blank lines.
                    parseQuestion(questions, testQuestion);
                    questionCount++;
                }
                inputCurrent.close();


            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Whoops. Something went wrong. " +
                        "Try starting a new test.", Toast.LENGTH_SHORT).show();
                Log.e("WriteTopicToTest", "" + e);
                finish();
                return;
            }
        } else {
            // Fresh path: questions come from MyQuizData.txt, one per non-empty line.
            String myTopics = apkFilesDir.getAbsolutePath()
                    + "/MyQuizData.txt";
            try {
                BufferedReader readQuestions = new BufferedReader(new FileReader(myTopics));

                String questionString;
                while ((questionString = readQuestions.readLine()) != null) {
                    if(!questionString.equals("") && !questionString.equals("\n")) {
                        parseQuestion(questions, questionString);
                        // Questions of kind 2 keep their choices in file order.
                        if (questions.get(questionCount).getKind() != 2)
                            shuffleChoices(questions.get(questionCount));
                        questionCount++;
                    }
                }

                readQuestions.close();
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(),"Whoops. Something went wrong. " +
                        "Try selecting new topics.", Toast.LENGTH_SHORT).show();
                Log.e("WriteTopicToTest", "" + e);
                finish();
                return;
            }

            // The whole question order is shuffled after choices were shuffled per question, so
            // both orders change on every fresh run.
            long seed = System.nanoTime();
            Collections.shuffle(questions, new Random(seed));
        }
        // The limit only shortens the count that is used. Questions past it stay in the list but
        // are never shown, scored or saved. A resumed test keeps the count it was saved with.
        if(!resumeSaved && maxQuestions>0 && maxQuestions < questionCount)
            questionCount = maxQuestions;

        // Sized to the capped count; questions past the cap have no slot and are never indexed.
        questionDone = new boolean[questionCount];
        for(int i=0;i<questionCount;i++)
            questionDone[i] = false;

        // An empty question file leaves nothing to show, so the activity closes.
        if (questionCount == 0) {
            finish();
            return;
        }
        // For a resumed test this is the saved index, which must be below questionCount.
        currentQuestion = questions.get(currentIndex);

        showQuestion(currentQuestion, currentIndex);

        // Test mode uses previous, next and check; practice mode only has an exit button and
        // advances through refreshButtons.
        if (practiceMode == false) {

            previousButton = (Button) findViewById(R.id.button1);
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the current pick before moving, then checks the skip option so the
                    // next question starts blank until showQuestion re-checks its stored pick.
                    // From index 0 it wraps to the last question in use.
                    hasAnswered = true;
                    int checkedIndex = getCheckedIndex();
                    currentQuestion.setSelectedChoice(checkedIndex);
                    selectSkipOption();
                    if (currentIndex > 0)
                        currentIndex = currentIndex - 1;
                    else
                        currentIndex = questionCount - 1;
                    currentQuestion = questions.get(currentIndex);
                    showQuestion(currentQuestion, currentIndex);
                }
            });

            nextButton = (Button) findViewById(R.id.button2);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hasAnswered = true;
                    int checkedIndex = getCheckedIndex();
                    currentQuestion.setSelectedChoice(checkedIndex);
                    selectSkipOption();
                    // Moving past the last question in use wraps back to index 0.
                    if (currentIndex < (questionCount - 1))
                        currentIndex = currentIndex + 1;
                    else
                        currentIndex = 0;

                    currentQuestion = questions.get(currentIndex);
                    showQuestion(currentQuestion, currentIndex);
                }
            });

            checkButton = (Button) findViewById(R.id.button3);
            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saves the on-screen pick first so the current question is included in the
                    // scan over all questions.
                    int checkedIndex = getCheckedIndex();
                    currentQuestion.setSelectedChoice(checkedIndex);


                    // A question is scored once. It needs a selection, its scored flag must still
                    // be 0, and its explanation must not have been opened. Setting the scored flag
                    // to 1 stops a second press of check from counting it again. Nothing is scored
                    // while colour feedback is on.
                    for(int i=0;i<questionCount;i++) {
                        QuestionInfo q = questions.get(i);
                        int answer = q.getSelectedChoice();
                        if (q.getScored() == 0 && colorFeedback == false && answer != -1 && !questionDone[i]) {
                            answeredCount++;
                            // Stored selections are 0-based and getCorrectChoice is 1-based, so a
                            // correct selection of 2 matches getCorrectChoice() == 3.
                            if (answer == (q.getCorrectChoice() - 1))
                                correctCount++;
                            q.setScored(1);
                            // The part of the explanation before the first "#" is the category.
                            // Together with the level it forms the stats key
                            // "category_level".
                            String qCat = q.getExplanation().split("#")[0];
                            int qLevel = q.getLevel();
                            recordAnswer(qCat, qLevel, (answer == (q.getCorrectChoice() - 1)));
                        }
                    }
                    // Adds the running answeredCount on every press of check.
                    cumulativeAnswered += answeredCount;

                    ScoreDialog sd = new ScoreDialog();
                    // Dialog size is 90 percent of the screen; a 1080-pixel-wide display gives
                    // 972.
                    int scoreDialogWidth = (int) (getResources().getDisplayMetrics().widthPixels*0.90);
                    int scoreDialogHeight = (int) (getResources().getDisplayMetrics().heightPixels*0.90);
                    sd.showScoreDialog(QuizActivity.this, correctCount, answeredCount, scoreDialogWidth, scoreDialogHeight);

                }
            });


        }
        else {
            exitButton = (Button) findViewById(R.id.exitButton);
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With nothing answered there is nothing to save, so the activity just closes.
                    if (hasAnswered == true) {
                        new AlertDialog.Builder(QuizActivity.this)
                                .setMessage("Save this test for later?")
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Passes questionCount, so questions beyond the cap are
                                        // not written to the saved file.
                                        saveTest(currentIndex, questionCount, questions);
                                        finish();
                                    }
                                }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                }).create().show();
                    } else
                        finish();
                }
            });

        }

    }

    /**
     * Stats are written only in test mode without colour feedback, the same condition under which
     * the check loop scores. Analytics, the prompt preference and engine shutdown follow in every
     * mode.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(practiceMode==false && colorFeedback!=true) {
            updateSessionStats();

            dataStore.saveProgress(questionStats);
        }

        if (adView != null) {
            adView.destroy();
        }
        logQuizEvent();
        saveTtsPrompt();
        textToSpeech.shutdown();
    }

    @Override
    public void onPause() {
        // Only the free layouts create an ad view.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * In test mode the on-screen pick is stored first so a saved test keeps it; in practice mode
     * picks are stored by the delayed runnable in refreshButtons.
     */
    @Override
    public void onBackPressed() {
        if(hasAnswered == true) {
            if (practiceMode != true) {
                int checkedIndex = getCheckedIndex();
                currentQuestion.setSelectedChoice(checkedIndex);
            }
                new AlertDialog.Builder(this)
                    .setMessage("Save this test for later?")
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            saveTest(currentIndex, questionCount, questions);
                            finish();
                        }
                    })
                    .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).create().show();
        } else {
            finish();
        }
    }

    /**
     * Draws one question: an asset image for multiple-choice questions (tap to open it zoomable),
     * an asset page in the WebView for true/false ones, the explanation link, the title, one
     * visible button per choice, and the stored pick with its colour when feedback is on.
     */
    private void showQuestion(final QuestionInfo question, final int index) {
        InputStream pictureFile = null;

        int selectedChoice = question.getSelectedChoice();

        //set our image resource:
        final ImageView imageView = (ImageView) findViewById(R.id.imageView1);
        final WebView webView = (WebView) findViewById(R.id.webView1);


        if(question.isMultipleChoice()) {
            try {
                String uri = "MyData/MyImages/" + question.getImage();
                // Images live under MyData/MyImages in the app's assets.
                pictureFile = getAssets().open(uri);
                Drawable imageDraw = Drawable.createFromStream(pictureFile, null);
                imageView.setImageDrawable(imageDraw);
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(QuizActivity.this, MultiTouchActivity.class);
                        myIntent.putExtra("FileName", question.getImage());
                        startActivity(myIntent);
                    }
                });
            } catch (IOException e) {
                Log.e("Display Question", "" + e);

            } finally {
                if (pictureFile != null) {
                    try {
                        pictureFile.close();
                    } catch (IOException e) {

                    }
                }
            }
        } else { //no image to be shown:
            imageView.setVisibility(View.GONE);
        }

        if(question.isTrueFalse()) {
            // The true/false asset is loaded by file URL from the same assets folder.
            String url = "file:///android_asset/MyData/MyImages/" + question.getImage();
            webView.setVisibility(View.VISIBLE);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

        } else {
            webView.setVisibility(View.GONE);
        }

        ImageView questionMark = (ImageView) findViewById(R.id.imageQuestionMark);
        questionMark.bringToFront();
        questionMark.setClickable(true);
        questionMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the explanation marks the question scored and done, so the check loop
                // never counts it afterwards; refreshButtons can clear the scored flag again but
                // not the done flag.
                question.setScored(1);
                questionDone[index] = true;
                if(autoRead)
                    textToSpeech.stop();
                Intent myIntent = new Intent(QuizActivity.this, HTMLActivity.class);
                myIntent.putExtra("FileName", question.getExplanation());
                startActivity(myIntent);
            }
        });

        questionText = (TextView) findViewById(R.id.textView1);
        // Shows a 1-based position, e.g. index 2 of 10 gives "3/10. " before the title.
        questionText.setText((1+index) + "/" + questionCount + ". " + question.getTitle());

        //clear out any current answers:
        for (int i = 0; i <= 6; i++)
            radioButtons.get(i).setVisibility(View.GONE);

        // turn on any radio buttons we need:
        for (int i = 0; i < question.getChoiceCount(); i++) {
            RadioButton rButton = radioButtons.get(i);
            rButton.setText(question.getChoice(i + 1));
            rButton.setTextColor(Color.BLACK);
            rButton.setBackgroundColor(Color.WHITE);
            rButton.setVisibility(View.VISIBLE);
        }
        // A stored pick of -1 checks nothing; otherwise it indexes the button list directly.
        if(selectedChoice>=0){
            RadioButton selectedButton = radioButtons.get(selectedChoice);
            selectedButton.setChecked(true);
            if(colorFeedback) {
                if (selectedChoice == (question.getCorrectChoice() - 1))
                    selectedButton.setBackgroundColor(Color.GREEN);
                else
                    selectedButton.setBackgroundColor(Color.RED);
            }
        }
        // Callers set currentQuestion to the question passed in before calling, so this reads the
        // question being shown.
        if(autoRead)
            speakText(currentQuestion.getTitle());
    }


    /**
     * The list index of each button is its choice position, so the order of these adds must match
     * getCheckedIndex and the stored selections.
     */
    private void collectRadioButtons(ArrayList<RadioButton> radioButtons) {

        RadioButton radio0 = (RadioButton) findViewById(R.id.radio0);
        radioButtons.add(radio0);

        RadioButton radio1 = (RadioButton) findViewById(R.id.radio1);
        radioButtons.add(radio1);

        RadioButton radio2 = (RadioButton) findViewById(R.id.radio2);
        radioButtons.add(radio2);

        RadioButton radio3 = (RadioButton) findViewById(R.id.radio3);
        radioButtons.add(radio3);

        RadioButton radio4 = (RadioButton) findViewById(R.id.radio4);
        radioButtons.add(radio4);

        RadioButton radio5 = (RadioButton) findViewById(R.id.radio5);
        radioButtons.add(radio5);

        RadioButton radio6 = (RadioButton) findViewById(R.id.radio6);
        radioButtons.add(radio6);

    }


    private int getCheckedIndex() {
        // Scans only positions 0 to 5, so when the skip option is the checked one the result is
        // -1, meaning no answer.
        for (int i = 0; i < 6; i++) {
            if (radioButtons.get(i).isChecked())
                return i;
        }
        return -1;
    }

    private void selectSkipOption() {
        // Checking the hidden skip button makes getCheckedIndex report -1 until the user taps a
        // real choice.
        RadioButton skipButton = radioButtons.get(6);
        skipButton.setChecked(true);
    }

    /**
     * Parses one "/"-separated line: kind, title, 1-based correct choice, choice count, level,
     * scored flag, then one field per choice, then the selection, then an optional
     * explanation, and an optional type plus image that must come together. saveTest writes the
     * same layout, so a change to either side must change both.
     */
    public static void parseQuestion(ArrayList<QuestionInfo> questionsList, String questionString){
        String[] breakLine;
        // Strips the U+FEFF byte order mark that can lead the first line of a text file.
        questionString =  questionString.replace("\uFEFF","");
        Log.d("quiz", questionString);
        breakLine = questionString.split("/");
        // Every field below is overwritten from the line, except those left at these defaults when
        // the optional fields are absent.
        QuestionInfo questionQ = new QuestionInfo(1, "One", 0, 0, 0, "", "", "", "", "", "", 0, -1, "", 0, "");
        // Example line "1/Title/2/3/1/0/A/B/C/-1/cat#x/0/pic.png": the choice count is 3, so
        // choices are at 6 to 8, the selection at 9 (count + 6), the explanation at 10, the type
        // at 11 and the image at 12. No field may contain "/", since that would shift every later
        // field.
        questionQ.setKind(Integer.valueOf(breakLine[0]));
        questionQ.setLevel(Integer.valueOf(breakLine[4]));
        questionQ.setScored(Integer.valueOf(breakLine[5]));
        questionQ.setTitle(breakLine[1]);
        questionQ.setCorrectChoice(Integer.valueOf(breakLine[2]));
        int choiceCount = Integer.valueOf(breakLine[3]);
        questionQ.setChoiceCount(choiceCount);

        // At most six choices are read; the selection index still comes from count + 6.
        for (int i = 1; i <= choiceCount; i++) {
            if (i == 1)
                questionQ.setChoiceA(breakLine[6]);
            if (i == 2)
                questionQ.setChoiceB(breakLine[7]);
            if (i == 3)
                questionQ.setChoiceC(breakLine[8]);
            if (i == 4)
                questionQ.setChoiceD(breakLine[9]);
            if (i == 5)
                questionQ.setChoiceE(breakLine[10]);
            if (i == 6)
                questionQ.setChoiceF(breakLine[11]);
        }
        questionQ.setSelectedChoice(Integer.valueOf(breakLine[choiceCount + 6]));
        if (breakLine.length > choiceCount + 7)
            questionQ.setExplanation(breakLine[choiceCount + 7]);
        // A type field implies an image field right after it, at count + 9.
        if (breakLine.length > choiceCount + 8) {
            questionQ.setQuestionType(Integer.valueOf(breakLine[choiceCount + 8]));
            questionQ.setImage(breakLine[choiceCount + 9]);
        }

        questionsList.add(questionQ);
    }

    /**
     * Copies the settings into fields that onCreate and the handlers read.
     */
    private void loadPreferences(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        colorFeedback = preferences.getBoolean("checkBoxColor", false);
        autoRead = preferences.getBoolean("checkBoxRead", false);
        practiceMode = preferences.getBoolean("checkBoxPractice", false);
        hasGoogleTts = preferences.getBoolean("hasGoogleTTS", false);
        useGoogleTts = preferences.getBoolean("useGoogleTTS", false);
        useUsEnglish = preferences.getBoolean("useUSEnglish", false);
        hasUsEnglish = preferences.getBoolean("hasUSEnglish", false);
        askForGoogleTts = preferences.getBoolean("askForGoogleTTS",false);
        // The setting is in seconds; the default 0.75 becomes 750 ms.
        timerMillis = 1000*preferences.getFloat("timerValue",0.75f);

        if(preferences.getString("newOrSaved", "new").contentEquals("saved"))
            resumeSaved = true;
        else
            resumeSaved = false;

        // Only "10", "20", "30" and "50" set a cap; any other string gives 0, meaning all
        // questions.
        String maxSetting = preferences.getString("maximumQuestions", "10");
        if(maxSetting.contentEquals("10"))
            maxQuestions = 10;
        else if (maxSetting.contentEquals("20"))
            maxQuestions = 20;
        else if (maxSetting.contentEquals("30"))
            maxQuestions = 30;
        else if (maxSetting.contentEquals("50"))
            maxQuestions = 50;
        else
            maxQuestions = 0;
    }

    /**
     * Handles a tap on a choice. The view is cast to a RadioButton when colour feedback is on, so
     * it must be the button that was tapped.
     */
    public void refreshButtons(View view) {
        int checkedIndex = getCheckedIndex();
        if(autoRead) {
            speakText(currentQuestion.getChoice(checkedIndex + 1));
        }
        // Changing the answer clears the scored flag, so a question already scored can be scored
        // again on the next check.
        if (checkedIndex != currentQuestion.getSelectedChoice()) {
            hasAnswered = true;
        currentQuestion.setScored(0);
        }
        // Resets the colours of the visible choices before colouring just the tapped one.
        if (colorFeedback) {
            for (int i = 0; i < currentQuestion.getChoiceCount(); i++) {
                RadioButton rButton = radioButtons.get(i);
                rButton.setTextColor(Color.BLACK);
                rButton.setBackgroundColor(Color.WHITE);
            }
            RadioButton checkedButton = (RadioButton) view;
            // Colour feedback shows right or wrong at once: green when the 0-based pick equals
            // getCorrectChoice() - 1.
            if (checkedIndex == (currentQuestion.getCorrectChoice() - 1)) {
                checkedButton.setBackgroundColor(Color.GREEN);
            } else {
                checkedButton.setBackgroundColor(Color.RED);
            }
        }
        // Practice mode: after timerMillis, store the pick, clear the buttons and look for the
        // next question whose stored pick is missing or wrong. The search first runs from the
        // question after the current one to the end, then wraps from 0 through the current one.
        if (practiceMode != false) {
            view.invalidate();
            view.postDelayed(new Runnable() {
                @Override // Loop, delay, then display next question.
                public void run() {
                    int checkedIndex = getCheckedIndex();
                    currentQuestion.setSelectedChoice(checkedIndex);
                    selectSkipOption();
                    int startPosition = currentIndex;
                    int nextQuestion = currentIndex + 1;
                    boolean nextFound = false;
                    int nextCheck;

                    // nextQuestion is incremented after a match too, so the match sits at
                    // nextQuestion - 1. For example, with current 1 and question 2 wrong, the loop
                    // exits at 3 and currentIndex becomes 2.
                    while (nextQuestion < questionCount && nextFound != true) {
                        QuestionInfo qInfo = questions.get(nextQuestion);
                        int selected = qInfo.getSelectedChoice();
                        nextCheck = qInfo.getCorrectChoice() - 1;
                        if (selected != nextCheck || selected == -1)
                            if(nextFound!= true) {
                            nextFound = true;
                            }
                        nextQuestion += 1;
                    }
                    if (nextFound != true) {
                        nextQuestion = 0;
                        // The wrapped pass includes the current question, so a wrong answer to it
                        // brings the same question back.
                        while (nextQuestion <= startPosition && nextFound != true) {
                            QuestionInfo qInfo = questions.get(nextQuestion);
                            int selected = qInfo.getSelectedChoice();
                            if (selected != qInfo.getCorrectChoice() - 1 || selected == -1)
                                if (nextFound!= true) {
                                    nextFound = true;
                            }
                            nextQuestion += 1;
                        }
                    }
                    if(nextFound){
                        currentIndex = nextQuestion - 1;
                    currentQuestion = questions.get(currentIndex);
                    showQuestion(currentQuestion, currentIndex);
                }
                else{
                    // No unanswered or wrong question remains, so practice ends once the dialog is
                    // dismissed.
                    new AlertDialog.Builder(QuizActivity.this)
                        .setMessage("You  answered all the questions correctly!")
                        .setNeutralButton("Yes!", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();

                            }
                        }).create().show();
                }
            }
        }, (long) timerMillis);
    }
}

    /**
     * Replaces SavedTest.txt. The old file is deleted first, so the append-mode writer starts on
     * an empty file. It writes a "CurrentQuestion/N" header and then one line per question in the
     * layout parseQuestion reads.
     */
    public void saveTest(int currentNumber, int totalQuestions, ArrayList<QuestionInfo> questions) {
        File apkFilesDir = new File("" + getFilesDir());
        String testList = apkFilesDir.getAbsolutePath();
        File deleteList = new File(testList + "/SavedTest.txt");
        deleteList.delete();

        //save current question:
        File sdCard = new File(testList);
        File outputFile = new File(sdCard, "SavedTest.txt");
        try {
            BufferedWriter outTest = new BufferedWriter(
                    new FileWriter(outputFile, true));
            outTest.write("CurrentQuestion" + "/" + currentNumber + "\n");
            // Only the first totalQuestions entries are written, which is the capped count when
            // called from this activity.
            for(int test = 0; test<totalQuestions; test++){
                QuestionInfo q = questions.get(test);
                //write out all questions to file:
                String testStudy = q.getKind() + "/" + q.getTitle() + "/" + q.getCorrectChoice() + "/"
                        + q.getChoiceCount() + "/" + q.getLevel() + "/" + q.getScored() + "/";

                for(int i = 0; i<q.getChoiceCount(); i++) {
                    testStudy = testStudy + q.getChoice(i + 1) + "/";
                }
                testStudy = testStudy + q.getSelectedChoice();
                // The explanation is written only if present, and type plus image only with it,
                // matching the optional tail parseQuestion accepts.
                if(q.hasExplanation()){
                    testStudy = testStudy + "/" + q.getExplanation();
                    if(q.hasQuestionType()){
                        testStudy = testStudy + "/" + q.getQuestionType();
                        testStudy = testStudy + "/" + q.getImage();
                    }
                }
                outTest.write(testStudy + "\n");
            }
            outTest.close();
        } catch(IOException e) {
            // On failure the callers still finish the activity, so the test is lost.
            Toast.makeText(getApplicationContext(),"Saving test failed.", Toast.LENGTH_SHORT).show();
            Log.e("SaveTest", "" + e);
        }
    }

    /**
     * Reorders the choices and moves the 1-based correct index (getCorrectChoice) with them. This
     * must run before any selection is stored, because the selection is a position in the
     * shuffled order.
     */
    public void shuffleChoices(QuestionInfo q){
        int choiceCount = q.getChoiceCount();
        ArrayList<AnswerChoice> choices = new ArrayList<AnswerChoice>();
        // Each choice's text is paired with whether its 1-based position was correct, so the
        // correct one can be found after shuffling. For example, A, B*, C shuffled to B*, C, A
        // moves the correct index from 2 to 1.
        for(int i = 0; i< choiceCount; i++) {
            boolean isCorrect =  q.getCorrectChoice()==(i + 1);
            AnswerChoice c = new AnswerChoice(q.getChoice(i+1), isCorrect);
            choices.add(c);
        }
        long seed = System.nanoTime();
        Collections.shuffle(choices, new Random(seed));
        for(int i= 0; i<choiceCount; i++){
            if(choices.get(i).correct) {
                q.setCorrectChoice(i + 1);
            }
            q.setChoice(choices.get(i).text, i+1);
        }
    }

    /**
     * Adds this session to the lifetime counters in shared preferences and, when anything was
     * scored, appends a percentage record to the chart data.
     */
    public void updateSessionStats() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefEditor = pref.edit();
        sessionEnd = SystemClock.elapsedRealtime();


        // The play counters go up by one per session.
        int tPlayed = pref.getInt("totalTimesPlayed", 0);
        prefEditor.putInt("totalTimesPlayed", 1 + tPlayed);

        int rPlayed = pref.getInt("recentTimesPlayed", 0);
        prefEditor.putInt("recentTimesPlayed", 1 + rPlayed);


        // The answered, correct and minutes totals and the chart record are only updated when at
        // least one question was scored.
        if (answeredCount > 0) {

            int tQuestionsAns = pref.getInt("tQuestionsAnswered", 0);
            prefEditor.putInt("tQuestionsAnswered", answeredCount + tQuestionsAns);

            int tAnswersRight = pref.getInt("tRight", 0);
            prefEditor.putInt("tRight", correctCount + tAnswersRight);

            // The elapsed time is in milliseconds. Dividing by 60000 gives minutes, so 90000 ms
            // becomes 1.5.
            float millisElapsed = (float) sessionEnd - sessionStart;
            float minutesElapsed = millisElapsed / 60000;
            float tTimePlayed = pref.getFloat("tMinutesPlayed", 0.0f);
            minutesElapsed = minutesElapsed + tTimePlayed;
            prefEditor.putFloat("tMinutesPlayed", minutesElapsed);

            prefEditor.commit();

            //update chart data for new average:
            ChartDataSource chartData = new ChartDataSource(this);
            ScoreTracker score = new ScoreTracker();
            score.setCorrect(0);
            // The float cast avoids integer division: 7 of 10 gives 70.0 rather than 0.
            float percent = ((float) correctCount / answeredCount) * 100;
            score.setRatio(percent);
            score.setAnswered(answeredCount);
            chartData.record(score);
        }
    }

    /**
     * Builds keys such as "Cells_2". Only keys already in the loaded map are updated; an unknown
     * category is ignored rather than added.
     */
    public void recordAnswer(String qCat, int qLevel, boolean correct){
        String labelKey = (qCat + "_" + qLevel);
        Coordinate qData = questionStats.get(labelKey);
        if (qData != null) {
            qData.row++;
            if (correct) {
                qData.column++;
            }
        }
    }

    /**
     * Logs one select_content event whose item_id encodes access level and mode, giving one of
     * four values.
     */
    public void logQuizEvent(){
        Bundle quizParameters = new Bundle();
        quizParameters.putString("content_type", "quiz");
        if(fullAccess){
            if(practiceMode)
                quizParameters.putString("item_id", "practice_full");
            else
                quizParameters.putString("item_id", "test_full");
        } else {
            if(practiceMode)
                quizParameters.putString("item_id", "practice_free");
            else
                quizParameters.putString("item_id", "test_free");
        }
        analytics.logEvent("select_content", quizParameters);
    }

    /**
     * Pairs a choice's text with its correctness so shuffleChoices can track the right answer.
     */
    public class AnswerChoice{
        public String text;
        public boolean correct;

        public AnswerChoice(String s, boolean b){
            text = s;
            correct = b;
        }
    }

    /**
     * Text goes through the pronunciation formatter together with the current explanation.
     * QUEUE_FLUSH drops any speech still queued, so new text interrupts old.
     */
    private void speakText(String text){
        if(ttsReady) {
            String speakThis = speechFormatter.fixPronunciation(text, currentQuestion.getExplanation());
            // Devices below Lollipop only have the three-argument speak overload.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (speakThis != null && speakThis != "")
                    textToSpeech.speak(speakThis, TextToSpeech.QUEUE_FLUSH, null);
            } else {
                if (speakThis != null && speakThis != "")
                    textToSpeech.speak(speakThis, TextToSpeech.QUEUE_FLUSH, null, null);
            }
        }
    }

    /**
     * Sets the language to US English or the device default, then reads the first question after
     * 400 ms when auto-read is on.
     */
    @Override
    public void onInit(int status) {
        ttsReady=false;
        if (status == TextToSpeech.SUCCESS) {
            ttsReady=true;
            if(useUsEnglish) {
                Locale usEnglish = new Locale("en", "US");
                if (textToSpeech != null) {
                    textToSpeech.setLanguage(usEnglish);
                }
            }
            else{
                if (textToSpeech != null) {
                    textToSpeech.setLanguage(Locale.getDefault());
                }
            }
            //finally, wait a moment and speak first question if autoread option set:
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (autoRead)
                        speakText(currentQuestion.getTitle());
                }
            }, 400);
        }
    }

    /**
     * Reads the current title aloud. It first offers the Google engine install prompt when that
     * engine was not detected, prompting is enabled and the prompt has not been shown yet here.
     */
    public void ReadQuestion(View view){
        if(!hasGoogleTts && askForGoogleTts && !ttsPromptShown){
            new AlertDialog.Builder(QuizActivity.this)
                    .setMessage("Google's free Text To Speech add-on is recommended, but not installed. Please download it and restart the app.")
                    .setNegativeButton("Now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ttsPromptShown = true;
                            Intent intent = new Intent();
                            // Standard text-to-speech action for installing engine data, aimed at
                            // the Google engine package.
                            intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                            intent.setPackage(googleTtsPackage);
                            try{
                                startActivity(intent);
                            } catch (ActivityNotFoundException e){
                                Toast.makeText(QuizActivity.this, "Can't access Google Play Store." +
                                        " Please try later.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNeutralButton("Ask me later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ttsPromptShown = true;
                            speakText(currentQuestion.getTitle());
                        }
                    })
                    .setPositiveButton("Don't ask again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //Update preference to disable prompting user:
                            askForGoogleTts = false;
                            ttsPromptShown = true;
                            speakText(currentQuestion.getTitle());
                        }
                    })
                     .create()
                     .show();
        } else {
            speakText(currentQuestion.getTitle());
        }
    }

    /**
     * Stores the prompt choice; called from onDestroy so a "Don't ask again" answer persists.
     */
    void saveTtsPrompt(){
        SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(this).edit();
        pref.putBoolean("askForGoogleTTS",askForGoogleTts);
        pref.commit();
    }
}
