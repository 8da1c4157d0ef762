// Stand-in for the app store's in-app billing service, which is not rebuilt here. It answers
// unpaid: no item is owned and a purchase request buys nothing. Only a test's own call to setOwned
// marks an item as owned.
package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

public final class InAppBilling {
    private static final Set<String> owned = new HashSet<>();

    public static synchronized boolean isOwned(String sku) {
        return owned.contains(sku);
    }

    // Answers whether the item is owned after the request, which is never paid here.
    public static boolean purchase(String sku) {
        return isOwned(sku);
    }

    public static synchronized void setOwned(String sku, boolean isOwned) {
        if (isOwned) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }
}
