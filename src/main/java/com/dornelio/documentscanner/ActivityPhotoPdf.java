/*
 * Shows the pages of one scanned document in a swipeable pager and lets the user save them as one
 * PDF, export them as PNG images, add a page from the camera or gallery, or discard the document.
 * The document is the folder named by the folder_path preference under Utils.document_org, and its
 * pages are the JPEG files with 18-digit names; mlist holds their paths in page order and drives
 * the pager. Saving builds one single-page PDF per image in Utils.temp_dir on a worker thread,
 * merges them into Utils.project_dir, then posts message 3 so the UI thread marks the folder
 * saved, deletes it and closes. A boolean preference keyed by the folder name records whether the
 * pages are saved; it hides the save button and lets back leave without the delete prompt. Adding
 * a page goes through camera or gallery, then UCrop, then hands the cropped bitmap to
 * ActivityDocumentEffect and closes this screen.
 */
package com.dornelio.documentscanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfCopyFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.dornelio.documentscanner.util.BitmapTools;
import com.dornelio.documentscanner.util.EPreferences;
import com.dornelio.documentscanner.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yalantis.ucrop.UCrop;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressLint({"DefaultLocale", "HandlerLeak", "InflateParams"})
@SuppressWarnings("deprecation")
public class ActivityPhotoPdf extends Activity implements View.OnClickListener {
    Uri imgUri, dataUri;
    public ImageViewTouch imgview;
    // Static handles to this instance: edit_photo_pager_activity is set in onCreate and activity
    // in onResume, and activity is the one passed to the consent process.
    public static Activity edit_photo_pager_activity, activity;
    LayoutInflater inflater;
    private FloatingActionButton add_image;
    ImageView rlSave;
    public ViewPager mPager;
    // folder_name is the document name read from preferences, photo_path its page folder under
    // Utils.document_org, and cameraPath the temp JPEG the camera writes, read back when request
    // 202 returns.
    String folder_name, photo_path, cameraPath;
    TextView tvDocName, tvPagenum;
    // Set only by the delete dialog; BackScreen finishes the screen only when it is true.
    boolean IsBack = false;
    Context context;
    // Full paths of the page files, sorted by pageOrder. It backs the pager count, the page label
    // and the view tags, so it must be rebuilt (init, relist) before the adapter is set again.
    // Being static, every instance shares it.
    public static List<String> mlist;
    ArrayList<String> namelist;
    Thread mThread;
    // Filled by saveImages with every decoded page at once before any is written; cleared at the
    // start of each call.
    ArrayList<Bitmap> arrayOfBitmap = new ArrayList<Bitmap>();
    // The 1-based number of the page on screen, so mlist.get(num - 1) is its path.
    int num = 1;
    boolean isNew = false;
    Bitmap bmp;
    ProgressBar pb;
    // True while the rotation thread runs; onClick ignores every tap and savePdf does nothing
    // while it is set. Message 1 clears it.
    boolean isRun = false;
    File[] files;
    ImageView ivBack;
    // bitmap is the full-size rotated page; bm its copy scaled to the screen, which message 1
    // shows.
    Bitmap bitmap, bm;
    float oldX, oldY;
    Matrix imageMatrix;
    // The photo view of the current page, kept up to date by rotate and dispatchTouchEvent;
    // message 1 puts bm into it.
    ImageViewTouch image;
    ImageViewTouch imageView;
    DisplayMetrics metrics;
    // Screen size in pixels, with LittlePrincessHelper.stateheight taken off the height; rotate
    // scales its preview to these less fixed margins.
    int mwidth, mheight;
    Comparator<String> pageOrder = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            // Sorts page paths by the three characters just before ".jpg". For paths ending in
            // 001002.jpg and 000010.jpg the keys are "002" and "010", so the first sorts first;
            // three zero-padded digits compare as strings in the same order as numbers.
            return lhs.substring(lhs.length() - 7, lhs.length() - 4).compareTo(rhs.substring(rhs.length() - 7, rhs.length() - 4));
        }
    };
    boolean isShare = false;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Message 1 is sent by the rotation thread, message 3 by the PDF thread once the merge
            // has worked; both run here on the UI thread so views can be touched.
            switch (message.what) {
                case 1:
                    pb.setVisibility(View.GONE);
                    isRun = false;
                    // bm was set by the rotation thread just before it sent this message.
                    image.setImageBitmap(bm);
                    break;
                case 3:
                    progressDialog.dismiss();
                    mThread = null;
                    // Marks the folder saved, which hides the save button and lets back finish
                    // without the delete prompt.
                    preferences.setPreferencesBoolean(folder_name, true);
                    // DeleteDir clears this document's folder under document_org.
                    DeleteDir();
                    finish();
                    break;

                default:
                    break;
            }
            // Runs after every message, so the save button follows the flag that rotate cleared or
            // the save just set.
            setSaveButtonVisibility();
            super.handleMessage(message);
        }

    };
    EPreferences preferences;
    ProgressDialog progressDialog;

    Comparator<String> documentNameOrder = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            if (lhs.matches("New Document\\(\\d{1,5}\\)") && rhs.matches("New Document\\(\\d{1,5}\\)")) {
                // Names of the form New Document(N) with one to five digits compare by N, taken
                // after the 13 characters of "New Document(" and before the closing bracket: New
                // Document(9) against New Document(12) gives 9 - 12 = -3, so 9 comes first. Any
                // other pair compares as lower-case strings.
                return Integer.parseInt(lhs.substring(13, lhs.length() - 1)) - Integer.parseInt(rhs.substring(13, rhs.length() - 1));
            } else {
                return (lhs.toLowerCase()).compareTo(rhs.toLowerCase());
            }

        }
    };
    Comparator<String> pageNameOrder = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            // Same key as pageOrder, applied to bare file names. It makes the single-page PDFs
            // get written in the order the pages show in the pager.
            return lhs.substring(lhs.length() - 7, lhs.length() - 4).compareTo(rhs.substring(rhs.length() - 7, rhs.length() - 4));
        }
    };
    // Pager over mlist. Each page view is the inflated photo layout itself, so isViewFromObject is
    // an identity check and destroyItem just removes it.
    PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(View container, int position) {
            ImageLoader instance = ImageLoader.getInstance();
            // The shared loader is initialised again each time a page is built, with default
            // settings.
            instance.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.exit_sample_loading) // resource or drawable
                    .showImageForEmptyUri(R.drawable.exit_sample_loading) // resource or drawable
                    .showImageOnFail(R.drawable.exit_sample_loading) // resource or drawable
                    .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            View v = LayoutInflater.from(context).inflate(R.layout.original_photo_pager, null);
            // Tagging the view with its page path is what lets rotate and dispatchTouchEvent find
            // a page with mPager.findViewWithTag.
            v.setTag(mlist.get(position));
            ((ViewPager) container).addView(v);
            imageView = v.findViewById(R.id.photo);
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            instance.displayImage("file://" + mlist.get(position), imageView, options);
            imageView.setBackgroundColor(Color.rgb(192, 192, 192));
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before the content view is set, so this stays above
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            setContentView(R.layout.activity_photo_pdf);
            edit_photo_pager_activity = this;
            // context is set before bindView because the inflater there is built from it.
            context = this;

            bindView();
            // init reads folder_name and fills mlist, which the title, page label and adapter
            // below depend on, so it has to come first.
            init();
            addListener();
            setSaveButtonVisibility();

            // Keeps two pages on each side of the current one attached, so their tagged views can
            // be found too.
            mPager.setOffscreenPageLimit(2);
            tvDocName.setText(folder_name);
            tvPagenum.setText(num + "/" + mlist.size());
            mPager.setAdapter(mAdapter);


        } catch (Exception e) {
            // Any failure during setup is only printed; the screen stays open with whatever was
            // bound by then.
            e.printStackTrace();
        }


    }

    private void bindView() {
        try {
            inflater = LayoutInflater.from(context);
            mPager = findViewById(R.id.mvpPreview);
            ivBack = findViewById(R.id.ivBack);
            add_image = findViewById(R.id.add_image);
            pb = findViewById(R.id.edit_photo_pb);
            tvDocName = findViewById(R.id.tvDocName);
            tvPagenum = findViewById(R.id.tvPagenum);
            rlSave = findViewById(R.id.rlSave);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private void init() {
        // All flags here, including the per-folder saved flag, live in the private preference file
        // imageatopdf_pref.
        preferences = new EPreferences(this, "imageatopdf_pref", Context.MODE_PRIVATE);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mwidth = metrics.widthPixels;
        mheight = metrics.heightPixels - LittlePrincessHelper.stateheight;

        // The document name comes from the folder_path preference, with
        // LittlePrincessHelper.folder_path as its default.
        folder_name = preferences.getPreferencesStr("folder_path", LittlePrincessHelper.folder_path);
        photo_path = Utils.document_org + folder_name;


        File outPutFile = new File(photo_path);
        mlist = new ArrayList<String>();

        files = outPutFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            // Only names made of 18 digits and a jpg extension count as pages; any other file in
            // the folder is left out of the pager.
            if (files[i].getName().matches("[0-9]{18}.jpg")) {
                mlist.add(files[i].getPath());
            }
        }
        Collections.sort(mlist, pageOrder);

    }

    private void setSaveButtonVisibility() {
        // A true flag for this folder means the pages on disk are already in a saved PDF.
        if (preferences.getPreferencesBoolean(folder_name, false)) {
            rlSave.setVisibility(View.GONE);
        } else {
            rlSave.setVisibility(View.VISIBLE);
        }
    }

    private void addListener() {
        ivBack.setOnClickListener(this);
        add_image.setOnClickListener(this);
        rlSave.setOnClickListener(this);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

                // The pager gives a 0-based position, the label shows 1-based numbers.
                num = arg0 + 1;

                tvPagenum.setText(num + "/" + mlist.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onClick(View v) {

        // While a rotation is being written, taps on back, save and add are dropped.
        if (!isRun) {
            switch (v.getId()) {
                case R.id.ivBack:
                    // Once saved there is nothing to lose, so back leaves at once; otherwise the
                    // user must confirm discarding the pages.
                    if (preferences.getPreferencesBoolean(folder_name, false)) {
                        finish();
                    } else {
                        mCustomDeleteDialog(true);
                    }
                    break;

                case R.id.rlSave:

                    // The popup anchored to the save button offers a PDF save, which asks first in
                    // SaveDialog, or an images-only export confirmed here.
                    final PopupMenu popupMenu = new PopupMenu(ActivityPhotoPdf.this, rlSave);
                    popupMenu.getMenuInflater().inflate(R.menu.save_photo, popupMenu.getMenu());


                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {
                                case R.id.save_as_img:
                                    SaveDialog();
                                    break;
                                case R.id.save_as_img_only:
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                    alertDialogBuilder.setMessage(
                                            "Do you want save only Images?");
                                    alertDialogBuilder.setCancelable(true)
                                            .setPositiveButton("Yes",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog, int which) {

                                                            // saveImages runs on the UI thread and catches all
                                                            // its own errors, so the toast below shows after it
                                                            // returns whatever happened.
                                                            saveImages();

                                                            Toast.makeText(context, "Images Saved", Toast.LENGTH_SHORT).show();


                                                            dialog.cancel();
                                                        }
                                                    }
                                            )
                                            .setNegativeButton("No",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog, int which) {
                                                            dialog.cancel();

                                                        }
                                                    }
                                            );
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();

                                    break;
                            }
                            return true;
                        }
                    });
                    popupMenu.show();

                    break;

                case R.id.add_image:
                    LittlePrincessHelper.where = true;
                    // The page folder and a flag go into LittlePrincessHelper's static fields, and
                    // id records which button started the add, before the camera or gallery choice
                    // is shown.
                    LittlePrincessHelper.addpath = photo_path;
                    id = R.id.add_image;
                    CameraDialog();
                    break;
                default:
                    break;
            }
        }
    }

    // Confirms and starts the PDF save, closes the other editing screens still open, then shows an
    // interstitial unless the REMOVE_ADS flag is set.
    public void SaveDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);
        alertDialogBuilder.setMessage(
                "Do you want save this file as a PDF?");
        alertDialogBuilder.setCancelable(true)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                // savePdf only starts the conversion thread and returns. The code
                                // below runs while the PDF is still being built, and message 3
                                // finishes this activity when it completes.
                                savePdf();
                                // IsBack stays false, so BackScreen, called directly or on ad
                                // close, leaves this screen open for message 3.
                                if (ActivityEffects.activity != null) {
                                    ActivityEffects.activity.finish();
                                }
                                if (ActivityOriginal.activity != null) {
                                    ActivityOriginal.activity.finish();
                                }
                                if (ActivityDocumentEffect.activity != null) {
                                    ActivityDocumentEffect.activity.finish();
                                }
                                if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                                    ShowInterstitialAd();
                                } else {
                                    BackScreen();
                                }
                                dialog.cancel();
                            }
                        }
                )
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        }
                );
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    // Writes each page as a PNG into Utils.project_dir/ScannedImages, creating it when missing.
    // All pages are decoded into arrayOfBitmap before the first is written.
    private void saveImages() {
        arrayOfBitmap.clear();
        for (int j = 0; j < mlist.size(); j++) {
            Bitmap dataBitmap = BitmapFactory.decodeFile(mlist.get(j));
            arrayOfBitmap.add(dataBitmap);

        }

        try {
            File sdCardDirectory = new File(Utils.project_dir + "/ScannedImages");
            if (!sdCardDirectory.exists()) {
                sdCardDirectory.mkdirs();
            }
            for (int i = 0; i < arrayOfBitmap.size(); i++) {
                Bitmap bitmapdata = arrayOfBitmap.get(i);
                String now = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
                // Names are the page index followed by a timestamp to the minute, so the index
                // keeps pages of one run apart, as in 0 + stamp + .png, 1 + stamp + .png.
                File image = new File(sdCardDirectory, i + now + ".png");
                FileOutputStream out = new FileOutputStream(image);
                // PNG is lossless, so Android ignores the quality value of 100 here.
                bitmapdata.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                if (ActivityOriginal.activity != null) {
                    ActivityOriginal.activity.finish();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    int id;

    // Shows a borderless dialog with camera and gallery buttons; either one starts its intent and
    // closes the dialog.
    private void CameraDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_more_camera_gallery_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ImageView cameraBtn = dialog.findViewById(R.id.cameraBtn);
        ImageView galleryBtn = dialog.findViewById(R.id.galleryBtn);
        cameraBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cameraClick();
                dialog.dismiss();
            }
        });
        galleryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dispatchGalleryIntent();
                dialog.dismiss();
            }
        });

    }

    public void cameraClick() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File folder = new File(Utils.project_dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The capture is named by its time to the second, in 12-hour form without a marker, inside
        // Utils.temp_dir.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy-hhmmss");

        cameraPath = Utils.temp_dir + sdf.format(new Date()) + ".jpg";
        LittlePrincessHelper.folder_path = cameraPath;
        // the camera must write to the same file that is cropped afterwards
        imgUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(cameraPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        // 202 marks a camera result in onActivityResult.
        startActivityForResult(intent, 202);
    }

    private void dispatchGalleryIntent() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 101 marks a gallery pick in onActivityResult.
        startActivityForResult(photoPickerIntent, 101);
    }

    // Turns the current page a quarter turn, writes it back over its own file and shows a
    // screen-sized copy. The page view is looked up on the UI thread before the worker starts.
    private void rotate() {
        System.gc();
        pb.setVisibility(View.GONE);
        image = mPager.findViewWithTag(mlist.get(num - 1)).findViewById(R.id.photo);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Set on the worker, so taps that arrive before this line are still handled.
                isRun = true;

                Matrix matrix = new Matrix();
                // A positive angle on an Android Matrix turns clockwise, with createBitmap sizing
                // the output to fit, so a 3000x2000 page becomes 2000x3000.
                matrix.postRotate(90);

                Bitmap myBitmap = BitmapFactory.decodeFile(mlist.get(num - 1));
                bitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
                try {
                    // The rotated page replaces the original file as JPEG at quality 85, so each
                    // rotation re-encodes it.
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(mlist.get(num - 1))));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                myBitmap.recycle();
                // Display copy sized to the screen less 80 pixels across and 120 down.
                bm = BitmapTools.resizeImage(bitmap, mwidth - 80, mheight - 120);
                Message msg = new Message();
                msg.what = 1;
                // The folder on disk no longer matches the saved PDF, so it is marked unsaved and
                // the save button comes back when message 1 is handled.
                preferences.setPreferencesBoolean(folder_name, false);
                handler.sendMessage(msg);

            }
        }).start();
    }

    // Shares the saved PDF from Utils.project_dir only when the folder is flagged saved and the
    // file exists; otherwise it opens the delete prompt.
    private void sharePdf() {
        final File file = new File(Utils.project_dir + folder_name + ".pdf");
        if (preferences.getPreferencesBoolean(folder_name, false) && file.exists()) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            Uri screenshotUri = Uri.fromFile(file);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            // The type follows the file ending; a .pdf name matches neither test and goes out as
            // application/octet-stream.
            if (file.getName().endsWith(".gz")) {
                sharingIntent.setType("application/x-gzip");
            } else if (file.getName().endsWith(".txt")) {
                sharingIntent.setType("text/plain");
            } else {
                sharingIntent.setType("application/octet-stream");
            }
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
            startActivity(Intent.createChooser(sharingIntent, "Export"));
        } else {
            mCustomDeleteDialog(false);
        }
    }

    @SuppressWarnings("unused")
    private void mCustomDeleteDialog(final boolean finish) {
        try {
            final Dialog deletefolderdialog = new Dialog(this);
            deletefolderdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            deletefolderdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deletefolderdialog.setContentView(R.layout.delete_custom_dialog_icon);
            final TextView tv_btn_right = deletefolderdialog.findViewById(R.id.dialog_conform_btn_yes);
            tv_btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes this document's page directory before closing the other editing
                    // screens.
                    DeleteDir();
                    // Makes BackScreen, reached now or when the ad closes, finish this screen.
                    IsBack = true;
                    if (ActivityEffects.activity != null) {
                        ActivityEffects.activity.finish();
                    }
                    if (ActivityOriginal.activity != null) {
                        ActivityOriginal.activity.finish();
                    }
                    if (ActivityDocumentEffect.activity != null) {
                        ActivityDocumentEffect.activity.finish();
                    }
                    // With ads on, the ad's close handler calls BackScreen; with them off it is
                    // called here.
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                        ShowInterstitialAd();
                    } else {
                        BackScreen();
                    }
                    deletefolderdialog.dismiss();
                }
            });
            final TextView tv_btn_left = deletefolderdialog.findViewById(R.id.dialog_conform_btn_no);
            tv_btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletefolderdialog.dismiss();
                }
            });
            deletefolderdialog.show();

        } catch (Exception e) {
            e.toString();
        }

    }

    // Shows a progress dialog and converts the pages on a new thread; nothing happens while a
    // rotation is running.
    private void savePdf() {

        if (!isRun) {
            progressDialog = ProgressDialog.show(context, null, "Convert PDF");
            progressDialog.setCancelable(true);
            mThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Replaced for each page by the size its name gives; A4 when the digit is
                    // unknown.
                    Rectangle rect = PageSize.A4;

                    File tempfile = new File(Utils.temp_dir);
                    // Emptying the temp folder first matters because the merge below takes every
                    // PDF found there.
                    File[] temp_files = tempfile.listFiles();

                    for (int i = 0; i < temp_files.length; i++) {
                        temp_files[i].delete();
                    }

                    File outPutFile = new File(Utils.document_org + folder_name);

                    List<String> mfiles = new ArrayList<String>();

                    // The folder is listed again from disk, so pages rotated or added since
                    // onCreate are included.
                    File[] files = outPutFile.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].getName().matches("[0-9]{18}.jpg")) {
                            mfiles.add(files[i].getName());
                        }
                    }
                    // Sorts bare names with the same three-digit key as the pager, so each page is
                    // converted in the order shown.
                    Collections.sort(mfiles, pageNameOrder);

                    for (int i = 0; i < mfiles.size(); i++) {
                        // the page size is encoded in the file name
                        switch (Integer.parseInt(mfiles.get(i).substring(14, 15))) {
                            case 0:
                                rect = PageSize.LETTER;
                                break;
                            case 1:
                                rect = PageSize.A4;
                                break;
                            case 2:
                                rect = PageSize.LEGAL;
                                break;
                            case 3:
                                rect = PageSize.A3;
                                break;
                            case 4:
                                rect = PageSize.A5;
                                break;
                            case 5:
                                rect = new Rectangle(241f, 156f);
                                break;
                            default:
                                rect = PageSize.A4;
                                break;
                        }

                        // One Document and one output file per page. For a name such as
                        // 000000000000001002.jpg the character at index 14 is 1, so that page is
                        // A4, and its temp file is 000000000000001002.jpg.pdf.
                        Document document = new Document(rect);
                        Bitmap bmp = null;

                        try {
                            // iText reads the image file directly first; any failure here falls to
                            // the decode-and-re-encode path below.
                            Image image = Image.getInstance(outPutFile.getPath() + "/" + mfiles.get(i));

                            try {
                                PdfWriter.getInstance(document, new FileOutputStream(Utils.temp_dir + mfiles.get(i) + ".pdf"));

                                document.open();

                                // Only an image at least as wide or as tall as the page is scaled;
                                // scaleToFit keeps its aspect ratio. Smaller images stay at their
                                // own size.
                                if (image.getWidth() >= document.getPageSize().getWidth() || image.getHeight() >= document.getPageSize().getHeight()) {
                                    image.scaleToFit(document.getPageSize());
                                }
                                // Centres the image: a 400x300 image on an A4 page of 595x842
                                // points sits at (97.5, 271).
                                image.setAbsolutePosition((document.getPageSize().getWidth() - image.getScaledWidth()) / 2, (document.getPageSize().getHeight() - image.getScaledHeight()) / 2);
                                document.add(image);
                                document.newPage();
                            } catch (DocumentException de) {
                                Log.e("Erorr", "DocumentException", de);
                            } catch (IOException ioe) {
                                Log.e("Erorr", "IOException", ioe);
                            }
                        } catch (Exception e) {
                            // Fallback: Android decodes the file and it is re-encoded as JPEG at
                            // quality 100, so iText gets bytes it can read.
                            try {
                                bmp = BitmapFactory.decodeFile(outPutFile.getPath() + "/" + mfiles.get(i));
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                Image image = Image.getInstance(stream.toByteArray());
                                // The re-encoded page is written as the page above is.
                                PdfWriter.getInstance(document, new FileOutputStream(Utils.temp_dir + mfiles.get(i) + ".pdf"));
                                document.open();
                                if (image.getWidth() >= document.getPageSize().getWidth() || image.getHeight() >= document.getPageSize().getHeight()) {
                                    image.scaleToFit(document.getPageSize());
                                }
                                image.setAbsolutePosition((document.getPageSize().getWidth() - image.getScaledWidth()) / 2, (document.getPageSize().getHeight() - image.getScaledHeight()) / 2);
                                document.add(image);

                            } catch (Exception ex) {
                                Log.e("Exception", "Image Not Instance", ex);
                            }
                        }
                        // Closing the document finishes its single-page file before the merge
                        // reads it.
                        document.close();

                        if (bmp != null) {
                            // Only the fallback path creates a bitmap, so only then is there one
                            // to free.
                            bmp.recycle();
                        }

                    }
                    PdfCopyFields copy = null;
                    try {

                        // The merged PDF goes to Utils.project_dir named after the document,
                        // replacing any earlier file of that name.
                        copy = new PdfCopyFields(new FileOutputStream(Utils.project_dir + folder_name + ".pdf"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // merge the single page PDFs into the final document
                            File[] tempfile1 = new File(Utils.temp_dir).listFiles();
                            // Page names start with their save time, so name order is page order.
                            Arrays.sort(tempfile1);
                            for (int j = 0; j < tempfile1.length; j++) {
                                // Only .pdf entries are merged, and each is deleted from the temp
                                // folder right after it is added.
                                if (isPdfFile(tempfile1[j])) {
                                    copy.addDocument(new PdfReader(tempfile1[j].getPath()));
                                    tempfile1[j].delete();
                                }
                            }
                            // Closing writes the merged document; its failure lands in the catch
                            // below like any other.
                            copy.close();
                        } catch (final Throwable e) {
                            // Without the PDF the pages stay and the screen stays open.
                            progressDialog.dismiss();
                            return;
                        }

                    }

                    // Sent once the merge worked. The handler then marks the folder saved, deletes
                    // its page directory and finishes.
                    final Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);

                }
            });
            mThread.start();
        }

    }

    private static boolean isPdfFile(File name) {
        final String extension = getFileExtension(name);
        return extension.toLowerCase().equals("pdf");
    }

    // Returns the text after the last dot, lower-cased: a.jpg.pdf gives pdf. With no dot
    // lastIndexOf is -1, so the whole name comes back.
    public static String getFileExtension(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf(".") + 1).toLowerCase();
    }

    // start crop

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {

            // Request 101 is the gallery pick, 202 the camera capture, and UCrop.REQUEST_CROP
            // the crop result.
            if (requestCode == 101 && resultCode == RESULT_OK
                    && data != null) {
                // The gallery's content URI goes straight to UCrop as the source.
                Uri selectedImageUri = data.getData();

                Calendar calendar = Calendar.getInstance();
                // The crop output is named by the current time in milliseconds inside
                // ActivityHome.destination_crop, and its path is stored in ActivityHome.cropPath.
                String fileName = String.valueOf(calendar.getTimeInMillis()) + ".jpg";
                ActivityHome.cropPath = ActivityHome.destination_crop + "/" + fileName;

                UCrop.Options options = new UCrop.Options();
                // Free-style crop lets the user drag each side of the frame independently; the
                // three colours match the app bar.
                options.setFreeStyleCropEnabled(true);
                options.setToolbarColor(getResources().getColor(R.color.actionbar_color));
                options.setStatusBarColor(getResources().getColor(R.color.actionbar_color));
                options.setActiveWidgetColor(getResources().getColor(R.color.actionbar_color));

                File destinationFile = new File(ActivityHome.destination_crop, fileName);

                UCrop.of(selectedImageUri, Uri.fromFile(destinationFile))
                        .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
                        .withOptions(options)
                        .start(ActivityPhotoPdf.this);

            } else if (resultCode == RESULT_OK && requestCode == 202) {
                Calendar calendar = Calendar.getInstance();
                String fileName = String.valueOf(calendar.getTimeInMillis()) + ".jpg";
                ActivityHome.cropPath = ActivityHome.destination_crop + "/" + fileName;

                UCrop.Options options = new UCrop.Options();
                options.setFreeStyleCropEnabled(true);
                options.setToolbarColor(getResources().getColor(R.color.actionbar_color));
                options.setStatusBarColor(getResources().getColor(R.color.actionbar_color));
                options.setActiveWidgetColor(getResources().getColor(R.color.actionbar_color));

                File destinationFile = new File(ActivityHome.destination_crop, fileName);

                // The camera result carries no URI to read, so the source is the file at
                // cameraPath that cameraClick asked the camera to fill.
                UCrop.of(Uri.fromFile(new File(cameraPath)), Uri.fromFile(destinationFile))
                        .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
                        .withOptions(options)
                        .start(ActivityPhotoPdf.this);

            } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(data);
                // The cropped image is loaded through the content resolver and kept in
                // LittlePrincessHelper.main_bitmap for the next screen.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                String path = resultUri.toString();
                LittlePrincessHelper.main_bitmap = bitmap;
                // throws when the crop output is not a file URI
                new File(new URI(path));

                // Reached only if loading the bitmap and the URI check both succeeded; any failure
                // in this method is swallowed and the screen stays as it is.
                CropScreen();
            }
        } catch (Exception e) {
            e.toString();
        }
        return;

    }

    // Closes any open effect screens, opens a new ActivityDocumentEffect and closes this one, so
    // the new effect screen is not stacked over an older one.
    private void CropScreen() {
        if (ActivityEffects.activity != null) {
            ActivityEffects.activity.finish();
        }
        if (ActivityDocumentEffect.activity != null) {
            ActivityDocumentEffect.activity.finish();
        }
        startActivity(new Intent(ActivityPhotoPdf.this, ActivityDocumentEffect.class));
        finish();
    }

//end crop

    public Bitmap decodeFile(File f) {
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
            // loaded.
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);

            // Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 340;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                // Halves while both halves would stay at least 340. A 2000x1500 image goes to
                // 1000x750 (scale 2), then 500x375 (scale 4), then stops since 250 is below 340,
                // so it is decoded with inSampleSize 4.
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {
        }
        // A missing file gives null.
        return null;
    }

    // Looks up the DATA column for a media URI and returns it from the first row; null when there
    // is no row or the query throws.
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(contentUri, proj, null,
                    null, null);
            if (cursor.moveToFirst()) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                res = cursor.getString(column_index);
            }
            cursor.close();
        } catch (Exception e) {
            e.toString();
        }
        return res;
    }

    // Returns a copy of b turned by the angle the EXIF orientation of the file at path calls for;
    // orientations other than the three plain rotations give 0 degrees.
    public Bitmap Rotate_Right(Bitmap b, String path) {

        Matrix matrix = null;
        try {


            ExifInterface exif = new ExifInterface(path);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            int rotate = exifToDegrees(exifOrientation);
            matrix = new Matrix();
            if (exifOrientation != ExifInterface.ORIENTATION_UNDEFINED) {
                matrix.preRotate(rotate);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
    }

    protected int getImageOrientation(Uri uri) throws IOException {

        ContentResolver contentResolver = getContentResolver();
        String[] filePathColumn = {MediaStore.Images.Media.ORIENTATION};

        Cursor cursor = contentResolver.query(uri, filePathColumn, null,
                null, null);
        // Answers from the media store ORIENTATION column only when exactly one row matches;
        // otherwise 0.
        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();
            int orientation = cursor.getInt(0);

            cursor.close();
            return orientation;
        }
        return 0;
    }

    // Maps the three EXIF rotation codes to 90, 180 and 270 degrees; normal, undefined and every
    // mirrored code map to 0.
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    // Reloads pages from disk and rebuilds the pager, going back to page 1.
    public void relist() {
        mlist.clear();

        File outPutFile = new File(photo_path);

        files = outPutFile.listFiles();
        // The test counts all files, not just pages: a folder with nothing in it is removed and
        // the screen closes.
        if (files.length < 1) {
            outPutFile.delete();
            finish();
        } else {

            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().matches("[0-9]{18}.jpg")) {
                    mlist.add(files[i].getPath());
                }
            }
            Collections.sort(mlist, pageOrder);
            // Setting the adapter again makes the pager rebuild every page view from the new list.
            mPager.setAdapter(mAdapter);
            num = 1;
            tvPagenum.setText(num + "/" + mlist.size());

        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Keeps image on the current page's view, when there is a page and its view is built.
        View page = num <= mlist.size() ? mPager.findViewWithTag(mlist.get(num - 1)) : null;
        // With num 1 and an empty mlist, 1 <= 0 is false, so no lookup is made; the page may also
        // be null when its view is not attached.
        if (page != null) {
            image = page.findViewById(R.id.photo);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back always goes through the discard prompt here, unlike the back icon, which skips it
        // once the folder is saved.
        mCustomDeleteDialog(true);
    }

    public void DeleteDir() {
        // Walks only one level below document_org. The directory of this document, when not empty,
        // loses its direct children and is then deleted. Other documents' directories and loose
        // files at the top level are left in place.
        try {
            File inFile = new File(Utils.document_org);
            if (inFile.isDirectory()) {
                String[] children = inFile.list();
                if (children.length > 0) {
                    for (int i = 0; i < children.length; i++) {
                        File inFiles = new File(Utils.document_org + "/" + children[i]);
                        if (inFiles.isDirectory() && children[i].equals(folder_name)) {
                            String[] children2 = inFiles.list();
                            if (children2.length > 0) {
                                for (int j = 0; j < children2.length; j++) {
                                    // Only direct children are deleted; File.delete does not
                                    // recurse, so a child directory with contents stays, and then
                                    // so does this folder.
                                    new File(inFiles, children2[j]).delete();

                                }
                                inFiles.delete();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Refreshed on each resume so the consent process gets the instance now showing.
            activity = this;
            AdMobConsent();
            // When the islist flag is set the pager scrolls to LittlePrincessHelper.listitemid and
            // the flag is cleared; otherwise it jumps to the last page and sets isUpdate.
            if (LittlePrincessHelper.islist) {
                LittlePrincessHelper.islist = false;
                mPager.setCurrentItem(LittlePrincessHelper.listitemid, true);
            } else {
                mPager.setCurrentItem(mlist.size() - 1);
                LittlePrincessHelper.isUpdate = true;
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdMobConsent() {
        // Ads are hidden when REMOVE_ADS is set or the device is offline. Users outside the EEA
        // get ads at once; EEA users get them only after consent is recorded, and before that the
        // consent process runs.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        //let's do consent process
                        eu_consent_Class.DoConsentProcess(this, ActivityPhotoPdf.activity);

                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            //Remove Ads
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    AdRequest banner_adRequest;
    AdRequest interstitial_adRequest;
    RelativeLayout rel_ad_layout;

    @SuppressWarnings("deprecation")
    private void LoadAd() {
        try {
            //Non Personalize Ads
            Bundle extras = new Bundle();
            // The npa extra asks AdMob for non-personalised ads; it is attached to both requests
            // only when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                //Personalize Ads
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            // A fresh interstitial is made and loaded on each call, which happens on every resume
            // that reaches LoadAd.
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

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad is what continues the delete flow. A save is finished by
                    // message 3.
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the interstitial if it has loaded; if it does not exist or is not ready, BackScreen
    // runs now instead, so BackScreen runs once either here or when the ad closes.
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
        try {
            // The delete dialog sets IsBack before getting here. With it false, as after the save
            // dialog, only loadPhotoDragDrop runs, and its body is empty.
            if (IsBack) {
                finish();
                // Passing 0 for both animations closes the screen without a transition.
                overridePendingTransition(0, 0);
            } else {
                loadPhotoDragDrop();
            }

        } catch (Exception e) {
            e.toString();
        }
    }

    private void loadPhotoDragDrop() {
    }

}
