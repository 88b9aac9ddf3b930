package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics: nothing is sent anywhere; one shared instance keeps the
 * collection switch, the session timeout and the events logged while collecting.
 */
public final class FirebaseAnalytics {
	private static FirebaseAnalytics shared;

	/**
	 * Starts off, unlike Firebase, where collection is on by default.
	 */
	public boolean enabled;
	public long sessionTimeout;
	public final List<String> events = new ArrayList<>();
	public final List<Bundle> params = new ArrayList<>();

	/**
	 * Gets the shared instance; every caller gets the same one.
	 */
	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (shared == null) {
			shared = new FirebaseAnalytics();
		}
		return shared;
	}

	public void setSessionTimeoutDuration(long milliseconds) {
		sessionTimeout = milliseconds;
	}

	public void logEvent(String event, Bundle bundle) {
		if (enabled) {
			events.add(event);
			params.add(bundle);
		}
	}

	public void setAnalyticsCollectionEnabled(boolean collectionEnabled) {
		enabled = collectionEnabled;
	}
}
