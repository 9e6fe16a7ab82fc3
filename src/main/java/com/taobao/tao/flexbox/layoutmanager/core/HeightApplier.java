/*
 * Writes the resolved height onto the Yoga node on every call, whatever its value.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class HeightApplier implements FlexBoxNode.StyleApplier {
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        n.setHeight(params.height);
    }
}
