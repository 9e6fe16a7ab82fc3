/*
 * Copies the resolved padding onto the view, but only for scrollable or padded components.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class PaddingHandler extends StyleHandler.ViewStyleHandler<View, AttrParams> {

    @Override
    public boolean isBatchable() {
        return true;
    }

    @Override
    public void apply(Component component, View target, AttrParams attrParams, LayoutNode.PageAnimation animation) {
        // Other component kinds are left alone, so padding set on their views elsewhere is not
        // overwritten.
        if (component instanceof Scrollable
                || component instanceof PaddedComponent) {
            target.setPadding(
                    attrParams.paddingLeft,
                    attrParams.paddingTop,
                    attrParams.paddingRight,
                    attrParams.paddingBottom
            );
        }
    }

}
