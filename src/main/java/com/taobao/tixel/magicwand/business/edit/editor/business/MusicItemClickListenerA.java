/*
 * Click handler for a recommended music item that hands the captured presenter, view and item to
 * the presenter's static play helper.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import android.view.View;

import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

final class MusicItemClickListenerA implements View.OnClickListener
{
    final MusicRecommendPresenter actions;

    final View view;

    final MusicItemBean musicItem;

    MusicItemClickListenerA(MusicRecommendPresenter actions, View view, MusicItemBean musicItem)
    {
        this.actions = actions;
        this.view = view;
        this.musicItem = musicItem;
    }

    @Override
    public final void onClick(View v)
    {
        // The view stored at construction is passed, not the clicked view v.
        if (MusicRecommendPresenter.tryPlayMusic(actions, view, musicItem)) {
        }
    }
}
