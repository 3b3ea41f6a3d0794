/*
 * Checks GPUImageWrapper's image entry points under Robolectric. processFastDocument runs on a
 * JPEG written by HomeTest.jpeg and read through a file uri, and domyown runs on an in-memory
 * bitmap; both results must keep the 160x120 size of their input. A third test calls
 * processFastDocument with a uri that has no file behind it and requires null.
 */
package com.dornelio.documentscanner;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.extension.GPUImageWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    @Test
    public void documentEffectDecodesTheImageAtTheUri() throws Exception {
        File page = HomeTest.jpeg(new File(HomeTest.app().getCacheDir(), "page.jpg"), 160, 120);
        Bitmap result = GPUImageWrapper.processFastDocument(HomeTest.app(), GPUImageWrapper.eBlurSize.BLURSIZE_BASE, Uri.fromFile(page));
        assertEquals(160, result.getWidth());
        assertEquals(120, result.getHeight());
    }

    @Test
    public void ownPipelineHandsBackItsBitmap() {
        Bitmap page = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        Bitmap result = GPUImageWrapper.domyown(GPUImageWrapper.eBlurSize.BLURSIZE_BASE, page);
        assertEquals(160, result.getWidth());
        assertEquals(120, result.getHeight());
    }

    @Test
    public void documentEffectOfAnUnreadableUriIsNull() {
        // Nothing is written at this path, so the uri names a file that does not exist; the call
        // must return null rather than throw.
        Uri missing = Uri.fromFile(new File(HomeTest.app().getCacheDir(), "missing.jpg"));
        assertNull(GPUImageWrapper.processFastDocument(HomeTest.app(), GPUImageWrapper.eBlurSize.BLURSIZE_BASE, missing));
    }
}
