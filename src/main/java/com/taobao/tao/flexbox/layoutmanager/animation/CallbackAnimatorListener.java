/*
 * Forwards only the end of an animation to the callback's onAnimationFinish; all other events are
 * ignored.
 */
package com.taobao.tao.flexbox.layoutmanager.animation;

import android.animation.Animator;

class CallbackAnimatorListener implements Animator.AnimatorListener {

  final AnimationUtil.AnimationCallback callback;

  CallbackAnimatorListener(AnimationUtil.AnimationCallback callback){
    this.callback = callback;
  }

  @Override
  public void onAnimationStart(Animator animation) {

  }

  @Override
  public void onAnimationEnd(Animator animation) {
    // The callback is not null-checked here, so callers must pass a non-null callback.
    callback.onAnimationFinish();
  }

  @Override
  public void onAnimationCancel(Animator animation) {

  }

  @Override
  public void onAnimationRepeat(Animator animation) {

  }
}
