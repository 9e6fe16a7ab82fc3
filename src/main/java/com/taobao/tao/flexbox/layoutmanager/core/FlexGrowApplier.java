/*
 * Sets flex-grow only when the resolved value is positive; zero or a negative value leaves the
 * node's earlier flex-grow in place.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class FlexGrowApplier implements FlexBoxNode.StyleApplier {
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        if (params.flexGrow > 0) {
            n.setFlexGrow(params.flexGrow);
        }
    }
}
