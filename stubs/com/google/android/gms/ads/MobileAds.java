/* Stand-in for the ads SDK entry point: there is no ad network, so it only remembers it was initialized. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static boolean sInitialized = false;
    private static String sAppId;

    public static void initialize(Context context, String appId) {
        sInitialized = true;
        sAppId = appId;
    }
}
