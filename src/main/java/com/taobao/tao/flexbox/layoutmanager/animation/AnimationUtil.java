package com.taobao.tao.flexbox.layoutmanager.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

/**
 * Animators for the views of nodes.
 */
public class AnimationUtil {
    /** Fades the node's view from one alpha to another; a node without a view animates nothing. */
    public static Animator createAlphaAnimator(LayoutNode node, float from, float to) {
        View view = node.getView();
        if (view == null) {
            return ValueAnimator.ofFloat(from, to);
        }
        return ObjectAnimator.ofFloat(view, "alpha", from, to);
    }
}
