/*
 * Base for the Robolectric app tests: helpers build activities, click views and then run the main
 * looper's queued work so assertions see its results. The @After hook returns billing to failing
 * purchases after each test.
 */
package com.lanraren.prepcellbio101;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;


import com.lanraren.prepcellbio101.billing.BillingHelper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would: MainActivity first, then whatever its buttons start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void unpaid() {
        // Keeps a test that turned on completed purchases from affecting the next one.
        BillingHelper.setCompletesPurchases(false);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static void idle() {
        // Runs the tasks now due on the main looper; without it posted work would not have run
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the view and returns the Intent the activity started, or null.
     */
    static Intent click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
        // Taking the next started intent removes it, so each click reports only its own start.
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times 10 ms apart, about five seconds, then returns without failing;
        // the caller's asserts decide.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    static boolean shown(View view) {
        // A missing view counts as not shown.
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
