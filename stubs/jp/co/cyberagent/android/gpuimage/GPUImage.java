// Stand-in for GPUImage's renderer (jp.co.cyberagent.android.gpuimage.GPUImage), which needs an
// OpenGL ES context and a GPU. It takes the filter it is given but draws nothing: every call
// answers with a copy of the input bitmap. The library's own GPUImage classes are left out of the
// build so this one is loaded.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class GPUImage {
    public interface ResponseListener<T> {
        void response(T item);
    }

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap == null ? null : bitmap.copy(bitmap.getConfig(), true);
    }

    public static void getBitmapForMultipleFilters(Bitmap bitmap, List<GPUImageFilter> filters, ResponseListener<Bitmap> listener) {
        for (GPUImageFilter filter : filters) {
            listener.response(new GPUImage(null).getBitmapWithFilterApplied(bitmap));
        }
    }
}
