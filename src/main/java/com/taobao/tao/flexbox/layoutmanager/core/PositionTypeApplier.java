/*
 * Sets the Yoga position type only when the resolved value is non-null; null keeps whatever type
 * the node already has.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class PositionTypeApplier implements FlexBoxNode.StyleApplier {
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        if (params.positionType != null) {
            n.setPositionType(params.positionType);
        }
    }
}
