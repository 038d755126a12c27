// Stand-in for the BluePay SDK (not served by any registry): every payment ends unpaid (603, cancelled) unless a test
// has set Client.testPaid; no payment screen is shown, so the screen settings have nothing to act on.
package com.bluepay.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BluePay {
    private static BluePay sInstance;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized BluePay getInstance() {
        if (sInstance == null) {
            sInstance = new BluePay();
        }
        return sInstance;
    }

    public static void setLandscape(boolean landscape) {
    }

    public static void setShowCardLoading(boolean show) {
    }

    public void payByWallet(Activity activity, String customerId, String transId, String currency, String price,
                            String propsName, String walletName, String scheme, boolean showLoading, IPayCallback callback) {
        answer(callback, price);
    }

    public void payByBank(Activity activity, String transId, String currency, String price, String propsName,
                          boolean showLoading, IPayCallback callback) {
        answer(callback, price);
    }

    public void payByCashcard(Activity activity, String customerId, String transId, String propsName, String publisher,
                              String cardNo, String serialNo, IPayCallback callback) {
        answer(callback, "");
    }

    public void payByOffline(Activity activity, String transId, String customerId, String currency, String price,
                             String propsName, boolean showLoading, IPayCallback callback) {
        answer(callback, price);
    }

    public void payBySMS(Activity activity, String transId, String currency, String price, int smsId, String propsName,
                         boolean showLoading, IPayCallback callback) {
        answer(callback, price);
    }

    public void paybyAd(Activity activity, String transId, String customerId, String propsName, String currency,
                        String price, boolean showLoading, IPayCallback callback) {
        answer(callback, price);
    }

    public void queryTrans(Activity activity, IPayCallback callback, String transId, String walletName, int times) {
        answer(callback, "");
    }

    /**
     * Every pay method ends here with its activity, ids and card details unused, so no payment is
     * checked against them. The real SDK takes them to run the payment itself.
     */
    private void answer(final IPayCallback callback, final String price) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean paid = Client.testPaid;
                callback.onFinished(paid ? 200 : 603, new BlueMessage(paid ? 200 : 603, paid ? "success" : "cancelled", price));
            }
        });
    }
}
