/*
 * Picks one of two filters from the height of a decoded image. loadImageFile decodes a file and
 * applyBitmap hands the bitmap to the large or the small filter; onDraw and getTextureId use only
 * the chosen one. Both filters still receive init, destroy, size and matrix calls through the
 * inherited group methods.
 */
package com.taobao.android.image.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.FloatBuffer;

/**
 * 根据输入的图像大小，动态的选择
 **/
public class ScaleSwitchFilter extends FilterGroup {
    protected final LargeImageFilter largeFilter;
    protected final SmallImageFilter smallFilter;

    private boolean useLargeFilter = false;
    private BitmapFactory.Options options = new BitmapFactory.Options();

    public ScaleSwitchFilter(Context context) {
        // Decodes at the file's own pixel size, without density scaling.
        options.inScaled = false;
        this.largeFilter = new LargeImageFilter(context, 1.0F);
        this.smallFilter = new SmallImageFilter(context, 1.0F);
        addFilter(largeFilter);
        addFilter(smallFilter);
    }

    private void applyBitmap(Bitmap bitmap, Bitmap mask) {
        // Heights above 64 go to the large filter. A height of 64, or a null bitmap from a failed
        // decode, goes to the small filter.
        if (bitmap != null && bitmap.getHeight() > 64) {
            useLargeFilter = true;
            largeFilter.setBitmap(bitmap);
        } else {
            useLargeFilter = false;
            smallFilter.setBitmap(bitmap);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer mGLCubeBuffer) {
        this.textureId = textureId;
        // 只绘制当前选中的滤镜
        for (ImageFilter filter : mFilters) {
            if (useLargeFilter ? filter instanceof LargeImageFilter : filter instanceof SmallImageFilter) {
                filter.onDraw(textureId, mGLCubeBuffer);
                textureId = filter.getTextureId();
            }
        }
    }

    @Override
    public int getTextureId() {
        int textureId = this.textureId;
        // Reports only the selected filter's output.
        return useLargeFilter ? largeFilter.getTextureId() : smallFilter.getTextureId();
    }

    public void loadImageFile(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        applyBitmap(bitmap, null);
    }
}
