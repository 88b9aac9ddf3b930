package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics measurement service: nothing is sent anywhere; one shared instance
 * holds the app's analytics client and records what the client passes on.
 */
public class aj {
    private static aj shared;

    public final com.google.firebase.a.a a;
    private final Recorder recorder = new Recorder();

    private aj() {
        a = new com.google.firebase.a.a(this);
    }

    public static synchronized aj a(Context context) {
        if (shared == null) {
            shared = new aj();
        }
        return shared;
    }

    public Recorder m() {
        return recorder;
    }

    /**
     * Keeps the collection switch, the session timeout and the events logged while collecting.
     */
    public static class Recorder {
        public boolean enabled;
        public long sessionTimeout;
        public final List<String> events = new ArrayList<>();
        public final List<Bundle> params = new ArrayList<>();

        public void a(long milliseconds) {
            sessionTimeout = milliseconds;
        }

        public void a(String event, Bundle bundle) {
            if (enabled) {
                events.add(event);
                params.add(bundle);
            }
        }

        public void a(boolean collectionEnabled) {
            enabled = collectionEnabled;
        }
    }
}
