/*
 * Writes the resolved right margin on every call, so each call overwrites the edge, including with
 * zero.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class MarginRightApplier implements FlexBoxNode.StyleApplier {
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        n.setMargin(YogaEdge.RIGHT, params.marginRight);
    }
}
