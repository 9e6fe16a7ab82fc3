/*
 * Converts one picked MediaImage into an Image whose path points at a file small enough for the
 * rest of the flow, running off the main thread as an AsyncTask. doInBackground copies the path,
 * sequence and id, then reads the EXIF rotation. GIFs are passed through untouched when the config
 * allows them, and so are images that already fit the target size, have a supported type and need
 * no rotation. Anything else is decoded with subsampling, rotated if needed and written to the
 * disk cache, which replaces the path. Every result goes through supportAndroidQ_CopyImage, which
 * on Android Q copies the content behind the path into the app cache directory.
 */
package com.taobao.taopai.business.image.task;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.edit.crop.util.BitmapLoadUtils;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.utils.NormalUtil;

import java.io.File;

public class CompressTask extends AsyncTask<MediaImage, Void, Image> {


    /**
     * Read once from the Pissarro singleton in the constructor, so a config change made later does
     * not affect a task that has already been created.
     */
    private Config config;
    private Context context;


    public CompressTask(Context context) {
        this.context = context;
        this.config = Pissarro.instance().getConfig();
    }

    /**
     * 兼容Android Q，这里需要将文件复制到缓存目录去
     * */
    private Image supportAndroidQ_CopyImage(Image inputImage){
        // Before Android Q the same Image object is returned unchanged.
        if(!NormalUtil.isAndroidQ()){
            return inputImage;
        }

        try {
            // The path is parsed as a Uri and opened through the ContentResolver, so on Q it is
            // expected to be a content Uri string rather than a plain file path.
            AssetFileDescriptor descriptor = context.getContentResolver().openAssetFileDescriptor(Uri.parse(inputImage.getPath()), "r");
            File output = new File(context.getCacheDir(), "q_copy/" + System.currentTimeMillis());
            output.getParentFile().mkdirs();

            FileUtil.copy(descriptor.getParcelFileDescriptor(), output);
            // The path is replaced only after the copy returns; if anything throws, the Image
            // keeps the path it came in with.
            inputImage.setPath(output.getAbsolutePath());
        }catch (Throwable e) {
            e.toString();
        }

        return inputImage;
    }

    @Override
    protected Image doInBackground(MediaImage ... params) {
        // Only the first argument is used, so each task handles exactly one image.
        MediaImage item = params[0];
        String path = item.getPath();
        Image image = new Image();
        image.setPath(path);
        image.setSequence(item.getSequence());
        image.id = ""+item.getId();

        // The rotation is in degrees and is later passed straight to Matrix.setRotate.
        int rotationAngle = Utils.readExifInterface(path);

        // if is gif and supportGif is true
        if (config.isSupportGif() && MimeTypeCompat.isGIFType(item.getMimeType())) {
            return supportAndroidQ_CopyImage(image);
        }

        // compress
        BitmapSize size = BitmapSizeUtil.getSize(context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, and those
        // values drive both the skip test and the sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // All four conditions must hold to skip compression; for example, an unrotated image of a
        // supported type that is 800x600 against a 1080x1920 target is returned without
        // re-encoding.
        if (options.outWidth <= size.getWidth()
            && options.outHeight <= size.getHeight()
                && MimeTypeCompat.isSupportType(item.getMimeType())
                && rotationAngle == 0) {
            return supportAndroidQ_CopyImage(image);
        }

        options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, size.getWidth(), size.getHeight());
        options.inJustDecodeBounds = false;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);

            // rotate bitmap
            if (rotationAngle != 0) {
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.setRotate(rotationAngle);
                // createBitmap with the rotation matrix produces a new bitmap whose width and
                // height are swapped for 90 or 270 degrees.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            // store into disk
            String fileName = String.valueOf(System.currentTimeMillis() + hashCode());
            image.setPath(DiskLruCacheHelper.syncStoreBitmap(context, bitmap, fileName));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // ignore
        }

        return supportAndroidQ_CopyImage(image);
    }

}
