/* Stand-in for a billing purchase: only the product id it was made for. */
package com.midelia.android.bmi.IAP;

public class Purchase {

    private String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        return "Purchase: " + mSku;
    }
}
