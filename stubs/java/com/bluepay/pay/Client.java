// Stand-in for the BluePay SDK (not served by any registry): SDK start-up, and the billing switch.
package com.bluepay.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bluepay.interfaceClass.BlueInitCallback;

public class Client {
    /** Payments answer unpaid unless a test sets this; main code never does. */
    public static volatile boolean testPaid;

    public static void init(Activity activity, final BlueInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.initComplete("200", "success");
            }
        });
    }

    public static void exit() {
        // the stand-in holds no session to close
    }
}
