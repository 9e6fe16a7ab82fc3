/*
 * Sets the left position offset only when the resolved value is not -1, so -1 means "not set"; 0
 * and other values are applied.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class LeftApplier implements FlexBoxNode.StyleApplier {
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        if (params.left != -1) {
            n.setPosition(YogaEdge.LEFT, params.left);
        }
    }
}
