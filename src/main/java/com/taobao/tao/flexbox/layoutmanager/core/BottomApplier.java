/*
 * Sets the bottom position offset only when the resolved value is not -1, so -1 means "not set";
 * any other value, including 0, is applied.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class BottomApplier implements FlexBoxNode.StyleApplier {
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        if (params.bottom != -1) {
            n.setPosition(YogaEdge.BOTTOM, params.bottom);
        }
    }
}
