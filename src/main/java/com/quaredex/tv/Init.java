/*
 * Application subclass that, on creation, stores itself in the static init field and sets up the
 * image loader with its default configuration. The other static strings start empty.
 */
package com.quaredex.tv;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Process-wide state: the application context, the session signature and the AES keys. */
public class Init extends Application {
    public static Context init;
    public static String sig = "";
    public static String staticPublicKey = "";
    public static String apiPublicKey = "";

    @Override
    public void onCreate() {
        super.onCreate();
        init = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Throws ClassCastException if the found view is not a TextView.
     */
    public static void setContent(int viewId, String text, View root) {
        ((TextView) root.findViewById(viewId)).setText(text);
    }
}
