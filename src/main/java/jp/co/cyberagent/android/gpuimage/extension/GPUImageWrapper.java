/*
 * Turns an image, given as a Bitmap or as a content Uri decoded through decodeFile, into a
 * filtered Bitmap by building a fresh GPUImage per step and calling getBitmapWithFilterApplied.
 * The adaptive-threshold and document paths chain steps. A light-grayscale copy and a box-blurred
 * grayscale copy are both made from the same input, and the light-gray copy is bound as the second
 * texture of GPUImageAdaptiveThresholdFilter, which then runs over the blurred copy. The document
 * path binds that result to GPUImageDocumentFilter and runs it over the original. No state is kept
 * between calls.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

public class GPUImageWrapper {
    /**
     * These are blur sizes handed to GPUImageBoxblurAndGrayscaleFilter through getValue.
     * BLURSIZE_BASE passes 24, and the others are 0.25, 0.5, 2 and 2.5 times that.
     */
    public enum eBlurSize
    {
        BLURSIZE_2(60F),
        BLURSIZE_1(48F),
        BLURSIZE_BASE(24F),
        BLURSIZE_1M(12F),
        BLURSIZE_2M(6F);

        private float _value;
        
        eBlurSize(float size)
        {
        	_value = size;
        }

		public float getValue() {
			return _value;
		}
    	
    }
	

	private static int getFitnessImageSize(Context  context,int pixel_width,int pixel_height,int pref_width,int pref_height)
	{
		return 1;
	}


	
	/**
	 * Reads every byte behind the uri through the content resolver, then decodes them. If opening
	 * or reading throws, the stack trace is printed, result stays null and null is returned.
	 */
	private static Bitmap decodeFile(Context context,Uri uri)
	{
	  
	  byte[] result = null;
	  
	try 
	{
		InputStream inputStream = context.getContentResolver().openInputStream(uri);
		result = readStream(inputStream);
	} 
	catch (FileNotFoundException e) 
	{
		e.printStackTrace();
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}

	return getPicFromBytes(result);	  
	  
	  
	}
	  /**
	   * Each filter is applied to bmp on its own; the last result, the adaptive threshold, is
	   * returned.
	   */
	  public static Bitmap domyown(eBlurSize blurSize,Bitmap bmp)
	  {
	       GPUImageGrayscaleFilter ir_Grayscale = new GPUImageGrayscaleFilter();

	       GPUImageBoxblurAndGrayscaleFilter ir_BoxblurAndGrayscale = new GPUImageBoxblurAndGrayscaleFilter(blurSize.getValue());
	       GPUImageAdaptiveThresholdFilter ir_AdaptiveThreshold = new GPUImageAdaptiveThresholdFilter();
	       
	       ArrayList<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
	       filters.add(ir_Grayscale);
	       filters.add(ir_BoxblurAndGrayscale);
	       filters.add(ir_AdaptiveThreshold);
	       
	       // A one-element array lets the anonymous listener store a value, because a captured
	       // local must be effectively final. result[0] is returned as it stands when
	       // getBitmapForMultipleFilters returns, so it holds a bitmap only if the listener has
	       // run by then.
	       final Bitmap[] result = new Bitmap[1];
	       GPUImage.getBitmapForMultipleFilters(bmp, filters, new GPUImage.ResponseListener<Bitmap>() {
	           @Override
	           public void response(Bitmap item) {
	               result[0] = item;
	           }
	       });
	       return result[0];
	  }
	  /**
	   * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams; an
	   * empty stream gives a zero-length array.
	   */
	  private static byte[] readStream(InputStream inStream) throws Exception
	  {
	    byte[] buffer = new byte[1024]; 
	    int len = -1; 
	    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	    
	    while ((len = inStream.read(buffer)) != -1) 
	    {
	     outStream.write(buffer, 0, len);
	    }
	    
	    byte[] data = outStream.toByteArray(); 
	    outStream.close(); 
	    inStream.close();
	    return data;
	  }
	  
	  /**
	   * Returns null for null bytes; otherwise a bounds-only decode fills outWidth and outHeight
	   * before the full decode at inSampleSize 1.
	   */
	  private static Bitmap getPicFromBytes(byte[]bytes)
	  {
	    if(bytes!=null)
	    {
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;  //only read the image bounds
	        
	        final int REQUIRED_SIZE=1024;
	        int scale = 1;
	        // After this bounds pass, scale doubles while half of either scaled side is still at
	        // least 1024. For 4000x3000, 4000/1/2 = 2000 makes scale 2, then 1000 and 750 stop the
	        // loop. If the bytes cannot be decoded, the bounds are -1, so scale stays 1.
	        BitmapFactory.decodeByteArray(bytes, 0, bytes.length,options);
	        // scale is only logged; the bitmap is decoded at full size
	        while(options.outWidth/scale/2>=REQUIRED_SIZE 
	              || options.outHeight/scale/2>=REQUIRED_SIZE) scale*=2;

	        	
	        options.inJustDecodeBounds = false;
	        options.inSampleSize=1;
	        Log.i("GPUImage","scale = " + scale);        
	        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	    }
	    return null;
	  }
	  
	  /**
	   * Each process method builds its own GPUImage from context, so no renderer is reused between
	   * calls.
	   */
	  public static Bitmap processLightGrayscale(Context context, Bitmap bitmap)
	  {
	        GPUImage mGPUImage = new GPUImage(context);
	       GPUImageLightGrayscaleFilter filter = new GPUImageLightGrayscaleFilter();
	       mGPUImage.setFilter(filter);	       
	       return  mGPUImage.getBitmapWithFilterApplied(bitmap);
	  }
	  public static Bitmap processGrayscale(Context context, Bitmap bitmap)
	  {
	        GPUImage mGPUImage = new GPUImage(context);
	       GPUImageGrayscaleFilter filter = new GPUImageGrayscaleFilter();
	       mGPUImage.setFilter(filter);	       
	       return  mGPUImage.getBitmapWithFilterApplied(bitmap);
	  }
	  
	  public static Bitmap processCannyEdgeDetection(Context context, Bitmap bitmap)
	  {
		  GPUImageCannyEdgeDetectionFilter filter = new GPUImageCannyEdgeDetectionFilter();
	        GPUImage mGPUImage = new GPUImage(context);	        
	       mGPUImage.setFilter(filter);	       
	       return  mGPUImage.getBitmapWithFilterApplied(bitmap);
	  }
	  
	  /**
	   * Decodes the uri with decodeFile, then runs the Bitmap overload on the result.
	   */
	  public static Bitmap processCannyEdgeDetection(Context context, Uri imageFileUri)
	  {
		  Bitmap bitmap = decodeFile(context,imageFileUri);
		  return processCannyEdgeDetection(context,bitmap);
	  } 
	  
	  /**
	   * Gives the blurred grayscale copy that the adaptive-threshold steps use as their first
	   * input.
	   */
	  private static Bitmap processBoxblurAndGrayscale(Context context, Bitmap bitmap, eBlurSize blurSize)
	  {
		  GPUImage mGPUImage = new GPUImage(context);	        
	       GPUImageFilter filter = new GPUImageBoxblurAndGrayscaleFilter(blurSize.getValue());
	       mGPUImage.setFilter(filter);
	       
	       return mGPUImage.getBitmapWithFilterApplied(bitmap);
	  }
	  /**
	   * After decoding the uri, this follows the Bitmap overload's steps. Both intermediate
	   * bitmaps come from the decoded original, not from each other.
	   */
	  public static Bitmap processFastAdaptiveThreshold(Context context,eBlurSize blurSize, Uri imageFileUri)
	  {
		  Bitmap fThreshold;
		  Bitmap fGray;
		  Bitmap bitmap = decodeFile(context,imageFileUri);		  
		   	   
		  Log.e("dalvikvm-heap","Begin Grayscale");
		  fGray = processLightGrayscale(context,bitmap);
		  Log.e("dalvikvm-heap","End Grayscale");

		  Log.e("dalvikvm-heap","Begin Boxblur&Grayscale");		  
		  fThreshold = processBoxblurAndGrayscale(context,bitmap,blurSize);
		  Log.e("dalvikvm-heap","End Boxblur&Grayscale");
		  
		  GPUImageAdaptiveThresholdFilter filter = new GPUImageAdaptiveThresholdFilter();		  	   
		  // fGray becomes the filter's second texture, whose red channel the shader reads as
		  // thresholdResult. fThreshold, passed below, is the first texture and supplies the
		  // colour and luminance.
		  filter.setBitmap(fGray);
		  
		  GPUImage mGPUImage = new GPUImage(context);
		  mGPUImage.setFilter(filter);
		  
		  
	      Bitmap result = mGPUImage.getBitmapWithFilterApplied(fThreshold);
	      Log.i("GPUImageWrapper","Image process done");
	      return result;
	  }
	  
	  /**
	   * Grayscale and blur both start from the caller's bitmap, and the order between them does
	   * not matter, but both must finish before the threshold pass.
	   */
	  public static Bitmap processFastAdaptiveThreshold(Context context, eBlurSize blurSize, Bitmap bitmap)
	  {
		    Bitmap fThreshold;
		    Bitmap fGray;
		         
		    Log.e("dalvikvm-heap","Begin Grayscale");
		    fGray = processLightGrayscale(context,bitmap);
		    Log.e("dalvikvm-heap","End Grayscale");

		    Log.e("dalvikvm-heap","Begin Boxblur&Grayscale");      
		    fThreshold = processBoxblurAndGrayscale(context,bitmap,blurSize);
		    Log.e("dalvikvm-heap","End Boxblur&Grayscale");
		    
		    GPUImageAdaptiveThresholdFilter filter = new GPUImageAdaptiveThresholdFilter();                
		    filter.setBitmap(fGray);
		    
		    GPUImage mGPUImage = new GPUImage(context);
		    mGPUImage.setFilter(filter);
		    
		    
		      Bitmap result = mGPUImage.getBitmapWithFilterApplied(fThreshold);
		      Log.i("GPUImageWrapper","Image process done");
		      return result;

	  }

	  /**
	   * These single-pass variants hand the threshold value straight to the filter constructor and
	   * make no intermediate bitmaps.
	   */
	  public static Bitmap testprocessFastAdaptiveThreshold(Context context, float _threshold, Bitmap bitmap)
	  {
		  GPUImageFastAdaptiveThresholdFilter filter = new GPUImageFastAdaptiveThresholdFilter(_threshold);	
		  GPUImage mGPUImage = new GPUImage(context);
		  mGPUImage.setFilter(filter);
		  
	      return mGPUImage.getBitmapWithFilterApplied(bitmap);
	  }
	  public static Bitmap testprocessFastDocument(Context context, float _threshold, Bitmap bitmap)
	  {
		  GPUImageFastDocumentFilter filter = new GPUImageFastDocumentFilter(_threshold);	
		  GPUImage mGPUImage = new GPUImage(context);
		  mGPUImage.setFilter(filter);
		  
	      return mGPUImage.getBitmapWithFilterApplied(bitmap);
	  }
	  
	  /**
	   * Runs the adaptive-threshold steps, then a second two-input pass that combines the adaptive
	   * result with the original bitmap.
	   */
	  public static Bitmap processFastDocument(Context context,eBlurSize blurSize, Bitmap bitmap)
	  {
		  Bitmap fThreshold;
		  Bitmap fGray;
		         
		  Log.e("dalvikvm-heap","Begin Grayscale");
		  fGray = processLightGrayscale(context,bitmap);
		  Log.e("dalvikvm-heap","End Grayscale");

		  Log.e("dalvikvm-heap","Begin Boxblur&Grayscale");
		  fThreshold = processBoxblurAndGrayscale(context,bitmap,blurSize);
		  Log.e("dalvikvm-heap","End Boxblur&Grayscale");
			
		  GPUImageAdaptiveThresholdFilter filter = new GPUImageAdaptiveThresholdFilter();                
		  filter.setBitmap(fGray);
		  
		  GPUImage mGPUImage = new GPUImage(context);
		  mGPUImage.setFilter(filter);
		  
		  
		    Bitmap fAdaptiveThreshold = mGPUImage.getBitmapWithFilterApplied(fThreshold);

          GPUImageDocumentFilter DocumentFilter = new GPUImageDocumentFilter();                

          // The adaptive result is bound as the document filter's second texture and the original
          // is drawn as the first, so fAdaptiveThreshold must be computed before this call.
          DocumentFilter.setBitmap(fAdaptiveThreshold);

          GPUImage mGPUImage4Document = new GPUImage(context);
          mGPUImage4Document.setFilter(DocumentFilter);

          Bitmap result = mGPUImage4Document.getBitmapWithFilterApplied(bitmap);
          
          Log.e("GPUImageWrapper","Image process done");
          return result;
	          
	  }
	  
	  /**
	   * Decodes the uri, then repeats the Bitmap overload's steps exactly.
	   */
	  public static Bitmap processFastDocument(Context context, eBlurSize blurSize, Uri imageFileUri)
	  {
		  Bitmap fThreshold;
		  Bitmap fGray;
		  Bitmap bitmap = decodeFile(context,imageFileUri);
		         
		  Log.e("dalvikvm-heap","Begin Grayscale");
		  fGray = processLightGrayscale(context,bitmap);
		  Log.e("dalvikvm-heap","End Grayscale");

		  Log.e("dalvikvm-heap","Begin Boxblur&Grayscale");
		  fThreshold = processBoxblurAndGrayscale(context,bitmap,blurSize);
		  Log.e("dalvikvm-heap","End Boxblur&Grayscale");
			
		  GPUImageAdaptiveThresholdFilter filter = new GPUImageAdaptiveThresholdFilter();                
		  filter.setBitmap(fGray);
		  
		  GPUImage mGPUImage = new GPUImage(context);
		  mGPUImage.setFilter(filter);
		  
		  
		    Bitmap fAdaptiveThreshold = mGPUImage.getBitmapWithFilterApplied(fThreshold);
 
          GPUImageDocumentFilter DocumentFilter = new GPUImageDocumentFilter();                

          DocumentFilter.setBitmap(fAdaptiveThreshold);

          GPUImage mGPUImage4Document = new GPUImage(context);
          mGPUImage4Document.setFilter(DocumentFilter);

          Bitmap result = mGPUImage4Document.getBitmapWithFilterApplied(bitmap);
          
          Log.e("GPUImageWrapper","Image process done");
          return result;
	          
	  }
	  
	  /**
	   * structureElementSize goes to GPUImageRGBClosingFilter unchanged; the Uri overload below
	   * only adds the decodeFile step.
	   */
	  public static Bitmap processRGBClosing(Context context,int structureElementSize, Bitmap bitmap)
	  {
			GPUImage mGPUImage = new GPUImage(context);			
			GPUImageFilter filter = new GPUImageRGBClosingFilter(structureElementSize);
			mGPUImage.setFilter(filter);
			
			return mGPUImage.getBitmapWithFilterApplied(bitmap);	  
	  }
	  
	  public static Bitmap processRGBClosing(Context context,int structureElementSize,Uri imageFileUri)
	  {
		Bitmap bitmap = decodeFile(context,imageFileUri);
		
		GPUImage mGPUImage = new GPUImage(context);			
		GPUImageFilter filter = new GPUImageRGBClosingFilter(structureElementSize);
		mGPUImage.setFilter(filter);
		
		return mGPUImage.getBitmapWithFilterApplied(bitmap);
	  }	
	  
	  /**
	   * sharpness is handed unchanged to the library's GPUImageSharpenFilter.
	   */
	  public static Bitmap processSharpen(Context context, float sharpness, Bitmap bitmap)
	  {
		  GPUImage mGPUImage = new GPUImage(context);
		  GPUImageSharpenFilter filter = new GPUImageSharpenFilter(sharpness);
		  mGPUImage.setFilter(filter);
		  
		  return mGPUImage.getBitmapWithFilterApplied(bitmap);
	  }
	 

    /**
     * Decodes the uri and applies only GPUImageGrayscaleFilter.
     */
    public static Bitmap processTestFilter(Context context, int structureElementSize,Uri imageFileUri)
    {
      Bitmap bitmap = decodeFile(context,imageFileUri);        
     
     GPUImage mGPUImage = new GPUImage(context);                
     GPUImageGrayscaleFilter filter = new GPUImageGrayscaleFilter();
     mGPUImage.setFilter(filter);                
     return  mGPUImage.getBitmapWithFilterApplied(bitmap);        
      
    }    
}
