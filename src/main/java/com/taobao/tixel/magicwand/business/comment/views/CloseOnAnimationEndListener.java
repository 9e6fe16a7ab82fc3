/*
 * Closes the comment container once the slide-down close animation ends, by finishing the host
 * Activity or calling closeFragment on a CmtDialogFragment, whichever the owning layout resolved
 * as its container.
 */
package com.taobao.tixel.magicwand.business.comment.views;

import android.animation.Animator;
import android.app.Activity;

import com.taobao.tixel.magicwand.business.comment.dialog.CmtDialogFragment;

class CloseOnAnimationEndListener implements Animator.AnimatorListener {

    final EnablePullDownFrameLayout owner;

    CloseOnAnimationEndListener(EnablePullDownFrameLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The owner's container is read when the animation ends, not when the listener is built; a
        // null container, or one of neither type, is left open.
        if (owner.container instanceof Activity) {
            ((Activity)owner.container).finish();
        }
        else if (owner.container instanceof CmtDialogFragment) {
            ((CmtDialogFragment) owner.container).closeFragment();
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
