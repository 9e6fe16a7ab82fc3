/*
 * Sets flex-shrink only when the resolved value is positive; zero or a negative value leaves the
 * node's earlier flex-shrink in place.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class FlexShrinkApplier implements FlexBoxNode.StyleApplier {
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        if (params.flexShrink > 0) {
            n.setFlexShrink(params.flexShrink);
        }
    }
}
