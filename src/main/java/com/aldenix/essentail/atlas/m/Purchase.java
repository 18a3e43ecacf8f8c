package com.aldenix.essentail.atlas.m;

// One in-app purchase: the product bought and the payload sent with the order.
public class Purchase {
    String sku;
    String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    // Whether the purchase record is whole
    public boolean validate() {
        return sku != null && developerPayload != null;
    }
}
