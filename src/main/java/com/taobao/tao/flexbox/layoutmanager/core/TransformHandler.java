/*
 * Parses the node's transform attribute into a transform state and runs it as an animation keyed
 * by the node id, using the page animation's duration when one is given.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.animation.AnimationSetConfig;
import com.taobao.tao.flexbox.layoutmanager.animation.AnimationUtil;
import com.taobao.tao.flexbox.layoutmanager.animation.TransformConfig;
import com.taobao.tao.flexbox.layoutmanager.animation.TransformParser;
import com.taobao.tao.flexbox.layoutmanager.animation.TransformState;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class TransformHandler extends StyleHandler.ViewStyleHandler<View, AttrParams> {

    @Override
    public void apply(Component component, View target, AttrParams attrParams, LayoutNode.PageAnimation animation) {
        long duration = 0;
        if (target == null) return;
        // The transform is read from the node's raw "transform" attribute, not from the attribute
        // parameters.
        TransformState state = TransformParser.parse(target.getContext(), component.getTNode().getAttr("transform"));
        // A missing or unparsable transform leaves the view untouched.
        if (state == null) return;
        if (animation != null) {
            // Without a page animation the duration stays 0.
            duration = animation.duration;
        }
        AnimationSetConfig config = new AnimationSetConfig();
        config.duration = duration;
        // The node id identifies this animation to the engine.
        config.id = component.getTNode().getNodeId();
        config.transformConfig = new TransformConfig();
        config.transformConfig.transformState = state;
        AnimationUtil.animate(component.getTNode().getEngine(), config.id, config).start();
    }

}
