/*
 * Shows a short toast through the application context held in Init.init, so callers need no
 * context of their own.
 */
package tv.quaredex.com.utils;

import android.widget.Toast;

import com.quaredex.tv.Init;

public class ToastUtil {
    public static void showToast(String text) {
        Toast.makeText(Init.init, text, Toast.LENGTH_SHORT).show();
    }
}
