/*
 * Shows the pages of one scanned document folder in a swipeable pager, pairing each page image
 * with the text Tesseract reads from it, and lets the user share, edit, save or discard the
 * result. On start, init lists the folder and runs copyTask, which decodes and reads each page off
 * the UI thread and then attaches mAdapter and the thumbnail strip once mlist, arrayOfBitmap and
 * ocr_text are filled. Saving runs savePdf on its own thread, which writes one PDF per page into
 * the temp folder, merges them into one file and posts message 3 to the handler, which deletes the
 * page folder and leaves. Much state is static and shared with other screens through
 * LittlePrincessHelper, such as the page size index and the text being edited. Leaving the screen
 * goes through BackScreen, which finishes only once IsBack is set.
 */
package com.dornelio.documentscanner;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.googlecode.tesseract.android.TessBaseAPI;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfCopyFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.dornelio.documentscanner.adapter.DragGridAdapter;
import com.dornelio.documentscanner.adapter.PageSizeAdapter;
import com.dornelio.documentscanner.util.EPreferences;
import com.dornelio.documentscanner.util.HorizontalListView;
import com.dornelio.documentscanner.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yalantis.ucrop.UCrop;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint({"DefaultLocale", "HandlerLeak","InflateParams"})
public class ActivityEditTextPager extends Activity implements View.OnClickListener {
	// The listing of the document folder taken once in init; copyTask sorts it in place and keeps
	// only entries whose names match the page pattern.
	public static File[] files;
	// One-based number of the page on screen; the constructor resets it to 1 and onPageSelected
	// sets it to position + 1, so position 0 shows as "1/N".
	static int num;
	// Used only by saveImageToExternalStorage, which joins both under external storage to form its
	// target folder.
	public static final String APP_PATH_SD_CARD = "/ScannedImages/";
	public static final String APP_THUMBNAIL_PATH_SD_CARD = "Image to Text";
	public static Activity edit_photo_pager_activity,activity;
	ImageView rlSave;
	RelativeLayout rlTakephotoCamera;
	// An AsyncTask can run only once, so copy is created with each activity instance and executed
	// a single time at the end of init.
	AsyncTask<Void,Void,Void> copy = new copyTask(),ocr = new ocrTask();
	ProgressDialog progressDialog,progressCopy;
	// Full paths of the page images, filled by copyTask; the pager, the thumbnail strip and the
	// page counter all take their size from it.
	public static List<String> mlist;
	static Context context;
	static DragGridAdapter adapter;
	public static TextView txt_photo;
	private static List<String> list;
	// Static, so entries from an earlier visit stay; copyTask only appends past its current size,
	// and the pager, share and edit actions index it by pager position.
	public static List<String> ocr_text = new ArrayList<String>();
	LayoutInflater inflater;
	public static HashMap<String, Object> hm,hm2;
	AdView admob_banner_view;
	// One row per page size for PageSizeAdapter, each a map with "image", "size" and "selected"
	// keys; only the chosen index has "selected" set to true.
	ArrayList<HashMap<String, Object>> page_list;
	public static PagerAdapter mAdapter;
	public static ViewPager mPager;
	ImageViewTouch image;
	ImageViewTouch imageView;
	public ImageViewTouch imgview;
	public static TextView tvDocName;
	static TextView tvPagenum;
	 LinearLayout bt_size,bt_edit,bt_share,bt_copy;
    String photo_path, folder_name;
	private TextView txt_size;
	EPreferences preferences;
	String cameraPath;
    private int page_size_index;
    private String[] size_names;
    private String str_save_check;
	private int[] sizes;
	Uri imgUri,dataUri;
	// BackScreen finishes the screen only while this is true.
	boolean IsBack = false;
	static DisplayMetrics metrics;
	ImageView ivBack;
	// Decoded pages in the order recognizeText read them; the pager shows entry i until the image
	// loader replaces it, and saveImages writes each one as a PNG.
	ArrayList<Bitmap> arrayOfBitmap = new ArrayList<Bitmap>();
    private Bitmap bit;
    ArrayList<String> namelist;
    private String textScanned;
    // The OCR text of each page read by copyTask, in mlist order.
    private List<String> page_text = new ArrayList<String>();
    private File destination_text,destination_lang;
    String DATA_PATH,TESS_PATH;

	TessBaseAPI baseApi;
	Bitmap bitmap,bm;
	private long startTime;
	ProgressBar pb;
	 int mwidth, mheight,id;
	float oldX, oldY;
	Matrix imageMatrix;
	 private static HorizontalListView hl_pagelist;
	// While isRun is true, onClick ignores every button and savePdf does nothing; message 1 in the
	// handler clears it.
	boolean isNew=false,isRun=false;
	boolean isShare=false;

	Thread mThread;
	RelativeLayout rel_ad_layout;
	AdRequest banner_adRequest,interstitial_adRequest;
	InterstitialAd admob_interstitial;

	// num is static and would otherwise keep the page number of the previous instance.
	public ActivityEditTextPager() {
		num = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// bindView runs before init because init writes to txt_size, and addListener comes last so
		// that every listener is attached to a bound view.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setStatusBarGradient(ActivityEditTextPager.this);
		setContentView(R.layout.activity_text_pdf);
		edit_photo_pager_activity = this;
		context = ActivityEditTextPager.this;
		bindView();
		init();
		addListener();
	}
	// Any exception here is only printed, which leaves the fields after the failing lookup unset.
	private void bindView() {
		try {
			inflater = LayoutInflater.from(context);
			mPager = findViewById(R.id.mvpPreview);
			ivBack=findViewById(R.id.ivBack);
			hl_pagelist=findViewById(R.id.hl_pagelist);
			rlTakephotoCamera=findViewById(R.id.rlTakephotoCamera);
			pb = findViewById(R.id.edit_photo_pb);
			bt_size = findViewById(R.id.bt_size);
			bt_share = findViewById(R.id.bt_share);
			bt_copy = findViewById(R.id.bt_copy);
			tvDocName = findViewById(R.id.tvDocName);
			tvPagenum = findViewById(R.id.tvPagenum);
			bt_edit = findViewById(R.id.bt_edit);
			rlSave=findViewById(R.id.rlSave);
			txt_size = findViewById(R.id.txt_size);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Prepares paths, the page size rows, the OCR folders and the scanning dialog, then lists the
	// document folder and starts copyTask. The task starts last because it reads files, mlist,
	// metrics and progressCopy, which are all set earlier in this method.
	private void init() {
		DATA_PATH = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + getString(R.string.lang_folder);
		page_list = new ArrayList<HashMap<String, Object>>();
		sizes = new int[] { R.drawable.size_letter, R.drawable.size_a4,R.drawable.size_legal,
				R.drawable.size_a3, R.drawable.size_a5,
R.drawable.size_business };
		size_names = new String[] {"Letter", "A4", "Legal","A3", "A5", "Business Card"};
		preferences = new EPreferences(ActivityEditTextPager.this,
                "imageatopdf_pref", Context.MODE_PRIVATE);
		// The default index 1 is A4 in size_names.
		page_size_index = preferences.getPreferencesInt("pagesize", 1);
		LittlePrincessHelper.sizeid = page_size_index;
		// The bound 6 must match the lengths of sizes and size_names. The index is also the key
		// savePdf switches on.
		for (int i = 0; i < 6; i++) {
			hm = new HashMap<String, Object>();
			hm.put("image", sizes[i]);
			hm.put("size", size_names[i]);
			if (i == LittlePrincessHelper.sizeid) {
				hm.put("selected", true);
			} else {
				hm.put("selected", false);
			}
			page_list.add(hm);
		}
		// recognizeText hands this app folder to Tesseract; destination_lang below is created
		// inside it.
		TESS_PATH = Environment.getExternalStorageDirectory()+"/"+ getString(R.string.app_name)+"/";


		// mkdirs also creates missing parents, so on a first run the app folder itself is made
		// here.
		destination_text = new File(
				Environment.getExternalStorageDirectory()+"/"+ getString(R.string.app_name)+"/"+getString(R.string.text_folder));
		if (!destination_text.exists()) {
			destination_text.mkdirs();
		}
		destination_lang = new File(
				Environment.getExternalStorageDirectory()+"/"+ getString(R.string.app_name)+"/"+getString(R.string.lang_folder));
		if (!destination_lang.exists()) {
			destination_lang.mkdirs();
		}

		list = new ArrayList<String>();
		hm = new HashMap<String, Object>();
		hm2=new HashMap<String, Object>();
		// copyTask shows this dialog in onPreExecute and cancels it in onPostExecute.
		progressCopy=new ProgressDialog(ActivityEditTextPager.this);
		progressCopy.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressCopy.setIndeterminate(true);
		//this line prevents the user from cancelling your asynctask by back key button
		progressCopy.setCancelable(false);
		progressCopy.setTitle("Scanning Text");
		progressCopy.setMessage("Please wait.. we working hard to read the best possible text from image...");
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mwidth = metrics.widthPixels;
		mheight = metrics.heightPixels - LittlePrincessHelper.stateheight;
		txt_size.setText(size_names[page_size_index]);
		// The folder name comes from the "folder_path" preference and falls back to
		// LittlePrincessHelper.folder_path. It names the page folder, the merged PDF, the
		// saved-flag preference key and the title.
		folder_name = preferences.getPreferencesStr("folder_path",LittlePrincessHelper.folder_path);
		photo_path = Utils.document_dir + folder_name;
		File file = new File(photo_path);
		mlist = new ArrayList<String>();
		// mlist is filled only from this listing, so it reflects the folder as it was when init
		// ran.
		files = file.listFiles();
		copy.execute();
	}
	// Writes the bitmap as a PNG to one fixed file name, so each call replaces the previous file,
	// then registers that file with the media store. Quality 100 has no effect on PNG. Any
	// exception, including a failed write, is logged and returns false.
	public boolean saveImageToExternalStorage(Bitmap image){
        String fullPath = Environment.getExternalStorageDirectory().
                getAbsolutePath()
                + APP_PATH_SD_CARD + APP_THUMBNAIL_PATH_SD_CARD;
        try{

            File dir = new File(fullPath);
            if(!dir.exists()){
				dir.mkdirs();
			}
            File fullFilename = new File(fullPath,"desiredFilename.png");
            fullFilename.createNewFile();
            OutputStream fOut =       new FileOutputStream(fullFilename);

            image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
			MediaStore.Images.Media.insertImage(context.getContentResolver(), fullFilename.getAbsolutePath(), fullFilename.getName(), fullFilename.getName());
            return true;
        } catch (Exception e) {
            Log.e("saveToExternalStorage()", e.getMessage());
            return false;
        }
    }
	// Lists the page sizes from page_list. Tapping a row updates the label, stores the index in
	// LittlePrincessHelper.sizeid for savePdf, moves the "selected" flag to that row and closes
	// the dialog.
	private void sizedialog() {
		try {
			View promptsView = getLayoutInflater().inflate(R.layout.pagesize2, null);
			AlertDialog mDialog = new AlertDialog.Builder(this)
					.setTitle("Set Pagesize").setView(promptsView)
					.setNegativeButton("Cancel", null).create();
			mDialog.show();
			ListView txt_pagesize = promptsView
					.findViewById(R.id.pagesize_list);
			final PageSizeAdapter adapter = new PageSizeAdapter(
					ActivityEditTextPager.this, page_list);
			txt_pagesize.setAdapter(adapter);
			final Dialog dialog = mDialog;
			txt_pagesize
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							try {
								txt_size.setText(size_names[position]);
								LittlePrincessHelper.sizeid = position;
								// Clears all six rows first, so exactly one row is selected
								// afterwards.
								for (int i = 0; i < 6; i++) {
									page_list.get(i).put("selected", false);
								}
								page_list.get(position).put("selected", true);
								adapter.notifyDataSetChanged();
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// The flag is keyed by the folder name and set by message 3 after a PDF is saved, so a
	// document that has been saved hides the save button.
	private void setSaveButtonVisibility() {
		if (preferences.getPreferencesBoolean(folder_name, false)) {
			rlSave.setVisibility(View.GONE);
		} else {
			rlSave.setVisibility(View.VISIBLE);
		}
	}
	private void addListener() {
		ivBack.setOnClickListener(this);
		rlTakephotoCamera.setOnClickListener(this);
		rlSave.setOnClickListener(this);
		bt_edit.setOnClickListener(this);
		bt_copy.setOnClickListener(this);
		bt_share.setOnClickListener(this);
		bt_size.setOnClickListener(this);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Example: swiping to position 2 of a five-page document shows "3/5".
				num=position+1;
				tvPagenum.setText(num+"/"+mlist.size());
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
	public void onClick(View v) {
		// The whole switch is skipped while isRun is true, so no button responds during that time.
		if(!isRun)
		switch (v.getId()) {
		case R.id.bt_size:
			sizedialog();
			break;

		case R.id.ivBack:
			mCustomDeleteDialog(true);
			break;
		case R.id.bt_share:
			// Indexes ocr_text by pager position; copyTask gives every page an entry.
			LittlePrincessHelper.et_text = ocr_text.get(mPager.getCurrentItem());
			// ACTION_SEND with text/plain offers the page text to any app that accepts plain text,
			// and the chooser asks the user each time.
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, "---Image to Text---");
			share.putExtra(Intent.EXTRA_TEXT, LittlePrincessHelper.et_text);
			startActivity(Intent.createChooser(share, "Share Using..."));
			break;
		case R.id.bt_copy:
            // Switches between the image and the OCR text of the page shown; its view is tagged
            // with its path.
            View page = mPager.findViewWithTag(mlist.get(mPager.getCurrentItem()));
            imageView = page.findViewById(R.id.photo);
            txt_photo = page.findViewById(R.id.txt_photo);
            if (imageView.getVisibility() == View.GONE) {
                imageView.setVisibility(View.VISIBLE);
                txt_photo.setVisibility(View.GONE);

            } else {
                imageView.setVisibility(View.GONE);
                txt_photo.setVisibility(View.VISIBLE);

            }
            break;
		case R.id.bt_edit:
			// ActivityEdit reads the text through LittlePrincessHelper.et_text, so it has to be
			// set before the activity starts.
			LittlePrincessHelper.et_text = ocr_text.get(mPager.getCurrentItem());
			startActivity(new Intent(ActivityEditTextPager.this,
                    ActivityEdit.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			break;

		case R.id.rlSave:

			    // Each menu entry decides what is saved. "txt" and "img" set str_save_check, which
			    // savePdf reads to write the OCR text or the page images. The third entry only
			    // writes PNG copies and makes no PDF.
			    PopupMenu popup = new PopupMenu(ActivityEditTextPager.this, rlSave);
				popup.getMenuInflater().inflate(R.menu.save_menu, popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						switch(item.getItemId()) {
							case R.id.save_as_txt:
							{
								str_save_check = "txt";
								SaveDialog();
								break;
							}
							case R.id.save_as_img:
							{
								str_save_check = "img";
								SaveDialog();
								break;
							}
							case R.id.save_as_img_only:
							{
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
								alertDialogBuilder.setMessage("Do you want save only Images?");
								alertDialogBuilder.setCancelable(true);
								alertDialogBuilder.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												saveImages();
												Toast.makeText(context,"Images Saved",Toast.LENGTH_SHORT).show();
												dialog.cancel();
											}
										});
								alertDialogBuilder.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										});
								AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.show();
								break;
							}
						}
						return true;
					}
				});
				popup.show();

			break;
			case R.id.rlTakephotoCamera:
			// Records this folder in LittlePrincessHelper.addpath before the camera or gallery
			// dialog opens.
			LittlePrincessHelper.where = true;
				LittlePrincessHelper.addpath = photo_path;
				id = R.id.rlTakephotoCamera;
				CameraDialog();

			break;

		default:
			break;
		}
	}

	// Writes each decoded page as a PNG into ScannedImages under the project folder. Each name is
	// the page index followed by the current day and minute, so pages saved in the same minute
	// differ only by their index prefix, and saving again within that minute writes over the same
	// names. Any error stops the loop and is printed.
	private void saveImages() {
		try {
			File dir = new File(Utils.project_dir+"/ScannedImages");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			for (int i = 0; i < arrayOfBitmap.size(); i++) {
				Bitmap bm = arrayOfBitmap.get(i);
				SimpleDateFormat s = new SimpleDateFormat("ddMMyyyy_HHmm");
				String format = s.format(new Date());
				File file = new File(dir, (i + format + ".png"));
				FileOutputStream fOut = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.close();
				if(ActivityOriginal.activity!= null) {
					ActivityOriginal.activity.finish();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// Asks before making the PDF. str_save_check has to be set by the save menu before this runs,
	// because savePdf reads it.
	public void SaveDialog(){

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setMessage("Do you want save this file as a PDF?");
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
                    savePdf();
					if (ActivityOriginal.activity != null) {
						ActivityOriginal.activity.finish();
					}
					if (ActivityEffects.activity != null) {
						ActivityEffects.activity.finish();
					}
					if (ActivityDocumentEffect.activity != null) {
						ActivityDocumentEffect.activity.finish();
					}

					// IsBack stays false, so neither path leaves the screen before message 3 does.
					if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
						ShowInterstitialAd();
					} else {
						BackScreen();
					}
					dialog.cancel();
				}
			});
			alertDialogBuilder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

	}
	// Before Honeycomb only the older text clipboard exists, so the version check picks the API.
	// From Honeycomb on, a plain-text ClipData with an empty label is set. Any exception returns
	// false without showing a toast.
	public boolean copyToClipboard(Context context, String text) {
		    try {
		        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
		            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
		                    .getSystemService(Context.CLIPBOARD_SERVICE);
		            clipboard.setText(text);
		        } else {
		            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
		                    .getSystemService(Context.CLIPBOARD_SERVICE);
		            android.content.ClipData clip = android.content.ClipData.newPlainText(
		                            "", text);
		            clipboard.setPrimaryClip(clip);
		        }
		        Toast.makeText(this, "Copy to Clipboard...", Toast.LENGTH_SHORT).show();
		        return true;
		    } catch (Exception e) {
		        return false;
		    }
	}

	// Offers the camera or the gallery. Each button starts its intent and closes the dialog, and
	// the result comes back through onActivityResult.
	private void CameraDialog(){
		final Dialog dialog = new Dialog(ActivityEditTextPager.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.add_more_camera_gallery_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		ImageView cameraBtn=dialog.findViewById(R.id.cameraBtn),
				galleryBtn=dialog.findViewById(R.id.galleryBtn);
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

	// The camera writes its photo to cameraPath through a FileProvider URI. The authority string
	// must match the provider declared for this package, or getUriForFile throws. onActivityResult
	// checks request code 202 to crop cameraPath afterwards.
	public void cameraClick() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File destination = new File(Utils.project_dir);
		if (!destination.exists()) {
			destination.mkdirs();
		}
		SimpleDateFormat tsLong = new SimpleDateFormat("ddMMyyyy-hhmmss");
		cameraPath = Utils.temp_dir
				+ tsLong.format(new Date()) + ".jpg";
		LittlePrincessHelper.folder_path=cameraPath;
		imgUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(cameraPath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		startActivityForResult(intent, 202);
	}
	// onActivityResult recognises a gallery pick by request code 101.
	private void dispatchGalleryIntent() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
	}
	/**
	 * Converts all images of the original document into a PDF file.
	 */
	private void savePdf() {
		// The progress dialog is shown here on the UI thread, and the file work below runs on
		// mThread. A successful run reports back through message 3 to the handler.
		if(!isRun) {
			progressDialog = ProgressDialog.show(context, null, "Convert PDF");
			progressDialog.setCancelable(true);

			LittlePrincessHelper.nowbitmap = null;
			mThread =new Thread(new Runnable() {
				@Override
				public void run() {
					Document doc = null;
					List<String> list = new ArrayList<String>();
					File tem = new File(Utils.temp_dir);
					// The temp folder is emptied first, so the merge below picks up only the PDFs
					// this run writes.
					File[] temdirs = tem.listFiles();
					for (int i2 = 0; i2 < temdirs.length; i2++) {
						File file = temdirs[i2];
						file.delete();
					}
					File folder = new File(Utils.document_dir + folder_name);
					// Only files whose names match the page pattern become pages; anything else in
					// the folder is ignored.
					String[] allfiles = folder.list();
					for (int i2 = 0; i2 < allfiles.length; i2++) {
						if (allfiles[i2].matches("[0-9]{18}.jpg")) {
							list.add(allfiles[i2]);
						}
					}
					// After sorting, index i2 gives both the page file and, on the txt path, the
					// ocr_text entry used for that page.
					Collections.sort(list, pageNameOrder);
					// Letter, A4, Legal, A3 and A5 come from iText's PageSize, in points at 72 per
					// inch. The switch indexes follow the order of size_names.
					Rectangle pagesize = PageSize.A4;
					for (int i2 = 0; i2 < list.size(); i2++) {
						Bitmap form_bitmap = null;
						// page size chosen in the page size dialog
						switch (LittlePrincessHelper.sizeid) {
							case 0:
								pagesize = PageSize.LETTER;
								break;
							case 1:
								pagesize = PageSize.A4;
								break;
							case 2:
								pagesize = PageSize.LEGAL;
								break;
							case 3:
								pagesize = PageSize.A3;
								break;
							case 4:
								pagesize = PageSize.A5;
								break;
							case 5:
								// business card
								pagesize = new Rectangle(241, 156);

								break;
							default:
								pagesize = PageSize.A4;
								break;
						}
						// Each page gets its own Document and its own PDF in the temp folder, so a
						// page that fails does not stop the others.
						doc = new Document(pagesize);

						Image image = null;
						try {
							if (str_save_check == "txt") {
								// On the txt path, this page's OCR text goes on the page as a
								// paragraph.
								Paragraph c = new Paragraph(ocr_text.get(i2));
								image = Image.getInstance(folder.getPath() + "/" + list.get(i2));

								try {

									PdfWriter.getInstance(doc, new FileOutputStream(Utils.temp_dir + list.get(i2) + ".pdf"));
									doc.open();

									if ((image.getWidth() < doc.getPageSize().getWidth()) && (image.getHeight() < doc.getPageSize().getHeight())) {
									} else {
										image.scaleToFit(doc.getPageSize());
									}
									image.setAbsolutePosition(
											(doc.getPageSize().getWidth() - image.getScaledWidth()) / 2,
											(doc.getPageSize().getHeight() - image.getScaledHeight()) / 2
									);

									doc.add(c);
									doc.newPage();

								} catch (DocumentException de) {
									Log.e("Error", "DocumentException", de);
								} catch (IOException e) {
									Log.e("Error", "IOException", e);
								}
							} else {
								image = Image.getInstance(folder.getPath() + "/" + list.get(i2));
								try {

									PdfWriter.getInstance(doc, new FileOutputStream(Utils.temp_dir + list.get(i2) + ".pdf"));
									doc.open();
									// An image smaller than the page in both directions keeps its
									// size; otherwise scaleToFit shrinks it to the page and keeps
									// its aspect ratio. Centering example on A4 (595 by 842
									// points): a 300 by 400 image is placed at (147.5, 221).
									if ((image.getWidth() < doc.getPageSize().getWidth()) && (image.getHeight() < doc.getPageSize().getHeight())) {
									} else {
										image.scaleToFit(doc.getPageSize());
									}
									image.setAbsolutePosition(
											(doc.getPageSize().getWidth() - image.getScaledWidth()) / 2,
											(doc.getPageSize().getHeight() - image.getScaledHeight()) / 2
									);

									doc.add(image);
									doc.newPage();

								} catch (DocumentException de) {
									Log.e("Error", "DocumentException", de);
								} catch (IOException e) {
									Log.e("Error", "IOException", e);
								}

							}
						} catch (Exception e) {
							// If iText cannot read the file directly, the page is decoded with
							// BitmapFactory and re-encoded as a JPEG at quality 100, then placed
							// again.
							try {
								form_bitmap = BitmapFactory.decodeFile(folder.getPath() + "/" + list.get(i2));
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								form_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
								image = Image.getInstance(stream.toByteArray());
								// The re-encoded page is written as the image page above is.
								PdfWriter.getInstance(doc, new FileOutputStream(Utils.temp_dir + list.get(i2) + ".pdf"));
								doc.open();
								// This is the earlier test in negated form: scale when either side
								// reaches the page size.
								if ((image.getWidth() >= doc.getPageSize().getWidth()) || (image.getHeight() >= doc.getPageSize().getHeight())) {
									image.scaleToFit(doc.getPageSize());
								}
								image.setAbsolutePosition(
										(doc.getPageSize().getWidth() - image.getScaledWidth()) / 2,
										(doc.getPageSize().getHeight() - image.getScaledHeight()) / 2
								);
								doc.add(image);
							} catch (Exception ex) {
								Log.e("Exception", "Image Not Instance", ex);
							}
						}
						// Closing the document finishes its PDF file. The fallback bitmap is
						// recycled right after to free its pixels.
						doc.close();
						if (form_bitmap != null) {
							form_bitmap.recycle();
						}
					}

					PdfCopyFields fields = null;
					try {
						// The merged file is named after the folder and placed in the project
						// folder; each part is deleted from the temp folder once it has been
						// added.
						fields = new PdfCopyFields(new FileOutputStream(Utils.project_dir + folder_name + ".pdf"));
						File tem2 = new File(Utils.temp_dir);
						File[] temdirs2 = tem2.listFiles();
						// Page names start with their save time, so name order is page order.
						Arrays.sort(temdirs2);
						for (int i2 = 0; i2 < temdirs2.length; i2++) {
							File file = temdirs2[i2];
							// Parts are picked by extension, compared case-insensitively.
							if (isPdfFile(file)) {
								PdfReader reader = new PdfReader(file.getPath());
								fields.addDocument(reader);
								file.delete();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Without the PDF the pages stay and the screen stays open.
						progressDialog.dismiss();
						return;
					} finally {
						if (fields != null)
							fields.close();
					}

					// Message 3 is sent only after the merge succeeds; the handler then dismisses
					// the dialog and leaves the screen.
					Message m3 = new Message();
					m3.what = 3;
					handler.sendMessage(m3);
				}
			});
			mThread.start();
		}
	}

	private static boolean isPdfFile(File file) {
		String extension = getFileExtension(file);
		if (extension.toLowerCase().equals("pdf"))
			return true;
		else
			return false;
	}

	// Returns the text after the last dot, lower-cased. A name with no dot returns the whole name,
	// because lastIndexOf gives -1 and the substring starts at 0. Example: "page.PDF" gives "pdf".
	public static String getFileExtension(File f) {
		String s = f.getName();
		return s.substring(s.lastIndexOf(".") + 1).toLowerCase();
	}
	// Gallery picks (101) and camera shots (202) both go to UCrop, which writes a free-form crop
	// to a millisecond-named file in ActivityHome.destination_crop; that path is also stored in
	// ActivityHome.cropPath. When the crop returns OK, CropScreen hands over to ActivityEffects.
	// Cancelled results match no branch and do nothing, and exceptions are dropped.
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
				Uri dataUri = data.getData();
				String fileName=String.valueOf(Calendar.getInstance().getTimeInMillis())+".jpg";
				ActivityHome.cropPath  = ActivityHome.destination_crop+"/"+fileName;
				UCrop.Options options = new UCrop.Options();
				options.setFreeStyleCropEnabled(true);
				options.setToolbarColor(getResources().getColor(R.color.actionbar_color));
				options.setStatusBarColor(getResources().getColor(R.color.actionbar_color));
				options.setActiveWidgetColor(getResources().getColor(R.color.actionbar_color));
				UCrop.of(dataUri, Uri.fromFile(new File(ActivityHome.destination_crop, fileName)))
						.withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
						.withOptions(options)
						.start(ActivityEditTextPager.this);

			} else if (resultCode == Activity.RESULT_OK && requestCode == 202) {

				String fileName=String.valueOf(Calendar.getInstance().getTimeInMillis())+".jpg";
				ActivityHome.cropPath  = ActivityHome.destination_crop+"/"+fileName;
				UCrop.Options options = new UCrop.Options();
				options.setFreeStyleCropEnabled(true);
				options.setToolbarColor(getResources().getColor(R.color.actionbar_color));
				options.setStatusBarColor(getResources().getColor(R.color.actionbar_color));
				options.setActiveWidgetColor(getResources().getColor(R.color.actionbar_color));
				UCrop.of(Uri.fromFile(new File(cameraPath)), Uri.fromFile(new File(ActivityHome.destination_crop, fileName)))
						.withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
						.withOptions(options)
						.start(ActivityEditTextPager.this);
			}
            else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {

                UCrop.getOutput(data);

                CropScreen();
            }
		}catch(Exception e){
			e.toString();
		}
	}

	// Finishes any open ActivityEffects first, so only one instance remains, then opens a new one
	// and closes this screen.
	private void CropScreen() {
		if(ActivityEffects.activity!=null){
			ActivityEffects.activity.finish();
		}
		startActivity(new Intent(ActivityEditTextPager.this, ActivityEffects.class));
		finish();
	}

	// From Lollipop on, makes the status and navigation bars transparent and draws the gradient as
	// the window background, so the gradient shows behind both bars. Older versions keep their
	// default bars.
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setStatusBarGradient(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			Drawable background = activity.getResources().getDrawable(R.drawable.gradient_bar);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(R.color.transparent));
			window.setNavigationBarColor(activity.getResources().getColor(R.color.transparent));
			window.setBackgroundDrawable(background);
		}
	}
	// The handler is created while the activity is constructed on the main thread, so it handles
	// messages there. This lets savePdf's worker thread reach the views through it.
	Handler handler=new Handler()
	{

		public void handleMessage(Message msg)
		{
			try{
			switch (msg.what) {

			case 1:
				pb.setVisibility(View.GONE);
				isRun=false;
				image.setImageBitmap(bm);
				break;

			// Runs when the PDF is done. It marks this folder as saved under its own name as the
			// preference key, which hides the save button. It then deletes this document's folder
			// recursively before leaving.
			case 3:
				progressDialog.dismiss();
				mThread=null;
				preferences.setPreferencesBoolean(folder_name, true);
				DeleteDir();
				if(ActivityEffects.activity!= null) {
					ActivityEffects.activity.finish();
				}
				IsBack = true;
				BackScreen();
				break;
				default:
				break;
			}
			// Runs after every message, so the save button reflects the saved flag as soon as
			// message 3 sets it.
			setSaveButtonVisibility();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
		
	};
	// Static entry point for other screens. When LittlePrincessHelper.islist is set, it clears the
	// flag and only jumps to the chosen page. Otherwise it sets mAdapter again to rebuild the
	// pages and builds a new thumbnail adapter from mlist. It relies on the static context and
	// metrics from the last onCreate.
	public static void refresh() {
		if (LittlePrincessHelper.islist) {
			LittlePrincessHelper.islist = false;
			mPager.setCurrentItem(LittlePrincessHelper.listitemid, true);
		} else {
			mPager.setAdapter(mAdapter);
			adapter = new DragGridAdapter(context,mlist, metrics.widthPixels, metrics.heightPixels);
			hl_pagelist.setAdapter(adapter);
			LittlePrincessHelper.isUpdate = true;
			tvPagenum.setText((mPager.getCurrentItem()+1)+"/"+mlist.size());
		}
	}
	{
		// Assigned in an instance initializer, so each new activity replaces the static adapter.
		// Position i is expected to mean the same page in mlist, ocr_text and arrayOfBitmap.
		mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// ImageLoader is a process-wide singleton, and init is called for every page with the
			// default configuration.
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(ActivityEditTextPager.this.getApplicationContext()));
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.exit_sample_loading)
			.showImageForEmptyUri(R.drawable.exit_sample_loading)
			.showImageOnFail(R.drawable.exit_sample_loading)
			.cacheInMemory(true).cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			View view = LayoutInflater.from(context).inflate(R.layout.photo, null);
			// The tag lets bt_copy find this page's view by its path.
			view.setTag(mlist.get(position));
			((ViewPager) container).addView(view);
           ActivityEditTextPager.this.imageView = view.findViewById(R.id.photo);
            txt_photo = view.findViewById(R.id.txt_photo);

            ActivityEditTextPager.this.imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			String imagePath ="file://"+mlist.get(position);
            txt_photo.setText(ocr_text.get(position));
            // The decoded bitmap shows first; displayImage then loads the same file with the
            // loader's caching and options and replaces it.
            ActivityEditTextPager.this.imageView.setImageBitmap(arrayOfBitmap.get(position));
           LittlePrincessHelper.temp_ocr=ocr_text;
		 		imageLoader.displayImage(imagePath, ActivityEditTextPager.this.imageView,options);
			return view;
		}
		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == (arg1);
		}
	};
	}
	// Removes this document's whole page folder; any exception is dropped.
	public void DeleteDir() {
		try {
			File dir = new File(Utils.document_dir + folder_name);
			DeleteRecursive(dir);
			
		}catch (Exception e) {
			e.toString();
		}
	}
	// Deletes depth-first, children before their directory, because File.delete cannot remove a
	// directory that still has entries. A failed file delete is only logged, and the final delete
	// of that directory then fails as well.
	void DeleteRecursive(File fileOrDirectory) {
		Log.d("DeleteRecursive", "DELETEPREVIOUS TOP" + fileOrDirectory.getPath());
		if (fileOrDirectory.isDirectory())
		{
			String[] children = fileOrDirectory.list();
		    for (int i = 0; i < children.length; i++)
		    {
		        File child = new File(fileOrDirectory, children[i]);
		        if (child.isDirectory())
		        {
		            Log.d("DeleteRecursive", "Recursive Call" + child.getPath());
		        	DeleteRecursive(child);

		        }
		        else {
		            Log.d("DeleteRecursive", "Delete File" + child.getPath());
		            boolean b = child.delete();
		            if (!b) {
		                Log.d("DeleteRecursive", "DELETE FAIL");
		            }
		        }
		    }
		}
	    fileOrDirectory.delete();
	}
	// Decodes page i from mlist, keeps the bitmap for the pager, and reads its text with a new
	// Tesseract instance when a language is set, ending the instance after each page. Each call
	// adds exactly one entry to page_text, so entry i belongs to the page read in step i.
	private void recognizeText(int i) {

		bit = BitmapFactory.decodeFile(mlist.get(i));
		arrayOfBitmap.add(bit);
		if (LittlePrincessHelper.lang_ocr != null) {
			// Tesseract OCR
			baseApi = new TessBaseAPI();
			baseApi.init(TESS_PATH, LittlePrincessHelper.lang_ocr,
					0);
			if (baseApi != null) {
				baseApi.setImage(bit);
				textScanned = baseApi.getUTF8Text();
				baseApi.end();
			}
		}
		page_text.add(textScanned);
		}
			// Same key as pageNameOrder. It works on full paths too, because the path ends with the
			// file name.
			Comparator<String> pageOrder = new Comparator<String>() {
		@Override
		public int compare(String o1, String o2) {
			String nameOl = o1.substring(o1.length() - 7, o1.length() - 4);
			String nameOr = o2.substring(o2.length() - 7, o2.length() - 4);
			return nameOl.compareTo(nameOr);
		}
	};
	// Loads and reads every page off the UI thread while the progress dialog is up, then wires up
	// the pager and thumbnails on the UI thread when it is done.
	private class copyTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			startTime = System.currentTimeMillis();
				progressCopy.show();
		}
		@Override
		protected void onPostExecute(final Void unused) {
			super.onPostExecute(unused);
			setSaveButtonVisibility();
			// Pages that already hold an entry keep it, with any edit; each later page gets the
			// text read for it.
			for (int i = ocr_text.size(); i < page_text.size(); i++) {
				ocr_text.add(page_text.get(i));
			}
			 // Keeps up to two pages on each side of the current one attached, so their views
			 // exist for findViewWithTag.
			 mPager.setOffscreenPageLimit(2);
			tvDocName.setText(folder_name);
			tvPagenum.setText(num+"/"+mlist.size());
			mPager.setAdapter(mAdapter);
			hl_pagelist.setAdapter(adapter);
			// ViewPager clamps an index one past the end to the last page.
			mPager.setCurrentItem(mlist.size());
			progressCopy.cancel();

		}

		@Override
		protected Void doInBackground(final Void... params) {
			Log.i("CopyTask", "copying..");
			// Runs off the UI thread. Each iteration decodes and OCRs a page, so time grows with
			// the page count.
			// Page names start with their save time, so pages are read in page order.
			Arrays.sort(files);
			for (int i = 0; i < files.length; i++) {
				// Only names of eighteen digits followed by "jpg" after one more character become
				// pages; recognizeText is given the index that was just added.
				if(files[i].getName().matches("[0-9]{18}.jpg")) {
				mlist.add(files[i].getPath());
				recognizeText(mlist.size() - 1);
				}
				// Time is checked after each file. Once more than 500 seconds have passed since
				// onPreExecute, the task is cancelled, a toast is posted to the UI thread and the
				// screen finishes. A cancelled AsyncTask calls onCancelled instead of
				// onPostExecute.
				long time = System.currentTimeMillis() - startTime;
				if(time/1000 > 500){
					cancel(true);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ActivityEditTextPager.this,"Sorry,your document is not readable.", Toast.LENGTH_SHORT).show();
						}
					});
					ActivityEditTextPager.this.finish();
				}

			}
            // The thumbnail adapter is built here and attached in onPostExecute.
            adapter = new DragGridAdapter(context,mlist, metrics.widthPixels, metrics.heightPixels);
			Collections.sort(mlist, pageOrder);
			return null;
		}
	}

	// Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
	// caller owns both.
	private void copyFile(final InputStream in, final OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
	@Override
	public void onBackPressed() {
		mCustomDeleteDialog(true);

	}
	// Confirmation for discarding the document; "No" only closes the dialog.
	private void mCustomDeleteDialog(boolean val) {

		try {
			final Dialog builder = new Dialog(this);
			builder.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);

			builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
			builder.setContentView(R.layout.delete_custom_dialog_icon);

			TextView btn_yes = builder
					.findViewById(R.id.dialog_conform_btn_yes);

			btn_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Confirming removes this document's folder and then leaves, through an ad or
					// directly.
					DeleteDir();
					IsBack = true;

					if (ActivityEffects.activity != null) {
						ActivityEffects.activity.finish();
					}
					if (ActivityOriginal.activity != null) {
						ActivityOriginal.activity.finish();
					}

					if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

						ShowInterstitialAd();

					} else {
						BackScreen();
					}

					builder.dismiss();
				}
			});
			TextView btn_no = builder
					.findViewById(R.id.dialog_conform_btn_no);

			btn_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					builder.dismiss();
				}
			});
			builder.show();

		} catch (Exception e) {
			e.toString();
		}

	}


	// Registers this instance as ActivityEditTextPager.activity and sets up ads, then picks the
	// page. A pick from the page list (LittlePrincessHelper.islist) jumps to that item and clears
	// the flag; any other resume goes to the last page. Exceptions are dropped.
	@Override
	public void onResume() {
		try {
			super.onResume();
			activity = ActivityEditTextPager.this;
			AdMobConsent();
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

	// Ads load only when REMOVE_ADS is not set and the device is online. An EEA user without
	// stored consent goes through eu_consent_Class's consent flow instead. In the remaining cases
	// the ad area is hidden.
	private void AdMobConsent() {
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
			if (eu_consent_Class.isOnline(ActivityEditTextPager.this)) {
				if (FastSave.getInstance().getBoolean("EEA_USER")) {
					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
						LoadAd();
					} else {
						eu_consent_Class.DoConsentProcess(ActivityEditTextPager.this, activity);
					}
				} else {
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

	// The extra "npa" set to "1" asks AdMob for non-personalized ads; it is added to both requests
	// only when SHOW_NON_PERSONALIZE_ADS is set.
	private void LoadAd() {
		try {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
				banner_adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
				interstitial_adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
			}else{
				banner_adRequest = new AdRequest.Builder()
						.build();
				interstitial_adRequest = new AdRequest.Builder()
						.build();
			}
			admob_banner_view = findViewById(R.id.banner_ad);
			admob_banner_view.loadAd(banner_adRequest);

			admob_interstitial = new InterstitialAd(ActivityEditTextPager.this);
			admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstitial_ad_id);
			admob_interstitial.loadAd(interstitial_adRequest);
			admob_interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();

					// Closing the interstitial is what finishes the screen on the delete dialog's
					// ad path.
					BackScreen();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

				@Override
				public void onAdLoaded() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Shows the interstitial if one has loaded; otherwise, including when LoadAd never ran, it
	// falls back to BackScreen straight away.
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
		// Only set by the delete dialog and by message 3, once the PDF is written.
		if (IsBack) {
			finish();
			overridePendingTransition(0, 0);
		}
	}
	// Its background step only logs, and its pre and post steps call only the superclass.
	private class ocrTask extends AsyncTask<Void,Void,Void>{
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			@Override
			protected void onPostExecute(Void unused) {
				super.onPostExecute(unused);
			}
			@Override
			protected Void doInBackground(final Void... params) {
				Log.i("OCRTask", "extracting..");
				return null;
			}
		}

	// Two names of the form "New Document(n)" compare by n as numbers, so "New Document(9)" sorts
	// before "New Document(10)". The digits start at index 13, right after "New Document(". Any
	// other pair compares case-insensitively as text. With at most five digits, the subtraction
	// cannot overflow.
	Comparator<String> documentNameOrder = new Comparator<String>() {

		@Override
		public int compare(String o1, String o2) {
			if (o1.matches("New Document" + "\\(\\d{1,5}\\)") && o2.matches("New Document" + "\\(\\d{1,5}\\)")) {
				int int1 = Integer.parseInt(o1.substring(13, o1.length() - 1));
				int int2 = Integer.parseInt(o2.substring(13, o2.length() - 1));
				return int1 - int2;
			} else {
				return o1.toLowerCase().compareTo(o2.toLowerCase());
			}
		}
	};
	// Compares the three characters just before the last four, which for a name ending in ".jpg"
	// are its last three digits. Example: names ending "017.jpg" and "102.jpg" give "017" before
	// "102". Equal keys return 0, and Collections.sort keeps such names in their previous order.
	Comparator<String> pageNameOrder = new Comparator<String>() {
		@Override
		public int compare(String o1, String o2) {
			String nameOl = o1.substring(o1.length() - 7, o1.length() - 4);
			String nameOr = o2.substring(o2.length() - 7, o2.length() - 4);
			return nameOl.compareTo(nameOr);
		}
	};
}
