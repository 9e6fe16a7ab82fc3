/*
 * Applies the measured width and height of a component to its view's layout params, or as bounds
 * for its drawables. The handler is batchable, and both paths read the same measure result, so the
 * view and its drawables share one size.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class LayoutSizeHandler extends StyleHandler<View, Drawable, AttrParams> {

    @Override
    public boolean isBatchable() {
        return true;
    }

    @Override
    public void apply(Component component, View target, AttrParams attrParams, LayoutNode.PageAnimation animation) {
        final LayoutContext layoutContext = component.getMeasureResult();
        ViewGroup.LayoutParams params = target.getLayoutParams();

        // Views without layout params, such as ones not yet added to a parent, get new
        // margin-aware params at the measured size.
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(layoutContext.width, layoutContext.height);
        } else {
            params.width = layoutContext.width;
            params.height = layoutContext.height;
        }

        // Assigning the params again triggers a layout request even when the existing object was
        // changed in place.
        target.setLayoutParams(params);
    }

    @Override
    public void apply(Component component, Drawable[] target, AttrParams attrParams, LayoutNode.PageAnimation animation) {
        final LayoutContext layoutContext = component.getMeasureResult();
        if (target != null) {
            for (Drawable drawable : target) {
                if (drawable != null) {
                    // Each non-null drawable is placed at the origin and spans the full measured
                    // size.
                    drawable.setBounds(0, 0, layoutContext.width, layoutContext.height);
                }
            }
        }
    }

}
