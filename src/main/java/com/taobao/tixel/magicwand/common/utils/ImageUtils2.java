/*
 * Decodes image files downsampled toward a target size and writes bitmaps to disk as JPEG or PNG.
 * Decoding makes a bounds-only pass, picks a power-of-two sample size, then decodes for real. Both
 * save methods delete any existing file, create missing parent folders, compress, flush and close
 * the stream in a finally block. They differ on failure: the JPEG save rethrows the exception
 * unchecked, while the PNG save logs I/O errors and returns false.
 */
package com.taobao.tixel.magicwand.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.tixel.util.drawable.ScreenUtils;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.file.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils2 {

    /**
     * Uses the current screen width and height as the requested size, so the result is only as
     * small as the sampling rule allows, not an exact fit.
     */
    public static Bitmap loadScreenSizedBitmap(String imagePath) {
        return decodeSampled(imagePath, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    }

    /**
     * Removes the file only when it exists, through FileUtils2.renameAndDelete, so the following
     * write starts from an empty path.
     */
    private static void deleteExistingFile(String imagePath) {
        File file = new File(imagePath);
        if (file.exists()){
        	FileUtils2.renameAndDelete(file);
        }
    }

    public static boolean saveJpeg(Bitmap bitmap, String imagePath) {
    	// Uses a default JPEG quality of 60.
    	return saveJpeg(bitmap, imagePath, 60);
    }
    
    public static boolean saveJpeg(Bitmap bitmap, String imagePath, int quality) {
        FileOutputStream fos = null;
        try {
        	deleteExistingFile(imagePath);

            File imageFile = new File(imagePath);
            File imageFolder = imageFile.getParentFile();
            if (!imageFolder.exists()){
                imageFolder.mkdirs();
            }

            fos = new FileOutputStream(imageFile);
            // The quality value is handed unchanged to Bitmap.compress, which expects 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
    		return true;

        }catch(Exception e){
            // Any exception, including checked ones such as FileNotFoundException, propagates as
            // itself without wrapping; the method never returns false.
            throw sneakyThrow(e);
        }finally {
            // Runs on both the success and the throwing path, so the stream is closed either way.
            IoUtils.safeClose(fos);
        }
    }
    
    public static boolean savePng(Bitmap bitmap, String imagePath) {
    	
    	FileOutputStream fos = null;
    	try {
    		deleteExistingFile(imagePath);
    		
    		File imageFile = new File(imagePath);
    		File imageFolder = imageFile.getParentFile();
    		if (!imageFolder.exists()){
    			imageFolder.mkdirs();
    		}
    		
    		fos = new FileOutputStream(imageFile);
    		// PNG is lossless, so Android ignores the quality value of 90 here.
    		bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
    		fos.flush();
    		return true;
    		
    	}catch (FileNotFoundException e) {
            e.printStackTrace();
    	} catch (IOException e) {
            e.printStackTrace();
    	}finally {
    		IoUtils.safeClose(fos);
    	}
    	
    	return false;
    }

    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // With this flag set, decodeFile only fills outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        options.inDither = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or unreadable file leaves the dimensions at zero or below, so the method
        // returns null before trying a full decode.
        if (options.outWidth <= 0 || options.outHeight <= 0){
            return null;
        }

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The second pass reuses the same options, now with the sample size set and bounds-only
        // mode turned off.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns a power of two. The loop stops as soon as either sampled side is at or below its
     * request, so the previous factor still had both sides above it.
     */
    private static int calculateInSampleSize(
            int reqWidth, int reqHeight,
            int width, int height) {
        // Double the sample size while both sampled dimensions still exceed the requested ones
        int inSampleSize = 1;

        // Example: a 4000×3000 image with a request of 1080 wide and 1920 high. At 1, 3000>1920
        // and 4000>1080, so the size doubles to 2. At 2, 1500>1920 fails, so the method returns 2
        // and the image decodes as 2000×1500.
        while (((height / inSampleSize) > reqHeight) && ((width / inSampleSize) > reqWidth)){
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    // Rethrows a checked exception without declaring or wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T erases at runtime, so the original throwable is thrown as is.
        // The RuntimeException return type only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
