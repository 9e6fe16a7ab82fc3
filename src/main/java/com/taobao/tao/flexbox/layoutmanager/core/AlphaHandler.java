/*
 * Syncs a view's opacity with the resolved style, animating the change when the page animation
 * asks for it, and optionally detaches the component's tap listeners while the view is fully
 * transparent. For drawables it converts the 0–1 alpha into the 0–255 integer range that Drawable
 * expects and applies it to each non-null entry.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.FeatureFlags;
import com.taobao.tao.flexbox.layoutmanager.animation.AnimationUtil;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class AlphaHandler extends StyleHandler<View, Drawable, AttrParams> {

    @Override
    public void apply(Component component, View target, AttrParams attrParams, LayoutNode.PageAnimation animation) {
        float alpha = attrParams.alpha;

        // Behind the feature flag, a view whose alpha is exactly 0 loses its listener, so an
        // invisible view stops reacting to taps; any non-zero alpha reattaches the component's
        // stored listener.
        if (FeatureFlags.isOpacityRemoveClickEnabled() &&
                component instanceof Component) {
            Component viewComponent = (Component)component;
            View.OnClickListener clickListener = viewComponent.getComponentClickListener();
            View.OnTouchListener touchListener = viewComponent.getComponentTouchListener();

            // A touch listener takes precedence, so the click listener is only toggled when the
            // component has no touch listener.
            if (touchListener != null) {
                target.setOnTouchListener(alpha == 0 ? null : touchListener);
            } else if (clickListener != null) {
                target.setOnClickListener(alpha == 0 ? null : clickListener);
            }

        }

        // Exact float comparison, so any difference at all triggers an update and an unchanged
        // alpha costs nothing.
        if (target.getAlpha() != alpha) {
            if (animation != null && animation.animated) {
                // The animator runs from the view's current alpha to the target, and the page
                // animation's duration overrides its default.
                Animator animator = AnimationUtil.animateAlpha(component.getTNode(), target.getAlpha(), alpha);
                animator.setDuration(animation.duration);
                animator.start();
            } else {
                target.setAlpha(alpha);
            }
        }

    }

    @Override
    public void apply(Component component, Drawable[] target, AttrParams attrParams, LayoutNode.PageAnimation animation) {
        if (target != null) {
            // The cast truncates, so alpha 0.5 gives 127.5 and becomes 127, while 1.0 gives 255.
            final int alpha = (int)(attrParams.alpha * 255);
            for (Drawable drawable : target) {
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
            }
        }
    }

}
