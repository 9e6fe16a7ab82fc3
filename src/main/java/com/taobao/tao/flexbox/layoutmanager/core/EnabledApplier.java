/*
 * Writes the enabled attribute straight onto the view through setEnabled on every apply; the
 * component and page animation are not consulted.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class EnabledApplier extends PropertyApplier.SimpleApplier<View, AttrParams> {
    @Override
    public void apply(final Component component,
                         final View view,
                         final AttrParams attrParams,
                         final LayoutNode.PageAnimation pageAnimation) {
        view.setEnabled(attrParams.enabled);
    }
}
