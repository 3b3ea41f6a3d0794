/*
 * Blurs in two passes that use the same shader pair, each pass sampling five texels along one axis
 * set by texelWidthOffset and texelHeightOffset. The vertex shader computes the five sample
 * coordinates, scaled by the blurSize uniform, so the fragment shader only reads and weights them.
 * setBlurSize stores the size, and onInitialized copies it into both pass programs.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterUniforms;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoPassTextureSamplingFilter;

public class GPUImageFastBlurFilter extends GPUImageTwoPassTextureSamplingFilter {
	/**
	 * The near offsets are 1.3846153846 texels and the far offsets 3.2307692308 texels, times
	 * blurSize. With blurSize 0, the default of _blurSize, both offsets vanish and all five
	 * coordinates equal the input coordinate, so each pixel is just scaled by the weight sum.
	 */
	public static final String FASTBLUR_VERTEX_SHADER = "" +
			"attribute vec4 position;" +
			"attribute vec2 inputTextureCoordinate;" +
			"uniform highp float texelWidthOffset;" +
			"uniform highp float texelHeightOffset;" +
			"uniform highp float blurSize;" +
			"varying highp vec2 centerTextureCoordinate;" +
			"varying highp vec2 oneStepLeftTextureCoordinate;" +
			"varying highp vec2 twoStepsLeftTextureCoordinate;" +
			"varying highp vec2 oneStepRightTextureCoordinate;" +
			"varying highp vec2 twoStepsRightTextureCoordinate;" +
			"void main()" +
			"{" +
			"\tgl_Position = position;" +
			"\tvec2 firstOffset = vec2(1.3846153846 * texelWidthOffset, 1.3846153846 * texelHeightOffset) * blurSize;" +
			"\tvec2 secondOffset = vec2(3.2307692308 * texelWidthOffset, 3.2307692308 * texelHeightOffset) * blurSize;" +
			"\tcenterTextureCoordinate = inputTextureCoordinate;" +
			"\toneStepLeftTextureCoordinate = inputTextureCoordinate - firstOffset;" +
			"\ttwoStepsLeftTextureCoordinate = inputTextureCoordinate - secondOffset;" +
			"\toneStepRightTextureCoordinate = inputTextureCoordinate + firstOffset;" +
			"\ttwoStepsRightTextureCoordinate = inputTextureCoordinate + secondOffset;" +
			"}"
	;

	/**
	 * The weights sum to 0.2270270270 + 2*0.3162162162 + 2*0.0702702703 = 1.0000000000, so a flat
	 * area keeps its colour and alpha.
	 */
	public static final String FASTBLUR_FRAGMENT_SHADER =
			"precision highp float;"
					+ "uniform sampler2D inputImageTexture;"
					+ "varying highp vec2 centerTextureCoordinate;"
					+ "varying highp vec2 oneStepLeftTextureCoordinate;"
					+ "varying highp vec2 twoStepsLeftTextureCoordinate;"
					+ "varying highp vec2 oneStepRightTextureCoordinate;"
					+ "varying highp vec2 twoStepsRightTextureCoordinate;"
					+ "void main()" +
					"{"
					+ "\tlowp vec4 fragmentColor = texture2D(inputImageTexture, centerTextureCoordinate) * 0.2270270270;"
					+ "\tfragmentColor += texture2D(inputImageTexture, oneStepLeftTextureCoordinate) * 0.3162162162;"
					+ "\tfragmentColor += texture2D(inputImageTexture, oneStepRightTextureCoordinate) * 0.3162162162;"
					+ "\tfragmentColor += texture2D(inputImageTexture, twoStepsLeftTextureCoordinate) * 0.0702702703;"
					+ "\tfragmentColor += texture2D(inputImageTexture, twoStepsRightTextureCoordinate) * 0.0702702703;"
					+ "\tgl_FragColor = fragmentColor;"
					+ "}";


	/**
	 * Uses the same taps and weights, but only rgb is blurred and every output pixel is written
	 * with alpha 1.0. To use it, pass it to the one-argument constructor.
	 */
	public static final String FASTBLUR_IGNORING_ALPHA_FRAGMENT_SHADER =
			"precision highp float;"
					+ "uniform sampler2D inputImageTexture;"
					+ "varying highp vec2 centerTextureCoordinate;"
					+ "varying highp vec2 oneStepLeftTextureCoordinate;"
					+ "varying highp vec2 twoStepsLeftTextureCoordinate;"
					+ "varying highp vec2 oneStepRightTextureCoordinate;"
					+ "varying highp vec2 twoStepsRightTextureCoordinate;"
					+ "void main()" +
					"{"
					+ "\tlowp vec3 fragmentColor = texture2D(inputImageTexture, centerTextureCoordinate).rgb * 0.2270270270;"
					+ "\tfragmentColor += texture2D(inputImageTexture, oneStepLeftTextureCoordinate).rgb * 0.3162162162;"
					+ "\tfragmentColor += texture2D(inputImageTexture, oneStepRightTextureCoordinate).rgb * 0.3162162162;"
					+ "\tfragmentColor += texture2D(inputImageTexture, twoStepsLeftTextureCoordinate).rgb * 0.0702702703;"
					+ "\tfragmentColor += texture2D(inputImageTexture, twoStepsRightTextureCoordinate).rgb * 0.0702702703;"
					+ "\tgl_FragColor = vec4(fragmentColor, 1.0);"
					+ "}"
	;

	public GPUImageFastBlurFilter() {
		super(FASTBLUR_VERTEX_SHADER, FASTBLUR_FRAGMENT_SHADER, FASTBLUR_VERTEX_SHADER, FASTBLUR_FRAGMENT_SHADER);
	}

	/**
	 * Both passes use the given fragment shader, so it may read only varyings that
	 * FASTBLUR_VERTEX_SHADER writes.
	 */
	public GPUImageFastBlurFilter(String fragmentShader) {
		super(FASTBLUR_VERTEX_SHADER, fragmentShader, FASTBLUR_VERTEX_SHADER, fragmentShader);
	}

	public float _blurPasses = 0f;
	public float _blurSize = 0f;

	@Override
	public void onInit() {
		super.onInit();
	}

	@Override
	public void onInitialized() {
		super.onInitialized();

		// mFilters index 0 and 1 are the two passes, each with its own program, so the uniform
		// location is looked up once per program. In this class the uniform is set only here, so a
		// setBlurSize call made after initialization never reaches the shaders.
		int blurSizeLocation0 = GLES20.glGetUniformLocation(mFilters.get(0).getProgram(), "blurSize");
		GPUImageFilterUniforms.setFloat(mFilters.get(0), blurSizeLocation0, _blurSize);

		int blurSizeLocation1 = GLES20.glGetUniformLocation(mFilters.get(1).getProgram(), "blurSize");
		GPUImageFilterUniforms.setFloat(mFilters.get(1), blurSizeLocation1, _blurSize);
	}


	/**
	 * Only stores the value, so call it before the filter is initialized.
	 */
	public void setBlurSize(float blurSizeBase) {
		_blurSize = blurSizeBase;
	}

}
