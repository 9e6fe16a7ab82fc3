/*
 * Animation listener that detaches the pop layer's view from its anchor view, both on an explicit
 * remove request and when the animation ends. Start and repeat events are ignored.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.view.animation.Animation;

class PopLayerRemoveListener implements PopLayerComponent.PopLayerAnimation.Listener {
    final  PopLayerComponent popLayer;

    PopLayerRemoveListener(PopLayerComponent popLayer){
        this.popLayer=popLayer;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onRemoveRequested() {
        popLayer.anchorView.removeView(popLayer.getView());
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        popLayer.anchorView.removeView(popLayer.getView());
    }
}
