package com.dornelio.documentscanner.util;

import android.content.Context;
import android.os.Environment;

import com.dornelio.documentscanner.R;

/**
 * The app's folders, each ending in "/". project_dir holds the merged PDFs and ScannedImages; the
 * hidden folders inside it hold the pages of text documents, the pages of PDF documents and the
 * single-page PDFs of a merge.
 */
public class Utils {
    public static String project_dir, document_dir, document_org, temp_dir;

    public static void init(Context context) {
        project_dir = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name) + "/";
        document_dir = project_dir + ".documents/";
        document_org = project_dir + ".originals/";
        temp_dir = project_dir + ".temp/";
    }
}
