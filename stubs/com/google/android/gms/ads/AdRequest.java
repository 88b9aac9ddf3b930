package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request: it carries nothing, as the app builds it with no options.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            // The real Builder also takes options, such as addKeyword.
            return new AdRequest();
        }
    }
}
