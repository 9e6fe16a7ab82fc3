/*
 * Commits the target opacity once a fade ends, so the node's stored state matches what was
 * animated.
 */
package com.taobao.tao.flexbox.layoutmanager.animation;

import android.animation.Animator;

import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

final class OpacityAnimationListener implements Animator.AnimatorListener {

  final LayoutNode manager;
  final float targetOpacity;

  OpacityAnimationListener(LayoutNode manager, float targetOpacity){
    this.manager = manager;
    this.targetOpacity = targetOpacity;
  }

  @Override
  public void onAnimationStart(Animator animation) {

  }

  @Override
  public void onAnimationEnd(Animator animation) {
    // Both the node's opacity extra and the view params' alpha are set, which keeps the two in
    // step; with no component, nothing is written.
    if (manager.getComponent() != null) {
      manager.setExtra("opacity", Float.valueOf(targetOpacity));
      manager.getComponent().getViewParams().alpha = targetOpacity;
    }
  }

  @Override
  public void onAnimationCancel(Animator animation) {

  }

  @Override
  public void onAnimationRepeat(Animator animation) {

  }
}
