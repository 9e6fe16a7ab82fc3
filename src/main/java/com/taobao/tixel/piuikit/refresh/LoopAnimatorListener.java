/*
 * Starts the endless spin when the entry animation ends, including when it is cancelled, but only
 * if the owner is still refreshing. It stores the spin in the owner so it can be cancelled later.
 */
package com.taobao.tixel.piuikit.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LoopAnimatorListener extends AnimatorListenerAdapter  {
    final PullRefreshLayout owner;

    LoopAnimatorListener(PullRefreshLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (owner.mState == 2) {
            owner.mAnimator = owner.startSpinAnimation();
        }
    }
}
