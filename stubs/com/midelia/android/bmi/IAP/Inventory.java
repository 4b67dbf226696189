/* Stand-in for the billing inventory: there is no store to ask, so it owns nothing and has no details. */
package com.midelia.android.bmi.IAP;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();
    private Map<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }
}
