/*
 * Saves bitmaps to image files, reads them back, crops a centred square and reads image bounds
 * without decoding pixels. Both save entry points run through the three-argument
 * saveBitmapToFileWithException at quality 100. That method signals every failure, including null
 * input, as an IOException. The boolean wrapper turns any such exception into false, so callers
 * choose between a flag and an exception with the same writing path.
 */
package com.taobao.tixel.magicwand.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtil {

    /**
     * Writes the bitmap as PNG when the path ends with ".png", otherwise as JPEG. Parent
     * directories are created. Returns false on any failure.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        // Quality is fixed at 100 here; callers that need another quality use the three-argument
        // method.
        try {
            saveBitmapToFileWithException(bitmap, path, 100);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void saveBitmapToFileWithException(Bitmap bitmap, String path) throws IOException {
        saveBitmapToFileWithException(bitmap, path, 100);
    }

    public static void saveBitmapToFileWithException(Bitmap bitmap, String path, int quality)
            throws IOException {
        // Null input is reported as an IOException, like any I/O failure, so the boolean wrapper
        // turns it into false instead of a NullPointerException.
        if (bitmap == null || path == null) {
            throw new IOException("bitmap or path is null");
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // The parent directories are created first so that FileOutputStream can open a path in a
        // folder that does not exist yet.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The extension check ignores case, so "a.PNG" is written as PNG. ".jpg", ".webp" or no
        // extension at all give JPEG; Android ignores the quality value for lossless PNG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // try-with-resources closes the stream on both the success and the exception path.
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("compress failed: " + path);
            }
            out.flush();
        }
    }

    /**
     * Null when the file is missing or cannot be decoded.
     */
    public static Bitmap getBitmapFromFile(String path) {
        // Checks that the file exists before decoding; a file that exists but cannot be decoded
        // still yields null from BitmapFactory.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Scales the shorter edge to edgeLength and crops the centre square.
     */
    public static Bitmap getCenterSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        // A null bitmap or a non-positive edge returns the input unchanged, without scaling or
        // cropping.
        if (bitmap == null || edgeLength <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int shortEdge = Math.min(width, height);
        // The long cast keeps edgeLength * width from overflowing int. Math.max stops the longer
        // side rounding below edgeLength. Example with 400x300 and edge 150: the short edge is
        // 300, so scaledWidth is 150*400/300 = 200 and scaledHeight is 150.
        int scaledWidth = Math.max(edgeLength, (int) ((long) edgeLength * width / shortEdge));
        int scaledHeight = Math.max(edgeLength, (int) ((long) edgeLength * height / shortEdge));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        // The offset centres the crop on the scaled bitmap. For the 200x150 example, x =
        // (200-150)/2 = 25 and y = 0, so columns 25 to 174 are kept.
        int x = (scaledWidth - edgeLength) / 2;
        int y = (scaledHeight - edgeLength) / 2;
        return Bitmap.createBitmap(scaled, x, y, edgeLength, edgeLength);
    }

    /**
     * Width and height of the image file, read from its header only.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the header is parsed and no pixel memory is allocated.
        // On a decoding error BitmapFactory sets outWidth and outHeight to -1, which are returned
        // as they are.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
