/*
 * Tests the main-screen buttons that leave the app: news, rating, contact and sharing. Each
 * click's started intent is checked for its action and data. Robolectric's package manager is
 * given installed packages or matching activities, and activity checks are switched on, to reach
 * the other branches.
 */
package com.lanraren.prepcellbio101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class OtherAppsTest extends AppTest {

    @Test
    public void newsOpensTheFacebookPage() {
        Intent news = click(startMain(), R.id.buttonNews);
        assertEquals(Intent.ACTION_VIEW, news.getAction());
        assertEquals(MainActivity.facebookPageUrl, news.getDataString());
    }

    @Test
    public void rateOpensTheStorePageOfThisAppAndThanksOnReturnOnce() {
        // launch returns the controller so the test can drive the main screen's lifecycle.
        ActivityController<MainActivity> controller = launch(MainActivity.class, null);
        MainActivity main = controller.get();
        // Without the Play services package installed, rating uses this store link.
        assertEquals("amzn://apps/android?p=com.lanraren.prepcellbio101", click(main, R.id.buttonRate).getDataString());
        // Coming back to the main screen after rating shows the thanks toast once.
        controller.pause().stop().restart().start().resume();
        assertEquals("Thank you for rating our App!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A second return shows no toast.
        controller.pause().stop().restart().start().resume();
        assertEquals(0, ShadowToast.shownToastCount());
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        // Once the Play services package is installed, rating switches to the market link.
        shadowOf(main.getPackageManager()).installPackage(services);
        assertEquals("market://details?id=com.lanraren.prepcellbio101", click(main, R.id.buttonRate).getDataString());
    }

    @Test
    public void contactWritesAnEmail() {
        MainActivity main = startMain();
        Intent contact = click(main, R.id.buttonContact);
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        assertEquals("mailto:contact@support.example", contact.getDataString());
        assertEquals("I have a comment:", contact.getStringExtra(Intent.EXTRA_SUBJECT));
        // With activity checks on, a start with no matching activity throws; the app then shows
        // this toast, and click returns null.
        shadowOf(main.getApplication()).checkActivities(true);
        assertNull(click(main, R.id.buttonContact));
        assertEquals("You don't have an app that can open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareByEmailFacebookAndTwitter() {
        ActivityController<MainActivity> controller = launch(MainActivity.class, null);
        SharingActivity share = launch(SharingActivity.class, click(controller.get(), R.id.buttonShare)).get();
        controller.pause().stop().destroy();
        List<Bundle> logged = FirebaseAnalytics.getInstance(share).params;
        // The last logged analytics event carries share_button as its item_id.
        assertEquals("share_button", logged.get(logged.size() - 1).getString("item_id"));
        Intent email = click(share, R.id.buttonEmail);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());

        // With no app for plain-text ACTION_SEND, Facebook sharing falls back to a web share link.
        Intent web = click(share, R.id.buttonFacebook);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=https://studyapps.example/apps-1", web.getDataString());

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.ShareActivity";
        // Registers a Facebook share activity for a text/plain ACTION_SEND so the button finds the
        // app.
        shadowOf(share.getPackageManager()).addResolveInfoForIntent(send, facebook);
        Intent app = click(share, R.id.buttonFacebook);
        assertEquals(Intent.ACTION_SEND, app.getAction());
        // Now the share goes straight to that package by ACTION_SEND.
        assertEquals("com.facebook.katana", app.getPackage());

        // Twitter is not installed, so nothing starts and a dialog says so.
        assertNull(click(share, R.id.buttonTwitter));
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Twitter could not be found on your device!", message.getText().toString());

        shadowOf(share.getApplication()).checkActivities(true);
        // With activity checks on, email has no app and a dialog reports it.
        assertNull(click(share, R.id.buttonEmail));
        message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("No email app could be found on your device!", message.getText().toString());
    }
}
