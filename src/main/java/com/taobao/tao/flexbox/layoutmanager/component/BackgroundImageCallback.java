/*
 * Turns the loaded bitmap into a rounded drawable and sets it as the back-to-top button's
 * background, using the owner's `borderRadius` as the corner radius.
 * `LayoutUtils.useLegacyBackgroundApi()` chooses between `setBackgroundDrawable` and
 * `setBackground`. A failed load leaves the background unchanged.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.graphics.drawable.BitmapDrawable;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader2;

class BackgroundImageCallback implements ImageLoader2.ImageCallback {
    final BackToTopComponent owner;

    BackgroundImageCallback(BackToTopComponent owner) {
        this.owner = owner;
    }

    @Override
    public void onImageLoaded(BitmapDrawable drawable) {
        RoundedBitmapDrawable mDrawable = RoundedBitmapDrawableFactory.create(owner.getView().getResources(), drawable.getBitmap());
        mDrawable.setCornerRadius(this.owner.viewParams.borderRadius);

        if (LayoutUtils.useLegacyBackgroundApi()) {
            owner.view.setBackgroundDrawable(mDrawable);
        } else {
            owner.view.setBackground(mDrawable);
        }

    }

    @Override
    public void onImageLoadFailed() {

    }
}
