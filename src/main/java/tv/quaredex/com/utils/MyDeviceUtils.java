/*
 * Reads app and device details: the version code and name from the package manager, the SDK level,
 * and the phone's device id. Failures fall back instead of throwing: the version code to the fixed
 * constant, the name and the device id to an empty string.
 */
package tv.quaredex.com.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.quaredex.tv.Init;

public class MyDeviceUtils {
    /** The manifest's versionCode, for use before the application context is set. */
    private static final int VERSION_CODE = 11;

    public static int getVersionCode() {
        if (Init.init != null) {
            try {
                // Init.init serves as the context; when it is null or the lookup fails, the
                // constant above is returned.
                return Init.init.getPackageManager().getPackageInfo(Init.init.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return VERSION_CODE;
    }

    public static String getWiMiVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getIMEI(Context context) {
        String imei = null;
        try {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // no phone-state permission
        }
        // A missing permission and a null id from the system both end up as an empty string.
        return imei == null ? "" : imei;
    }
}
