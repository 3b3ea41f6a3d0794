/*
 * Opens ActivitySetting from the home screen and checks each of its rows. They are the OCR
 * language list and its stored choice, the privacy policy text, rate and share intents carrying
 * the app's store link, the remove-ads purchase through IabHelper, and the EEA consent row.
 * openSettings builds on HomeTest.grantedHome. open follows a row click into the activity it
 * starts and checks that activity's class.
 */
package com.dornelio.documentscanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dornelio.documentscanner.inapp.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Both the rate intent's data and the share text must carry this store link.
     */
    static final String LINK = "https://play.google.com/store/apps/details?id=com.dornelio.documentscanner";

    private static ActivitySetting openSettings() {
        ActivityHome home = HomeTest.grantedHome();
        home.findViewById(R.id.btn_setting).performClick();
        return Robolectric.buildActivity(ActivitySetting.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void chosenOcrLanguageIsStoredAndUsed() {
        ActivitySetting settings = openSettings();
        ActivityOCRLanguage languages = open(settings, R.id.rl_language, ActivityOCRLanguage.class);
        // The language screen's content is a ListView with position 0 checked at first. Picking
        // position 1 must finish the screen, set lang_ocr to fra and store index 1 under Language
        // in the package-named preferences.
        ListView list = (ListView) ((android.view.ViewGroup) languages.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0, list.getCheckedItemPosition());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(languages.isFinishing());
        assertEquals("fra", LittlePrincessHelper.lang_ocr);
        assertEquals(1, settings.getSharedPreferences(settings.getPackageName(), Context.MODE_PRIVATE).getInt("Language", 0));

        // The next start of the app restores it.
        LittlePrincessHelper.lang_ocr = null;
        // Running the application's onCreate again acts as a new start and must reload lang_ocr
        // from the stored index.
        settings.getApplication().onCreate();
        assertEquals("fra", LittlePrincessHelper.lang_ocr);
    }

    @Test
    public void privacyPolicyOpensWithItsText() {
        Activity policy = open(openSettings(), R.id.rl_policy, eu_consent_PrivacyPolicyActivity.class);
        // The policy screen's content is a ScrollView whose first child is the TextView with the
        // policy text.
        ScrollView scroll = (ScrollView) ((android.view.ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().startsWith("Privacy Policy"));
    }

    @Test
    public void rateAndShareSendTheAppsLink() {
        ActivitySetting settings = openSettings();
        settings.findViewById(R.id.rl_rateapp).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(LINK, rate.getDataString());

        settings.findViewById(R.id.rl_shareapp).performClick();
        // The share action comes wrapped in a chooser, so the ACTION_SEND intent is read from
        // EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(LINK));
    }

    @Test
    public void unpaidPurchaseChangesNothingAndAPaidOneRemovesTheAds() {
        ActivitySetting settings = openSettings();
        View removeAds = settings.findViewById(R.id.setting_rel_adfree);
        removeAds.performClick();
        // With the default test response the purchase does not go through: REMOVE_ADS stays false,
        // and the row and ad area stay visible.
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ad_layout).getVisibility());

        // testPurchaseResponse is static, so the finally block restores the unavailable response
        // for later tests even if the click throws.
        IabHelper.testPurchaseResponse = IabHelper.BILLING_RESPONSE_RESULT_OK;
        try {
            removeAds.performClick();
        } finally {
            IabHelper.testPurchaseResponse = IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        }
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.GONE, removeAds.getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void consentRowIsHiddenOutsideTheEea() {
        // Without EEA_USER the consent row is hidden.
        assertEquals(View.GONE, openSettings().findViewById(R.id.setting_rel_admobconsent).getVisibility());
    }

    @Test
    public void consentRowOpensTheConsentDialogForAnEeaUser() {
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        // ADS_CONSENT_SET is stored so that building home opens no consent dialog of its own; no
        // dialog is then expected until the row is clicked.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        ActivitySetting settings = openSettings();
        View row = settings.findViewById(R.id.setting_rel_admobconsent);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        row.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // Going offline after the activity is built makes the next click show a toast instead of
        // the dialog.
        HomeTest.offline();
        row.performClick();
        assertEquals("Please enable your internet connection!", ShadowToast.getTextOfLatestToast());
    }
}
