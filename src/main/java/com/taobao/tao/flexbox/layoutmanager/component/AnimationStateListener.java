/*
 * Listens to an Animator for a BaseTask.AnimationHolder: the start clears the holder's
 * animationPending flag, and the end re-enables the outer task's view when there is one.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.animation.Animator;

class AnimationStateListener implements Animator.AnimatorListener {
    final BaseTask.AnimationHolder owner;

    AnimationStateListener(BaseTask.AnimationHolder owner) {
        this.owner = owner;
    }

    public void onAnimationStart(Animator animation) {
        owner.animationPending = false;
    }

    public void onAnimationEnd(Animator animation) {
        if (owner.outer.getView() != null) {
            ((BaseTask.TaskView) owner.outer.getView()).setEnabled(true);
        }
        // Only a zero-length animation calls onAnimationDone from here; longer ones end without
        // that call.
        if (animation.getDuration() == 0) {
            owner.outer.onAnimationDone();
        }
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
