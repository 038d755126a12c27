// Stand-in for the Twitter Kit SDK (not served by any registry): sign-in answers with the account in system property
// "twitter.account" ("id:screenName"), else fails; it opens no screen, so no activity result is its own.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterAuthClient {

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final String account = System.getProperty("twitter.account");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(account)) {
                    callback.failure(new TwitterException("sign-in cancelled"));
                    return;
                }
                String[] idAndName = account.split(":", 2);
                TwitterAuthToken token = new TwitterAuthToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
                callback.success(new Result<TwitterSession>(new TwitterSession(token, Long.parseLong(idAndName[0]), idAndName[1])));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
