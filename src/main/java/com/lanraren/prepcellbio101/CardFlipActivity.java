/*
 * Runs a flashcard study session: cards are loaded from the TopicRepository, shuffled, optionally
 * capped to a preference limit, and shown one at a time, with the question on a front fragment and
 * the answer on a back fragment swapped through the fragment back stack. Both nested fragments
 * read and change the activity's fields (current card, position, counters) through getActivity(),
 * and each fragment button ends in advanceCard, or in findNextUnanswered followed by
 * showCurrentCard. Right, repeat and skip results are tallied into per-card summaries held by the
 * repository, which onDestroy saves along with session statistics, one settings flag and an
 * analytics event. Text to speech reads questions and answers aloud when that preference is on,
 * and ads load only without full access.
 */
package com.lanraren.prepcellbio101;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

/**
 * Hosts the card fragments and owns all session state; it listens to back stack changes to know
 * which side is showing and to engine initialisation to know when speech can start.
 */
public class CardFlipActivity extends Activity implements
        FragmentManager.OnBackStackChangedListener, TextToSpeech.OnInitListener {

    /**
     * Back of the card: shows the answer and offers back, repeat and right buttons, each of which
     * finishes by flipping to the front of the next card.
     */
    public static class CardBackFragment extends Fragment {

        Button firstButton;
        Button secondButton;
        private TextView answerText;

        /**
         * Runs each time the back is shown, so the answer text and the spoken answer always come
         * from the card that showCurrentCard last loaded.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflate the back of the card.
            View rootView = inflater.inflate(R.layout.fragment_card_back,
                    container, false);

            answerText = (TextView) rootView.findViewById(R.id.text1);
            final CardFlipActivity cardActivity = (CardFlipActivity) getActivity();
            answerText.setText("Answer: " + cardActivity.answer);
            if (cardActivity.readAloud == true) {
                cardActivity.speak(cardActivity.answer);
            }

            // Each button is null-checked because findViewById returns null when the inflated
            // layout has no view with that id.
            firstButton = (Button) rootView.findViewById(R.id.backButton);

            if (firstButton != null) {
                firstButton.setTextColor(0xFF000000);
                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Backing off by one makes advanceCard search from the current card's own
                        // index, so it finds the same card again if it is still open; e.g.
                        // cardPosition 3 becomes 2, the search starts at index 2 and returns 3,
                        // and the cardsShown decrement cancels advanceCard's increment.
                        cardActivity.cardPosition--;
                        cardActivity.cardsShown--;
                        cardActivity.advanceCard();

                    }
                });
            }

            // Mark the card to be repeated and move on.
            firstButton = (Button) rootView.findViewById(R.id.button1);

            if (firstButton != null) {
                firstButton.setTextColor(0xFF000000);
                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // A wrong answer is recorded but the card is not marked selected, so
                        // findNextUnanswered can bring it up again later as a repeat.
                        cardActivity.recordResult(CardFlipActivity.RESULT_WRONG);
                        cardActivity.wrongCount++;
                        cardActivity.advanceCard();

                    }
                });
            }
            secondButton = (Button) rootView.findViewById(R.id.button2);
            if (secondButton != null) {
                secondButton.setTextColor(0xFF000000);
                secondButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Marking the card selected with the right result removes it from every
                        // later findNextUnanswered search, so each card can be answered right only
                        // once per session.
                        cardActivity.rightCount++;
                        cardActivity.recordResult(CardFlipActivity.RESULT_RIGHT);
                        cardActivity.currentCard.selected = true;
                        cardActivity.currentCard.type = CardFlipActivity.RESULT_RIGHT;

                        cardActivity.advanceCard();

                    }
                });
            }

            return rootView;
        }
    }

    /**
     * A fragment showing the front of a card.
     */
    public static class CardFrontFragment extends Fragment {

        /**
         * Views are kept in fields so the skip listener can update them in place without replacing
         * the fragment.
         */
        Button flipButton;
        Button skipButton;
        TextView questionText;
        TextView statsText;
        ImageView cardImageView;

        /**
         * Inflates the front of the card layout and sets the listeners for the
         * flip and skip buttons.
         */

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflate the front of the card.
            View rootView = inflater.inflate(R.layout.fragment_card_front,
                    container, false);

            questionText = (TextView) rootView.findViewById(R.id.textView1);
            cardImageView = (ImageView) rootView.findViewById(R.id.imageView1);
            final CardFlipActivity cardActivity = (CardFlipActivity) getActivity();

            statsText = (TextView) rootView.findViewById(R.id.textStats);

            // Counters are read from the activity when the view is built; after a flip back from
            // the answer, the front is rebuilt from the back stack and so shows the updated
            // totals.
            String stats = "Card: " + cardActivity.cardPosition + "/"
                    + cardActivity.totalCards + ", Right: "
                    + cardActivity.rightCount + ", Repeat: "
                    + cardActivity.wrongCount + ", Skipped: "
                    + cardActivity.skippedCount;
            statsText.setText(stats);

            questionText.setText("Q: " + cardActivity.question);

            // A card without a loaded image hides the image view entirely with GONE, so it takes
            // no layout space.
            if (cardActivity.cardImage != null) {
                cardImageView.setVisibility(View.VISIBLE);
                cardImageView.setImageDrawable(cardActivity.cardImage);
            } else {
                cardImageView.setVisibility(View.GONE);
            }

            // Add a listener to the Flip button.
            flipButton = (Button) rootView.findViewById(R.id.button1);
            if (flipButton != null) {
                flipButton.setTextColor(0xFF000000);
                flipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        // Flip to the back.
                        cardActivity.advanceCard();

                    }
                });
            }

            // Set click listener for skip button
            skipButton = (Button) rootView.findViewById(R.id.skipButton);

            if (skipButton != null) {
                skipButton.setTextColor(0xFF000000);
                skipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The skipped card is looked up by cardIndex, which showCurrentCard also
                        // used, so it is the same object as currentCard and both type assignments
                        // mark that card.
                        ResourcePath skippedCard = (ResourcePath) cardActivity.cards
                                .get(cardActivity.cardIndex);
                        skippedCard.type = CardFlipActivity.RESULT_SKIPPED;
                        cardActivity.skippedCount++;
                        cardActivity
                                .recordResult(CardFlipActivity.RESULT_SKIPPED);
                        cardActivity.currentCard.type = CardFlipActivity.RESULT_SKIPPED;

                        // Searching from cardPosition (one past the current index) starts with the
                        // next card and wraps around; the skipped card is excluded because its
                        // type is now the skipped result.
                        cardActivity.cardPosition = cardActivity
                                .findNextUnanswered(cardActivity.cardPosition);
                        int next = cardActivity.cardPosition;
                        // Zero means no open card is left anywhere in the deck; otherwise the
                        // 1-based position is turned back into an index before loading the card.
                        if (next > 0) {
                            cardActivity.cardIndex = (next - 1);
                            cardActivity.showCurrentCard();

                            // No fragment transaction happens on skip, so the front's stats,
                            // question and image are refreshed here by hand from the newly loaded
                            // card.
                            statsText = (TextView) rootView
                                    .findViewById(R.id.textStats);
                            String stats = "Card: " + cardActivity.cardPosition
                                    + "/" + cardActivity.totalCards
                                    + ", Right: " + cardActivity.rightCount
                                    + ", Wrong: " + cardActivity.wrongCount
                                    + ", Skipped: " + cardActivity.skippedCount;
                            statsText.setText(stats);

                            questionText.setText("Q: "
                                    + cardActivity.question);

                            if (cardActivity.cardImage != null) {
                                cardImageView.setVisibility(View.VISIBLE);
                                cardImageView
                                        .setImageDrawable(cardActivity.cardImage);
                            } else {
                                cardImageView.setVisibility(View.GONE);
                            }
                        } else {
                            // When everything is answered or skipped, the only way out offered is
                            // a dialog whose button finishes the activity.
                            Activity a = getActivity();
                            AlertDialog completed = new AlertDialog.Builder(a)
                                    .setMessage("You finished all the cards!")
                                    .setNeutralButton("Yes!",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // finish the activity
                                                    cardActivity.finish();
                                                }
                                            }).create();
                            completed.show();
                        }

                    }
                });
            }
            return rootView;

        }
    }

    /**
     * Assigned only on the free layout, so it stays null with full access; the lifecycle methods
     * check for null before using it.
     */
    private AdView adView;

    private Handler handler = new Handler();
    /**
     * True while the back fragment is on the back stack; advanceCard uses it to choose between
     * flipping to the answer and moving to the next card.
     */
    private boolean showingBack = false;

    // used for results
    private static int RESULT_RIGHT = 1;
    /**
     * Result codes are stored in ResourcePath.type and passed to recordResult; findNextUnanswered
     * excludes cards whose type is the skipped code.
     */
    private static int RESULT_WRONG = 2;
    private static int RESULT_SKIPPED = 3;

    /**
     * Starts at 1 because the first card is already on screen when the session begins; saveStats
     * and logSession report it.
     */
    public int cardsShown = 1;
    public int reviewCount = 0;
    int rightCount = 0;
    int wrongCount = 0;
    int skippedCount = 0;
    String question = "";
    String answer = "";
    /**
     * Raw list of ResourcePath objects, shuffled once by loadCards; every read casts the element
     * back to ResourcePath.
     */
    ArrayList cards = new ArrayList();
    ResourcePath currentCard = null;
    /**
     * The code keeps cardIndex equal to cardPosition minus one at each place it moves to a new
     * card, and findNextUnanswered returns positions on the same 1-based scale.
     */
    int cardPosition = 1; // this is for display, first card is Card: 1
    int cardIndex = cardPosition - 1; // this is for index, first card is 0
    /**
     * Starts as the number of loaded cards and is lowered to maxCards when a limit applies, so
     * only the first totalCards entries of the shuffled list are ever searched.
     */
    int totalCards = 0;
    /**
     * Zero means no limit; loadSettings maps any unrecognised preference value to zero.
     */
    int maxCards = 0;
    TopicRepository deckStore;
    Boolean isSaved = false;
    long startTime;
    long endTime;
    Boolean readAloud = false;
    Boolean animate = false;
    Drawable cardImage = null;
    boolean hasGoogleTTS;
    boolean askForGoogleTTS;
    boolean useGoogleTTS;
    boolean useUSEnglish;
    boolean hasUSEnglish;
    String defaultEngine;
    private FirebaseAnalytics analytics;
    Boolean isFullAccess = false;

    TextToSpeech tts = null;
    /**
     * Cleared in onInit and set again only when the engine reports success; speak does nothing
     * while it is false.
     */
    Boolean ttsReady = true;
    PronunciationFormatter speechFormatter = new PronunciationFormatter();
    final String googleTtsPackage = "com.google.android.tts";
    /**
     * Limits the install prompt in ReadQuestion to once per activity instance; only
     * askForGoogleTTS is persisted.
     */
    boolean ttsPromptShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create helpers and trackers

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setAnalyticsCollectionEnabled(true);
        // The session timeout is given in milliseconds, here five seconds.
        analytics.setSessionTimeoutDuration(5000L);

        // elapsedRealtime is a monotonic clock, so the session length computed in saveStats is
        // unaffected by changes to the wall clock.
        startTime = SystemClock.elapsedRealtime();

        Bundle extras = getIntent().getExtras();
        // The full-access flag picks the layout; the free layout is the only one that contains the
        // ad view that gets a request loaded.
        isFullAccess = extras.getBoolean("isFullAccess");
        if (isFullAccess) {
            setContentView(R.layout.activity_cards_premium);
        } else {
            setContentView(R.layout.activity_cards_free);
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        } // end if not premium

        // Settings must be loaded before the speech engine is created, because the engine choice
        // below depends on useGoogleTTS and hasGoogleTTS.
        loadSettings();

        // The activity itself is the init listener, so onInit runs once the engine is ready or has
        // failed.
        tts = new TextToSpeech(this, this);
        defaultEngine = tts.getDefaultEngine();
        // if we have a default engine, and the default is not Google,
        // and the user wants Google and has it, load the Google engine
        if (defaultEngine != null) {
            // Switching engines means shutting down the first instance and creating a new one
            // bound to the Google package; that one reports through onInit too.
            if (!defaultEngine.contains(googleTtsPackage)) {
                if (useGoogleTTS && hasGoogleTTS) {
                    Toast.makeText(
                            this,
                            "Google Text to Speech is not your default speech engine. It make take a moment to switch engines.",
                            Toast.LENGTH_SHORT).show();
                    tts.stop();
                    tts.shutdown();
                    tts = new TextToSpeech(this, this, googleTtsPackage);
                }
            }
        } else {
            // default engine is null, tell the user the default will be used
            if (useGoogleTTS) {
                Toast.makeText(this,
                        "Could not find GoogleTTS engine, default will be used.",
                        Toast.LENGTH_SHORT).show();
            }
        }

        // The repository must exist before loadCards, which reads topics and card lines from it.
        deckStore = new TopicRepository(this);

        loadCards(cards);
        totalCards = cards.size();

        // no cards were loaded
        if (totalCards == 0) {
            // With an empty deck no card is shown and no fragment is added; the dialog's button
            // finishes the activity, and onDestroy then runs its saves as usual.
            AlertDialog missing = new AlertDialog.Builder(this).setMessage(
                    "Whoops. No vaild cards found!")
                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // finish the activity
                            CardFlipActivity.this.finish();
                        }

                    }).create();
            missing.show();
            // Returning early leaves the back stack listener unregistered and currentCard null.
            return;
        }
        // Example: 45 cards loaded with a limit of 20 gives totalCards 20, while a limit of 50
        // leaves it at 45.
        if (maxCards > 0 && maxCards < totalCards) {
            totalCards = maxCards;
        }

        // get info for the first card and display the question
        showCurrentCard();

        // On a fresh start the front fragment is added; on recreation the fragment manager
        // restores the fragments itself, and only the showing side is worked out from the back
        // stack.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new CardFrontFragment(), "FRONT_CARD_TAG")
                    .commit();
        } else {
            showingBack = (getFragmentManager().getBackStackEntryCount() > 0);
        }
        // Monitor back stack changes to keep track of which side is showing.
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true displays the menu even though no items are added to it.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Ads and the speech engine are released before the saves so their resources are freed
        // even if a save fails.
        if (adView != null) {
            adView.destroy();
        }
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        // Persists the summaries changed by recordResult, then accumulates stats, stores the
        // prompt flag and logs the session.
        deckStore.saveFlashCards();
        saveStats();
        saveSettings();
        logSession();

        super.onDestroy();
    }

    @Override
    public void onPause() {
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
     * Flips the card and updates the action bar.
     */
    private void advanceCard() {
        // Flip the card
        if (showingBack) {
            // Moving on from the back counts a new card shown; the back button's decrement cancels
            // this when it returns to the same card.
            cardsShown++;

            // The search begins one past the current index and wraps, so the current card comes up
            // again only if no other open card exists and it is itself open.
            cardPosition = this.findNextUnanswered(cardPosition);
            int next = cardPosition;
            if (next > 0) {
                cardIndex = (next - 1);
                showCurrentCard();
            } else {
                AlertDialog completed = new AlertDialog.Builder(this).setMessage(
                        "You finished all the cards!").setNeutralButton("Yes!",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // finish the activity
                                CardFlipActivity.this.finish();
                            }

                        }).create();
                completed.show();
            }

            // Popping the back stack restores the front fragment, whose onCreateView reads the
            // card loaded just above; onBackStackChanged then clears showingBack.
            getFragmentManager().popBackStack();
        } else {
            // Set at once rather than waiting for onBackStackChanged, so a second tap before the
            // transaction runs already takes the showing-back branch.
            showingBack = true;

            if (animate) {
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.animator.card_flip_right_in,
                                R.animator.card_flip_right_out,
                                R.animator.card_flip_left_in,
                                R.animator.card_flip_left_out)
                        .replace(R.id.container, new CardBackFragment())
                        .addToBackStack(null).commit();
            } else {
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, new CardBackFragment())
                        .addToBackStack(null).commit();
            }

            // Posting defers the menu refresh until after the current click handling, by which
            // time the transaction has been scheduled.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Refresh the options menu.
                    invalidateOptionsMenu();
                }
            });
        }
    }

    /**
     * Tracks whether the back of the card is showing.
     */
    @Override
    public void onBackStackChanged() {
        // The only back stack entry is the back fragment, so a count above zero means the answer
        // is showing.
        showingBack = (getFragmentManager().getBackStackEntryCount() > 0);
        // When the back stack changes, invalidate the options menu (action bar).
        invalidateOptionsMenu();
    }

    /**
     * Shows the current card's information
     */
    public void showCurrentCard() {
        // cardIndex must lie within the list; callers set it from a position returned by
        // findNextUnanswered or keep its initial value of zero.
        currentCard = (ResourcePath) cards.get(cardIndex);
        question = currentCard.folder;
        answer = currentCard.subfolder;
        // Only file type 1 is loaded as an image, read from the app's assets under
        // MyData/MyImages.
        if (currentCard.hasFile && currentCard.fileType == 1) {
            try {
                String path = "MyData/MyImages/" + currentCard.fileName;
                AssetManager am = this.getAssets();
                InputStream is = am.open(path);
                cardImage = Drawable.createFromStream(is, null);
                is.close();
            } catch (IOException e) {
                // On a failed load the image is cleared and the method returns before the question
                // is read aloud.
                Log.d("loading image", "" + e);
                cardImage = null;
                return;
            }
        } else {
            cardImage = null;
        }

        // Reading aloud here covers each new card; the first card is also read after
        // initialisation from onInit.
        if (readAloud == true) {
            speak(question);
        }
    }

    /**
     * Finds the next un-answered card in the deck
     *
     * @return the index of the next unanswered card, one unit forward.
     */
    public int findNextUnanswered(int start) {
        // for each card,
        int index = 0;
        Boolean found = false;
        // Only indices below totalCards are searched, so cards beyond the maxCards cap are never
        // reached; the loop stops at the first card neither selected nor skipped.
        for (int i = start; found == false && i < totalCards; i++) {
            ResourcePath pointer = (ResourcePath) cards.get(i);
            if (pointer.selected == false && pointer.type != RESULT_SKIPPED) {
                index = i;
                found = true;
            }
        }
        // The wrap-around pass covers indices 0 to start-1; e.g. with totalCards 10 and start 10
        // the first pass is empty and this pass searches the whole deck.
        if (found == false) {
            //loop back around
            for (int i = 0; found == false && i < start; i++) {
                ResourcePath pointer = (ResourcePath) cards.get(i);
                if (pointer.selected == false && pointer.type != RESULT_SKIPPED) {
                    index = i;
                    found = true;
                }
            }
        }

        // Adding one converts the found index into a display position, so 0 can signal that no
        // card is open.
        if (found == true) {
            return index + 1;
        } else {
            return 0;
        }
    }

    /**
     * Gets the saved preferences submitted by the user
     */
    private void loadSettings() {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(this);

        // Any stored value other than "saved" gives false.
        String savedStatus = settings.getString("newOrSavedCards", "new");
        if (savedStatus.contentEquals("saved")) {
            isSaved = true;
        } else {
            isSaved = false;
        }
        // The limit is stored as a string; only 10, 20, 30 and 50 are recognised and anything else
        // means no limit.
        String maxCardsStr = settings.getString("maximumCards", "10");
        if (maxCardsStr.contentEquals("10")) {
            maxCards = 10;
        } else if (maxCardsStr.contentEquals("20")) {
            maxCards = 20;
        } else if (maxCardsStr.contentEquals("30")) {
            maxCards = 30;
        } else if (maxCardsStr.contentEquals("50")) {
            maxCards = 50;
        } else {
            maxCards = 0; // no limit
        }

        // Every boolean defaults to false when the preference has never been written.
        readAloud = settings.getBoolean("checkBoxRead", false);
        animate = settings.getBoolean("checkBoxAnimate", false);
        hasGoogleTTS = settings.getBoolean("hasGoogleTTS", false);
        useGoogleTTS = settings.getBoolean("useGoogleTTS", false);
        useUSEnglish = settings.getBoolean("useUSEnglish", false);
        hasUSEnglish = settings.getBoolean("hasUSEnglish", false);
        askForGoogleTTS = settings.getBoolean("askForGoogleTTS", false);

    }

    private void loadCards(ArrayList tempCards) {

        // load each set of cards
        ArrayList<String> topics = deckStore.getTopicNames();
        // The same child count is used for every topic, and loadCardLines is queried for each
        // topic and child pair.
        int len = deckStore.getChildCount();
        for (int i = 0; i < topics.size(); i++) {
            for (int j = 0; j < len; j++) {
                ArrayList questions = deckStore.loadCardLines(i, j);
                if (questions != null && questions.size() > 0) {
                    for (int k = 0; k < questions.size(); k++) {
                        tempCards.add(new ResourcePath((String) questions
                                .get(k)));
                    }
                }
            }
        }

        // after loading all of the cards into memory, scramble the order of the
        // entire collection
        long seed = System.nanoTime();
        // A nanosecond time seed gives a different card order each session.
        Collections.shuffle(tempCards, new Random(seed));
    }

    public void ShowZoomedImage(View view) {
        // The zoom activity receives only the current card's image file name.
        Intent i = new Intent(this, MultiTouchActivity.class);
        i.putExtra("FileName", currentCard.fileName);
        startActivity(i);
    }

    public void ShowHelpFile(View view) {
        Intent i = new Intent(this, HTMLActivity.class);
        // The help file name is the card's topic, followed by "#" and the subtopic when the card
        // has one.
        String fileName = currentCard.topic;
        if (currentCard.hasSubtopic) {
            fileName = fileName + "#" + currentCard.subtopic;
        }
        i.putExtra("FileName", fileName);
        i.putExtra("isFullAccess", isFullAccess);
        startActivity(i);
    }

    public void ReadQuestion(View view) {

        // The prompt appears only when the Google engine is not recorded as installed, asking is
        // still enabled and it has not been shown in this activity yet; otherwise the question is
        // spoken at once.
        if (!hasGoogleTTS && askForGoogleTTS && !ttsPromptShown) {
            new AlertDialog.Builder(CardFlipActivity.this)
                    .setMessage(
                            "Google's free Text To Speech add-on is recommended, but not installed. Please download it and restart the app.")
                    .setNegativeButton("Now",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Each of the three choices marks the prompt as shown, so it
                                    // will not appear again during this activity.
                                    ttsPromptShown = true;
                                    Intent dataIntent = new Intent();
                                    // The install intent is limited to the Google speech package;
                                    // if no activity can handle it, a toast is shown instead.
                                    dataIntent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                                    dataIntent.setPackage(googleTtsPackage);
                                    try {
                                        startActivity(dataIntent);
                                    } catch (ActivityNotFoundException ex) {
                                        Toast.makeText(CardFlipActivity.this,
                                                "Can't access Google Play Store. Please try later.",
                                                Toast.LENGTH_SHORT).show();
                                    }

                                }
                            })
                    .setNeutralButton("Ask me later",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    ttsPromptShown = true;
                                    speak(question);
                                }
                            })

                    .setPositiveButton("Don't ask again",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Clearing the flag stops future prompts once saveSettings
                                    // writes it in onDestroy.
                                    askForGoogleTTS = false;
                                    ttsPromptShown = true;
                                    speak(question);
                                }
                            }).create().show();

        } else {
            // go ahead and speak without a prompt
            speak(question);
        }
    }

    private void saveStats() {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        // Totals are read and then increased, so these keys hold running sums across all sessions.
        int totalTimesPlayed = settings.getInt("totalTimesPlayed", 0);
        endTime = SystemClock.elapsedRealtime();

        int trackedCardsShown = settings.getInt("totalCardsShown", 0);
        editor.putInt("totalTimesPlayed", totalTimesPlayed + 1);
        editor.putInt("totalCardsShown", trackedCardsShown + cardsShown);

        // Elapsed milliseconds are divided by 60000; e.g. 90000 ms adds 1.5 minutes to the stored
        // total.
        float minutes = ((float) endTime - startTime) / (1000 * 60);

        float trackedMinutes = settings.getFloat("tMinutesPlayed", 0);
        editor.putFloat("tMinutesPlayed", trackedMinutes + minutes);
        // apply writes the changes in the background without blocking the caller.
        editor.apply();
    }

    private void recordResult(int type) {
        ResourcePath path = currentCard;

        // The summary key joins topic and number with a hyphen; a card with no matching summary
        // records nothing.
        String key = path.topic + "-" + path.number;
        TopicSummary summary = deckStore.flashCards.get(key);

        if (summary != null) {
            if (type == RESULT_RIGHT) {
                summary.rightCount += 1;
                // Right and wrong results both count as answered, while a skip only raises the
                // skipped count.
                summary.answeredCount += 1;
            } else if (type == RESULT_WRONG) {
                summary.wrongCount += 1;
                summary.answeredCount += 1;
            } else if (type == RESULT_SKIPPED) {
                summary.skippedCount += 1;
            }
        }
    }

    public void logSession() {
        // log the session
        Bundle param = new Bundle();
        // Sent as a select_content event; item_id tells full access from free, and the card count
        // is added both as a string and as an int.
        param.putString("content_type", "cards");
        if (isFullAccess) {
            param.putString("item_id", "cards_full");
        } else {
            param.putString("item_id", "cards_free");
        }
        param.putString("quantity", "" + cardsShown);
        param.putInt("totalCardsShown", cardsShown);
        analytics.logEvent("select_content", param);
    }

    private void speak(String text) {
        if (ttsReady == true) {
            // set pronunciation as needed for this activity
            text = speechFormatter.fixPronunciation(text, currentCard.topic);
            // Below Lollipop the older speak signature is used; from Lollipop on, the newer one
            // takes a null utterance id. QUEUE_FLUSH drops any speech still queued, so a new card
            // interrupts the last.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (text != null && text != "") {
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                }
            } else {
                if (text != null && text != "") {
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
                }
            }
        }

    }

    @Override
    public void onInit(int status) {
        // Any non-success status leaves speech disabled for the rest of the activity.
        ttsReady = false;

        if (status == TextToSpeech.SUCCESS) {
            ttsReady = true;
            // With the preference set, US English is forced; otherwise the device's default locale
            // is used.
            if (useUSEnglish) {
                Locale usEnglish = new Locale("en", "US");
                if (tts != null) {
                    tts.setLanguage(usEnglish);
                }
            } else {
                if (tts != null) {
                    tts.setLanguage(Locale.getDefault());
                }
            }

            // wait a moment, then speak the question
            new Handler().postDelayed(new Runnable() {
                // The 400 ms delay gives a freshly started engine time to load before the first
                // question is spoken.
                public void run() {
                    // give it time to load the first time
                    if (readAloud == true) {
                        speak(question);
                    }
                }
            }, 400);

        }

    }

    /**
     * Only the askForGoogleTTS flag is stored; the other settings are read from preferences but
     * never written here.
     */
    void saveSettings() {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("askForGoogleTTS", askForGoogleTTS);

        // commit writes synchronously, so the flag is stored before onDestroy goes on.
        editor.commit();
    }

}
