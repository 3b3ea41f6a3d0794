/*
 * Drives the scan-to-text flow under Robolectric, from the original screen's to-text button
 * through the effects screen into the text pager. Before each test, a page image with one printed
 * word is written as the crop result, and the pager is polled until its page counter shows. The
 * tests check the text read for each page, copy, share and edit, pages added from gallery and
 * camera, and reopening with no stored text. They also cover saving as a text or image PDF, a
 * failed save, discarding, and having no OCR language. The activities share state through static
 * fields (ocr_text, mlist, mPager, cropPath), which the @Before resets.
 */
package com.dornelio.documentscanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornelio.documentscanner.util.Utils;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Scan to text: ActivityOriginal -> ActivityEffects -> ActivityEditTextPager and its jobs. */
@RunWith(RobolectricTestRunner.class)
public class TextTest {

    /** A page with one printed word, as a JPEG. */
    static File printed(File file, String word) throws Exception {
        // A 900x300 white page with the word in 110 px bold black at x=60, baseline y=190 gives
        // the OCR large, high-contrast text to read back.
        Bitmap page = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
        ink.setColor(Color.BLACK);
        ink.setTextSize(110);
        ink.setTypeface(Typeface.DEFAULT_BOLD);
        new Canvas(page).drawText(word, 60, 190, ink);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    @Before
    public void cropFirstPage() throws Exception {
        HomeTest.grantedHome();
        LittlePrincessHelper.where = false;
        // ocr_text is static and outlives each activity, so without this clear a test could be
        // handed the text read in the previous one.
        ActivityEditTextPager.ocr_text.clear();
        // Every test's first page is this image, saved as destination_crop/1.jpg and named by
        // cropPath.
        ActivityHome.cropPath = printed(new File(ActivityHome.destination_crop, "1.jpg"), "SCANNER").getPath();
    }

    /** Runs the pager's page loading and OCR to its end. */
    static ActivityEditTextPager loaded(ActivityEditTextPager pager) {
        // Polls up to 600 times with 100 ms sleeps, about a minute, idling the main looper each
        // time so posted work runs. It stops as soon as the counter text is non-empty; a timeout
        // does not fail here, the callers' asserts do.
        for (int i = 0; i < 600 && PdfTest.pageNumber(pager).isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs anything posted in the same pass that set the counter.
        ShadowLooper.idleMainLooper();
        return pager;
    }

    private ActivityEditTextPager firstPager() {
        Activity original = Robolectric.buildActivity(ActivityOriginal.class).setup().get();
        // The to-text button starts the effects screen; saveEffect moves on from it to the pager,
        // which loaded then waits for.
        original.findViewById(R.id.btn_to_text).performClick();
        return loaded(PdfTest.saveEffect(original, ActivityEffects.class, ActivityEditTextPager.class));
    }

    static View page(int page) {
        // Idling first lets the ViewPager build its page views, which are tagged with their path
        // from mlist, so each is found by that path.
        ShadowLooper.idleMainLooper();
        return ActivityEditTextPager.mPager.findViewWithTag(ActivityEditTextPager.mlist.get(page));
    }

    static String pageText(int page) {
        return ((TextView) page(page).findViewById(R.id.txt_photo)).getText().toString();
    }

    @Test
    public void pageIsReadAndShownWithItsText() {
        ActivityEditTextPager pager = firstPager();
        assertEquals("1/1", PdfTest.pageNumber(pager));
        assertEquals("SCANNER", pageText(0));

        pager.findViewById(R.id.bt_copy).performClick();
        assertEquals(View.VISIBLE, ActivityEditTextPager.txt_photo.getVisibility());
        pager.findViewById(R.id.bt_share).performClick();
        // Share goes through a chooser, so the text is in the Intent wrapped under EXTRA_INTENT.
        Intent share = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("SCANNER", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void addedPageIsReadToo() throws Exception {
        ActivityEditTextPager pager = firstPager();
        File second = printed(new File(HomeTest.app().getCacheDir(), "second.jpg"), "INVOICE");
        // addPage hands back a pager, which loaded waits on again before the counter is read.
        pager = loaded(PdfTest.addPage(pager, R.id.rlTakephotoCamera, R.id.galleryBtn, ActivityEffects.class, ActivityEditTextPager.class, second));
        assertEquals("2/2", PdfTest.pageNumber(pager));
        assertEquals("SCANNER", pageText(0));
        assertEquals("INVOICE", pageText(1));

        ActivityEditTextPager.mPager.setCurrentItem(0);
        pager.findViewById(R.id.bt_copy).performClick();
        // Copy acts on the current page only: page 0 swaps its photo for its text while page 1
        // still shows its photo.
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.txt_photo).getVisibility());
        assertEquals(View.GONE, page(0).findViewById(R.id.photo).getVisibility());
        assertEquals(View.VISIBLE, page(1).findViewById(R.id.photo).getVisibility());

        File third = printed(new File(HomeTest.app().getCacheDir(), "third.jpg"), "RECEIPT");
        // The third page comes through the camera button instead of the gallery.
        pager = loaded(PdfTest.addPage(pager, R.id.rlTakephotoCamera, R.id.cameraBtn, ActivityEffects.class, ActivityEditTextPager.class, third));
        assertEquals("3/3", PdfTest.pageNumber(pager));
        assertEquals("RECEIPT", pageText(2));

        // Reopened after the app's process was restarted, with no text kept: each page is read,
        // and a file that is no page is passed over.
        new File(new File(ActivityEditTextPager.mlist.get(0)).getParentFile(), "notes.txt").createNewFile();
        // With ocr_text empty, the new pager has to read each page image again instead of reusing
        // stored text.
        ActivityEditTextPager.ocr_text.clear();
        // The count stays 3/3 although notes.txt sits beside the three images.
        assertEquals("3/3", PdfTest.pageNumber(loaded(Robolectric.buildActivity(ActivityEditTextPager.class).setup().get())));
        assertEquals("SCANNER", pageText(0));
        assertEquals("RECEIPT", pageText(2));
    }

    private ActivityEdit edit(ActivityEditTextPager pager) {
        pager.findViewById(R.id.bt_edit).performClick();
        // Robolectric only records the intent passed to startActivity, so the editor is built by
        // hand from it.
        ActivityEdit edit = Robolectric.buildActivity(ActivityEdit.class, shadowOf(pager).getNextStartedActivity()).setup().get();
        EditText field = edit.findViewById(R.id.et_txtview);
        assertEquals("SCANNER", field.getText().toString());
        field.setText("SCANNER edited");
        return edit;
    }

    @Test
    public void editedTextIsSavedAndDroppedTextIsNot() {
        ActivityEditTextPager pager = firstPager();
        ActivityEdit dropped = edit(pager);
        // Back leaves without saving, so page 0 keeps the text that was read.
        dropped.findViewById(R.id.img_back).performClick();
        assertTrue(dropped.isFinishing());
        assertEquals("SCANNER", pageText(0));

        ActivityEdit saved = edit(pager);
        // The save button finishes the editor, and page 0 then shows the edited text.
        saved.findViewById(R.id.fab_edit).performClick();
        assertTrue(saved.isFinishing());
        assertEquals("SCANNER edited", pageText(0));
    }

    private PdfReader save(ActivityEditTextPager pager, int item) throws Exception {
        PdfTest.saveAs(pager, item);
        // The pager stays until the PDF is written.
        assertEquals(pager.mThread == null, pager.isFinishing());
        // The thread is passed as a supplier, so its value is read when it is awaited rather than
        // now.
        PdfTest.awaitConversion(() -> pager.mThread);
        // A finished save removes the page folder New Document(1) and leaves New Document(1).pdf
        // in project_dir.
        assertFalse(new File(Utils.document_dir + "New Document(1)").exists());
        assertTrue(pager.isFinishing());
        return new PdfReader(Utils.project_dir + "New Document(1).pdf");
    }

    @Test
    public void aPdfThatCannotBeWrittenKeepsThePages() throws Exception {
        ActivityEditTextPager pager = firstPager();
        // A directory under the PDF's name makes writing that file fail.
        new File(Utils.project_dir + "New Document(1).pdf").mkdirs();
        PdfTest.saveAs(pager, R.id.save_as_txt);
        // Joins the writer thread, then idles so the result it posted runs on the main thread.
        pager.mThread.join();
        ShadowLooper.idleMainLooper();
        // After the failure the page folder still holds its one image, the progress dialog is
        // closed and the pager stays open.
        assertEquals(1, new File(Utils.document_dir + "New Document(1)").list().length);
        assertFalse(pager.progressDialog.isShowing());
        assertFalse(pager.isFinishing());
    }

    @Test
    public void textPdfHasA4PagesWhenNoSizeIsChosenAndTheText() throws Exception {
        ActivityEditTextPager pager = firstPager();
        assertEquals("A4", ((TextView) pager.findViewById(R.id.txt_size)).getText().toString());
        PdfReader pdf = save(pager, R.id.save_as_txt);
        PdfTest.assertSize(PageSize.A4, pdf.getPageSize(1));
        assertTrue(PdfTextExtractor.getTextFromPage(pdf, 1).contains("SCANNER"));
    }

    @Test
    public void imagePdfHasTheChosenPageSizeAndThePageImage() throws Exception {
        ActivityEditTextPager pager = firstPager();
        pager.findViewById(R.id.bt_size).performClick();
        ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.pagesize_list);
        // Clicks row 3 of the size list, which the next assertion expects to be A3.
        sizes.performItemClick(sizes.getChildAt(3), 3, 3);
        assertEquals("A3", ((TextView) pager.findViewById(R.id.txt_size)).getText().toString());

        PdfReader pdf = save(pager, R.id.save_as_img);
        assertEquals(1, pdf.getNumberOfPages());
        PdfTest.assertSize(PageSize.A3, pdf.getPageSize(1));
        // PDF pages hold images as XObjects in their resources, so one being present shows the
        // page was drawn as an image.
        assertNotNull(pdf.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT));
    }

    @Test
    public void discardRemovesThePages() throws Exception {
        ActivityEditTextPager pager = firstPager();
        // A page in another document folder must survive the discard; the file is left empty
        // because only its presence is checked.
        File other = new File(Utils.document_dir + "New Document(5)", "000000000000001001.jpg");
        other.getParentFile().mkdirs();
        other.createNewFile();
        pager.onBackPressed();
        // Back asks for confirmation, and Yes deletes only this document's folder and closes the
        // pager.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(new File(Utils.document_dir + "New Document(1)").exists());
        assertTrue(other.exists());
        assertTrue(pager.isFinishing());
    }

    @Test
    public void withoutAnOcrLanguageThePagesShowWithNoText() {
        // With no language set, the pager still counts the page but leaves its text empty.
        LittlePrincessHelper.lang_ocr = null;
        assertEquals("1/1", PdfTest.pageNumber(firstPager()));
        assertEquals("", pageText(0));
    }
}
