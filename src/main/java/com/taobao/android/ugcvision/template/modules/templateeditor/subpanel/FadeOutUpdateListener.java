/*
 * Fades the text panel's edit bar out while an animator runs.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import android.animation.ValueAnimator;

class FadeOutUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final TextSubPanelCallback callback;

    FadeOutUpdateListener(TextSubPanelCallback textSubPanelCallback) {
        this.callback = textSubPanelCallback;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Alpha is the complement of the fraction: at 0.25 the bar is 0.75 opaque, and it reaches
        // 0 when the animation ends.
        this.callback.panel.editBar.setAlpha(1.0f - valueAnimator.getAnimatedFraction());
    }
}
