/*
 * Builds the SpringAnimation objects the bubble code uses, each driving one view property toward a
 * fixed final value.
 */
package com.alibaba.aliweex.bubble;

import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

/**
 * Spring animations used in bubbles.
 */
public class SpringAnimations {

    /**
     * No start value is set, so the spring starts from the property's current value unless the
     * caller sets one. A damping ratio below 1, such as the 0.5 used by BubbleView, overshoots
     * before it settles.
     */
    public static SpringAnimation createSpring(View target, DynamicAnimation.ViewProperty property, float value, float stiffness, float damping) {
        SpringAnimation animation = new SpringAnimation(target, property);
        SpringForce force = new SpringForce(value);
        force.setStiffness(stiffness);
        force.setDampingRatio(damping);
        animation.setSpring(force);
        return animation;
    }

}
