// Stand-in for the Twitter Kit SDK (not served by any registry): puts the account's OAuth header on a request
// (the stand-in has no consumer secret, so the header names the token and is not signed).
package com.twitter.sdk.android.core.internal.oauth;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.net.HttpURLConnection;
import java.util.Map;

public class OAuth1aService {

    public static void signRequest(TwitterAuthConfig authConfig, TwitterAuthToken authToken, HttpURLConnection connection,
                                   Map<String, String> params) {
        connection.setRequestProperty("Authorization", authorizationHeader(authToken));
    }

    public static String authorizationHeader(TwitterAuthToken authToken) {
        return "OAuth oauth_token=\"" + authToken.token + "\", oauth_version=\"1.0\"";
    }
}
