/*
 * Base activity that hides the title bar, initialises the two preference helpers once per process,
 * keeps the screen in portrait and tracks the active network type. onCreate records the starting
 * network type as a baseline. A receiver that is registered in onResume and removed in onPause
 * compares each connectivity broadcast against that baseline and calls doConnect when the type
 * changes. Permission requests are routed into two overridable hooks: one called per permission
 * and one called with the whole array.
 */
package com.quaredex.tv;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import app.base.pic.SPrefUtil;

import com.quaredex.tv.sharedp.SPUtil;

import java.util.ArrayList;

import tv.quaredex.com.widget.ChargeLoadingDialog;

public class BaseActivity extends FragmentActivity {

    public static final String SENDER_ID = "YOUR_SENDER_ID";
    public static final int PERMISSION_REQUEST = 8888;

    public Dialog ad;
    private ChargeLoadingDialog chargeLoadingDialog;
    /**
     * Static, so the preference setup in onCreate runs only for the first activity created in the
     * process, whichever subclass it is.
     */
    static boolean prefsInitialised = false;
    private ConnectivityManager mConnectivityManager;
    /**
     * Static and shared by every instance; onCreate and the receiver of any activity overwrite it,
     * and getNetworkState reads it.
     */
    private static NetworkInfo mNetworkInfo;
    private int networkType;
    /**
     * Sentinel for "no active network"; getNetworkState also returns -1 in that case.
     */
    private int networkType_null = -1;
    /**
     * Baseline type that each broadcast is compared against; it holds -1 while there is no
     * connection.
     */
    private int networkTypeIni;

    protected boolean hasPermission(@NonNull String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // 读取手机权限
    public void requestPermissions(String[] permissionsNeeded) {
        // Permissions already held get their per-permission hook at once; only the missing ones
        // are sent to the system.
        ArrayList<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissionsNeeded) {
            if (!hasPermission(permission))
                permissionsToRequest.add(permission);
            else
                onRequestPermissionsResult(permission, true);
        }
        if (permissionsToRequest.size() > 0) {
            String[] permissionsArray = new String[permissionsToRequest.size()];
            permissionsToRequest.toArray(permissionsArray);
            // The system result later arrives in onRequestPermissionsResult(int, ...), and the
            // array hook then sees only the permissions that were requested here, not those
            // already granted.
            ActivityCompat.requestPermissions(this, permissionsArray, PERMISSION_REQUEST);
        } else {
            // If everything is already held, a result array of all PERMISSION_GRANTED is built, so
            // the array hook still runs once with the full input.
            int[] results = new int[permissionsNeeded.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
            onRequestPermissionsResult(permissionsNeeded, results);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            onRequestPermissionsResult(permission, grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        onRequestPermissionsResult(permissions, grantResults);
    }

    protected void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
    }

    protected void onRequestPermissionsResult(String permission, boolean granted) {
    }

    public void cancelProgressDialog() {
        // Requires ad to be set; afterwards it is null, so a second call without a new dialog
        // fails.
        ad.dismiss();
        ad.cancel();
        ad = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 适配横竖屏问题
        newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
        // The configuration passed on always reports portrait, whatever the device rotation is.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!prefsInitialised) {
            SPrefUtil.iniContext(this.getApplication());
            SPUtil.init(this);
            prefsInitialised = true;
        }
        // A landscape request, for example from the manifest, is switched to portrait; other
        // requested orientations are left as they are.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            // Sets the first baseline: with Wi-Fi active at creation, a later Wi-Fi broadcast does
            // not fire doConnect.
            networkTypeIni = mNetworkInfo.getType();
        } else {
            networkTypeIni = networkType_null;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

                if (mNetworkInfo != null) {
                    networkType = mNetworkInfo.getType();

                    // doConnect fires only when the type changes; any other type becomes the
                    // baseline as it is.
                    if (networkType != networkTypeIni) {
                        if (networkType == ConnectivityManager.TYPE_MOBILE) {
                            networkTypeIni = ConnectivityManager.TYPE_MOBILE;
                        } else if (networkType == ConnectivityManager.TYPE_WIFI) {
                            networkTypeIni = ConnectivityManager.TYPE_WIFI;
                        } else {
                            networkTypeIni = networkType;
                        }
                        doConnect(networkTypeIni);
                    }
                } else {
                    // Resetting to -1 means that any later connection counts as a change; for
                    // example, Wi-Fi, then no network, then Wi-Fi calls doConnect(TYPE_WIFI)
                    // again.
                    Toast.makeText(context, R.string.no_network_connectivity, Toast.LENGTH_SHORT).show();
                    networkTypeIni = networkType_null;
                }
            }
        }
    };

    /**
     * Empty hook for subclasses; it receives the new baseline type after it has been stored.
     */
    public void doConnect(int networkTypeIni) {
    }

    /**
     * Returns the stored baseline, not a fresh query, so the value is only as current as the last
     * onCreate or broadcast.
     */
    public Integer getNetworkState() {
        if (mNetworkInfo != null) {
            return networkTypeIni;
        } else {
            return -1;
        }
    }

    @Override
    protected void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registering here and unregistering in onPause keeps the calls paired, so changes made
        // while paused are only noticed when the next broadcast arrives after resume.
        registerReceiver(networkChangeReceiver, filter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(networkChangeReceiver);
        super.onPause();
    }

}
