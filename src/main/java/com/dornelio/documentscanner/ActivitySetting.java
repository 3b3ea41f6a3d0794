/*
 * Settings screen with rows for the privacy policy, OCR language, rating, sharing and buying ad
 * removal. EEA users also get a row that reopens the ad consent dialog. An IabHelper is set up in
 * onCreate. A remove-ads purchase started from its row returns through onActivityResult to
 * buyHelper, and its listener stores REMOVE_ADS and hides the ad-related views. Ads follow a
 * resume-time flow where stored flags choose between hiding the ad area, running consent, or
 * loading a banner and an interstitial. Back shows a loaded interstitial and finishes when it is
 * closed, otherwise it finishes at once.
 */
package com.dornelio.documentscanner;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dornelio.documentscanner.inapp.IabHelper;
import com.dornelio.documentscanner.inapp.IabResult;
import com.dornelio.documentscanner.inapp.Purchase;

public class ActivitySetting extends Activity {
    /**
     * Request code the purchase flow is launched with, and the result comes back to this activity
     * through onActivityResult.
     */
    protected static final int BUY_REQUEST_CODE = 10001;
    LinearLayout rl_policy, rl_language, rl_rateapp, rl_shareapp;
    ImageView img_back;
    AdRequest banner_adRequest, interstitial_adRequest;
    RelativeLayout rel_ad_layout;
    InterstitialAd admob_interstitial;
    AdView admob_banner_view;
    /**
     * Loaded in onCreate from the "Language" preference, 0 when none is stored. It is static, so
     * it is shared beyond this instance.
     */
    public static int selectedPosition = -1;
    /**
     * Static reference to this activity, passed as the activity argument of the consent calls.
     */
    public static Activity setting_activity;
    SharedPreferences share;
    Animation push_animation;
    RelativeLayout rel_adfree,rel_adconsent;
    View view_below_adfree;
    /**
     * Copied once from EEA_USER in onCreate, and only the consent row's visibility depends on it.
     */
    boolean is_eea_user = false;

    private IabHelper buyHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarGradient(ActivitySetting.this);// status bar gradient color
        setContentView(R.layout.activity_setting);
        setting_activity = ActivitySetting.this;
        // buyHelper is created here before any purchase can be launched from the remove-ads row,
        // and onActivityResult checks it for null before handing results to it.
        buyHelper = new IabHelper(ActivitySetting.this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            public void onIabSetupFinished(IabResult result) {

                // log the in-app billing setup result
                if (!result.isSuccess()) {
                    Log.e("InApp", "Failed: " + result);
                } else {
                    Log.e("InApp", "In-app set up OK");
                }
            }

        });
        rel_adfree = findViewById(R.id.setting_rel_adfree);// Remove Ads layout
        rel_adconsent = findViewById(R.id.setting_rel_admobconsent);// admob consent layout
        view_below_adfree = findViewById(R.id.setting_view_1);
        is_eea_user = FastSave.getInstance().getBoolean("EEA_USER");

        // The consent row is shown only to users stored as being in the EEA.
        if (!is_eea_user) {
            rel_adconsent.setVisibility(View.GONE);
        } else {
            rel_adconsent.setVisibility(View.VISIBLE);
        }

        rel_adfree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InappProductProcess(eu_consent_Helper.remove_ads_sku);
            }
        });// start the remove ads purchase

        rel_adconsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eu_consent_Class.isOnline(ActivitySetting.this)) {
                    //Show Consent Dialog
                    eu_consent_Class.DoConsentProcess_Setting(ActivitySetting.this, setting_activity);
                } else {
                    eu_consent_Class.ShowErrorToast(ActivitySetting.this, "Please enable your internet connection!");
                }
            }
        });//Ads consent set

        // Same preferences file and "Language" key that the application class reads at start-up to
        // pick the OCR language code.
        share = ActivitySetting.this.getSharedPreferences(ActivitySetting.this.getPackageName(), MODE_PRIVATE); // get saved language position from shared prefrence
        selectedPosition = share.getInt("Language", 0);

        push_animation = AnimationUtils.loadAnimation(ActivitySetting.this,
                R.anim.button_push);

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {// back button click front end
            @Override
            public void onClick(View view) {
                // The animation is started and onBackPressed runs at once, so showing the
                // interstitial or finishing does not wait for the animation to end.
                view.startAnimation(push_animation);
                onBackPressed();


            }
        });

        rl_policy = findViewById(R.id.rl_policy);// policy button click front end
        rl_rateapp = findViewById(R.id.rl_rateapp);// rate us button click front end
        rl_shareapp = findViewById(R.id.rl_shareapp);// shareapp button click front end
        rl_language = findViewById(R.id.rl_language);// change language button click front end

        rl_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanguagesScreen();// open language activity
            }
        });

        rl_policy.setOnClickListener(new View.OnClickListener() {// Privacy Policy button click front end
            @Override
            public void onClick(View view) {
                PrivacyPolicyScreen();
            }
        });

        rl_rateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_Class.RateApp(ActivitySetting.this);// RATE US on playstore
            }
        });

        rl_shareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eu_consent_Class.ShareApp(ActivitySetting.this);// SHARE App
            }
        });

    }

    /**
     * In the listener, success and response 7 both store REMOVE_ADS and hide the ad layout, the
     * remove-ads row and its divider. Any other failure changes nothing. The stored flag makes
     * AdMobConsent hide ads on later resumes and makes onBackPressed skip the interstitial, here
     * and in ActivitySaved.
     */
    private void InappProductProcess(String item_id) {
        buyHelper.launchPurchaseFlow(ActivitySetting.this, item_id,
                BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {

                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        try {

                            if (result.isSuccess()) {
                                // item purchased sucessfully, hide the ads
                                eu_consent_Class.ShowSuccessToast(ActivitySetting.this, "Ads removed successfully.");
                                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                // The ad layout is looked up here because rel_ad_layout is
                                // assigned only in the AdMobConsent branches that hide ads, so it
                                // may still be null.
                                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                                rel_ad_layout.setVisibility(View.GONE);
                                rel_adfree.setVisibility(View.GONE);
                                view_below_adfree.setVisibility(View.GONE);
                            } else {
                                if (result.getResponse() == 7) {// item already owned
                                    eu_consent_Class.ShowSuccessToast(ActivitySetting.this, "Item already purchased.");
                                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                    rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                                    rel_ad_layout.setVisibility(View.GONE);
                                    rel_adfree.setVisibility(View.GONE);
                                    view_below_adfree.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, "");

    }

    protected void PrivacyPolicyScreen() {
        Intent intent = new Intent(this, eu_consent_PrivacyPolicyActivity.class);
        startActivity(intent);
    }

    private void LanguagesScreen() {//ocr language slider open
        startActivity(new Intent(ActivitySetting.this, ActivityOCRLanguage.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradient(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.gradient_bar);// statusbar bar color
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(R.color.transparent));// bottom Navigation bar color
            window.setBackgroundDrawable(background);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When buyHelper is null, results reach only the superclass call above.
        if (buyHelper == null) {
            return;
        }

        // A false return means buyHelper did not handle this result, so it goes to the superclass
        // handler.
        if (!buyHelper.handleActivityResult(requestCode, resultCode,
                data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so coming back from a purchase, the consent dialog or another
        // screen makes the ad decision again.
        AdMobConsent();
    }

    /**
     * Same decision order as in ActivitySaved, with one addition. When ads are removed or the
     * device is offline, the remove-ads row and its divider are hidden along with the ad layout.
     * For example, REMOVE_ADS false and no connection leave the banner area, remove-ads row and
     * divider all hidden, and nothing in this class makes them visible again.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (eu_consent_Class.isOnline(ActivitySetting.this)) {
                // EU Consent
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    // User is EU -- ALLOW CONSENT IF REQUIRED
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(ActivitySetting.this, setting_activity);
                    }
                } else {
                    // User is Outside EU -- DO NOT ALLOW CONSENT
                    LoadAd();
                }
            } else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);

                rel_adfree.setVisibility(View.GONE);
                view_below_adfree.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);

            rel_adfree.setVisibility(View.GONE);
            view_below_adfree.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one request per ad with the same personalisation choice, loads the banner, and
     * creates a new interstitial on each call. An exception is printed and leaves whatever loaded
     * before it.
     */
    private void LoadAd() {

        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            // Banner Ad
            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            // interstitial ad
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstitial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                // After a back press shows the ad, closing it is what finishes this screen.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // The ad is shown first; BackScreen finishes, now or when the ad is closed.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }

    }

    /**
     * A null or not-yet-loaded interstitial finishes the screen immediately, without an ad.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Unlike ActivitySaved, this keeps the default exit animation.
     */
    private void BackScreen() {
        finish();
    }

}
