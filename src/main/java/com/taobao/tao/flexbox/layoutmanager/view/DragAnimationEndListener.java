/*
 * Reports the end of a drag view's animation by passing the view's current left and top to its end
 * listener, if one is set. Animator also calls onAnimationEnd after a cancel, so a cancelled
 * animation reports too.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.animation.Animator;

class DragAnimationEndListener implements Animator.AnimatorListener {
    final DragFlatViewGroup dragView;

    DragAnimationEndListener(DragFlatViewGroup dragView) {
        this.dragView = dragView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.dragView.endListener != null) {
            this.dragView.endListener.onDragEnd(this.dragView.getLeft(), this.dragView.getTop());
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }
}
