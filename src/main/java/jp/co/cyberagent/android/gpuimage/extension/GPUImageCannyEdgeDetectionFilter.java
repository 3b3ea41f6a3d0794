package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWeakPixelInclusionFilter;

/**
 * Canny's stages in order: luminance, Gaussian smoothing, gradient strength and direction,
 * thinning to local maxima, then keeping weak edge pixels that touch strong ones.
 */
public class GPUImageCannyEdgeDetectionFilter extends GPUImageFilterGroup {

	public GPUImageCannyEdgeDetectionFilter() {
		addFilter(new GPUImageGrayscaleFilter());
		addFilter(new GPUImageGaussianBlurFilter(1.0f));
		addFilter(new GPUImageDirectionalSobelEdgeDetectionFilter());
		addFilter(new GPUImageNonMaximumSuppressionFilter());
		addFilter(new GPUImageWeakPixelInclusionFilter());
	}
}
