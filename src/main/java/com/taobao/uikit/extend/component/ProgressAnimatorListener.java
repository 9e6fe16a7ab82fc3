package com.taobao.uikit.extend.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Remembers where a progress animation stopped, so the next one starts from there. */
class ProgressAnimatorListener extends AnimatorListenerAdapter {
    final TBProgressBar progressBar;

    ProgressAnimatorListener(TBProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        progressBar.lastProgress = progressBar.getProgress();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        progressBar.lastProgress = progressBar.getProgress();
    }
}
