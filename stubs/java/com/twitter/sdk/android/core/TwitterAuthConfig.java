// Stand-in for the Twitter Kit SDK (not served by any registry): the app's consumer settings; the stand-in signs with none.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
}
