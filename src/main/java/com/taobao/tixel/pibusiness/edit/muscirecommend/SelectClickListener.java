/*
 * Click handler that, on each click, passes the owning component, the anchor view and the music
 * item it was built with to MusicRecommendComponent.togglePlayOf.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend;

import android.view.View;

import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

final class SelectClickListener implements View.OnClickListener {
    final MusicRecommendComponent owner;
    final View anchorView;
    final MusicItemBean bean;

    SelectClickListener(MusicRecommendComponent owner, View anchorView, MusicItemBean bean) {
        this.owner = owner;
        this.anchorView = anchorView;
        this.bean = bean;
    }

    @Override
    public final void onClick(View v) {
        if(MusicRecommendComponent.togglePlayOf(this.owner, this.anchorView, this.bean)) {
        }
    }
}
