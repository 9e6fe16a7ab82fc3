/*
 * Sets min-height only when the resolved value is positive; zero or a negative value leaves any
 * earlier minimum on the node.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class MinHeightApplier implements FlexBoxNode.StyleApplier {
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        if (params.minHeight > 0) {
            n.setMinHeight(params.minHeight);
        }
    }
}
