/*
 * Declares the native factory that turns a bitmap and four shader sources into a long handle.
 */
package com.taobao.taopai.stage.fx;

import android.graphics.Bitmap;

public class NativeShaderEffects {

    public static native long nCreateBeautifierShaper(Bitmap bitmap, byte[] external_copy, byte[] mean_blur, byte[] mean_blur_variance, byte[] blend_sharpen_lighten);

}
