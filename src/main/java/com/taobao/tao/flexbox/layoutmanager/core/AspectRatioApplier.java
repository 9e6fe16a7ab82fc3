/*
 * Sets the Yoga aspect ratio only when the resolved value is positive; zero or a negative value
 * leaves the node's current ratio untouched.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class AspectRatioApplier implements FlexBoxNode.StyleApplier {
    @Override
    public void apply(Component component, YogaNode n, AttrParams params) {
        if (params.aspectRatio > 0) {
            n.setAspectRatio(params.aspectRatio);
        }
    }
}
