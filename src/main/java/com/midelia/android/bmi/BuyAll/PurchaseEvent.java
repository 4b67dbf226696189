/*
 * Carries one onActivityResult call (request code, result code, data intent) from BuyAllActivity
 * to BuyAllFragment over EventBus.
 */
package com.midelia.android.bmi.BuyAll;

import android.content.Intent;

/* Allows events between activity and fragment */
public class PurchaseEvent {
    public int mRequestCode;
    public int mResultCode;
    public Intent mData;

    public PurchaseEvent(int rc, int rc2, Intent i) {
        mRequestCode = rc;
        mResultCode = rc2;
        mData = i;
    }
}
