/*
 * Three public methods fix the plain-text share to one package name each; the fourth passes none
 * and goes straight to the system chooser.
 */
package tv.quaredex.com.utils;

import android.app.Activity;
import android.content.Intent;

/** Shares text through the named app when installed, else through the system chooser. */
public class ShareUtils {

    public static void shareToFacebook(Activity activity, String text) {
        share(activity, text, "com.facebook.katana");
    }

    public static void shareToTwitter(Activity activity, String text) {
        share(activity, text, "com.twitter.android");
    }

    public static void shareToLine(Activity activity, String text) {
        share(activity, text, "jp.naver.line.android");
    }

    public static void shareToNativeApp(Activity activity, String text) {
        share(activity, text, null);
    }

    private static void share(Activity activity, String text, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (packageName != null) {
            intent.setPackage(packageName);
            // resolveActivity returns null when no installed activity in that package accepts the
            // intent.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return;
            }
            // The package is cleared before the fallback so the chooser can offer other apps that
            // accept text.
            intent.setPackage(null);
        }
        // With a null title, the system supplies the chooser's title.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
