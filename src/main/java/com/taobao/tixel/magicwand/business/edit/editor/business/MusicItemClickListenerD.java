/*
 * Click handler that only reports that the music recommendation was closed, through the presenter;
 * the captured view and music item are stored, but onClick reads neither.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import android.view.View;

import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

final class MusicItemClickListenerD implements View.OnClickListener
{
    final MusicRecommendPresenter actions;

    final View view;

    final MusicItemBean musicItem;

    MusicItemClickListenerD(MusicRecommendPresenter actions, View view, MusicItemBean musicItem)
    {
        this.actions = actions;
        this.view = view;
        this.musicItem = musicItem;
    }

    @Override
    public final void onClick(View v)
    {
        MusicRecommendPresenter.reportCloseRecommendOf(actions);
    }
}
