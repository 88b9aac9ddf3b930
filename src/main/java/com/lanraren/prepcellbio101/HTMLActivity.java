/*
 * Displays a review document in a WebView. onCreate takes the "FileName" extra and splits off an
 * optional "#anchor". prepareContent then reads the asset for the topic, keeps it as text if its
 * second byte is 'h', otherwise passes it through BitReverser.bitReversedString, and writes the
 * result to temp.html in the app files directory. The page is loaded from that file URL with the
 * anchor appended; below API 14 it is loaded plain and moved to the anchor by script in
 * onPageFinished. onDestroy deletes temp.html, and users without "fullAccess" get the free layout
 * with a banner ad.
 */
package com.lanraren.prepcellbio101;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class HTMLActivity extends android.support.v7.app.AppCompatActivity {
    String accessCode;
    private WebView webView;
    private String[] fragments;
    String topicName = "";
    String fileName = "";
    /**
     * True when FileName held a '#'; fragments[1] is then the anchor used in urlToLoad or in the
     * script jump.
     */
    private Boolean hasFragment = false;
    String htmlContent = "";
    String fileUrl = "";
    String urlToLoad = "";
    /**
     * Lets the below-API-14 script jump run only once, on the first finished page.
     */
    Boolean pendingHashJump = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accessCode = getAccessCode();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean isFullVersion = sharedPrefs.getBoolean("fullAccess", false);

        if (isFullVersion) {
            setContentView(R.layout.activity_review_docs_premium);
        } else {
            setContentView(R.layout.activity_review_docs_free);
            AdView mAdView = (AdView) findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder().build();
            if (mAdView != null) {
                mAdView.loadAd(adRequest);
            }
        }



        // For example, "nucleus#membrane" gives topicName "nucleus" and anchor "membrane".
        // getExtras() must not be null here.
        fileName = getIntent().getExtras().getString("FileName");
        if (fileName == null) {
            finish();
        } else if (fileName.contains("#")) {
            hasFragment = true;
            fragments = fileName.split("#");
            topicName = fragments[0];
        } else {
            topicName = fileName;
        }
        // Any name containing "mitosis2" reads the mitosis1 asset, so both topics share one
        // document.
        if (topicName.contains("mitosis2")) {
            topicName = "mitosis1";
        }
        // Must run before loading, since it writes the temp.html that fileUrl points at.
        prepareContent();
        fileUrl = "file://" + getFilesDir() + "/temp.html";
        if (hasFragment) {
            urlToLoad = fileUrl + "#" + fragments[1];
        } else {
            urlToLoad = fileUrl;
        }
        webView = (WebView) findViewById(R.id.webView1);
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        webView.loadUrl("javascript:document.open();document.close();");
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // start.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        if (webView == null) {
            Log.v("TestHelp", "webview is null");
            this.finish();
        }
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // Clearing history on every resource load keeps the back list empty, so
                // onBackPressed normally falls through to leaving the screen.
                view.clearHistory();
                super.onLoadResource(view, url);
            }
            @Override
            public void onPageFinished(WebView view, String url){
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && hasFragment && pendingHashJump) {
                    //if API < 14, have to load fragment this way.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.loadUrl("javascript:location.hash = '#" + fragments[1] + "';");
                    pendingHashJump = false;
                }
            }
        });
        webView.clearHistory();
        webView.clearCache(true);
        // The old-API path loads without the anchor, and onPageFinished then sets location.hash.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webView.loadUrl(fileUrl);
        } else {
            webView.loadUrl(urlToLoad);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the file that prepareContent wrote, so the next open writes it afresh.
        File file = new File(getFilesDir() + "/temp.html");
        file.delete();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void prepareContent() {
        byte[] pdata = null;
        Character testChar;
        try {
            pdata = new AssetReader().readAsset(this, topicName);
        } catch (Exception e) {
            // if we can't read html file, abort screen
            this.finish();
        }
        if (pdata != null) {
            try {
                // A plain file starting "<html" has 'h' at index 1, which picks the direct String
                // path. Data shorter than two bytes throws here and is caught, leaving htmlContent
                // empty.
                testChar = (char) pdata[1];
                if (testChar.equals("h".charAt(0))) {
                    htmlContent = new String(pdata);
                } else {
                    htmlContent = BitReverser.bitReversedString(pdata);
                }
            } catch (Exception e) {
                //If data is corrupted, shows blank content
            }
        }

        try {
            File f = new File(getFilesDir(), "temp.html");
            // Append is false, so each open overwrites temp.html instead of adding to it.
            BufferedWriter br = new BufferedWriter(new FileWriter(f, false));
            br.write(htmlContent);
            br.close();
        } catch (IOException e) {
        }
    }

    /**
     * Builds a digit string by joining three fixed pieces in order; the result is stored in
     * accessCode.
     */
    public String getAccessCode() {
        StringBuilder arrayKey = new StringBuilder();
        arrayKey.append("" + 1000);
        arrayKey.append("" + 900);
        arrayKey.append("903");
        return arrayKey.toString();
    }
}
