package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class FlexApplier implements FlexBoxNode.StyleApplier {
    /**
     * A zero or negative flex is not applied, so an earlier flex stays.
     */
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        if (params.flex > 0) {
            n.setFlex(params.flex);
        }
    }
}
