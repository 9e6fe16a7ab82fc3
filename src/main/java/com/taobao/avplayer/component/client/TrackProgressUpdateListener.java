/*
 * Forwards each frame's animated fraction from a ValueAnimator to the track component's
 * updateTagPosition, so the tag moves with the animation's progress.
 */
package com.taobao.avplayer.component.client;

import android.animation.ValueAnimator;

class TrackProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DWNativeTrackComponent component;
    TrackProgressUpdateListener(DWNativeTrackComponent component){
        this.component = component;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        component.updateTagPosition(valueAnimator.getAnimatedFraction());
    }
}
