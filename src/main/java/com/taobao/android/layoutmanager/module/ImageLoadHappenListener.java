/*
 * Phenix result listener that puts a delivered drawable into the held ImageView and registers that
 * view with Navigation through setAnimationView with argument 1; a null drawable leaves both
 * untouched.
 */
package com.taobao.android.layoutmanager.module;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.taobao.phenix.request.result.DrawableTicket;
import com.taobao.phenix.request.result.ResultListener;
import com.taobao.tao.navigation.Navigation;

/**
 * 图片加载成功后设置到ImageView并作为动画视图
 */
final class ImageLoadHappenListener implements ResultListener<DrawableTicket> {

    final ImageView imageView;
    ImageLoadHappenListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onHappen(DrawableTicket drawableTicket) {
        BitmapDrawable bitmapDrawable = drawableTicket.getDrawable();
        if (bitmapDrawable != null) {
            imageView.setImageDrawable(bitmapDrawable);
            Navigation.setAnimationView(1, imageView);
        }
        // Returns false whether or not a drawable was set.
        return false;
    }
}
