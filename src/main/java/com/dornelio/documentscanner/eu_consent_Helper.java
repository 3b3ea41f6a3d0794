package com.dornelio.documentscanner;

/** Ad and billing identifiers. */
public class eu_consent_Helper {
    // AdMob's published test unit: it never serves paid ads.
    public static final String admob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    public static final String remove_ads_sku = "remove_ads";
}
