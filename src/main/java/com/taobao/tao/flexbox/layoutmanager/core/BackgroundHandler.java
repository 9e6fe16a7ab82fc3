/*
 * Builds a view's background from the style attributes and, when a background URL is set, loads
 * that image asynchronously sized to the measured layout. The loaded image replaces the background
 * via a callback, and the style-derived drawable is used if loading fails.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader2;
import com.taobao.tao.flexbox.layoutmanager.drawable.DrawableFactory;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;
import com.taobao.tao.flexbox.layoutmanager.util.ImageHelper;

final class BackgroundHandler extends StyleHandler.ViewStyleHandler<View, AttrParams> {

    /**
     * Shared by the synchronous path and the image-load callback; a null view is ignored because
     * the view may be gone when an asynchronous load finishes.
     */
    final void applyBackground(View target, Drawable drawable) {
        if (target == null) return;
        if (LayoutUtils.isLegacyApi()) {
            //noinspection deprecation
            target.setBackgroundDrawable(drawable);

        } else {
            // Skipping an identical drawable avoids resetting the same background again.
            if (drawable != target.getBackground()) {
                target.setBackground(drawable);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void apply(Component component, View target, AttrParams attrParams, LayoutNode.PageAnimation animation) {

        final LayoutContext layoutContext = component.getMeasureResult();
        // Built from the current background so existing drawable state can be reused where the
        // factory allows.
        Drawable bgDrawable = DrawableFactory.createDrawable(target.getBackground(), attrParams);

        if (attrParams.backgroundUrl != null) {
            // The measured width and height are passed as the target size of the image load.
            ImageHelper.load(null, component.getTNode().getEngine(), attrParams.backgroundUrl,
                    layoutContext.width, layoutContext.height,
                    ImageLoader2.ImageStyle.empty(), attrParams.backgroundOption, false,
                    new BackgroundCallback(this, target, bgDrawable));

        } else if (attrParams.backgroundUrl == null) {
            // With no URL, the style-derived drawable is applied right away instead of waiting for
            // a load.
            applyBackground(target, bgDrawable);
        }
    }

}
