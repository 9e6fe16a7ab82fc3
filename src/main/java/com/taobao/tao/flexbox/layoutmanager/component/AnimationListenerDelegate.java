/*
 * Adapts an Android Animation.AnimationListener onto a PopLayerAnimation.Listener by forwarding
 * each of the three animation callbacks unchanged to the wrapped listener.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.view.animation.Animation;

class AnimationListenerDelegate implements Animation.AnimationListener {
    final  PopLayerComponent.PopLayerAnimation popLayerAnim;
    final  PopLayerComponent.PopLayerAnimation.Listener listener;

    AnimationListenerDelegate(PopLayerComponent.PopLayerAnimation popLayerAnim,PopLayerComponent.PopLayerAnimation.Listener listener){
        this.popLayerAnim=popLayerAnim;
        this.listener=listener;
    }
    @Override
    public void onAnimationStart(Animation animation) {
        // A null listener turns every callback into a no-op, so the delegate can be installed even
        // when no listener was supplied.
        if(listener!=null){
            listener.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(listener!=null){
            listener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if(listener!=null){
            listener.onAnimationRepeat(animation);
        }
    }
}
