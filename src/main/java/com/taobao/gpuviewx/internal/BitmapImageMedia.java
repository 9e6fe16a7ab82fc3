/*
 * Wraps a Bitmap as image media backed by one BitmapTexture. The constructor sets the media size
 * and an identity matrix. attach hands the texture to an AttachManager asynchronously, and its
 * callback signals availability on IDLE and can recycle the bitmap. recycle detaches the texture
 * only if attach ran first.
 */
package com.taobao.gpuviewx.internal;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.taobao.gpuviewx.image.ImageMedia2;
import com.taobao.gpuviewx.callback.StatusObserver;
import com.taobao.gpuviewx.core.AttachManager;
import com.taobao.gpuviewx.render.texture.BitmapTexture;
import com.taobao.gpuviewx.render.texture.Texture2;

public class BitmapImageMedia extends ImageMedia2 {
    private final Bitmap mBitmap;
    private final BitmapTexture bitmapData;
    private AttachManager owner;

    public BitmapImageMedia(Bitmap bitmap) {
        super();
        mBitmap = bitmap;
        Matrix.setIdentityM(matrix, 0);
        bitmapData = new BitmapTexture(mBitmap);
        setSize(mBitmap.getWidth(), mBitmap.getHeight());
    }

    private void onStatusChanged(boolean recycleBitmap, BitmapTexture[] drawables, StatusObserver.Status status) {
        if (StatusObserver.Status.IDLE.equals(status)) {
            notifyAvailable();
        }
        // This runs on every status callback, not only IDLE, so with recycleBitmap set the bitmap
        // is recycled after the first callback; the isRecycled check prevents a second recycle.
        if (recycleBitmap && !mBitmap.isRecycled()) mBitmap.recycle();
    }

    public void attach(AttachManager attacher, boolean recycleBitmap) {
        owner = attacher;
        owner.attachAsync((r, s) -> onStatusChanged(recycleBitmap, r, s), new BitmapTexture[]{bitmapData});
    }

    @Override
    public Texture2 getRenderer() {
        return bitmapData;
    }

    @Override
    public void recycle() {
        AttachManager owner = this.owner;
        if (owner != null) {
            owner.detachAsync(new BitmapTexture[]{bitmapData});
        }
        super.recycle();
    }
}
