/* Stand-in for a product's store listing: title, description, price, type and id. */
package com.midelia.android.bmi.IAP;

public class SkuDetails {

    private String mSku;
    private String mType;
    private String mTitle;
    private String mDescription;
    private String mPrice;

    SkuDetails(String sku, String type, String title, String description, String price) {
        mSku = sku;
        mType = type;
        mTitle = title;
        mDescription = description;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPrice() {
        return mPrice;
    }
}
