// Stand-in for AdMob's mediation adapter (play-services-ads): only named as the key of an ad
// request's network extras. No ad is ever served.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
