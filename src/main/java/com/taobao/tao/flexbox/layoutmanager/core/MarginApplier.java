/*
 * Applies all four margins by calling the shared per-edge appliers in left, top, right, bottom
 * order; the same instance serves the "margin" key and applyStyle.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class MarginApplier implements FlexBoxNode.StyleApplier {
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        FlexBoxNode.marginLeftApplier.apply(component, n, params);
        FlexBoxNode.marginTopApplier.apply(component, n, params);
        FlexBoxNode.marginRightApplier.apply(component, n, params);
        FlexBoxNode.marginBottomApplier.apply(component, n, params);
    }
}
