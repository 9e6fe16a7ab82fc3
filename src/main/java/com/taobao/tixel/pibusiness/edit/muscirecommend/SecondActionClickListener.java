/*
 * Click handler built from a MusicRecommendComponent, an anchor view and a music item. Each click
 * calls MusicRecommendComponent.reportRecommendUseOf with the owning component.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend;

import android.view.View;

import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

final class SecondActionClickListener implements View.OnClickListener {
    final MusicRecommendComponent owner;
    final View anchorView;
    final MusicItemBean bean;

    SecondActionClickListener(MusicRecommendComponent owner, View anchorView, MusicItemBean bean) {
        this.owner = owner;
        this.anchorView = anchorView;
        this.bean = bean;
    }

    @Override
    public final void onClick(View it) {
        MusicRecommendComponent.reportRecommendUseOf(this.owner);
    }

}
