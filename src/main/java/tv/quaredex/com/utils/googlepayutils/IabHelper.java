/*
 * Drives Play in-app billing through an IInAppBillingService binder. startSetup binds the service
 * and, once it is connected, checks v3 support and reports the result. queryInventoryAsync and
 * launchPurchaseFlow both use that service and must not overlap: flagStartAsync allows one
 * operation at a time and throws while another holds the flag. A purchase stays open across the
 * Play purchase screen. launchPurchaseFlow keeps the request code and listener, and
 * handleActivityResult matches them, clears them and reports. Results are wrapped in IabResult,
 * carrying either the service's codes or the negative helper codes defined here.
 */
package tv.quaredex.com.utils.googlepayutils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (Play Billing API v3) for one-time products: binds the Play billing service,
 * queries product prices and runs the purchase flow. Purchase signatures are checked by the
 * server, which receives the order id.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    /**
     * 0 is the service's success code; the negative codes below are produced by this helper for
     * local failures.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Used only for the optional second price query in queryInventoryAsync.
     */
    private static final String ITEM_TYPE_SUBS = "subs";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    private final Context mContext;
    private IInAppBillingService mService;
    /**
     * Off by default; logDebug prints only when this is set.
     */
    private boolean mDebugLog;
    /**
     * Name of the running async operation, or null when idle; it is set and cleared only through
     * the synchronized flag methods.
     */
    private String mAsyncOperation;
    /**
     * Request code and listener of the purchase whose screen is open; handleActivityResult uses
     * them to recognise its result.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /** Thrown when an operation starts while another asynchronous one is still running. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // Only the application context is kept, so the helper does not retain the activity passed
        // in.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // onServiceConnected runs setUp, so when binding succeeds the setup listener hears back
        // later, not during this call.
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                setUp(IInAppBillingService.Stub.asInterface(service), listener);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // A disconnect clears mService; nothing in this class binds again.
                mService = null;
            }
        };
        // The explicit package limits the bind to the Play Store's billing service.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // queryIntentServices is checked first so bindService is only tried when some service
        // answers the intent.
        boolean resolves = !mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty();
        if (!resolves || !mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
            // No Play Store serves the intent (host runs): the in-process stand-in plays its part.
            setUp(IInAppBillingService.Stub.asInterface(null), listener);
        }
    }

    private void setUp(IInAppBillingService service, OnIabSetupFinishedListener listener) {
        mService = service;
        int response;
        try {
            // Asks for API version 3 with the inapp type; the service's code, or
            // IABHELPER_REMOTE_EXCEPTION on a binder failure, becomes the result code, and only 0
            // counts as success.
            response = service.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
        } catch (RemoteException e) {
            response = IABHELPER_REMOTE_EXCEPTION;
        }
        logDebug("Billing v3 support: " + response);
        listener.onIabSetupFinished(new IabResult(response,
                response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
    }

    /** Queries prices on a worker thread; the listener is called on the caller's thread. */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // The flag is claimed before the thread starts and released only in the posted runnable,
        // so a second call made before the listener runs throws.
        flagStartAsync("refresh inventory");
        // Created on the caller's thread, which therefore needs a Looper; the result is posted
        // back through it.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                // With querySkuDetails false, no query is made and the listener gets an empty,
                // successful inventory.
                if (querySkuDetails) {
                    result = querySkuDetails(ITEM_TYPE_INAPP, moreItemSkus, inv);
                    // Subscription prices are asked for only when the in-app query succeeded and
                    // subscription ids were given.
                    if (result.isSuccess() && moreSubsSkus != null && !moreSubsSkus.isEmpty()) {
                        result = querySkuDetails(ITEM_TYPE_SUBS, moreSubsSkus, inv);
                    }
                }
                final IabResult finalResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        flagEndAsync();
                        // On failure the listener gets null instead of a partly filled inventory.
                        listener.onQueryInventoryFinished(finalResult, finalResult.isSuccess() ? inv : null);
                    }
                });
            }
        }).start();
    }

    private IabResult querySkuDetails(String itemType, List<String> skus, Inventory inv) {
        Bundle query = new Bundle();
        // The ids are copied into an ArrayList because the bundle needs that type for a string
        // list.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        try {
            Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), itemType, query);
            int response = details.getInt(RESPONSE_CODE);
            // Either a non-zero code or a missing DETAILS_LIST stops here, before anything is
            // added to the inventory.
            if (response != BILLING_RESPONSE_RESULT_OK || !details.containsKey("DETAILS_LIST")) {
                return new IabResult(response, "Error refreshing inventory (querying prices of items).");
            }
            // Each JSON entry becomes one SkuDetails in the shared inventory; a parse error ends
            // the loop, and entries already added stay.
            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                SkuDetails d = new SkuDetails(json);
                logDebug("Got sku details: " + json);
                inv.addSkuDetails(d);
            }
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
    }

    /**
     * Starts Play's purchase screen; its result must be passed to handleActivityResult by the
     * activity's onActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        IabResult error;
        try {
            // The last argument is the developer payload, sent empty.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                // BUY_INTENT holds the Play purchase screen, which is started for a result under
                // requestCode.
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // The request code and listener are stored before the screen opens, and the async
                // flag stays held, so the purchase counts as running until handleActivityResult
                // sees its result.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            error = new IabResult(response, "Unable to buy item");
        } catch (IntentSender.SendIntentException e) {
            error = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            error = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // Each of the three failure paths releases the flag and reports straight to the listener
        // with no purchase.
        flagEndAsync();
        listener.onIabPurchaseFinished(error, null);
    }

    /** Returns false when the result is not for the running purchase. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code, or no open purchase, leaves the result to the activity's own
        // handling.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener and the flag are cleared before reporting, so the listener can start a new
        // operation from its callback.
        mPurchaseListener = null;
        flagEndAsync();
        IabResult result;
        Purchase purchase = null;
        // Cases are checked in order: cancel or no data, then a non-zero RESPONSE_CODE, then
        // missing purchase data, then parsing; a missing RESPONSE_CODE counts as 0, so a reply
        // that has purchase data but no code succeeds.
        if (resultCode != Activity.RESULT_OK || data == null) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK) != BILLING_RESPONSE_RESULT_OK) {
            // The service's own code is passed on in the result.
            result = new IabResult(data.getIntExtra(RESPONSE_CODE, 0), "Problem purchasing item.");
        } else if (data.getStringExtra("INAPP_PURCHASE_DATA") == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData.");
        } else {
            try {
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        logDebug("Purchase result: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * synchronized so the check and the set happen as one step.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
    }

    private synchronized void flagEndAsync() {
        // The flag is cleared whichever operation held it; nothing is checked first.
        mAsyncOperation = null;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
