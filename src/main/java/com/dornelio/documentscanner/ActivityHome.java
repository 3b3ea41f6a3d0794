/*
 * Home screen of a document scanner: it loads a source image, lets the user crop it, and hands the
 * result to the next screen. It opens a camera-or-gallery dialog, stores the captured or picked
 * image, sends it through UCrop, and passes the cropped bitmap on through static fields before
 * opening ActivityOriginal. The "my work" and settings buttons open their screens. A
 * storage-permission prompt sits in front of each button, and the button pressed is remembered so
 * the flow can carry on once access is granted. Unless the "REMOVE_ADS" flag is set, it also
 * schedules daily reminder alarms, loads a banner ad according to stored consent flags and shows
 * an exit screen when Back is pressed.
 */
package com.dornelio.documentscanner;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.dornelio.documentscanner.firebase.EveningReceiver;
import com.dornelio.documentscanner.firebase.MorningReceiver;
import com.dornelio.documentscanner.util.Photo_info;
import com.dornelio.documentscanner.util.Utils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import rb.exit.myexitviewlibrary.MyExitView;

@SuppressWarnings({"ResultOfMethodCallIgnored", "rawtypes", "SwitchStatementWithoutDefaultBranch"})
public class ActivityHome extends AppCompatActivity {
    // Same object as this; kept as an Activity reference and passed to the consent and exit
    // helpers next to the ActivityHome.this context.
    Activity home_activity=null;
    LinearLayout btn_start,btn_my_work,btn_setting;
    TextView title_txt;
    private TextView txt_start,txt_my_work,txt_setting;
    Animation push_animation;
    // Static so that the path chosen before the camera launches is still there when
    // onActivityResult reads it back for request code 102.
    public static String cropPath,cameraPath;
    // Hidden working folders under external storage (their names start with a dot); they are
    // created in setview before any capture or crop writes into them.
    public static File destination_camera,destination_crop;
    // Which button started the permission flow: 1 start, 2 my work, 3 settings; permissionlistener
    // reads it to resume that action after the grant.
    private int click;
    private Typeface typeface,typeface_title;
    public static List<Photo_info> mlist2 = new ArrayList<>();
    public static int sort_type;
    AdRequest banner_adRequest;
    AdView admob_banner_view;
    RelativeLayout rel_ad_layout,rel_static_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the window flags and background are in place when the
        // layout is first drawn.
        setStatusBarGradient(ActivityHome.this);
        setContentView(R.layout.activity_home);
        setview();
    }
    private void setview() {
        home_activity=this;
        MyExitView.init(home_activity);
        // Reminder alarms are only scheduled while ads are enabled.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            MorningTask();
            EveningTask();
        }
        txt_start=findViewById(R.id.start_txt);
        txt_my_work=findViewById(R.id.my_work_txt);
        txt_setting=findViewById(R.id.setting_txt);
        title_txt=findViewById(R.id.title_txt);
        btn_start=findViewById(R.id.btn_start);
        btn_my_work=findViewById(R.id.btn_work);
        btn_setting=findViewById(R.id.btn_setting);
        typeface_title= Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
        typeface= Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        title_txt.setTypeface(typeface_title);
        txt_start.setTypeface(typeface);
        txt_my_work.setTypeface(typeface);
        txt_setting.setTypeface(typeface);
        push_animation = AnimationUtils.loadAnimation(ActivityHome.this, R.anim.button_push);
        // Absolute path built from the app name and a crop-folder string resource; mkdirs also
        // creates the app folder if it is missing.
        destination_crop = new File(Environment.getExternalStorageDirectory()+ "/"+getString(R.string.app_name)+"/."+getString(R.string.crop_folder));
        if (!destination_crop.exists())
        {destination_crop.mkdirs();}
        destination_camera = new File(Environment.getExternalStorageDirectory()+ "/"+getString(R.string.app_name)+"/."+getString(R.string.camera_folder));
        if (!destination_camera.exists())
        {destination_camera.mkdirs();}

        // Creates the project, document and temp folders from Utils before any button can lead to
        // saving.
        makefolder();

        // Each button stores its click code first, because the permission callback may run later
        // and needs to know which action to finish.
        btn_start.setOnClickListener((view) -> {
            click=1;
            // Before Android 6.0 the permissions are granted at install.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED
                        &&checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                    PermissionDialog();
                }else{
                    showDialog();
                }
        });
        btn_my_work.setOnClickListener((view) -> {
            click=2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED
                        &&checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                    PermissionDialog();
                }else{
                    startActivity(new Intent(ActivityHome.this,ActivitySaved.class));
                    ActivityHome.this.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }});
        btn_setting.setOnClickListener((view) -> {
            click=3;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED
                        &&checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                    PermissionDialog();
                }else{
                    startActivity(new Intent(ActivityHome.this,ActivitySetting.class));
                    ActivityHome.this.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }});
    }
    // Builds a borderless dialog with two choices; each choice closes the dialog and starts an
    // external activity whose result returns in onActivityResult with its own request code.
    private void showDialog() {
        try {
        final Dialog dialog = new Dialog(ActivityHome.this);
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.camera_gallery_dialog);
        RelativeLayout rel_camera=dialog.findViewById(R.id.rel_camera);
        RelativeLayout rel_gallery=dialog.findViewById(R.id.rel_gallery);
        rel_camera.setOnClickListener((view) -> {
            view.startAnimation(push_animation);
            dialog.dismiss();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // File name is the current time in milliseconds, e.g. 1700000000000.jpg, so each
            // capture gets a fresh file in the camera folder.
            cameraPath=destination_camera+File.separator+ Calendar.getInstance().getTimeInMillis()+".jpg";
            File outfile_camera  = new File(cameraPath);
            // The camera app needs a content URI granted through FileProvider rather than a raw
            // file path; the authority is the package name plus ".provider", which has to match
            // the provider's declared authority.
            Uri uri = FileProvider.getUriForFile(ActivityHome.this,ActivityHome.this.getApplicationContext().getPackageName()+".provider" ,outfile_camera);
            // With EXTRA_OUTPUT the camera writes the full image to cameraPath, so the result
            // intent for 102 is not needed to find the photo.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 102);
        });
        rel_gallery.setOnClickListener((view) -> {
            view.startAnimation(push_animation);
            dialog.dismiss();
            Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 101 marks a gallery pick; the chosen image URI comes back in the result
            // intent's data.
            startActivityForResult(in, 101);
        });
        dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only the gallery branch checks data for null, since its source URI arrives inside
            // the intent.
            if (requestCode == 101 && resultCode == RESULT_OK && null != data) {
                Uri selectedImage = data.getData();
                String imageFileName=String.valueOf(Calendar.getInstance().getTimeInMillis())+".jpg";
                // Remembered statically; the crop output itself is read back with UCrop.getOutput,
                // not from this field.
                cropPath= destination_crop+ "/"+imageFileName;
                UCrop.Options options = new UCrop.Options();
                // Free-style crop lets the user drag the crop box to any aspect ratio, which suits
                // documents of varied shape.
                options.setFreeStyleCropEnabled(true);
                options.setToolbarColor(getResources().getColor(R.color.actionbar_color));
                options.setStatusBarColor(getResources().getColor(R.color.actionbar_color));
                options.setActiveWidgetColor(getResources().getColor(R.color.actionbar_color));
                // Crops the picked image into a new timestamped file in the crop folder;
                // start(activity) sends the result back here with UCrop's request code.
                UCrop.of(selectedImage, Uri.fromFile(new File(destination_crop, imageFileName))).withMaxResultSize(android.R.attr.maxWidth,android.R.attr.maxHeight).withOptions(options).start(ActivityHome.this);
            }
            if (resultCode == RESULT_OK   && requestCode == 102) {
                String imageFileName=String.valueOf(Calendar.getInstance().getTimeInMillis())+".jpg";
                cropPath= destination_crop+ "/"+imageFileName;
                UCrop.Options options = new UCrop.Options();
                options.setFreeStyleCropEnabled(true);
                options.setToolbarColor(getResources().getColor(R.color.actionbar_color));
                options.setStatusBarColor(getResources().getColor(R.color.actionbar_color));
                options.setActiveWidgetColor(getResources().getColor(R.color.actionbar_color));
                options.setFreeStyleCropEnabled(true);
                // The camera branch uses the file written through EXTRA_OUTPUT as the crop source,
                // so cameraPath must still hold the path set in showDialog.
                UCrop.of(Uri.fromFile(new File(cameraPath)), Uri.fromFile(new File(destination_crop, imageFileName))).withMaxResultSize(android.R.attr.maxWidth,android.R.attr.maxHeight).withOptions(options).start(ActivityHome.this);
            }
            // UCrop.REQUEST_CROP is the request code UCrop uses when started with start(Activity).
            // Its result carries the cropped image URI for both the gallery and camera paths.
            if(resultCode == RESULT_OK   && requestCode == UCrop.REQUEST_CROP){
                Uri resultUri = UCrop.getOutput(data);
                // Static state read by the screens that follow: the flag is cleared, the cropped
                // bitmap is stored and earlier OCR text is cleared, so the new document starts
                // empty.
                LittlePrincessHelper.where=false;
                LittlePrincessHelper.main_bitmap= MediaStore.Images.Media.getBitmap(ActivityHome.this.getContentResolver(), resultUri);
                ActivityEditTextPager.ocr_text.clear();
                startActivity(new Intent(ActivityHome.this,ActivityOriginal.class));
                ActivityHome.this.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        } catch (Exception e) {
            e.toString();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    // Arguments are swapped in the comparison, which gives descending order of image names.
    public static Comparator<Photo_info> imageNameDescending = new Comparator<Photo_info>() {
        @Override
        public int compare(final Photo_info s1, final Photo_info s2) {
            return s2.getImage_name().compareTo(s1.getImage_name());
        }
    };
    // Names of the form "New Document(n)" with 1 to 5 digits are ordered by number, everything
    // else case-insensitively by text. Example: "New Document(12)" has length 16, substring(13,
    // 15) is "12"; index 13 is just past the 13-character "New Document(" prefix, so (2) sorts
    // before (12) rather than after it as plain text would.
    public static Comparator<Photo_info> documentNameOrder=new Comparator<Photo_info>() {
        @Override
        public int compare(final Photo_info s1, final Photo_info s2) {
            if (s1.getName().matches("New Document\\(\\d{1,5}\\)") && s2.getName().matches("New Document\\(\\d{1,5}\\)")) {
                int a = Integer.parseInt(s1.getName().substring(13, s1.getName().length() - 1));
                int b = Integer.parseInt(s2.getName().substring(13, s2.getName().length() - 1));
                // Both numbers are at most 99999, so the subtraction cannot overflow.
                return a - b;
            } else {
                // Mixed pairs (one numbered, one not) also land here and are compared as lowercase
                // text.
                return s1.getName().toLowerCase().compareTo(s2.getName().toLowerCase());
            }
        }
    };
    // Compares the three characters just before a four-character suffix, e.g. "scan_007.jpg" gives
    // substring(5, 8) = "007". The comparison is textual, so page numbers need zero-padding to
    // three digits, and a string shorter than 7 characters throws StringIndexOutOfBoundsException.
    static Comparator<String> pageOrder = new Comparator<String>() {
        @Override
        public int compare(final String s1, final String s2) {
            return s1.substring(s1.length() - 7, s1.length() - 4).compareTo(s2.substring(s2.length() - 7, s2.length() - 4));
        }
    };
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradient(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.gradient_bar);
            // Without this flag the window does not draw the system bar backgrounds, so the
            // colours set on the next lines would have no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(R.color.transparent));
            window.setBackgroundDrawable(background);
        }}
    // Static so other screens can call it too; each folder is created only if it does not exist,
    // so repeated calls do nothing once the folders are there.
    public static void makefolder() {
        File project_folder = new File(Utils.project_dir);
        if (!project_folder.exists()) {
            project_folder.mkdirs();
        }
        File document_folder = new File(Utils.document_dir);
        if (!document_folder.exists()) {
            document_folder.mkdirs();
        }
        File temp_folder = new File(Utils.temp_dir);
        if (!temp_folder.exists()) {
            temp_folder.mkdirs();
        }
    }
    // Asks for write and read storage access through TedPermission; the outcome arrives in
    // permissionlistener, and on denial the library shows the dialog built here with a button to
    // open the app settings.
    private void PermissionDialog() {
        TedPermission.with(this).setPermissionListener(permissionlistener)
                .setDeniedTitle("Permission denied")
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setGotoSettingButtonText("Go To Setting")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).check();
    }
    // Resumes the action recorded in click once access is granted; the three branches repeat the
    // buttons' own actions. On denial only a toast is shown, and click keeps its value until the
    // next button press.
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            if(click==1){
                showDialog();
            }else if(click==2){
                startActivity(new Intent(ActivityHome.this,ActivitySaved.class));
                ActivityHome.this.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }else if(click==3){
                startActivity(new Intent(ActivityHome.this,ActivitySetting.class));
                ActivityHome.this.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        }
        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            Toast.makeText(ActivityHome.this, "You Can't save your work without permission.\n" + deniedPermissions.toString(),
                    Toast.LENGTH_SHORT).show();
        }};
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the ad state is checked again when the user returns to this
        // screen.
        AdMobConsent();
    }
    // Decision order: ads removed hides both ad areas; offline also hides them; online non-EEA
    // users get an ad at once; EEA users get one only after consent is recorded, otherwise the
    // consent flow starts.
    private void AdMobConsent(){
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if(eu_consent_Class.isOnline(ActivityHome.this)) {
                if(FastSave.getInstance().getBoolean("EEA_USER")){
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        LoadAd();
                    }else {
                        eu_consent_Class.DoConsentProcess(ActivityHome.this,home_activity);
                    }
                }else {
                    LoadAd();
                }
            }else{
                rel_ad_layout=findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
                rel_static_ad_layout=findViewById(R.id.rel_staticad);
                rel_static_ad_layout.setVisibility(View.GONE);
            }
        }else {
            rel_ad_layout=findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
            rel_static_ad_layout=findViewById(R.id.rel_staticad);
            rel_static_ad_layout.setVisibility(View.GONE);
        }
    }
    // Builds the banner request from the stored preference and loads it into the banner view; any
    // failure is printed and the screen goes on without a banner.
    private void LoadAd(){
        try {
            Bundle extras = new Bundle();
            // The "npa" = "1" extra passed for the AdMob adapter asks for non-personalized ads; it
            // is attached only when the user chose those.
            extras.putString("npa", "1");
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")){
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }else{
                banner_adRequest = new AdRequest.Builder().build();
            }
            admob_banner_view=findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if(eu_consent_Class.isOnline(ActivityHome.this)) {
                MyExitView.OpenExitScreen();
            }else{
                eu_consent_Class.ExitDialog(ActivityHome.this,home_activity);
            }
        }else {
            eu_consent_Class.ExitDialog(ActivityHome.this,home_activity);
        }

    }
    //Morning notification to user
    public void MorningTask(){
        // Example: at 11:30 the calendar is set to today 10:00:00.000, which is already past, so
        // it moves to tomorrow 10:00; at 09:00 it stays today 10:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().after(calendar)){
            calendar.add(Calendar.DATE,1);
        }
        Intent intent1 = new Intent(ActivityHome.this, MorningReceiver.class);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras. The evening
        // alarm uses the same request code 10000 but targets a different receiver class, so the
        // two PendingIntents do not match and each keeps its own alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ActivityHome.this, 10000, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        assert alarmManager != null;
        // The first trigger is the next 10:00, then every 24 h. setRepeating
        // cancels any alarm already set for the same PendingIntent, so calling this on every
        // launch keeps one alarm. RTC_WAKEUP wakes the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
    }
    //Evening notification to user
    public void EveningTask(){
        // Same steps as MorningTask with 18:00 as the daily time; after 18:00 the first trigger
        // falls on the next day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().after(calendar)){
            calendar.add(Calendar.DATE,1);
        }
        Intent intent1 = new Intent(ActivityHome.this, EveningReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ActivityHome.this, 10000, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        assert alarmManager != null;
        // Repeats every INTERVAL_DAY from the first trigger; on each launch the matching alarm is
        // replaced rather than a second one added.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
    }
}
