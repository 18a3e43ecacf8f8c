package com.aldenix.essentail.atlas.m;

import java.util.HashMap;
import java.util.Map;

// The purchases the user owns, by product id.
public class Inventory {
    Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
