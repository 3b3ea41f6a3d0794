package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

/**
 * Grayscale first, then a box blur of blurSize: the local mean the adaptive threshold compares
 * each pixel against.
 */
public class GPUImageBoxblurAndGrayscaleFilter extends GPUImageFilterGroup {

	public GPUImageBoxblurAndGrayscaleFilter(float blurSize) {
		addFilter(new GPUImageGrayscaleFilter());
		addFilter(new GPUImageBoxBlurFilter(blurSize));
	}
}
