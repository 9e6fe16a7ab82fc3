/*
 * Writes the resolved right padding unless the component is Scrollable, in which case the Yoga
 * node's right padding is left untouched.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class PaddingRightApplier implements FlexBoxNode.StyleApplier {
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        if (!(component instanceof Scrollable)) {
            n.setPadding(YogaEdge.RIGHT, params.paddingRight);
        }
    }
}
