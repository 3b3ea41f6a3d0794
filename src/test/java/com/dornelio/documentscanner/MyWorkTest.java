/*
 * Opens ActivitySaved from the home screen's work button and checks its two tabs: saved PDFs
 * listed by name without extension, and scanned PNGs listed by full name. grantedHome sets up
 * storage first. The main looper is idled after setup so both lists are filled before they are
 * read.
 */
package com.dornelio.documentscanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.dornelio.documentscanner.util.Utils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** My Work, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    private static ActivitySaved openMyWork() {
        ActivityHome home = HomeTest.grantedHome();
        home.findViewById(R.id.btn_work).performClick();
        ActivitySaved saved = Robolectric.buildActivity(ActivitySaved.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return saved;
    }

    /** The list of the tab at position 0 (PDFs) or 1 (images). */
    private static ListView list(ActivitySaved saved, int tab) {
        // Fragments are read by index, so this depends on the fragment manager holding the PDF tab
        // before the image tab.
        List<Fragment> pages = saved.getSupportFragmentManager().getFragments();
        return (ListView) pages.get(tab).getView();
    }

    private static String[] names(ListView list) {
        String[] names = new String[list.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) list.getItemAtPosition(i);
        }
        return names;
    }

    @Test
    public void bothTabsListTheSavedFilesInOrderAndOpenThem() throws Exception {
        HomeTest.grantedHome();
        // notes.txt must be left out. New Document(10) and (2) check that ordering is by number,
        // since a plain text sort would put (10) first.
        for (String name : new String[]{"New Document(10).pdf", "New Document(2).pdf", "notes.txt"}) {
            new File(Utils.project_dir, name).createNewFile();
        }
        File images = new File(Utils.project_dir, "ScannedImages");
        images.mkdirs();
        // The expected order puts 117... before 017..., the reverse of their text order.
        for (String name : new String[]{"017122026_1000.png", "117122026_1000.png"}) {
            new File(images, name).createNewFile();
        }
        ActivitySaved saved = openMyWork();

        ListView pdfs = list(saved, 0);
        assertArrayEquals(new String[]{"New Document(2)", "New Document(10)"}, names(pdfs));
        assertArrayEquals(new String[]{"117122026_1000.png", "017122026_1000.png"}, names(list(saved, 1)));

        // Clicking position 1 must open New Document(10).pdf through the app's FileProvider with
        // the PDF mime type.
        pdfs.performItemClick(pdfs.getChildAt(1), 1, 1);
        Intent view = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.dornelio.documentscanner.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/New Document(10).pdf"));

        TabLayout tabs = saved.findViewById(R.id.tabLayout);
        // Selecting the second tab must move the pager to item 1.
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) saved.findViewById(R.id.poetrypager)).getCurrentItem());
    }

    @Test
    public void noFilesGiveEmptyLists() {
        ActivitySaved saved = openMyWork();
        assertEquals(0, list(saved, 0).getCount());
        assertEquals(0, list(saved, 1).getCount());
        // With nothing saved, back must still finish the screen.
        saved.onBackPressed();
        assertTrue(saved.isFinishing());
    }
}
