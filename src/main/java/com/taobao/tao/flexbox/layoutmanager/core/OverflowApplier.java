/*
 * Sets overflow to HIDDEN when the resolved overflow is exactly "hidden". Otherwise it sets SCROLL
 * for components implementing ViewLifecycleListener, and in every other case leaves overflow
 * unchanged.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaOverflow;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class OverflowApplier implements FlexBoxNode.StyleApplier {
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        if (params.overflow != null && params.overflow.equals("hidden")) {
            n.setOverflow(YogaOverflow.HIDDEN);
        } else if (component instanceof ViewLifecycleListener) {
            n.setOverflow(YogaOverflow.SCROLL);
        }
    }
}
