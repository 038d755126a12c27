// Stand-in for Google Play's in-app billing service (the IInAppBillingService AIDL that the Play
// Store app serves; no registry serves it). It plays the Play Store in-process: billing is
// supported, the six coin SKUs have prices, and a purchase answers unpaid (user canceled) unless a
// test sets Stub.paid.
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    class Stub extends Binder implements IInAppBillingService {
        /** Set only by tests: purchases then succeed. */
        public static boolean paid;
        /** Set only by tests: SKUs the store does not list. */
        public static final java.util.Set<String> unlisted = new java.util.HashSet<>();

        private static final String[] SKUS = {"com.quaredex.tv_coin01", "com.quaredex.tv_coin02",
                "com.quaredex.tv_coin03", "com.quaredex.tv_coin04", "com.quaredex.tv_coin05", "com.quaredex.tv_coin06"};
        private static final String[] PRICES = {"$0.99", "$4.99", "$9.99", "$19.99", "$49.99", "$99.99"};
        private static int orders;

        /** There is no Play Store process to bind: every binder, null included, yields the stand-in. */
        public static IInAppBillingService asInterface(IBinder obj) {
            return new Stub();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                for (int i = 0; i < SKUS.length; i++) {
                    if (SKUS[i].equals(sku) && !unlisted.contains(sku)) {
                        details.add(json("productId", sku, "price", PRICES[i]));
                    }
                }
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            if (!paid) {
                result.putInt("RESPONSE_CODE", 1); // BILLING_RESPONSE_RESULT_USER_CANCELED
                return result;
            }
            orders++;
            Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                    .putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", json("orderId", "GPA.0000-" + orders, "productId", sku,
                            "purchaseToken", packageName + "." + sku + "." + orders))
                    .putExtra("INAPP_DATA_SIGNATURE", "stand-in");
            result.putInt("RESPONSE_CODE", 0);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), orders,
                    purchase, PendingIntent.FLAG_IMMUTABLE));
            return result;
        }

        private static String json(String... pairs) {
            JSONObject o = new JSONObject();
            try {
                for (int i = 0; i < pairs.length; i += 2) {
                    o.put(pairs[i], pairs[i + 1]);
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return o.toString();
        }
    }
}
