/*
 * Applies the z attribute as the view's Z translation.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.os.Build;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class ElevationApplier extends PropertyApplier.SimpleApplier<View, AttrParams> {
    @Override
    public void apply(final Component component,
                         final View view,
                         final AttrParams attrParams,
                         final LayoutNode.PageAnimation pageAnimation) {
        // Only positive values are applied, and only on API 21 and later, where View.setZ exists;
        // zero or negative z leaves the current Z as it is.
        if (attrParams.z > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setZ(attrParams.z);
        }
    }
}
