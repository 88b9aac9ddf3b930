/*
 * Serves as the app's start screen. It picks a free or premium layout from a stored access flag,
 * wires each menu button to its screen or dialog, and keeps that flag in line with the store's
 * purchase records. On first launch it writes default preferences, resets progress and builds the
 * topic choice store on a background thread; later launches that recorded a version below 1.8 only
 * get a preference update. When a network is present, a billing helper is set up, its inventory
 * query decides full access, and a purchase flow can grant it; enableFullAccess and
 * disableFullAccess keep the field and the shared preference together. Text-to-speech capability
 * is probed and saved as preferences, and button-click flags are sent as one analytics event when
 * the activity is destroyed.
 */
package com.lanraren.prepcellbio101;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanraren.prepcellbio101.billing.BillingHelper;
import com.lanraren.prepcellbio101.billing.BillingResult;
import com.lanraren.prepcellbio101.billing.Inventory;
import com.lanraren.prepcellbio101.billing.Purchase;
import com.lanraren.prepcellbio101.data.ChoiceStore;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Implements the TTS init listener so that the engine created in onCreate calls back into onInit
 * once it is ready.
 */
public class MainActivity extends android.support.v7.app.AppCompatActivity implements TextToSpeech.OnInitListener
{
    // Facebook URL:
    public static String facebookPageUrl = "https://www.facebook.com/examplestudypage";

    // Facebook API PageID:
    public static String facebookPageId = "YOUR_FACEBOOK_PAGE_ID";

    /**
     * Only set when the free layout is shown and stays null for premium users, which is why
     * onResume and onDestroy check it before use.
     */
    private AdView adView;

    private FirebaseAnalytics analytics;

    /**
     * Null when no network was found at start, and again after onDestroy; the inventory listeners
     * check for that before touching inventory.
     */
    BillingHelper billingHelper;
    /**
     * In-memory copy of the "fullAccess" preference. enableFullAccess and disableFullAccess update
     * both together, and the value is passed to child screens as the isFullAccess extra.
     */
    boolean fullAccess;
    /**
     * Becomes true only after billing setup succeeds; until then the upgrade button shows a toast
     * instead of starting a purchase.
     */
    boolean billingReady;
    /**
     * Set on a successful upgrade purchase and consumed by onResume, which shows the restart
     * notice once and then clears the flag.
     */
    boolean purchaseJustMade;
    /**
     * This flag and the click flags below are read only by logSelectedContent when the activity is
     * destroyed.
     */
    boolean upgradeClicked;
    boolean newsClicked;
    boolean shareClicked;
    boolean reviewClicked;

    TopicRepository appStorage;
    /**
     * Set by onInit when any installed engine name contains Google's TTS package; nothing resets
     * it to false afterwards.
     */
    boolean hasGoogleTts = false;
    boolean hasUsEnglish = false;
    TextToSpeech tts = null;
    /**
     * Holds the result code returned when onInit sets the engine to the device's default locale.
     */
    int ttsLanguageResult = 0;
    /**
     * Spinner shown by the Topics button; onResume dismisses and clears it when the user comes
     * back to this screen.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Receives the outcome of a purchase started by buyClick, delivered through onActivityResult
     * and the billing helper.
     */
    BillingHelper.OnPurchaseFinishedListener purchaseFinishedListener = new BillingHelper.OnPurchaseFinishedListener()
    {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase)
        {
            // A failed or cancelled purchase only reports the result; the access flag and the
            // button are left unchanged.
            if (result.isFailure())
            {
                Log.d("PrepCellBio101", "Error purchasing: " + result);
                Toast.makeText(MainActivity.this, "Error purchasing: " + result, Toast.LENGTH_SHORT).show();
            }
            else if (purchase.getSku().equals("prepcellbio101_upgrade_1"))
            {
                // Only the upgrade SKU grants access; a successful purchase of any other SKU is
                // ignored.
                Log.d("PrepCellBio101", "Purchase made: " + result);
                // The layout was chosen in onCreate from the stored flag, so the purchase is noted
                // for onResume, which asks the user to restart before the premium layout appears.
                purchaseJustMade = true;
                // Persists the flag so the next onCreate loads the premium layout without the ad
                // banner.
                enableFullAccess();
                fullAccess = true;
                Button upgradeButton = (Button) findViewById(R.id.buttonUpgrade);
                if (upgradeButton != null)
                {
                    // GONE removes the button from the layout so it cannot start a second
                    // purchase.
                    upgradeButton.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Handles the inventory query started after billing setup, reconciling the stored access flag
     * with what the store reports.
     */
    BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener()
    {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory)
        {
            Log.d("PrepCellBio101", "Query inventory finished in mGotInventoryListener.");
            // The helper may have been disposed and nulled in onDestroy before this asynchronous
            // callback arrives.
            if (billingHelper == null)
            {
                Log.d("PrepCellBio101", "mHelper is null.");
            }
            else if (result.isFailure())
            {
                // On failure the stored flag is left as it was, so whatever access the last
                // successful check recorded carries over.
                Log.d("PrepCellBio101", "Query inventory result is failure in mGotInventoryListener.");
                Log.d("PrepCellBio101", "" + result);
                Toast.makeText(MainActivity.this, "Failed to query inventory: " + result, Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Access requires both an owned upgrade purchase and a developer payload matching
                // the value buyClick sends; an owned purchase with any other payload counts as
                // free.
                Purchase upgradePurchase = inventory.getPurchase("prepcellbio101_upgrade_1");
                fullAccess = upgradePurchase != null && isUpgradePurchase(upgradePurchase);
                if (fullAccess)
                {
                    Log.d("PrepCellBio101", "User is PREMIUM");
                    Toast.makeText(MainActivity.this, "Premium user confirmed", Toast.LENGTH_SHORT).show();
                    enableFullAccess();
                    Button upgradeButton = (Button) findViewById(R.id.buttonUpgrade);
                    if (upgradeButton != null)
                    {
                        upgradeButton.setVisibility(View.GONE);
                    }
                }
                else
                {
                    Log.d("PrepCellBio101", "User is NOT PREMIUM");
                    Toast.makeText(MainActivity.this, "Using free version", Toast.LENGTH_SHORT).show();
                    // Clearing the preference here means the next launch shows the free layout,
                    // even if this launch opened the premium one.
                    disableFullAccess();
                    Button upgradeButton = (Button) findViewById(R.id.buttonUpgrade);
                    if (upgradeButton != null)
                    {
                        // Only the label is set and visibility is left alone, so a button hidden
                        // at start because the stored flag was true stays hidden for this session.
                        upgradeButton.setText(R.string.upgrade_text);
                    }
                }
                Log.d("PrepCellBio101", "Initial inventory query finished; enabling main UI.");
            }
        }
    };

    // consumes the upgrade purchase again, returning the app to the free version
    BillingHelper.QueryInventoryFinishedListener consumeInventoryListener = new BillingHelper.QueryInventoryFinishedListener()
    {
        // Works like inventoryListener, but when the upgrade is owned it asks the store to consume
        // it and then drops access.
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory)
        {
            Log.d("PrepCellBio101", "Query inventory finished in mGotInventoryListener.");
            if (billingHelper == null)
            {
                Log.d("PrepCellBio101", "mHelper is null.");
            }
            else
            {
                // A failed query does nothing here, not even a message, unlike inventoryListener.
                if (result.isSuccess())
                {
                    Purchase upgradePurchase = inventory.getPurchase("prepcellbio101_upgrade_1");
                    fullAccess = upgradePurchase != null && isUpgradePurchase(upgradePurchase);
                    if (fullAccess)
                    {
                        try
                        {
                            // Consumption runs asynchronously with no finish listener, so its
                            // outcome is not checked here.
                            billingHelper.consumeAsync(inventory.getPurchase("prepcellbio101_upgrade_1"), null);
                            // Access is cleared right away, without waiting for the consume to
                            // complete.
                            disableFullAccess();
                        }
                        catch (BillingHelper.BillingException e)
                        {
                            // If starting the consume throws, disableFullAccess is skipped and the
                            // preference keeps its previous value.
                            showErrorDialog("Error consuming inventory.");
                        }
                    }
                }
                Log.d("PrepCellBio101", "Consume inventory query finished; enabling main UI.");
            }
        }
    };

    /**
     * Builds the whole start screen. Order matters: the access flag must be read before
     * setContentView, and every findViewById below depends on which of the two layouts was chosen,
     * which is why each button lookup is null-checked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);

        // Enable collection and set the interval
        analytics.setAnalyticsCollectionEnabled(true);
        analytics.setSessionTimeoutDuration(5000L); // 5 seconds

        // Joins eleven case-swapped fragments, in order, into the public key that BillingHelper
        // uses to verify purchase signatures.
        String base64PublicKey = getEncodedPart1() + getEncodedPart2() + getEncodedPart3() + getEncodedPart4() + getEncodedPart5() + getEncodedPart6() + getEncodedPart7() + getEncodedPart8() + getEncodedPart9() + getEncodedPart10() + getEncodedPart11();

        // Absolute path of the app's private files directory, shared by the choice-store thread
        // and the file checks in both option dialogs.
        final String FILES_PATH = new File("" + getFilesDir()).getAbsolutePath();
        // Captured so the background thread can pass the activity as a context.
        final MainActivity mainActivity = this;

        appStorage = new TopicRepository(this);

        // Initialize TTS
        tts = new TextToSpeech(this, this);

        SharedPreferences appStartPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The defaults of 0.0 and false mark a fresh install and steer into the first-run branch
        // below.
        float savedVersion = appStartPrefs.getFloat("SavedVersion", 0.0f);
        boolean wasHereBefore = appStartPrefs.getBoolean("wasHereBefore", false);
        // Read before setContentView because it chooses between the free layout with an ad banner
        // and the premium layout.
        fullAccess = appStartPrefs.getBoolean("fullAccess", false);

        // Initialization code for displaying banner:
        if (!fullAccess)
        {
            setContentView(R.layout.activity_start_free);
            adView = (AdView)this.findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        else
            setContentView(R.layout.activity_start_premium);

        // First-run path. initDefaultPreferences writes wasHereBefore=true and SavedVersion=1.8,
        // so on the next start both this branch and the version branch below are skipped.
        if (wasHereBefore == false)
        {
            initDefaultPreferences();
            new ProgressStore(this).resetProgress();

            // Choice files are built or loaded off the main thread, and nothing waits for the
            // thread, so screens opened right away may run before it finishes.
            Thread initChoices = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    SubjectChoiceStore choiceStore = new SubjectChoiceStore();
                    // If choice files already exist in the files directory, for example after
                    // preferences were cleared, they are loaded instead of rebuilt.
                    if (!choiceStore.hasSavedChoices(FILES_PATH))
                    {
                        choiceStore.initChoices(FILES_PATH, mainActivity);
                        choiceStore.saveChoices(FILES_PATH);
                    }
                    else
                        choiceStore.loadChoices(FILES_PATH);

                }
            });

            initChoices.start();
        }
        else if (savedVersion < 1.8f)
        {
            // Runs only for installs that started before but recorded a version below 1.8; for
            // example, 1.7 gets its TTS preferences switched on and SavedVersion set to 1.8.
            saveUpgradeVersion(savedVersion, 1.8f);
        }

        // Reset for each activity instance; upgradeClicked and reviewClicked keep Java's default
        // of false.
        billingReady = false;
        purchaseJustMade = false;
        newsClicked = false;
        shareClicked = false;

        // Without a network, billingHelper stays null, billingReady stays false, and the upgrade
        // button only shows a toast.
        if (isNetworkConnected(this))   // only do this if there's an Internet connection
        {
            // Create the helper, passing it our context and the public key to verify signatures with
            billingHelper = new BillingHelper(this, base64PublicKey);

            // Start setup. The specified listener will be called once setup completes.
            billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener()
            {
                @Override
                public void onSetupFinished(BillingResult result)
                {
                    // On setup failure billingReady stays false, which keeps purchases disabled.
                    if (result.isFailure())
                    {
                        Log.d("PrepCellBio101", "In-app Billing setup failed: " + result);
                    }
                    else
                    {
                        try
                        {
                            // IAB is fully set up.
                            billingHelper.queryInventoryAsync(inventoryListener);
                        }
                        catch (BillingHelper.BillingException e)
                        {
                            showErrorDialog("Error querying inventory.");
                        }

                        // Set even when the inventory query threw, so the upgrade button can still
                        // start a purchase.
                        billingReady = true;
                    }
                }
            });
        }


        Button helpButton = (Button) findViewById(R.id.buttonHelp);
        if (helpButton != null)
        {
            // Alpha 125 out of 255 makes the background about half transparent; every menu button
            // below uses the same value.
            helpButton.getBackground().setAlpha(125);
            helpButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(MainActivity.this,HTMLActivity.class);
                    intent.putExtra("FileName", "instructions");
                    startActivity(intent);
                }
            });
        }

        // Opens an options dialog whose choices are saved to preferences before a quiz can begin.
        Button startButton = (Button) findViewById(R.id.buttonStart);
        if (startButton != null)
        {
            startButton.getBackground().setAlpha(125);
            final Context itsContext = this;
            startButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final Dialog dialog = new Dialog(itsContext);

                    dialog.setContentView(R.layout.tdialog);
                    dialog.setTitle("Options");

                    SharedPreferences appStartPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);

                    // These defaults match initDefaultPreferences, so the dialog preselects 10
                    // questions and a new test when the keys are missing.
                    String maxQuestions = appStartPrefs.getString("maximumQuestions", "10");
                    String myFile = "SavedTest.txt";
                    String newOrSaved = appStartPrefs.getString("newOrSaved", "new");
                    Boolean checkBoxPractice = appStartPrefs.getBoolean("checkBoxPractice", false);
                    final RadioGroup rg1 = (RadioGroup)dialog.findViewById(R.id.radioGroup1);
                    final RadioGroup rg2 = (RadioGroup)dialog.findViewById(R.id.radioGroup2);
                    if (rg1 != null)
                    {
                        selectMaxQuestionsRadio(rg1, maxQuestions);
                    }
                    // The new-or-saved choice is shown only when a saved test file exists in the
                    // files directory.
                    if (!fileExists(FILES_PATH, myFile))
                    {
                        if (rg2 != null)
                        {
                            rg2.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        if (rg2 != null)
                        {
                            selectNewOrSavedRadio(rg2, newOrSaved);
                        }
                    }
                    final CheckBox checkPractice = (CheckBox) dialog.findViewById(R.id.checkBox1);
                    // The checkbox and both buttons are used without null checks, so the tdialog
                    // layout must contain checkBox1, button1 and button2.
                    checkPractice.setChecked(checkBoxPractice);
                    Button button1 = (Button) dialog.findViewById(R.id.button1);
                    button1.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Options are saved first, even when no quiz can be started.
                            saveTestOptions(rg1, rg2, checkPractice);

                            // QuizActivity starts only when MyQuizData.txt exists in the files
                            // directory; otherwise the user is told to pick topics.
                            boolean fileExists = fileExists(FILES_PATH, "MyQuizData.txt");
                            if (!fileExists)
                            {
                                showMessage("No test present, or no Topics selected. Please click Topics and select something.");
                            }
                            else
                            {
                                Intent intent = new Intent(MainActivity.this, QuizActivity.class);
                                intent.putExtra("isFullAccess", fullAccess);
                                startActivity(intent);
                            }
                            // The dialog closes on both outcomes.
                            dialog.dismiss();
                        }
                    });
                    Button button2 = (Button) dialog.findViewById(R.id.button2);
                    button2.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }

        Button topicsButton = (Button) findViewById(R.id.buttonTopics);
        if (topicsButton != null)
        {
            topicsButton.getBackground().setAlpha(125);
            final Context context = this;
            topicsButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The spinner covers the start of the topic list screen; onResume dismisses it
                    // when this screen is shown again.
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Initializing Menu...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.show();

                    Intent intent = new Intent(MainActivity.this, ListShowActivity.class);
                    intent.putExtra("isFullAccess", fullAccess);
                    startActivity(intent);
                }
            });
        }

        Button reviewButton = (Button) findViewById(R.id.buttonReview);
        if (reviewButton != null)
        {
            reviewButton.getBackground().setAlpha(125);
            reviewButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Recorded for analytics, where the review click is reported separately for
                    // free and full access.
                    reviewClicked = true;
                    Intent intent = new Intent(MainActivity.this, ReviewActivity.class);
                    intent.putExtra("isFullAccess", fullAccess);
                    startActivity(intent);
                }
            });
        }

        Button flashCardsButton = (Button) findViewById(R.id.buttonFlashCards);
        if (flashCardsButton != null)
        {
            flashCardsButton.getBackground().setAlpha(125);
            final Context context = this;
            flashCardsButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Mirrors the Start dialog, but uses maximumCards, newOrSavedCards and
                    // SavedCards.txt, and has no practice checkbox.
                    final Dialog dialog = new Dialog(context);

                    dialog.setContentView(R.layout.fdialog);
                    dialog.setTitle("Options");

                    SharedPreferences appStartPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    String maxQuestions = appStartPrefs.getString("maximumCards", "10");
                    String myFile = "SavedCards.txt";
                    String newOrSaved = appStartPrefs.getString("newOrSavedCards", "new");

                    final RadioGroup rg1 = (RadioGroup)dialog.findViewById(R.id.radioGroup1);
                    final RadioGroup rg2 = (RadioGroup)dialog.findViewById(R.id.radioGroup2);
                    if (rg1 != null)
                    {
                        selectMaxQuestionsRadio(rg1, maxQuestions);
                    }
                    if (!fileExists(FILES_PATH, myFile))
                    {
                        if (rg2 != null)
                        {
                            rg2.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        if (rg2 != null)
                        {
                            selectNewOrSavedRadio(rg2, newOrSaved);
                        }
                    }
                    Button button1 = (Button) dialog.findViewById(R.id.button1);
                    button1.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            saveFlashCardOptions(rg1, rg2);
                            // Flash cards need the same MyQuizData.txt file as the quiz, so the
                            // same check applies.
                            boolean fileExists = fileExists(FILES_PATH, "MyQuizData.txt");
                            if (!fileExists)
                            {
                                showMessage("No Topics selected. Please click Topics and select something.");
                            }
                            else
                            {
                                Intent intent = new Intent(MainActivity.this, CardFlipActivity.class);
                                intent.putExtra("isFullAccess", fullAccess);
                                startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    });
                    Button button2 = (Button) dialog.findViewById(R.id.button2);
                    button2.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }

        Button settingsButton = (Button) findViewById(R.id.buttonSettings);
        if (settingsButton != null)
        {
            settingsButton.getBackground().setAlpha(125);
            settingsButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(intent);
                }
            });
        }

        Button statisticsButton = (Button) findViewById(R.id.buttonStatistics);
        if (statisticsButton != null)
        {
            statisticsButton.getBackground().setAlpha(125);
            statisticsButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(MainActivity.this, Stats_Start_Activity.class);
                    startActivity(intent);
                }
            });
        }

        Button upgradeButton = (Button) findViewById(R.id.buttonUpgrade);
        if (upgradeButton != null)
        {
            upgradeButton.getBackground().setAlpha(125);
            // Premium users never see the button; free users get the upgrade label.
            if (fullAccess)
                upgradeButton.setVisibility(View.GONE);
            else
            {
                upgradeButton.setText(R.string.upgrade_text);
                Log.d("buttonUpgradeInit", "button thinks isFullVersion == false");
            }
            upgradeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Counted for analytics even when billing is not ready or the user already has
                    // access.
                    upgradeClicked = true;
                    if (billingReady)
                    {
                        // For a user who already has full access, the click does nothing.
                        if (!fullAccess)
                        {
                            buyClick(v);
                        }
                    }
                    else
                    {
                        Toast.makeText(MainActivity.this, "Billing is initializing or Google Play is not available", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        Button newsButton = (Button) findViewById(R.id.buttonNews);
        if (newsButton != null)
        {
            newsButton.getBackground().setAlpha(125);
            final Context context = this;
            newsButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    newsClicked = true;
                    try
                    {
                        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                        // getFacebookUrl picks the app link or the web address based on the
                        // installed app; any failure to launch it is shown in an alert with the
                        // exception message.
                        facebookIntent.setData(Uri.parse(getFacebookUrl(context)));
                        startActivity(facebookIntent);
                    }
                    catch (Exception e)
                    {
                        showAlertDialog("Sorry. Opening Facebook failed with error " + e.getMessage());
                    }
                }
            });
        }

        Button rateButton = (Button) findViewById(R.id.buttonRate);
        if (rateButton != null)
        {
            rateButton.getBackground().setAlpha(125);

            rateButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Uses the market scheme when Play services report available, otherwise the
                    // alternative app-store scheme.
                    boolean googlePlay = isGooglePlayAvailable();
                    String str = googlePlay ? "market://details?id=" : "amzn://apps/android?p=";
                    try
                    {
                        startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri
                                        .parse(str + getPackageName())));
                    }
                    catch (ActivityNotFoundException anfe)
                    {
                        // Falls back to the matching store web page when no app handles the store
                        // scheme.
                        try
                        {
                            startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(
                                                    (googlePlay ? "http://play.google.com/store/apps/details?id="
                                                            : "http://www.amazon.com/gp/mas/dl/android?p=")
                                                            + getPackageName())));
                        }
                        catch (ActivityNotFoundException anfe2)
                        {
                            Toast.makeText(
                                    MainActivity.this,
                                    "You don't have an app that can open this link",
                                    Toast.LENGTH_SHORT).show();
                            // Returning here skips the thanks flag, so no thank-you toast follows
                            // a launch that failed.
                            return;
                        }
                    }
                    // Set only after a store page opened; onResume shows a one-time thank-you when
                    // the user returns.
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("sayThanks", true).apply();
                }
            });
        }

        Button shareButton = (Button) findViewById(R.id.buttonShare);
        if (shareButton != null)
        {
            shareButton.getBackground().setAlpha(125);
            shareButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    shareClicked = true;
                    Intent intent = new Intent(MainActivity.this, SharingActivity.class);
                    startActivity(intent);
                }
            });
        }

        Button contactButton = (Button) findViewById(R.id.buttonContact);
        if (contactButton != null)
        {
            contactButton.getBackground().setAlpha(125);
            contactButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens an email draft with a preset subject; without a mail app, a toast is
                    // shown instead.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@support.example"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, "I have a comment:");
                    try
                    {
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException anfe)
                    {
                        Toast.makeText(MainActivity.this, "You don't have an app that can open this link",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    /**
     * The settings menu item is consumed with no action; all other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_settings)
            return true;

        return super.onOptionsItemSelected(item);
    }


    /**
     * Releases the ad view, billing helper and TTS engine, and sends the click analytics once for
     * this instance's lifetime.
     */
    @Override
    public void onDestroy()
    {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
        if (billingHelper != null)
        {
            billingHelper.dispose();
        }
        // Nulled so billing callbacks that arrive later see the helper as gone.
        billingHelper = null;
        // Runs after super.onDestroy and relies on analytics having been set in onCreate.
        logSelectedContent();
        tts.shutdown();
    }


    /**
     * The purchase flow returns through here. The helper returns true when it handled the result;
     * otherwise the default handling runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onResume()
    {
        // Clears the spinner the Topics button left up while ListShowActivity was starting.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (adView != null)
            adView.resume();
        // sayThanks is set by the rate button once a store page opened, so this fires when the
        // user comes back from the store.
        if (shouldShowThanks())
        {
            Toast.makeText(this, "Thank you for rating our App!", Toast.LENGTH_SHORT).show();
            SharedPreferences appStartPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor appStartPrefsEd = appStartPrefs.edit();
            appStartPrefsEd.putBoolean("sayThanks", false);   // only show it once
            appStartPrefsEd.apply();
        }
        // Shown once after a purchase, because the layout picked in onCreate still reflects the
        // old access flag.
        if (purchaseJustMade)
        {
            Toast.makeText(this, "Thank you! Please restart to complete the upgrade.", Toast.LENGTH_LONG).show();
            purchaseJustMade = false;
        }
        super.onResume();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Writes every default preference in one edit, including wasHereBefore and SavedVersion, which
     * stop the first-run branch from repeating. It then initializes a ChoiceStore created with two
     * zero arguments.
     */
    public void initDefaultPreferences()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor ed = prefs.edit();

        ed.putFloat("SavedVersion", 1.8f);

        ed.putBoolean("checkBoxColor", false);
        ed.putBoolean("checkBoxQuestions", true);
        ed.putBoolean("checkBoxOptions", true);
        ed.putBoolean("checkBoxPractice", false);
        ed.putString("newOrSaved", "new");
        ed.putString("maximumQuestions", "10");
        ed.putInt("totalTimesPlayed", 0);
        ed.putInt("totalRight", 0);
        ed.putFloat("totalMinutesPlayed", 0);
        ed.putFloat("totalQuestionsAnswered", 0);

        ed.putBoolean("checkBoxRead", false);
        ed.putBoolean("checkBoxAnimate", true);

        ed.putBoolean("wasHereBefore", true);

        ed.putBoolean("askForGoogleTTS", true);
        ed.putBoolean("useGoogleTTS", true);
        ed.putBoolean("useUSEnglish", true);


        // commit is synchronous, so the values are stored before the choice store is initialized
        // and before onCreate continues.
        ed.commit();

        (new ChoiceStore(0, 0, this)).initialize();
    }


    /**
     * Maps the stored count to a child position: "10"→1, "20"→3, "30"→5, "50"→7. Any other value
     * leaves the group as laid out. Only odd positions are cast to RadioButton, so the layout must
     * keep that order.
     */
    private void selectMaxQuestionsRadio(RadioGroup rg, String maximumQuestions)
    {
        if (maximumQuestions.contentEquals("10"))
        {
            RadioButton rb = (RadioButton) rg.getChildAt(1);
            rb.setChecked(true);
        }
        else if (maximumQuestions.contentEquals("20"))
        {
            RadioButton rb = (RadioButton) rg.getChildAt(3);
            rb.setChecked(true);
        }
        else if (maximumQuestions.contentEquals("30"))
        {
            RadioButton rb = (RadioButton) rg.getChildAt(5);
            rb.setChecked(true);
        }
        else if (maximumQuestions.contentEquals("50"))
        {
            RadioButton rb = (RadioButton) rg.getChildAt(7);
            rb.setChecked(true);
        }
    }


    /**
     * "new" checks child 0 and "saved" checks child 1; any other value leaves the group untouched.
     */
    private void selectNewOrSavedRadio(RadioGroup rg, String newOrSaved)
    {
        if (newOrSaved.contentEquals("new"))
        {
            RadioButton rb = (RadioButton) rg.getChildAt(0);
            rb.setChecked(true);
        }
        else if (newOrSaved.contentEquals("saved"))
        {
            RadioButton rb = (RadioButton) rg.getChildAt(1);
            rb.setChecked(true);
        }
    }

    /**
     * Reverses the select methods: the checked radio's position among rg1's children becomes the
     * count, so position 5 stores "30". A position matching no case, as when nothing is checked,
     * stores "10"; rg2 falls back to "new" the same way.
     */
    private void saveTestOptions(final RadioGroup rg1, final RadioGroup rg2, CheckBox chk1)
    {
        SharedPreferences appStartPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor appStartPrefsEd = appStartPrefs.edit();
        int selectedId1 = rg1.getCheckedRadioButtonId();
        RadioButton radio1 = (RadioButton) rg1.findViewById(selectedId1);
        int number1 = rg1.indexOfChild(radio1);
        switch (number1)
        {
            case 1:
                appStartPrefsEd.putString("maximumQuestions", "10");
                break;
            case 3:
                appStartPrefsEd.putString("maximumQuestions", "20");
                break;
            case 5:
                appStartPrefsEd.putString("maximumQuestions", "30");
                break;
            case 7:
                appStartPrefsEd.putString("maximumQuestions", "50");
                break;
            default:
                appStartPrefsEd.putString("maximumQuestions", "10");
        }
        int selectedId2 = rg2.getCheckedRadioButtonId();
        RadioButton radio2 = (RadioButton) rg2.findViewById(selectedId2);
        int number2 = rg2.indexOfChild(radio2);
        switch (number2)
        {
            case 0:
                appStartPrefsEd.putString("newOrSaved", "new");
                break;
            case 1:
                appStartPrefsEd.putString("newOrSaved", "saved");
                break;
            default:
                appStartPrefsEd.putString("newOrSaved", "new");
        }
        boolean checkBoxPractice = chk1.isChecked();
        appStartPrefsEd.putBoolean("checkBoxPractice", checkBoxPractice);
        // Synchronous commit, so QuizActivity, started right after, reads the new values.
        appStartPrefsEd.commit();
    }


    /**
     * Same position mapping as saveTestOptions, written to the flash-card keys and without the
     * practice checkbox.
     */
    private void saveFlashCardOptions(final RadioGroup rg1, final RadioGroup rg2)
    {
        SharedPreferences appStartPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor appStartPrefsEd = appStartPrefs.edit();
        int selectedId1 = rg1.getCheckedRadioButtonId();
        RadioButton radio1 = (RadioButton) rg1.findViewById(selectedId1);
        int number1 = rg1.indexOfChild(radio1);
        switch (number1)
        {
            case 1:
                appStartPrefsEd.putString("maximumCards", "10");
                break;
            case 3:
                appStartPrefsEd.putString("maximumCards", "20");
                break;
            case 5:
                appStartPrefsEd.putString("maximumCards", "30");
                break;
            case 7:
                appStartPrefsEd.putString("maximumCards", "50");
                break;
            default:
                appStartPrefsEd.putString("maximumCards", "10");
        }
        int selectedId2 = rg2.getCheckedRadioButtonId();
        RadioButton radio2 = (RadioButton) rg2.findViewById(selectedId2);
        int number2 = rg2.indexOfChild(radio2);
        switch (number2)
        {
            case 0:
                appStartPrefsEd.putString("newOrSavedCards", "new");
                break;
            case 1:
                appStartPrefsEd.putString("newOrSavedCards", "saved");
                break;
            default:
                appStartPrefsEd.putString("newOrSavedCards", "new");
        }
        appStartPrefsEd.commit();
    }


    /**
     * Shows a modal message whose OK button only dismisses it.
     */
    public void showMessage(String message)
    {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                    }
                })
                .create().show();
    }


    /**
     * True only when the purchase's developer payload equals the case-swapped getEncodedPart12
     * value, which buyClick sends as the payload.
     */
    boolean isUpgradePurchase(Purchase purchase)
    {
        if (purchase.getDeveloperPayload().contentEquals(getEncodedPart12()))
            return true;
        else
            return false;
    }


    public boolean fileExists(String path, String file)
    {
        File f = new File(path, file);
        return f.exists();
    }


    /**
     * Updates both the field and the preference; the log line reads the preference back to confirm
     * the commit.
     */
    public void enableFullAccess()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("fullAccess", true);
        fullAccess = true;
        ed.commit();
        Log.d("enableFullAccess", "" + Boolean.valueOf(prefs.getBoolean("fullAccess", false)));
    }


    public void disableFullAccess()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("fullAccess", false);
        fullAccess = false;
        ed.commit();
    }


    /**
     * Starts the upgrade purchase, with the result reaching purchaseFinishedListener through
     * onActivityResult. The payload given here is what isUpgradePurchase later checks.
     */
    public void buyClick(View view)
    {
        try
        {
            billingHelper.launchPurchaseFlow(this, "prepcellbio101_upgrade_1", 10001, purchaseFinishedListener, getEncodedPart12());
        }
        catch (BillingHelper.BillingException e)
        {
            showErrorDialog("Error launching purchase flow.");
        }
    }


    public boolean shouldShowThanks()
    {
        SharedPreferences appStartPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        return appStartPrefs.getBoolean("sayThanks", false);
    }


    /**
     * Connected only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public static boolean isNetworkConnected(Context context)
    {
        // check to make sure we're connected to the Internet
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }


    public boolean isGooglePlayAvailable()
    {
        int res_code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        // 0 means Google Play services are available
        return (res_code == 0);
    }


    /**
     * Flips ASCII letter case byte by byte, so "aB3/" becomes "Ab3/"; digits, '+', '/' and all
     * other bytes are unchanged. Conversion uses the platform default charset in both directions.
     */
    public String swapLetterCase(String str)
    {
        byte[] b = str.getBytes();

        for(int i=0; i<b.length; i++)
        {
            if((b[i] >= 'A') && (b[i] <= 'Z'))
                b[i] = (byte)(b[i] - 'A' + 'a');
            else if((b[i] >= 'a') && (b[i] <= 'z'))
                b[i] = (byte)(b[i] - 'a' + 'A');
        }

        return new String(b);
    }


    /**
     * Each fragment is stored with its letter case inverted and restored by swapLetterCase. Parts
     * 1 to 11 are joined in order in onCreate, so changing or reordering any of them changes the
     * key.
     */
    public String getEncodedPart1()
    {
        return swapLetterCase("miibiJanbGKQHKIg9W0baqefaaocaq8amiibcGkcaqe");
    }


    public String getEncodedPart2()
    {
        return swapLetterCase("a2h1tMTb6/rWsdGdLaJCS0DUEQevbA07qmPfo28T1R");
    }


    public String getEncodedPart3()
    {
        return swapLetterCase("3zja5jeuhRxwRJJN87Bz4EPTuQ4InIGCmB+I36xe8Ia7FO");
    }


    public String getEncodedPart4()
    {
        return swapLetterCase("54EvVub9kbc88+/j+a+ot5tY5XGGi9oQhDFL+mRKQlW");
    }


    public String getEncodedPart5()
    {
        return swapLetterCase("lyilWCemFsCCBsbTxiS3eJyGFHGKH0G8H+SqgeNyMre");
    }


    public String getEncodedPart6()
    {
        return swapLetterCase("niXKN5d4rCfgAAkRUXT2xfXj43LOLa8KeJS7JVLG0ioeIBZO");
    }


    public String getEncodedPart7()
    {
        return swapLetterCase("kk0xZFO74YKlaCx0mUjWMp3MQLuujFH5hYE53rDeWvP");
    }


    public String getEncodedPart8()
    {
        return swapLetterCase("2G8DmqEDYWCYs7eSz/");
    }


    public String getEncodedPart9()
    {
        return swapLetterCase("9v2Z0INJjb1XtoqLVddQIjgjA0");
    }


    public String getEncodedPart10()
    {
        return swapLetterCase("pem171lveUp6OYvMpW");
    }


    public String getEncodedPart11()
    {
        return swapLetterCase("VP0ZUSlVtsRo0BDqidaqab");
    }


    /**
     * Unlike parts 1 to 11, this value is the purchase payload used by both buyClick and
     * isUpgradePurchase.
     */
    public String getEncodedPart12()
    {
        return swapLetterCase("oBexQW2RCgFLVFLLeP2p340fmlz");
    }

    /**
     * Logs at error level with a fixed prefix, then shows the same text in an alert.
     */
    void showErrorDialog(String err)
    {
        Log.e("PrepCellBio101", "**** PrepCellBio101: " + err);
        showAlertDialog("Error: " + err);
    }


    /**
     * Modal alert with a single neutral OK button that just closes it.
     */
    void showAlertDialog(String message)
    {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("PrepCellBio101", "Showing alert dialog: " + message);
        bld.create().show();
    }


    /**
     * If the Facebook app is installed and enabled with version code at least 3002850, returns an
     * in-app link wrapping facebookPageUrl; an enabled older version gets a page link from
     * facebookPageId. A disabled or missing app gets the plain web address.
     */
    public String getFacebookUrl(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        String url = "";

        try
        {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            url = packageManager.getApplicationInfo("com.facebook.katana", 0).enabled ? versionCode >= 3002850 ?
                    "fb://facewebmodal/f?href=" + facebookPageUrl : "fb://page/" + facebookPageId : facebookPageUrl;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            url = facebookPageUrl;
        }

        return url;
    }


    /**
     * Builds one select_content event. Each true flag overwrites item_id, so only the last one
     * checked is sent: a free user who clicked news and review sends review_free_button. With no
     * clicks, an empty bundle is still logged.
     */
    public void logSelectedContent()
    {
        Bundle analyticsBundle = new Bundle();
        if (newsClicked)
        {
            analyticsBundle.putString("content_type", "button"); // Type of thing that was selected
            analyticsBundle.putString("item_id", "news_button"); // ID of the thing that was selected
        }
        if (shareClicked)
        {
            analyticsBundle.putString("content_type", "button"); // Type of thing that was selected
            analyticsBundle.putString("item_id", "share_button"); // ID of the thing that was selected
        }
        if (upgradeClicked)
        {
            analyticsBundle.putString("content_type", "button"); // Type of thing that was selected
            analyticsBundle.putString("item_id", "upgrade_button"); // ID of the thing that was selected
        }
        if (reviewClicked && fullAccess)
        {
            analyticsBundle.putString("content_type", "button"); // Type of thing that was selected
            analyticsBundle.putString("item_id", "review_full_button"); // ID of the thing that was selected
        }
        if (reviewClicked && !fullAccess)
        {
            analyticsBundle.putString("content_type", "button"); // Type of thing that was selected
            analyticsBundle.putString("item_id", "review_free_button"); // ID of the thing that was selected
        }
        analytics.logEvent("select_content", analyticsBundle); // Event type, parameter bundle
    }


    /**
     * Called once the engine started in onCreate is ready; when status is not SUCCESS, no
     * preferences are written.
     */
    @Override
    public void onInit(int status)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        if (status == TextToSpeech.SUCCESS)
        {
            // check for a Google TTS engine and write that to a Preference
            List<TextToSpeech.EngineInfo> itsEngineSet = tts.getEngines();
            for (TextToSpeech.EngineInfo eachEngine : itsEngineSet)
            {
                // A substring match on engine package names, so any engine whose name contains
                // that package counts.
                if (eachEngine.name.contains("com.google.android.tts"))
                {
                    hasGoogleTts = true;
                }
            }
            prefsEditor.putBoolean("hasGoogleTTS", hasGoogleTts);
            // Sets the engine to the device's default locale; the US English check below is
            // separate and does not change the language.
            ttsLanguageResult = tts.setLanguage(Locale.getDefault());

            Locale usEnglish = new Locale("en", "US");
            // Only LANG_COUNTRY_AVAILABLE counts; other return values, including a match at the
            // variant level, leave hasUsEnglish false.
            if (tts.isLanguageAvailable(usEnglish) == TextToSpeech.LANG_COUNTRY_AVAILABLE)
            {
                hasUsEnglish = true;
            }
            prefsEditor.putBoolean("hasUSEnglish", hasUsEnglish);
            // commit writes both capability flags before onInit returns.
            prefsEditor.commit();
        }

    }


    /**
     * Switches the three TTS preferences on and records currentVersion, so the version check in
     * onCreate does not run this again.
     */
    void saveUpgradeVersion(float savedVersion, float currentVersion)
    {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            SharedPreferences.Editor ed = prefs.edit();

                ed.putBoolean("askForGoogleTTS", true);
                ed.putBoolean("useGoogleTTS", true);
                ed.putBoolean("useUSEnglish", true);

            ed.putFloat("SavedVersion", currentVersion);

            ed.commit();
    }


}
