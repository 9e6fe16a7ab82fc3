/*
 * A texture whose size is taken from a Bitmap at construction and whose pixels are uploaded from
 * that Bitmap when it is attached.
 */
package com.taobao.gpuviewx.render.texture;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.taobao.gpuviewx.image.Size2;
import com.taobao.gpuviewx.core.Attachable;

public final class BitmapTexture extends Texture2 {
    public Bitmap bitmap;

    public BitmapTexture(Bitmap bitmap) {
        super(new Size2<Integer>(bitmap.getWidth(), bitmap.getHeight()));
        this.bitmap = bitmap;
    }

    @Override
    protected boolean loadContent() {
        // A recycled bitmap has no pixels, so loading reports failure instead of uploading.
        if (bitmap.isRecycled()) {
            return false;
        }
        GLUtils.texImage2D(getTextureTarget(), 0, bitmap, 0);
        return true;
    }

    /**
     * Returns an Attachable that uploads a different bitmap into this texture's existing handle
     * and resizes the texture to match.
     */
    public Attachable createUploader(Bitmap bitmap) {
        return new BitmapUploader(this, bitmap);
    }
}
