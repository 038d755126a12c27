// Stand-in for the Twitter Kit SDK (not served by any registry): the kit's entry point.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private final TwitterAuthConfig authConfig = new TwitterAuthConfig();

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }
}
