/*
 * Image component that always lays out with FIT_CENTER, whatever resize value is passed in, and
 * always asks for ORIGINAL image quality; everything else comes unchanged from AliWXImage.
 */
package com.alibaba.aliweex.adapter.component;

import android.widget.ImageView;

import androidx.annotation.RestrictTo;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

public class AliGifImage extends AliWXImage {
    public AliGifImage(final WXSDKInstance instance, final WXVContainer parent, final BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Override
    protected ImageView.ScaleType getResizeMode(final String s) {
        // The argument s is ignored, so every resize setting yields the same scale type.
        return ImageView.ScaleType.FIT_CENTER;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Override
    protected WXImageQuality getImageQuality() {
        return WXImageQuality.ORIGINAL;
    }
}
