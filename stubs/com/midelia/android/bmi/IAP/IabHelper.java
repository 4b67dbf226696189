/*
 * Stand-in for the billing helper: there is no store here, so it answers unpaid. Setup succeeds,
 * the inventory owns nothing, and a purchase only succeeds when a result is delivered to the
 * activity with RESULT_OK and the asked sku in the RESPONSE_INAPP_PURCHASE_DATA extra.
 */
package com.midelia.android.bmi.IAP;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class IabHelper {

    private static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    // Action of the Intent that asks for a purchase; the sku travels in EXTRA_SKU
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_SKU = "ITEM_ID";

    // Extra of the result Intent holding the sku of the purchase that was made
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private Context mContext;
    private String mSignatureBase64;
    private boolean mDebugLog = false;
    private boolean mDisposed = false;

    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";

    // The purchase waiting for its activity result; mPurchaseSku is null when none is pending
    private String mPurchaseSku;
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        mContext = context.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Here the listener is called at once, on the calling thread, and no billing service is bound.
     * The in-app billing helper this imitates binds the store's billing service and reports only
     * once it connects.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Setup: no store here, answering success.");
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        queryInventoryAsync(true, null, null, listener);
    }

    /**
     * Here the listener runs before the call returns and the SKU arguments are ignored. The
     * imitated helper queries on a background thread.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
                                    List<String> moreSubsSkus, QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        Inventory inventory = new Inventory();
        flagEndAsync();
        logDebug("Inventory: nothing owned, no details.");
        if (listener != null && !mDisposed) {
            listener.onQueryInventoryFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
        }
    }

    /**
     * Here a plain Intent carrying the sku is started for result. The imitated helper asks the
     * billing service for a buy intent and starts that instead.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        mPurchaseSku = sku;
        mRequestCode = requestCode;
        mPurchaseListener = listener;

        Intent intent = new Intent(ACTION_PURCHASE);
        intent.putExtra(EXTRA_SKU, sku);
        logDebug("Asking for purchase of " + sku + ", request code " + requestCode);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            clearPending();
            flagEndAsync();
            if (listener != null) {
                listener.onIabPurchaseFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase failed."), null);
            }
        }
    }

    /**
     * Here success rests only on the sku string in the result extra. The imitated helper parses
     * the purchase data and verifies its signature against the public key, which this stub never
     * reads.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseSku == null || requestCode != mRequestCode) {
            return false;
        }
        String sku = mPurchaseSku;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        clearPending();
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_OK && data != null
                && sku.equals(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA))) {
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            purchase = new Purchase(sku);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase failed.");
        }
        logDebug("Purchase result: " + result);
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
        return true;
    }

    public void disposeWhenFinished() {
        logDebug("Disposing.");
        mDisposed = true;
        clearPending();
        flagEndAsync();
    }

    private void clearPending() {
        mPurchaseSku = null;
        mRequestCode = 0;
        mPurchaseListener = null;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
