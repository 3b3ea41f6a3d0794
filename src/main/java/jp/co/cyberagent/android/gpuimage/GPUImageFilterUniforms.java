package jp.co.cyberagent.android.gpuimage;

/**
 * Sets a uniform of another filter, such as one pass of a two-pass filter. GPUImageFilter keeps
 * setFloat protected, which only this package may call on a filter of another class.
 */
public class GPUImageFilterUniforms {
	public static void setFloat(GPUImageFilter filter, int location, float value) {
		filter.setFloat(location, value);
	}
}
