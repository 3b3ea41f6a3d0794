/*
 * A single-pass adaptive threshold on the GPU. It compares each pixel's luminance with the mean of
 * its 3x3 neighbourhood, taken from the neighbour coordinates that
 * GPUImage3x3TextureSamplingFilter supplies, and outputs black or white. The threshold is fixed at
 * construction and sent to the shader once the program is ready. The GPU library calls onInit,
 * which looks up the uniform, before onInitialized, which sets it.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter;

/**
 * step(edge, x) gives 1 when x is at least edge. For example, with a local mean of 0.60 and a
 * threshold of 0.05 the edge is 0.55, so a centre luminance of 0.50 gives black and 0.58 gives
 * white.
 */
public class GPUImageFastAdaptiveThresholdFilter extends GPUImage3x3TextureSamplingFilter {
	/**
	 * One pass: the pixel's luminance against the mean of its 3x3 neighbourhood less threshold.
	 * Brighter than that gives white, darker black.
	 */
	public static final String FAST_ADAPTIVE_THRESHOLD_FRAGMENT_SHADER =
			"precision highp float;\n" +
			"varying vec2 textureCoordinate;\n" +
			"varying vec2 leftTextureCoordinate;\n" +
			"varying vec2 rightTextureCoordinate;\n" +
			"varying vec2 topTextureCoordinate;\n" +
			"varying vec2 topLeftTextureCoordinate;\n" +
			"varying vec2 topRightTextureCoordinate;\n" +
			"varying vec2 bottomTextureCoordinate;\n" +
			"varying vec2 bottomLeftTextureCoordinate;\n" +
			"varying vec2 bottomRightTextureCoordinate;\n" +
			"uniform sampler2D inputImageTexture;\n" +
			"uniform highp float threshold;\n" +
			"const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
			"float lum(vec2 coordinate)\n" +
			"{\n" +
			"return dot(texture2D(inputImageTexture, coordinate).rgb, W);\n" +
			"}\n" +
			"void main()\n" +
			"{\n" +
			"vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
			"float centerLuminance = dot(textureColor.rgb, W);\n" +
			"float localMean = (centerLuminance + lum(leftTextureCoordinate) + lum(rightTextureCoordinate)\n" +
			" + lum(topTextureCoordinate) + lum(topLeftTextureCoordinate) + lum(topRightTextureCoordinate)\n" +
			" + lum(bottomTextureCoordinate) + lum(bottomLeftTextureCoordinate) + lum(bottomRightTextureCoordinate)) / 9.0;\n" +
			"float thresholdResult = step(localMean - threshold, centerLuminance);\n" +
			"gl_FragColor = vec4(vec3(thresholdResult), textureColor.a);\n" +
			"}";

	/**
	 * In the shown code only the constructor sets this value.
	 */
	private float mThreshold;
	/**
	 * Valid only after onInit has run against the compiled program.
	 */
	private int mThresholdLocation;

	public GPUImageFastAdaptiveThresholdFilter(float threshold) {
		this(FAST_ADAPTIVE_THRESHOLD_FRAGMENT_SHADER, threshold);
	}

	/**
	 * Lets a subclass supply its own fragment shader; that shader must still declare a "threshold"
	 * uniform for the lookup in onInit.
	 */
	protected GPUImageFastAdaptiveThresholdFilter(String fragmentShader, float threshold) {
		super(fragmentShader);
		mThreshold = threshold;
	}

	@Override
	public void onInit() {
		// super.onInit compiles and links the program, so getProgram is usable only after it.
		super.onInit();
		mThresholdLocation = GLES20.glGetUniformLocation(getProgram(), "threshold");
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		// Sent here rather than in the constructor because no GL program or uniform location
		// exists before initialisation.
		setFloat(mThresholdLocation, mThreshold);
	}
}
