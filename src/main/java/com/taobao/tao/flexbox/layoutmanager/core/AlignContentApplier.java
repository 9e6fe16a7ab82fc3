/*
 * Copies the resolved align-content value from the component's attributes onto the Yoga node on
 * every call, as given.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class AlignContentApplier implements FlexBoxNode.StyleApplier {
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        n.setAlignContent(params.alignContent);
    }
}
