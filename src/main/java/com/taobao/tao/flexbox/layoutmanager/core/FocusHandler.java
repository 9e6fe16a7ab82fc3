/*
 * Moves focus to the view when the style asks for auto-focus and the element is enabled.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class FocusHandler extends StyleHandler.ViewStyleHandler<View, AttrParams> {

    @Override
    public void apply(Component component, View target, AttrParams attrParams, LayoutNode.PageAnimation animation) {
        // Both flags are required, so a disabled element with auto-focus never requests focus.
        if (attrParams.autoFocus && attrParams.enabled) {
            target.requestFocus();
        }
    }

}
