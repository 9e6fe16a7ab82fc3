/*
 * Hides the owning goods list component's root view once the animation it listens to ends. The
 * view stays visible while animating and becomes GONE afterwards; start and repeat are ignored.
 */
package com.taobao.avplayer.component.client;

import android.view.View;
import android.view.animation.Animation;

class GoodsListAnimationListener implements Animation.AnimationListener{
    final DWGoodsListComponent goodsListComponent;

    GoodsListAnimationListener(DWGoodsListComponent goodsListComponent){
        this.goodsListComponent = goodsListComponent;
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        goodsListComponent.rootView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }
}
