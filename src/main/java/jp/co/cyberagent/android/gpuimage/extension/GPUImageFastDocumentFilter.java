package jp.co.cyberagent.android.gpuimage.extension;

public class GPUImageFastDocumentFilter extends GPUImageFastAdaptiveThresholdFilter {
	/**
	 * The adaptive threshold of its parent, but a pixel darker than its neighbourhood keeps the
	 * page's own colour; every other pixel turns white.
	 */
	public static final String FAST_DOCUMENT_FRAGMENT_SHADER =
			FAST_ADAPTIVE_THRESHOLD_FRAGMENT_SHADER.replace(
					"gl_FragColor = vec4(vec3(thresholdResult), textureColor.a);",
					"gl_FragColor = vec4(mix(textureColor.rgb, vec3(1.0), thresholdResult), textureColor.a);");

	public GPUImageFastDocumentFilter(float threshold) {
		super(FAST_DOCUMENT_FRAGMENT_SHADER, threshold);
	}
}
