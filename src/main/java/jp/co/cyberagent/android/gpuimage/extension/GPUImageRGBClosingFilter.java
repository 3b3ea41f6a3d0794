package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoPassTextureSamplingFilter;

/**
 * Morphological closing: RGB dilation, then RGB erosion with the same radius (1 to 4). The
 * erosion samples as the dilation does and keeps the minimum instead of the maximum.
 */
public class GPUImageRGBClosingFilter extends GPUImageFilterGroup {

	public GPUImageRGBClosingFilter(int radius) {
		addFilter(new GPUImageRGBDilationFilter(radius));
		String vertex, fragment;
		switch (radius) {
			case 0:
			case 1:
				vertex = GPUImageRGBDilationFilter.VERTEX_SHADER_1;
				fragment = GPUImageRGBDilationFilter.FRAGMENT_SHADER_1;
				break;
			case 2:
				vertex = GPUImageRGBDilationFilter.VERTEX_SHADER_2;
				fragment = GPUImageRGBDilationFilter.FRAGMENT_SHADER_2;
				break;
			case 3:
				vertex = GPUImageRGBDilationFilter.VERTEX_SHADER_3;
				fragment = GPUImageRGBDilationFilter.FRAGMENT_SHADER_3;
				break;
			default:
				vertex = GPUImageRGBDilationFilter.VERTEX_SHADER_4;
				fragment = GPUImageRGBDilationFilter.FRAGMENT_SHADER_4;
				break;
		}
		String erosion = fragment.replace("max(", "min(");
		addFilter(new GPUImageTwoPassTextureSamplingFilter(vertex, erosion, vertex, erosion));
	}
}
