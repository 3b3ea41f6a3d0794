/*
 * Shows a page bitmap, lets the user switch between the unchanged page and three GPU effects, and
 * saves the chosen bitmap as a numbered JPEG page before opening a pager screen. Every effect is
 * computed from the kept original, so effects never stack. Saving picks the target folder from
 * LittlePrincessHelper.where, counts the pages already there to number the new one, then records
 * the folder name in LittlePrincessHelper.folder_path before starting the pager. The four
 * protected hooks (remember, source, documentsRoot, pagerScreen) are the only points a subclass
 * changes; ActivityEffects overrides all four to reuse this flow for text documents.
 */
package com.dornelio.documentscanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dornelio.documentscanner.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.extension.GPUImageWrapper;

/**
 * Lets the user pick an effect for a page of a PDF document, then saves the page into a new
 * document, or into LittlePrincessHelper.addpath when a page is being added, and opens the pager.
 */
public class ActivityDocumentEffect extends Activity implements View.OnClickListener {
    public static Activity activity;
    Bitmap original, effect;
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHome.setStatusBarGradient(this);
        setContentView(R.layout.activity_effect);
        remember();
        // Both fields start as the same bitmap; original is never reassigned afterwards, so the
        // "original" button can always restore it.
        original = effect = source();
        image = findViewById(R.id.effect_image);
        image.setImageBitmap(effect);
        // The save button shares this listener, so onClick must tell it apart from the effect
        // buttons.
        for (int id : new int[]{R.id.effect_original, R.id.effect_document, R.id.effect_gray, R.id.effect_sharpen, R.id.btn_save}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    protected void remember() {
        activity = this;
    }

    protected Bitmap source() {
        return LittlePrincessHelper.main_bitmap;
    }

    /** The folder that holds this kind of document's page folders. */
    protected String documentsRoot() {
        return Utils.document_org;
    }

    protected Class<?> pagerScreen() {
        return ActivityPhotoPdf.class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.effect_original:
                effect = original;
                break;
            case R.id.effect_document:
                effect = GPUImageWrapper.processFastDocument(this, GPUImageWrapper.eBlurSize.BLURSIZE_BASE, original);
                break;
            case R.id.effect_gray:
                effect = GPUImageWrapper.processGrayscale(this, original);
                break;
            case R.id.effect_sharpen:
                effect = GPUImageWrapper.processSharpen(this, 2.0f, original);
                break;
            case R.id.btn_save:
                SavePage();
                // Returns rather than breaking so the image view is not reset after the pager has
                // been started.
                return;
        }
        image.setImageBitmap(effect);
    }

    private void SavePage() {
        File folder = LittlePrincessHelper.where ? new File(LittlePrincessHelper.addpath) : NewDocumentFolder();
        // Creates a new document folder before the first page is written; for an existing folder
        // this does nothing.
        folder.mkdirs();
        File[] files = folder.listFiles();
        int pages = 0;
        // listFiles gives null if the folder cannot be listed, which leaves the count at 0 and the
        // new page numbered 001.
        for (int i = 0; files != null && i < files.length; i++) {
            // Only names of the 18-digit shape written below are counted, so other files in the
            // folder do not shift the numbering. For example, three saved pages make the next page
            // number 004; with sizeid 2 the name ends in "02004.jpg".
            if (files[i].getName().matches("[0-9]{18}.jpg")) {
                pages++;
            }
        }
        // 13-digit time, 2-digit page size index, 3-digit page number.
        String name = String.format(Locale.US, "%013d%02d%03d.jpg", System.currentTimeMillis(), LittlePrincessHelper.sizeid, pages + 1);
        try {
            FileOutputStream out = new FileOutputStream(new File(folder, name));
            effect.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            Toast.makeText(this, "Could not save the page.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stores only the folder's name, not its full path.
        LittlePrincessHelper.folder_path = folder.getName();
        startActivity(new Intent(this, pagerScreen()));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /** "New Document(n)", n the lowest number whose pages folder and PDF don't exist yet. */
    private File NewDocumentFolder() {
        // The loop ends only when a free n is found. Both the pages folder under documentsRoot and
        // a merged PDF of that name in project_dir are checked. For example, if "New Document(1)"
        // exists as a folder and "New Document(2).pdf" exists in project_dir, n becomes 3.
        for (int n = 1; ; n++) {
            File folder = new File(documentsRoot() + "New Document(" + n + ")");
            if (!folder.exists() && !new File(Utils.project_dir + folder.getName() + ".pdf").exists()) {
                return folder;
            }
        }
    }
}
