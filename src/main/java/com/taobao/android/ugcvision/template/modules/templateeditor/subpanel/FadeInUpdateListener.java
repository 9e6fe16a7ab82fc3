/*
 * Fades the text panel's edit bar in while an animator runs.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import android.animation.ValueAnimator;

class FadeInUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final TextSubPanelCallback callback;

    FadeInUpdateListener(TextSubPanelCallback textSubPanelCallback) {
        this.callback = textSubPanelCallback;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Alpha equals the animated fraction, so the fade follows the same easing as the animation
        // it is attached to.
        this.callback.panel.editBar.setAlpha(valueAnimator.getAnimatedFraction());
    }
}
