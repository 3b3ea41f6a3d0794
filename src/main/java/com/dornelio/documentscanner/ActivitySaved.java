/*
 * Shows saved output in a two-tab screen, one tab for PDF files and one for image files, with a
 * ViewPager whose pages come from TabsPagerAdapter, and keeps tab taps and page swipes in step
 * both ways. On every resume, stored flags decide whether to hide the ad area, start the consent
 * process, or load a banner and an interstitial. Pressing back shows the interstitial when one is
 * loaded, and the screen then finishes only when that ad is closed. Otherwise it finishes at once.
 */
package com.dornelio.documentscanner;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dornelio.documentscanner.adapter.TabsPagerAdapter;

public class ActivitySaved extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabsPagerAdapter mAdapter;
    /**
     * Static and shared, so it is set again in onResume before AdMobConsent passes it to the
     * consent process.
     */
    public static Activity activity;
    /**
     * Stays null until LoadAd runs, and ShowInterstitialAd treats null as no ad and finishes
     * directly.
     */
    InterstitialAd admob_interstitial;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest, interstitial_adRequest;
    AdView admob_banner_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarGradient(ActivitySaved.this);// statusbar gradient color changed
        setContentView(R.layout.activity_saved);
        activity = this;
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Pdf File"));// add tab for pdf screen
        tabLayout.addTab(tabLayout.newTab().setText("Image File"));// add tab for image screen
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager =findViewById(R.id.poetrypager);
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // A tap on a tab reaches onTabSelected, which moves the pager, and the page listener below
        // handles the opposite direction.
        tabLayout.setOnTabSelectedListener(this);
        activity = this;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            // selected particular tab accrding to page position
            public void onPageSelected(int position) {
                // Only two tabs are added, so getTabAt returns a tab only for pages 0 and 1, and a
                // third adapter page would give null here. Selecting the tab that is already
                // selected goes to onTabReselected, which is empty, so the two listeners do not
                // keep calling each other.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());// selected current screen when we change current tab position
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public static void setStatusBarGradient(Activity activity) {//set Status bar gradient color
        // Below API level 21 nothing changes. Above it, both system bars are made transparent and
        // the gradient becomes the window background, so the gradient shows behind the status and
        // navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.gradient_bar);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(R.color.transparent));// set bottom navigation color
            window.setBackgroundDrawable(background);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            activity = ActivitySaved.this;
            // Runs on every resume, so the ad decision is made again and new ads are requested
            // each time the screen comes back.
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * A stored REMOVE_ADS flag or no connection hides the ad layout. An EEA user without
     * ADS_CONSENT_SET goes to the consent process, and no ad loads now. Every other case calls
     * LoadAd. For example, EEA_USER true and ADS_CONSENT_SET false leave admob_interstitial as it
     * was, null on a first visit, so back closes the screen directly.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (eu_consent_Class.isOnline(ActivitySaved.this)) {
                // EU Consent
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    // User is EU -- ALLOW CONSENT IF REQUIRED
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(ActivitySaved.this, activity);
                    }
                } else {
                    // User is Outside EU -- DO NOT ALLOW CONSENT
                    LoadAd();
                }
            } else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Both requests get the same personalisation choice from SHOW_NON_PERSONALIZE_ADS. Each call
     * builds a new InterstitialAd and replaces the previous one. An exception is only printed and
     * leaves whatever was loaded before it.
     */
    private void LoadAd() {// load admob ads

        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()// non-personalized ads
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

                // After a back press shows the ad, closing it is what finishes the screen, because
                // ShowInterstitialAd does not finish when it shows the ad.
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
        // interstitial ad show, then BackScreen finishes
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }

    }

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

    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0); // no animation
    }
}
