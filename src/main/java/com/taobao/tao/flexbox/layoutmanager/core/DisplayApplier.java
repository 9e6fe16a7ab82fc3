package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class DisplayApplier implements FlexBoxNode.StyleApplier {
    /**
     * A null display leaves the node's current display setting unchanged.
     */
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        if (params.display != null) {
            n.setDisplay(params.display);
        }
    }
}
