/*
 * Blur strategy that runs StackBlurUtils on ARGB_8888 bitmaps, passing through the fastMode flag
 * given at construction.
 */
package com.alibaba.aliweex.adapter.module.blur;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.aliweex.utils.StackBlurUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXLogUtils;

class StackBlurStrategy implements BlurStrategy {

    private boolean fastMode = false;

    StackBlurStrategy(boolean fastMode) {
        this.fastMode = fastMode;
    }


    @Override
    public @Nullable
    Bitmap blur(Bitmap bitmap, int blurRadius) {
        Bitmap blurredBitmap = null;
        // The radius is clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        blurRadius = Math.max(0, Math.min(100, blurRadius));
        long time = 0;
        if (WXEnvironment.isApkDebugable()) {
            time = System.currentTimeMillis();
        }
        try{
            blurredBitmap = StackBlurUtils.blurBitmap(bitmap, blurRadius, fastMode);
        }catch (Exception e){
            WXLogUtils.e("StackBlur", e.getMessage());
        }

        // Timing is only taken in debuggable builds; otherwise both terms are 0 and the log reads
        // 0ms.
        WXLogUtils.d("StackBlur", "blur time:" + ((WXEnvironment.isApkDebugable() ? System.currentTimeMillis() : 0) - time) + "ms");
        return blurredBitmap;
    }

    @Override
    public @NonNull
    Bitmap.Config getConfig() {
        return Bitmap.Config.ARGB_8888;
    }
}
