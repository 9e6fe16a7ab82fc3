/*
 * Hides a view when an animation it listens to ends, by setting its visibility to 8; start and
 * repeat events are ignored, and a null view makes the end callback do nothing.
 */
package com.taobao.taobaoavsdk.widget.media;

import android.view.View;
import android.view.animation.Animation;

final class ViewFadeOutListener implements Animation.AnimationListener {
    final View view;

    ViewFadeOutListener(View view) {
        this.view = view;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation arg0) {
        if (this.view != null) {
            this.view.setVisibility(8);
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation arg0) {
    }
}
