/*
 * Listener for a pop layer's animation that removes the layer from its anchor. A remove request
 * calls removeFromAnchor, and the end of an animation calls removeFromAnchorAfterAnimation
 * instead. Start and repeat events are ignored.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.view.animation.Animation;

class PopLayerAnimationDelegate implements PopLayerComponent.PopLayerAnimation.Listener {
    final  PopLayerComponent.PopLayerParams popLayerParams;

    PopLayerAnimationDelegate(PopLayerComponent.PopLayerParams popLayerParams){
        this.popLayerParams=popLayerParams;
    }
    @Override
    public void onRemoveRequested() {
        PopLayerComponent.PopLayerParams.removeFromAnchor(popLayerParams);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        PopLayerComponent.PopLayerParams.removeFromAnchorAfterAnimation(popLayerParams);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
