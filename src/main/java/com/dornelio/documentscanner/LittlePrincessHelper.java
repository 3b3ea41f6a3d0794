/*
 * Application class whose static fields hold state shared across screens, such as bitmaps, a photo
 * list, paths, flags and the OCR language code. onCreate runs before any activity. It initialises
 * FastSave and Utils and resolves lang_ocr from the stored language position.
 */
package com.dornelio.documentscanner;

import android.app.Application;
import android.graphics.Bitmap;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dornelio.documentscanner.util.Photo_info;
import com.dornelio.documentscanner.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LittlePrincessHelper extends Application {

    public static boolean where = false;
    public static boolean islist = false;
    public static Bitmap main_bitmap, nowbitmap, savebitmap, tempbitmap;
    public static List<Photo_info> mlist2 = new ArrayList<Photo_info>();
    public static int degree;
    public static String roboto_font_path = "Roboto-Regular.ttf";
    public static String more_url="https://play.google.com/store/apps/developer?id=";
    public static String rate_url="https://play.google.com/store/apps/details?id=";
    public static boolean delete_check=false;
    public static int j=0;
    public static String lang_ocr;
    private static boolean isPad;
    public static boolean isUpdate =false;
    public static List<String> temp_ocr;
    public static boolean islistchanged=false;
    public static String folder_path;
    public static String addpath;
    public static String et_text;
    public static int stateheight;
    public static int folder_id;
    public static int sizeid;
    public static int listitemid;
    public static int txt_pos;

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
        Utils.init(this);
        // The OCR language is the position ActivityOCRLanguage saved under "Language", English
        // (0) until one is chosen.
        int language = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("Language", 0);
        // The stored position indexes the ocr_language_codes array, so it must stay inside that
        // array's bounds. For example, position 2 yields the third code.
        lang_ocr = getResources().getStringArray(R.array.ocr_language_codes)[language];
    }
}
