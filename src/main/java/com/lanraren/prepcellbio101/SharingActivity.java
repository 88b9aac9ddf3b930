/*
 * Shows a share screen with three buttons, each building an Android intent when tapped. Email goes
 * through a mailto send intent carrying HTML text. Facebook and Twitter use a plain-text send
 * intent aimed at a matching installed app, found through the package manager. When no app
 * matches, Facebook falls back to a browser share link, while Twitter shows a dialog instead.
 * showMessage supplies the one-button alert used for these failures.
 */
package com.lanraren.prepcellbio101;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import java.util.Iterator;
import java.util.List;

public class SharingActivity extends android.support.v7.app.AppCompatActivity {
    Button emailButton;
    Button facebookButton;
    Button twitterButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);


        emailButton = (Button) findViewById(R.id.buttonEmail);

        emailButton.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {

                // ACTION_SENDTO with a mailto: URI lets only email apps answer, unlike
                // ACTION_SEND, which would also offer messaging and other apps.
                Intent intent = new  Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Study app");
                // Html.fromHtml turns the markup into styled text with clickable links, and the
                // Spanned result is stored as the message body extra.
                intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("<html>Check out the Cell Biology 101 study app I am using!<br><br><a href = \"https://itunes.apple.com/us/app/cell-biology-101/id0000000000?ls=1&mt=8\">Apple App Store</a><br><br><a href = \"https://play.google.com/store/apps/details?id=com.example.prepcellbio101\">Google Play Store</a></html>"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showMessage("No email app could be found on your device!");
                }
            }
        });

        facebookButton = (Button) findViewById(R.id.buttonFacebook);

        facebookButton.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {

                boolean launchedFacebook = false;

                // ---Facebook, if installed

                Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(""));
                // setType also clears the empty data URI passed to the constructor, leaving a
                // type-only intent that text-sharing apps can match.
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "https://studyapps.example/apps-1");


                final PackageManager pm = getPackageManager();
                // Lists every activity that could take this text. The loop picks the first one
                // whose lowercased package name starts with the Facebook app's package, and
                // setPackage then pins the intent so only that app can receive it.
                final List lst = pm.queryIntentActivities(intent, 0);
                for (final Iterator itr = lst.iterator(); itr.hasNext();)
                {
                    ResolveInfo ri = (ResolveInfo) itr.next();

                    if( ri.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana" ))
                    {
                        intent.setPackage(ri.activityInfo.packageName);
                        launchedFacebook = true;
                        break;
                    }
                }

                // When nothing matched, the text intent is discarded and replaced by a view intent
                // that opens the web share page for the link in whatever app handles the URL.
                if ( launchedFacebook == false )
                {
                    // ---Facebook, if not installed

                    String shareURL = "https://www.facebook.com/sharer/sharer.php?u=" + "https://studyapps.example/apps-1";
                    intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(shareURL));
                }

                startActivity(intent);

            }
        });

        twitterButton = (Button) findViewById(R.id.buttonTwitter);

        twitterButton.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v) {

                boolean launchedTwitter = false;

                Intent intent = new Intent(Intent.ACTION_SEND,Uri.parse(""));
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "Check out this great app!\n\nApple App Store:  https://itunes.apple.com/us/app/cell-biology-101/id0000000000\n" +
                        "Google Play Store: https://play.google.com/store/apps/details?id=com.example.prepcellbio101");


                final PackageManager pm = getPackageManager();
                // Same lookup as for Facebook, except that any package whose lowercased name
                // contains "twitter" counts, and the first one in the list wins.
                final List lst = pm.queryIntentActivities(intent, 0);
                for (final Iterator itr = lst.iterator(); itr.hasNext();)
                {
                    ResolveInfo ri = (ResolveInfo) itr.next();

                    if((ri.activityInfo.packageName.toLowerCase().contains("twitter")))
                    {
                        intent.setPackage(ri.activityInfo.packageName);
                        launchedTwitter = true;
                        break;
                    }
                }

                // Without a match no intent is started, so the only fallback here is the alert.
                if (launchedTwitter == false)
                {
                    showMessage("Twitter could not be found on your device!");
                }
                else
                {
                    startActivity(intent);
                }
            }
        });

    }

    public void showMessage(String message)
    {
        // The OK button's listener is empty; tapping it simply dismisses the dialog, which the
        // alert does by default.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

}
