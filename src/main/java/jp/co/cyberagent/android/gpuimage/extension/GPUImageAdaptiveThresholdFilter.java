/*
 * Chooses a colour per pixel from the red channel of the second input texture. Where that value is
 * exactly 1.0 or above 0.7, the pixel becomes an opaque gray of that value. Otherwise the first
 * input's colour is pushed away from its own gray level, and its alpha is kept.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public class GPUImageAdaptiveThresholdFilter extends GPUImageTwoInputFilter
{		
	/**
	 * Luminance is the midpoint of the largest and smallest channel. mix(vec3(luminance), rgb,
	 * 4.0) equals luminance + 4*(rgb - luminance): for rgb (0.6, 0.5, 0.4), luminance is 0.5,
	 * which gives (0.9, 0.5, 0.1), so components can leave the 0..1 range.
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
		    "highp float luminance = (max(max(textureColor.r,textureColor.g),textureColor.b) +min(min(textureColor.r,textureColor.g),textureColor.b))/2.0;\n" +
		    "if( thresholdResult ==0.0)\n" +
		    "{\n" +
		    "gl_FragColor = vec4(mix(vec3(luminance), textureColor.rgb, 4.0), textureColor.w);\n" +		    	
		    "}\n" +
		    "else if( thresholdResult ==1.0  )\n" +
		    "{\n" +		    		    	
		    "gl_FragColor =  vec4(vec3(thresholdResult), 1.0);\n" +	
		    "}\n" +
		    "else\n" +
		    "{\n" +
		    "if(thresholdResult>0.7)\n" +
		    "{\n" +
		    "gl_FragColor = vec4(vec3(thresholdResult), 1.0);\n" +
		    "}\n" +
		    "else\n" +
		    "{\n" +
		    "gl_FragColor = vec4(mix(vec3(luminance), textureColor.rgb, 4.0), textureColor.w);\n" +
		    "}\n" +
		    "}\n" +
		    "}";

    public GPUImageAdaptiveThresholdFilter() {
        super(DOCUMENT_FRAGMENT_SHADER);
    }

}
