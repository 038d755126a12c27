package com.quaredex.tv.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class SwitchGooglePlay {
    /** Opens the app's store page: the market app if one is installed, else the web store. */
    public static void showMarket(Activity activity) {
        String id = activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + id));
        }
        activity.startActivity(intent);
    }
}
