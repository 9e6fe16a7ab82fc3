/*
 * Player listener for the guide screen that overrides only media errors, answering them with a
 * toast shown once on the presenter's context; every other callback keeps EmptyPlayerListener's
 * behavior.
 */
package com.taobao.tixel.magicwand.business.speecheditor.newguide;

import com.taobao.tixel.magicwand.common.player.EmptyPlayerListener;
import com.taobao.tixel.util.ToastUtils;

class SpeechEditorNewGuidePlayerListener extends EmptyPlayerListener {

    final SpeechEditorNewGuidePresenter presenter;

     SpeechEditorNewGuidePlayerListener(SpeechEditorNewGuidePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMediaError(tv.danmaku.ijk.media.player.c mediaPlayer, int what, int extra) {
        ToastUtils.toastShowOnce(presenter.mContext, "视频播放失败");
    }
}
