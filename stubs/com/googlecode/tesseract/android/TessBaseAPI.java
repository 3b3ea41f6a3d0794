// Working replacement for tess-two's TessBaseAPI (com.googlecode.tesseract.android), whose native
// libraries load only on Android: the image is written to a PNG file and read by Debian's
// `tesseract` command with the language given to init().
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class TessBaseAPI {
    private String language;
    private File image;

    /**
     * Ignores datapath and ocrEngineMode and always returns true, unlike tess-two, whose init
     * loads language data from datapath and returns false when it cannot.
     */
    public boolean init(String datapath, String language, int ocrEngineMode) {
        this.language = language;
        return true;
    }

    public void setImage(Bitmap bitmap) {
        try {
            image = File.createTempFile("ocr", ".png");
            image.deleteOnExit();
            FileOutputStream out = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            throw new RuntimeException("could not write the image for tesseract", e);
        }
    }

    public String getUTF8Text() {
        try {
            Process process = new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l", language)
                    .redirectError(new File("/dev/null")).start();
            InputStream in = process.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                text.write(buffer, 0, read);
            }
            process.waitFor();
            return text.toString("UTF-8").trim();
        } catch (Exception e) {
            throw new RuntimeException("tesseract failed", e);
        } finally {
            image.delete();
        }
    }

    public void end() {
        language = null;
    }
}
