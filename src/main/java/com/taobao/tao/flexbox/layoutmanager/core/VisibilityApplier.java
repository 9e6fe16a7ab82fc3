/*
 * Maps the visibility attributes onto views and drawables. For views, a non-null visibleOverride
 * takes priority over visible, and hidden views become GONE, so they take no layout space.
 * Drawables follow visible alone.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class VisibilityApplier extends PropertyApplier<View, Drawable, AttrParams> {
    @Override
    public void apply(final Component component,
                      final View view,
                      final AttrParams attrParams,
                      final LayoutNode.PageAnimation pageAnimation) {
        // For example, visible true with visibleOverride false gives GONE; a null override falls
        // back to visible.
        boolean hidden = attrParams.visibleOverride != null ? !attrParams.visibleOverride : !attrParams.visible;
        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void apply(final Component component,
                      final Drawable[] drawables,
                      final AttrParams attrParams,
                      final LayoutNode.PageAnimation pageAnimation) {
        if (drawables != null) {
            // Set visibility for all drawables
            for (Drawable d : drawables) {
                if (d != null) {
                    // The second argument false means setVisible does not restart the drawable's
                    // animation.
                    d.setVisible(attrParams.visible, false);
                }
            }
        }
    }
}
