package com.alibaba.marvel.exporter;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.alibaba.marvel.Exporter;
import com.alibaba.marvel.java.ByteBufferCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * ImageExporter provides support to save a single frame as a JPEG or PNG picture
 */

@Keep
public class ImageExporter extends Exporter {
    /**
     * This is what onDataCallback returns after a callback has run. It stays false while the
     * built-in file writer is used and becomes true once setBitmapListener is called.
     */
    private boolean mIsCallbackChanged = false;
    private Callback mCallback;
    Bitmap.CompressFormat mFormat = Bitmap.CompressFormat.JPEG;
    int mQuality = 80;

    /**
     * A protocol used for export driver.
     */
    public interface Callback {
        void onFrame(long timestamp, int offsetX, int offsetY, int textureWidth, int textureHeight,
                     ByteBuffer data);
    }

    /**
     * Width and height come from params and default to 720 if unset. The timestamp and offsets
     * passed on are always 0. If there is no callback, this returns true.
     */
    final boolean onDataCallback(ByteBuffer data)
    {
        if (mCallback != null) {
            long width = getParam("width", 720L);
            long height = getParam("height", 720L);
            mCallback.onFrame(0, 0, 0, (int)width, (int)height, data);
            return mIsCallbackChanged;
        }
        else return true;
    }

    public ImageExporter(){
        super(Type.Image);
        setByteBufferCallback(new ByteBufferCallback() {
            @Override
            public boolean onCall(ByteBuffer data) {
                return onDataCallback(data);
            }
        });
        mCallback = new Callback() {
            @Override
            public void onFrame(long timestamp, int offsetX, int offsetY, int textureWidth,
                                int textureHeight, ByteBuffer data) {
                try {
                    // A missing or empty outputPath is reported with code -1, and no file is
                    // written.
                    String path = ImageExporter.this.getParam("outputPath", "");
                    if (Objects.equals(path, "")) {
                        ImageExporter.this.nativeErrorCallback("ImageExporter", "onFrame",-1, "OutputPath is nil");
                        return;
                    }
                    try (OutputStream os = new FileOutputStream(path)) {
                    // An ARGB_8888 bitmap needs 4 bytes per pixel, so 720x720 needs a buffer of at
                    // least 2,073,600 bytes. copyPixelsFromBuffer throws if the buffer is smaller.
                    Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
                    //将Buffer内容取出，填数到bitmap对象中
                    bitmap.copyPixelsFromBuffer(data);
                    bitmap.compress(mFormat, mQuality, os);
                    bitmap.recycle();
                    }
                    ImageExporter.this.nativeCompleteCallback();
                } catch (IOException e) {
                    // Write and compress failures are reported with code -2 instead of being
                    // thrown to native code.
                    ImageExporter.this.nativeErrorCallback("ImageExporter", "onFrame",-2, "IOException");
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * set the listener to receive bitmap data
     * */
    public void setBitmapListener(Callback callback){
        mCallback = callback;
        mIsCallbackChanged = true;
    }

    /**
     * Sets the compress format of the output picture.
     * default is JPEG, if needs png, invoke {@code setCompressFormat}
     * */
    public void setCompressFormat(Bitmap.CompressFormat outputFormat){
        mFormat = outputFormat;
    }
    /**
     * is used to set the height of output picture.
     * @param height the height of output picture, the value must be valid
     */
    public void setHeight(int height){
        // Stored as the "height" param that onDataCallback reads when it sizes the bitmap.
        setParam("height", height);
    }

    /**
     * only used when output is JPEG, value [0-100]
     * is used to set the quality of JPEG
     * */
    public void setQuality(int quality){
        // Stored only. It is applied when the built-in callback compresses, and PNG ignores it.
        mQuality = quality;
    }

    /**
     * is used to set the width of output picture.
     * @param width the width of output picture, the value must be valid
     */

    public void setWidth(int width){
        setParam("width", width);
    }
}
