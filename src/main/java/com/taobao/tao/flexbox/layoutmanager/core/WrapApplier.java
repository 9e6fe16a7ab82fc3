/*
 * Sets the Yoga wrap mode only when the resolved value is non-null; null keeps the node's current
 * wrap setting.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class WrapApplier implements FlexBoxNode.StyleApplier {
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        if (params.wrap != null) {
            n.setWrap(params.wrap);
        }
    }
}
