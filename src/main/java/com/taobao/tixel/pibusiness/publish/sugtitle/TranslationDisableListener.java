/*
 * An animator listener that turns off translation on its target view when an animation ends, if
 * that view is a TNodeRecyclerView. Start, repeat and cancel do nothing.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

import android.animation.Animator;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.view.TNodeRecyclerView;

public final class TranslationDisableListener implements Animator.AnimatorListener {
    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        View target = this.view;
        // Any other view type is ignored, so attaching this listener to a plain view has no
        // effect.
        if (target instanceof TNodeRecyclerView) {
            ((TNodeRecyclerView) target).setDisableTranslation(true);
        }

    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }

    TranslationDisableListener(View view) {
        this.view = view;
    }

    final View view;
}
