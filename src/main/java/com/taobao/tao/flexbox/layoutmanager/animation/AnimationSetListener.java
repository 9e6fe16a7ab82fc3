/*
 * Chains a second stage onto a first: when the animator it listens to ends, it builds animators
 * for the node from the stored config's properties and options, then plays them together. Start,
 * cancel and repeat events are ignored.
 */
package com.taobao.tao.flexbox.layoutmanager.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

import java.util.List;

/**
 * Starts the follow-up animation set once the first stage has ended.
 */
final class AnimationSetListener implements Animator.AnimatorListener {

  final LayoutNode manager;
  final AnimationSetConfig setConfig;
  final AnimationUtil.AnimationOptions options;
  final AnimationUtil.AnimationCallback callback;

  AnimationSetListener(LayoutNode manager, AnimationSetConfig setConfig,
      AnimationUtil.AnimationOptions options, AnimationUtil.AnimationCallback callback){
    this.manager = manager;
    this.setConfig = setConfig;
    this.options = options;
    this.callback = callback;
  }

  @Override
  public void onAnimationStart(Animator animation) {

  }

  @Override
  public void onAnimationEnd(Animator animation) {
    final List animators = AnimationUtil
        .createAnimators(manager, null, setConfig.properties, false,
            0, options);

    final AnimatorSet two = new AnimatorSet();
    two.setDuration(this.setConfig.duration);
    two.setStartDelay(0L);
    two.playTogether(animators);
    // The callback gets the set before start(), so it can attach listeners or adjust it. The zero
    // start delay makes this stage follow the first at once.
    if (callback != null) {
      callback.onAnimatorSetCreated(two);
    }
    two.start();
  }

  @Override
  public void onAnimationCancel(Animator animation) {

  }

  @Override
  public void onAnimationRepeat(Animator animation) {

  }
}
