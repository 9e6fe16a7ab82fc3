/*
 * Overrides only onMediaError from EmptyPlayerListener; on a media error it shows a
 * playback-failed toast once, using the presenter's context.
 */
package com.taobao.tixel.magicwand.business.videodetail;

import com.taobao.tixel.magicwand.common.player.EmptyPlayerListener;
import com.taobao.tixel.util.ToastUtils;

import tv.danmaku.ijk.media.player.c;

class VideoDetailPlayerListener extends EmptyPlayerListener {
    final VideoDetailPresenter presenter;

    VideoDetailPlayerListener(VideoDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMediaError(c iMediaPlayer, int i, int i1) {
        ToastUtils.toastShowOnce(presenter.mContext, "视频播放失败");
    }
}
