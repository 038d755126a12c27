// Stand-in for the Twitter Kit SDK (not served by any registry): OAuth Echo header for verify_credentials.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.internal.oauth.OAuth1aService;

public class OAuthSigning {
    private final TwitterAuthToken authToken;

    public OAuthSigning(TwitterAuthConfig authConfig, TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public String getOAuthEchoHeadersForVerifyCredentials() {
        return OAuth1aService.authorizationHeader(authToken);
    }
}
