/*
 * Drives the scan-to-PDF flow. Each test starts from a page in LittlePrincessHelper.main_bitmap,
 * goes through ActivityOriginal's PDF button and ActivityDocumentEffect, and lands in
 * ActivityPhotoPdf with the page stored in the New Document(1) folder. The helpers saveEffect,
 * addPage, saveAs and awaitConversion chain these screens. saveEffect keeps the pager it built in
 * openPager, so addPage can destroy that pager before building the next. The tests cover pages
 * added by gallery and camera, the merged PDF and its page sizes, a failed PDF write, PNG export,
 * discarding, and skipping files that are not pages.
 */
package com.dornelio.documentscanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dornelio.documentscanner.util.Utils;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/** Scan to PDF: ActivityOriginal -> ActivityDocumentEffect -> ActivityPhotoPdf and its jobs. */
@RunWith(RobolectricTestRunner.class)
public class PdfTest {
    /**
     * The page folder the first scan must create under Utils.document_org.
     */
    File folder;

    @Before
    public void scanFirstPage() throws Exception {
        HomeTest.grantedHome();
        // LittlePrincessHelper fields are static and outlive each test, so they are set afresh;
        // the first page, saved with sizeid 1, is later checked as A4.
        LittlePrincessHelper.where = false;
        LittlePrincessHelper.sizeid = 1;
        LittlePrincessHelper.main_bitmap = BitmapFactory.decodeFile(
                HomeTest.jpeg(new File(HomeTest.app().getCacheDir(), "scan.jpg"), 240, 320).getPath());
        // Built without an intent; firstPager reads ActivityOriginal.activity to follow what this
        // click started.
        Activity original = Robolectric.buildActivity(ActivityOriginal.class).setup().get();
        original.findViewById(R.id.btn_to_pdf).performClick();
        folder = new File(Utils.document_org + "New Document(1)");
    }

    /** The pager saveEffect opened last. */
    static ActivityController<? extends Activity> openPager;

    /** Saves the page shown by the effect screen that activity started, and opens the pager. */
    static <T extends Activity> T saveEffect(Activity from, Class<? extends Activity> effectScreen, Class<T> pager) {
        // Pops the next activity that from started, which must be effectScreen.
        Intent effect = shadowOf(from).getNextStartedActivity();
        assertEquals(effectScreen.getName(), effect.getComponent().getClassName());
        Activity effects = Robolectric.buildActivity(effectScreen, effect).setup().get();
        // The document effect is chosen before saving, so the saved page goes through it.
        effects.findViewById(R.id.effect_document).performClick();
        effects.findViewById(R.id.btn_save).performClick();
        Intent next = shadowOf(effects).getNextStartedActivity();
        assertEquals(pager.getName(), next.getComponent().getClassName());
        // The controller is kept, not only the activity, so addPage can later pause, stop and
        // destroy this pager.
        ActivityController<T> opened = Robolectric.buildActivity(pager, next).setup();
        openPager = opened;
        return opened.get();
    }

    static String pageNumber(Activity pager) {
        return ((TextView) pager.findViewById(R.id.tvPagenum)).getText().toString();
    }

    /** Adds a page through the pager's gallery or camera button, uCrop and the effect screen. */
    static <T extends Activity> T addPage(Activity pager, int addButton, int source, Class<? extends Activity> effectScreen, Class<T> pagerClass, File photo) throws Exception {
        // source is R.id.galleryBtn or R.id.cameraBtn in the dialog that the add button opens.
        pager.findViewById(addButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        ShadowActivity.IntentForResult taken = shadowOf(pager).getNextStartedActivityForResult();
        if (source == R.id.cameraBtn) {
            assertEquals(202, taken.requestCode);
            // The photo is copied through the content resolver into the EXTRA_OUTPUT uri the pager
            // chose, and the result is sent with no data intent.
            try (OutputStream out = pager.getContentResolver().openOutputStream(taken.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                Files.copy(photo.toPath(), out);
            }
            shadowOf(pager).receiveResult(taken.intent, Activity.RESULT_OK, null);
        } else {
            assertEquals(101, taken.requestCode);
            shadowOf(pager).receiveResult(taken.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        ShadowActivity.IntentForResult crop = shadowOf(pager).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop output is filled with the photo's bytes, so uCrop itself never runs; Files.copy
        // throws if that file already exists.
        Files.copy(photo.toPath(), new File(cropped.getPath()).toPath());
        shadowOf(pager).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // The pager must finish as soon as the crop returns, handing the page to the effect
        // screen.
        assertTrue(pager.isFinishing());
        // Destroyed as the system would, so its views no longer lay out the shared page list.
        openPager.pause().stop().destroy();
        return saveEffect(pager, effectScreen, pagerClass);
    }

    /** Taps the pager's save button, chooses item in its menu and confirms. */
    static void saveAs(Activity pager, int item) {
        // rlSave opens a PopupMenu whose listener is called directly with the item. Then the
        // confirmation's positive button is pressed, and the looper is idled so the posted work
        // runs.
        pager.findViewById(R.id.rlSave).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private ActivityPhotoPdf firstPager() {
        // The first pager must show 1/1 and the name New Document(1).
        ActivityPhotoPdf pager = saveEffect(ActivityOriginal.activity, ActivityDocumentEffect.class, ActivityPhotoPdf.class);
        assertEquals("1/1", pageNumber(pager));
        assertEquals("New Document(1)", ((TextView) pager.findViewById(R.id.tvDocName)).getText().toString());
        return pager;
    }

    @Test
    public void newDocumentOpensAOnePagePager() {
        firstPager();
        String[] pages = folder.list();
        assertEquals(1, pages.length);
        // Thirteen digits, then 01001 and .jpg; the failure message prints the actual name.
        assertTrue(pages[0], pages[0].matches("[0-9]{13}01001\\.jpg"));
    }

    @Test
    public void addedPagesAreSavedAsOneMergedPdfInPageOrder() throws Exception {
        ActivityPhotoPdf pager = firstPager();
        // Each added page gets its own sizeid before it is scanned; with the first page's 1, the
        // merged PDF is checked as A4, A3, A5 in page order.
        LittlePrincessHelper.sizeid = 3;
        pager = addPage(pager, R.id.add_image, R.id.galleryBtn, ActivityDocumentEffect.class, ActivityPhotoPdf.class,
                HomeTest.jpeg(new File(HomeTest.app().getCacheDir(), "second.jpg"), 300, 200));
        assertEquals("2/2", pageNumber(pager));
        LittlePrincessHelper.sizeid = 4;
        pager = addPage(pager, R.id.add_image, R.id.cameraBtn, ActivityDocumentEffect.class, ActivityPhotoPdf.class,
                HomeTest.jpeg(new File(HomeTest.app().getCacheDir(), "third.jpg"), 200, 300));
        assertEquals("3/3", pageNumber(pager));

        saveAs(pager, R.id.save_as_img);
        // The pager stays until the PDF is written.
        assertEquals(pager.mThread == null, pager.isFinishing());
        ActivityPhotoPdf converting = pager;
        // A final copy is needed for the lambda, because pager was reassigned above.
        awaitConversion(() -> converting.mThread);

        PdfReader pdf = new PdfReader(Utils.project_dir + "New Document(1).pdf");
        assertEquals(3, pdf.getNumberOfPages());
        assertSize(PageSize.A4, pdf.getPageSize(1));
        assertSize(PageSize.A3, pdf.getPageSize(2));
        assertSize(PageSize.A5, pdf.getPageSize(3));
        // A successful PDF removes the page folder and finishes the pager.
        assertFalse(folder.exists());
        assertTrue(pager.isFinishing());
    }

    /** Waits until the pager's PDF conversion thread has reported back. */
    static void awaitConversion(java.util.function.Supplier<Thread> conversion) throws InterruptedException {
        // Polls at most 300 times with 100 ms sleeps, about 30 seconds, idling the main looper
        // each round so work posted by the thread can run and clear mThread.
        for (int i = 0; i < 300 && conversion.get() != null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNull(conversion.get());
    }

    static void assertSize(Rectangle expected, Rectangle actual) {
        // Half a point of tolerance absorbs float rounding in the page size read back from the
        // file.
        assertEquals(expected.getWidth(), actual.getWidth(), 0.5);
        assertEquals(expected.getHeight(), actual.getHeight(), 0.5);
    }

    @Test
    public void aPdfThatCannotBeWrittenKeepsThePages() throws Exception {
        ActivityPhotoPdf pager = firstPager();
        // A folder at the PDF's own path makes the file impossible to write. After the thread
        // ends, the page, the pager and a closed progress dialog must remain.
        new File(Utils.project_dir + "New Document(1).pdf").mkdirs();
        saveAs(pager, R.id.save_as_img);
        pager.mThread.join();
        ShadowLooper.idleMainLooper();
        assertEquals(1, folder.list().length);
        assertFalse(pager.progressDialog.isShowing());
        assertFalse(pager.isFinishing());
    }

    @Test
    public void saveImagesWritesOnePngPerPage() {
        ActivityPhotoPdf pager = firstPager();
        for (int save = 0; save < 2; save++) {
            saveAs(pager, R.id.save_as_img_only);
        }
        // A second save writes the one page again, under the first page's index.
        for (String image : new File(Utils.project_dir + "ScannedImages").list()) {
            // Only the 0 prefix and the .png suffix are checked, so every file in ScannedImages
            // must carry the first page's index.
            assertTrue(image, image.startsWith("0") && image.endsWith(".png"));
        }
    }

    @Test
    public void discardRemovesThePages() throws Exception {
        ActivityPhotoPdf pager = firstPager();
        // A page in another document's folder must survive discarding New Document(1).
        File other = new File(Utils.document_org + "New Document(5)", "000000000000001001.jpg");
        other.getParentFile().mkdirs();
        other.createNewFile();
        pager.findViewById(R.id.ivBack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(folder.exists());
        assertTrue(other.exists());
        assertTrue(pager.isFinishing());
    }

    @Test
    public void aFileThatIsNoPageIsNotShown() throws Exception {
        firstPager();
        new File(folder, "notes.txt").createNewFile();
        // A fresh pager built after notes.txt is added must still count one page.
        assertEquals("1/1", pageNumber(Robolectric.buildActivity(ActivityPhotoPdf.class).setup().get()));
    }
}
