/*
 * Applies each integer value of a width animator to the node's current component as its animation
 * width.
 */
package com.taobao.tao.flexbox.layoutmanager.animation;

import android.animation.ValueAnimator;

import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

final class WidthAnimationListener implements ValueAnimator.AnimatorUpdateListener {

  final LayoutNode manager;

  WidthAnimationListener(LayoutNode manager){
    this.manager = manager;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    final int width = (Integer) animation.getAnimatedValue();
    // The component is fetched from the node on every frame rather than cached, and a null one
    // skips the update.
    final Component component = manager.getComponent();
    if (component != null){
      component.setAnimationWidth(width);
    }
  }
}
