/*
 * Texture source that loads a bitmap from the app's assets and holds the Context only weakly, so
 * it does not keep the Context alive.
 */
package com.taobao.gpuviewx.internal.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.gpuviewx.image.Size2;
import com.taobao.gpuviewx.render.texture.TextureSource;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class AssetTexture implements TextureSource {
    private final WeakReference<Context> mContext;
    private final String mFileName;
    private final String mName;

    public AssetTexture(Context context, String fileName, String name) {
        mContext = new WeakReference<>(context);
        mFileName = fileName;
        mName = name;
    }

    @Override
    public int getTargetType() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public Size2<Integer> getSize() {
        // getSize also decodes the asset and uploads it with texImage2D to whatever texture is
        // bound to GL_TEXTURE_2D, at mip level 0. It therefore needs a current GL context and the
        // target texture already bound. It returns null when the Context has been collected or the
        // asset can't be opened.
        try {
            Context context = mContext.get();
            if (context == null) {
                return null;
            }
            try (InputStream is = context.getAssets().open(mFileName)) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                // The pixels are already in GL memory, so the CPU-side copy is freed at once.
                bitmap.recycle();
                return new Size2<>(w, h);
            }
        } catch (IOException e) {
            GpuLog.e("AssertETC1TextureDescriptor", new String[]{"Can not load " +
                    "texture from asset file", e.toString()});
            return null;
        }
    }
}
