// Stand-in for the Facebook SDK (not served by any registry): sign-in answers with the account in system property
// "facebook.account" ("id:name"), which also becomes Profile.getCurrentProfile(); without it the sign-in is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static LoginManager sInstance;
    private FacebookCallback<LoginResult> mCallback;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The CallbackManager is ignored in this stub, unlike the SDK, which delivers sign-in
        // results through it.
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String account = System.getProperty("facebook.account");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(account)) {
                    mCallback.onCancel();
                    return;
                }
                String[] idAndName = account.split(":", 2);
                Profile.setCurrentProfile(new Profile(idAndName[0], idAndName[1]));
                mCallback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), idAndName[0])));
            }
        });
    }

    public void logOut() {
        // Only the profile is cleared, unlike the SDK, which also clears the current access token.
        Profile.setCurrentProfile(null);
    }
}
