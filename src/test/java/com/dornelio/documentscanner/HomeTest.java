/*
 * Drives ActivityHome under Robolectric through its main paths. These are the permission request,
 * the scan dialog, and camera or gallery capture into uCrop and on to ActivityOriginal. It also
 * covers both back-button exits, the ad consent dialog, hiding ads offline and the two reminder
 * receivers. Its static helpers app, jpeg, grantedHome and offline are also called by EffectsTest,
 * MyWorkTest, PdfTest and SettingsTest, so changing them changes those suites too. Each hand-off
 * is followed by popping the intents Robolectric recorded, in the order the activities started
 * them.
 */
package com.dornelio.documentscanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dornelio.documentscanner.firebase.EveningReceiver;
import com.dornelio.documentscanner.firebase.MorningReceiver;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Both storage permissions, granted together by grantedHome before any activity that saves
     * files is built.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * The Robolectric application of the running test, used as the context for files, system
     * services and receivers.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A real JPEG of the given size, left half black and right half white. */
    static File jpeg(File file, int width, int height) throws Exception {
        // Starts all white, then paints columns 0 to width/2 - 1 black: for width 160 that is
        // columns 0 to 79, and an odd width such as 5 gives 2 black columns.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        // mkdirs lets callers pass a path whose folder may not exist yet, such as
        // ActivityHome.cameraPath or a crop output.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    static ActivityHome grantedHome() {
        // FileProvider keeps its roots for the life of the process, but each test has a storage
        // folder of its own.
        try {
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing sCache field fails the test at once, instead of leaving roots from an
            // earlier test in place.
            throw new AssertionError(e);
        }
        // Granting before the activity is built means it already holds storage permission during
        // setup.
        shadowOf(app()).grantPermissions(STORAGE);
        // setup runs create, start, resume and visible, so views are laid out and any dialog shown
        // at startup is already open.
        return Robolectric.buildActivity(ActivityHome.class).setup().get();
    }

    static void offline() {
        // A null active network makes the device look offline; callers set this before
        // grantedHome, so the activity is built already offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Answers the TedPermission request that the Start button opened. */
    private static void answerPermission(ActivityHome home, int answer) {
        home.findViewById(R.id.btn_start).performClick();
        // The Start click opens TedPermissionActivity instead of asking directly; that activity is
        // built from the recorded intent so its own permission request can be answered.
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        TedPermissionActivity asking = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // Every requested permission gets the same answer. The result goes back through
        // onRequestPermissionsResult as the system would deliver it, and the permission activity
        // must then finish.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, answer);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(asking.isFinishing());
    }

    @Test
    public void grantedPermissionGoesOnToTheScanDialog() {
        // Built without grantedHome, so no permission is held yet and Start must go through the
        // permission request.
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        answerPermission(home, PackageManager.PERMISSION_GRANTED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.rel_camera));
    }

    @Test
    public void deniedPermissionShowsAToast() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        answerPermission(home, PackageManager.PERMISSION_DENIED);
        // A denial must not open the scan dialog; the toast is matched by its start only.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You Can't save your work without permission."));
    }

    /** Taps Start, then the scan dialog's camera or gallery row. */
    private static ShadowActivity.IntentForResult startScan(ActivityHome home, int row) {
        // The dialog Start opens is the latest one; row is R.id.rel_camera or R.id.rel_gallery,
        // and the click must start an activity for a result.
        home.findViewById(R.id.btn_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        return shadowOf(home).getNextStartedActivityForResult();
    }

    /** Start -> camera -> uCrop -> ActivityOriginal showing the cropped page. */
    @Test
    public void cameraPhotoIsCroppedAndShown() throws Exception {
        ActivityHome home = grantedHome();
        ShadowActivity.IntentForResult camera = startScan(home, R.id.rel_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(102, camera.requestCode);
        // The capture target must be a uri of the app's FileProvider authority, which works only
        // because grantedHome cleared the provider's cached roots.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dornelio.documentscanner.provider", output.getAuthority());

        // Writes the photo where the camera would, at cameraPath, then reports RESULT_OK with no
        // data intent, so the app must read the file it named itself.
        jpeg(new File(ActivityHome.cameraPath), 300, 400);
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(69, crop.requestCode);
        // uCrop gets the plain file uri of cameraPath as input, not the provider uri given to the
        // camera, and must write to cropPath.
        assertEquals(Uri.fromFile(new File(ActivityHome.cameraPath)), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertEquals(ActivityHome.cropPath, cropped.getPath());

        // A 200x260 crop differs from the 300x400 photo, so the size checks below prove
        // main_bitmap was decoded from the crop output.
        jpeg(new File(cropped.getPath()), 200, 260);
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        Intent original = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityOriginal.class.getName(), original.getComponent().getClassName());
        assertFalse(LittlePrincessHelper.where);
        assertEquals(200, LittlePrincessHelper.main_bitmap.getWidth());
        assertEquals(260, LittlePrincessHelper.main_bitmap.getHeight());

        // assertSame requires ActivityOriginal to show the very bitmap object held in
        // LittlePrincessHelper.main_bitmap.
        Activity shown = Robolectric.buildActivity(ActivityOriginal.class, original).setup().get();
        assertSame(LittlePrincessHelper.main_bitmap, ((android.graphics.drawable.BitmapDrawable)
                ((ImageView) shown.findViewById(R.id.original_image)).getDrawable()).getBitmap());
    }

    @Test
    public void galleryPickGoesToCrop() throws Exception {
        ActivityHome home = grantedHome();
        ShadowActivity.IntentForResult pick = startScan(home, R.id.rel_gallery);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(101, pick.requestCode);

        // The picked photo is a plain file uri; the gallery path must hand it to uCrop unchanged
        // as its input.
        Uri photo = Uri.fromFile(jpeg(new File(app().getCacheDir(), "photo.jpg"), 120, 90));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        assertEquals(photo, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    @Test
    public void backOnlineOpensTheExitScreen() {
        // Online, back finishes the home activity at once; only that finishing is checked here.
        ActivityHome home = grantedHome();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOfflineAsksBeforeExiting() {
        offline();
        ActivityHome home = grantedHome();
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // Offline, back shows an AlertDialog instead. The positive button's work runs through the
        // main looper, so the looper is idled before checking that home finishes.
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }

    @Test
    public void eeaUserConsentIsAskedAndStored() {
        // Marking EEA_USER before grantedHome makes the consent dialog appear while the activity
        // is set up.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        grantedHome();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // The negative button must store both ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS once
        // the looper has run the click.
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));

        // reset clears the recorded dialogs, so a second home activity built with consent stored
        // must show none.
        ShadowDialog.reset();
        Robolectric.buildActivity(ActivityHome.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineHidesTheAdAreas() {
        offline();
        ActivityHome home = grantedHome();
        // Both ad areas must be GONE when the activity is created with no network.
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rel_staticad).getVisibility());
    }

    @Test
    public void remindersPostANotificationThatOpensHome() {
        BroadcastReceiver[] receivers = {new MorningReceiver(), new EveningReceiver()};
        for (BroadcastReceiver receiver : receivers) {
            // Each receiver is called directly with an intent naming its own class, as a broadcast
            // would arrive.
            receiver.onReceive(app(), new Intent(app(), receiver.getClass()));
        }
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification per receiver, and each content intent must open ActivityHome.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(ActivityHome.class.getName(), open.getComponent().getClassName());
        }
    }
}
