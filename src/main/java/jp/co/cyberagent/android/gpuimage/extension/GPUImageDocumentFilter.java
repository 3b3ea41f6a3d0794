package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public class GPUImageDocumentFilter extends GPUImageTwoInputFilter {
	/**
	 * Texture 1 is the original page; texture 2, from setBitmap, is the adaptive threshold result.
	 * Where the threshold is light the page turns white; where it is dark the original's mark is
	 * kept, deepened a little so ink stays crisp on the clean page.
	 */
	public static final String DOCUMENT_FRAGMENT_SHADER =
			"precision highp float;\n" +
			"varying highp vec2 textureCoordinate;\n" +
			"varying highp vec2 textureCoordinate2;\n" +
			"uniform sampler2D inputImageTexture;\n" +
			"uniform sampler2D inputImageTexture2;\n" +
			"void main()\n" +
			"{\n" +
			"vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
			"highp float thresholdResult = texture2D(inputImageTexture2, textureCoordinate2).r;\n" +
			"if(thresholdResult > 0.7)\n" +
			"{\n" +
			"gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);\n" +
			"}\n" +
			"else\n" +
			"{\n" +
			"gl_FragColor = vec4(textureColor.rgb * 0.8, textureColor.w);\n" +
			"}\n" +
			"}";

	public GPUImageDocumentFilter() {
		super(DOCUMENT_FRAGMENT_SHADER);
	}
}
