/*
 * Sets max-height only when the resolved value is positive; zero or a negative value leaves any
 * earlier maximum on the node.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class MaxHeightApplier implements FlexBoxNode.StyleApplier {
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        if (params.maxHeight > 0) {
            n.setMaxHeight(params.maxHeight);
        }
    }
}
