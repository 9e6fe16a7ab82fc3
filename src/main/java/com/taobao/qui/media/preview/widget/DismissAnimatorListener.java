/*
 * Closes the preview once the exit animation from animateOut ends; the start, cancel and repeat
 * callbacks do nothing.
 */
package com.taobao.qui.media.preview.widget;

import android.animation.Animator;

class DismissAnimatorListener implements Animator.AnimatorListener {

    final MediaPreviewView owner;

    DismissAnimatorListener(MediaPreviewView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    /**
     * The animator also calls this after cancel(), so a cancelled exit animation still dismisses
     * the preview.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        // 关闭当前
        owner.dismiss();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
