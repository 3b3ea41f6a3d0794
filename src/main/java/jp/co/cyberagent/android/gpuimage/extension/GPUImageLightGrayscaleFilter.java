package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GPUImageLightGrayscaleFilter extends GPUImageFilter {
	/**
	 * Rec. 709 luminance, lifted towards white by a gamma of 0.8, so paper stays light and ink
	 * keeps its weight.
	 */
	public static final String LIGHT_GRAYSCALE_FRAGMENT_SHADER =
			"precision highp float;\n" +
			"varying highp vec2 textureCoordinate;\n" +
			"uniform sampler2D inputImageTexture;\n" +
			"const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
			"void main()\n" +
			"{\n" +
			"lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
			"float luminance = pow(dot(textureColor.rgb, W), 0.8);\n" +
			"gl_FragColor = vec4(vec3(luminance), textureColor.a);\n" +
			"}";

	public GPUImageLightGrayscaleFilter() {
		super(NO_FILTER_VERTEX_SHADER, LIGHT_GRAYSCALE_FRAGMENT_SHADER);
	}
}
