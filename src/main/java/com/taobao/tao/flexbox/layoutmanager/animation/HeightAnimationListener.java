/*
 * Pushes each integer value of a height animator into the component as its animation height.
 */
package com.taobao.tao.flexbox.layoutmanager.animation;

import android.animation.ValueAnimator;

import com.taobao.tao.flexbox.layoutmanager.core.Component;

final class HeightAnimationListener implements ValueAnimator.AnimatorUpdateListener {

  final Component component;

  HeightAnimationListener(Component component){
    this.component = component;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // Values must be Integers or the cast throws; a null component just skips the update.
    int height = (Integer) animation.getAnimatedValue();

    if (component != null) {
      component.setAnimationHeight(height);
    }
  }
}
