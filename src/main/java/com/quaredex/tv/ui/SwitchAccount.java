package com.quaredex.tv.ui;

import android.app.Activity;

import com.facebook.CallbackManager;

public class SwitchAccount {
    /** The manager the activity hands its results to for the Facebook sign-in. */
    public static CallbackManager setFacebook(Activity activity) {
        return CallbackManager.Factory.create();
    }
}
