/*
 * Returns the display height in pixels from the current resources' display metrics.
 */
package tv.quaredex.com.utils;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
