/*
 * Writes the resolved top padding unless the component is Scrollable, in which case the Yoga
 * node's top padding is left untouched.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class PaddingTopApplier implements FlexBoxNode.StyleApplier {
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        if (!(component instanceof Scrollable)) {
            n.setPadding(YogaEdge.TOP, params.paddingTop);
        }
    }
}
