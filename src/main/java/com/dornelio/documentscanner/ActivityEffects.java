package com.dornelio.documentscanner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dornelio.documentscanner.util.Utils;

/**
 * The effect screen of a text document: the page is the crop at ActivityHome.cropPath, and it is
 * saved among the text documents before the OCR pager opens.
 */
public class ActivityEffects extends ActivityDocumentEffect {
    public static Activity activity;

    @Override
    protected void remember() {
        activity = this;
    }

    @Override
    protected Bitmap source() {
        return BitmapFactory.decodeFile(ActivityHome.cropPath);
    }

    @Override
    protected String documentsRoot() {
        return Utils.document_dir;
    }

    @Override
    protected Class<?> pagerScreen() {
        return ActivityEditTextPager.class;
    }
}
