// Part of the in-app billing stand-in (Google Play billing is not rebuilt): a completed purchase.
package com.dornelio.documentscanner.inapp;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
