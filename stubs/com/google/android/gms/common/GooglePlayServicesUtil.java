package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Google Play services availability check: asks the PackageManager whether the
 * services package is installed.
 */
public final class GooglePlayServicesUtil {
    static final String SERVICES_PACKAGE = "com.google.android.gms";
    static final int SERVICE_MISSING = 1;

    private GooglePlayServicesUtil() {
    }

    /**
     * Returns 0 when Google Play services are installed, SERVICE_MISSING when not.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            // Checks presence only. The real check also reports outdated or disabled services.
            context.getPackageManager().getPackageInfo(SERVICES_PACKAGE, 0);
            return 0;
        } catch (PackageManager.NameNotFoundException ex) {
            return SERVICE_MISSING;
        }
    }
}
