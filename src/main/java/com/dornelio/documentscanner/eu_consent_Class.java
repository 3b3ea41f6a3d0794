/*
 * Static helpers with no state of their own, used from several screens. The consent dialog records
 * the answer in two FastSave flags. ExitDialog finishes the activity it is given. RateApp and
 * ShareApp both build their link from LittlePrincessHelper.rate_url followed by the package name.
 */
package com.dornelio.documentscanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/** Connectivity, ad consent, exit, rate and share helpers the screens share. */
public class eu_consent_Class {

    /**
     * A missing connectivity service or no active network both count as offline.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Asks an EEA user without stored consent which ads they accept. */
    public static void DoConsentProcess(Context context, Activity activity) {
        ConsentDialog(context);
    }

    /** The same question from Settings, where the user may change an earlier answer. */
    public static void DoConsentProcess_Setting(Context context, Activity activity) {
        ConsentDialog(context);
    }

    /**
     * Not cancelable, so the dialog closes only through one of the two answers, and each answer
     * stores a choice.
     */
    private static void ConsentDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Ad consent")
                .setMessage("We show ads to keep this app free. Can we use your data to show ads that are relevant to you?")
                .setCancelable(false)
                .setPositiveButton("Yes, relevant ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Agreeing to relevant ads stores nonPersonalized as false.
                        StoreConsent(context, false);
                    }
                })
                .setNegativeButton("No, less relevant ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StoreConsent(context, true);
                    }
                })
                .show();
    }

    private static void StoreConsent(Context context, boolean nonPersonalized) {
        // ADS_CONSENT_SET marks that an answer exists; the preference itself is in
        // SHOW_NON_PERSONALIZE_ADS.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalized);
        ShowSuccessToast(context, "Thank you, your choice is saved.");
    }

    /**
     * context builds the dialog while activity is the one finished; callers may pass the same
     * object for both.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        new AlertDialog.Builder(context)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    public static void RateApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LittlePrincessHelper.rate_url + context.getPackageName())));
    }

    public static void ShareApp(Context context) {
        // Plain-text ACTION_SEND wrapped in a chooser, so the user picks the receiving app each
        // time.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The shared text carries the same link RateApp opens.
        share.putExtra(Intent.EXTRA_TEXT, "Scan your documents with " + context.getString(R.string.app_name) + ": "
                + LittlePrincessHelper.rate_url + context.getPackageName());
        context.startActivity(Intent.createChooser(share, "Share App"));
    }

    /**
     * Uses the same short toast as ShowSuccessToast; only the caller's message differs.
     */
    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
