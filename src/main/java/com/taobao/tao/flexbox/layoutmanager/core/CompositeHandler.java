/*
 * Applies two style handlers to the same view in sequence, passing each the same component,
 * attributes and animation.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class CompositeHandler extends StyleHandler.ViewStyleHandler<View, AttrParams> {

    @Override
    public void apply(Component component, View target, AttrParams attrParams, LayoutNode.PageAnimation animation) {
        // The first handler runs before the second, so when both set the same property the second
        // one's value remains.
        first.apply(component, target, attrParams, animation);
        second.apply(component, target, attrParams, animation);
    }

}
