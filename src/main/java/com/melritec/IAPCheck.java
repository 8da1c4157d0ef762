package com.melritec;

import android.util.Log;

import com.android.vending.billing.InAppBilling;

/**
 * The purchase check. noAds is on once the store says the no-ads item is owned: ads then stay
 * hidden and the search field searches every rubric.
 */
public class IAPCheck {
    static final String SKU_NO_ADS = "no_ads";
    public static boolean noAds = false;

    // asks the store whether the no-ads item is owned, called from Splash when the app starts
    public static void check(String tag, boolean debug) {
        noAds = InAppBilling.isOwned(SKU_NO_ADS);
        if (debug) {
            Log.d(tag, "No ads item owned: " + noAds);
        }
    }
}
