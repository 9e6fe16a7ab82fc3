/*
 * Listener that tints the BitmapDrawable returned by the ticket's ajW with the tintColor of the
 * resolver's view params, read as an ImageResolver.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.graphics.drawable.BitmapDrawable;

import androidx.core.graphics.drawable.DrawableCompat;

import com.taobao.tao.flexbox.layoutmanager.resolver.element.ImageResolver;

class ImageTintListener implements com.taobao.phenix.g.a.b<com.taobao.phenix.g.a.g> {
    final ImageViewResolver resolver;

    ImageTintListener(ImageViewResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public boolean onHappen(com.taobao.phenix.g.a.g ticket) {
        BitmapDrawable drawable = ticket.ajW();
        // A null drawable is skipped, and the method still returns true.
        if (drawable != null) {
            DrawableCompat.setTint(drawable, ((ImageResolver) resolver.viewParams).tintColor);
        }
        return true;
    }
}
