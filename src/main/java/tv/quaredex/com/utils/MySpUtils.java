/*
 * Thin static wrapper around one private SharedPreferences file named config. Every write goes
 * through apply, so it reaches disk asynchronously, while later reads in the same process already
 * see the new value.
 */
package tv.quaredex.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings file. Missing keys read as "", 0, 0f or false. */
public class MySpUtils {
    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Stores by runtime type: Boolean, Integer, Long, Float, else the value's text. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything not matched above, a Double for example, is stored as its toString text, so
            // 1.5 must be read back with getString; by the Editor contract, a null value removes
            // the key. A value has to be read with the getter of its stored type.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static void putFloat(Context context, String key, float value) {
        // Float-only shortcut; put with a Float value stores the same thing.
        sp(context).edit().putFloat(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static float getFloat(Context context, String key) {
        return sp(context).getFloat(key, 0f);
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void clearAll(Context context) {
        // Removes every key in the file, including the login flag and the saved id.
        sp(context).edit().clear().apply();
    }
}
