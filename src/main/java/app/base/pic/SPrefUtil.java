/*
 * Stores the context passed to iniContext in a static field.
 */
package app.base.pic;

import android.content.Context;

public class SPrefUtil {
    private static Context context;

    public static void iniContext(Context ctx) {
        context = ctx;
    }
}
