/*
 * Auto-play step for a slider: it advances the ViewAnimator to its next child and reports exposure
 * for the newly shown child.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.widget.ViewAnimator;

class SliderAutoPlayRunnable implements Runnable {

    final SliderResolver resolver;

    SliderAutoPlayRunnable(SliderResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void run() {
        ((ViewAnimator) resolver.getView()).showNext();
        int nextIndex = ((ViewAnimator) resolver.getView()).getDisplayedChild();
        // The displayed-child index is used directly into children, so children must line up with
        // the animator's child views.
        resolver.children.get(nextIndex).trackExposureEvent();
        // Reposting keeps auto-play running, with each step scheduled interval milliseconds after
        // the previous one.
        resolver.handler.postDelayed(resolver.showNext, resolver.interval);
    }
}
