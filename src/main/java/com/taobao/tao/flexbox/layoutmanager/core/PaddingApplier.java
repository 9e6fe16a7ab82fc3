/*
 * Applies all four paddings by calling the shared per-edge appliers in left, top, right, bottom
 * order; the same instance serves the "padding" key and applyStyle.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class PaddingApplier implements FlexBoxNode.StyleApplier {
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        FlexBoxNode.paddingLeftApplier.apply(component, n, params);
        FlexBoxNode.paddingTopApplier.apply(component, n, params);
        FlexBoxNode.paddingRightApplier.apply(component, n, params);
        FlexBoxNode.paddingBottomApplier.apply(component, n, params);
    }
}
