/*
 * Drives the expand and collapse animation by turning each animated fraction into a visible line
 * count on the view, then rebuilding its text.
 */
package com.taobao.tixel.magicwand.common.view.widget.expandabletextview;

import android.animation.ValueAnimator;

class ExpandAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final ExpandableTextView textView;
    final boolean expanding;
    ExpandAnimatorListener(ExpandableTextView textView, boolean expanding) {
        this.textView = textView;
        this.expanding = expanding;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        if (expanding) {
            // Interpolates from limitLines toward lineCount: with limitLines 3, lineCount 10 and
            // value 0.5, currentLines = 3 + (int)(7 × 0.5) = 6.
            textView.currentLines = textView.limitLines + (int) ((textView.lineCount - textView.limitLines) * value);
        } else if (textView.animateContract) {
            // Runs the fraction backwards, so value 0.2 gives 3 + (int)(7 × 0.8) = 8.
            textView.currentLines = textView.limitLines + (int) ((textView.lineCount - textView.limitLines) * (1 - value));
        }
        textView.setText(textView.buildDisplayText(textView.contentText));
    }
}
