package com.aldenix.essentail.atlas.m;

/*
 * STAND-IN for the Google Play in-app billing helper: there is no store on this host.
 * Setup succeeds, the inventory owns nothing and a purchase flow ends unpaid (a failure
 * result, no purchase). Only a test's own call to setOwned(...) makes a SKU owned; the
 * inventory and the purchase flow then report that purchase.
 */

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    static final int BILLING_UNAVAILABLE = 3;
    static final Set<String> ownedSkus = new HashSet<String>();

    boolean debugLogging = false;

    public interface SetupListener {
        void onSetupFinished(ErrorDetail result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(ErrorDetail result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(ErrorDetail result, Purchase purchase);
    }

    // For tests only: the SKUs the store reports as owned from now on (none clears them)
    public static void setOwned(String... skus) {
        ownedSkus.clear();
        ownedSkus.addAll(Arrays.asList(skus));
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(SetupListener listener) {
        listener.onSetupFinished(new ErrorDetail(0, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryListener listener) {
        Inventory inventory = new Inventory();
        for (String sku : ownedSkus) {
            inventory.addPurchase(new Purchase(sku, ""));
        }
        listener.onQueryInventoryFinished(new ErrorDetail(0, "Inventory refresh successful."), inventory);
    }

    /**
     * The listener runs before this returns, unlike the Play helper, which reports later.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   PurchaseListener listener, String extraData) {
        if (debugLogging) Log.d("IabHelper", "Purchase flow for " + sku);
        if (ownedSkus.contains(sku)) {
            listener.onPurchaseFinished(new ErrorDetail(0, "Success"), new Purchase(sku, extraData));
        } else {
            listener.onPurchaseFinished(new ErrorDetail(BILLING_UNAVAILABLE, "Billing unavailable: no store here"), null);
        }
    }

    // No store connection is held here, so there is nothing to release
    public void dispose() {
    }

    /**
     * Always false; the Play helper claims its own purchase's request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
