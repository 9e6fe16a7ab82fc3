/*
 * Rx error handler for music playback. It prints the stack trace, clears the presenter's loading
 * flag, shows a failure toast and restores the play icon on the given view.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import android.view.View;

import com.taobao.tixel.util.ToastUtils;

import io.reactivex.functions.Consumer;

final class ErrorToastConsumer<T> implements Consumer<Throwable> {
    final MusicRecommendPresenter owner;
    final View view;

    ErrorToastConsumer(MusicRecommendPresenter musicRecommendPresenter, View view) {
        this.owner = musicRecommendPresenter;
        this.view = view;
    }

    @Override
    public final void accept(Throwable th) {
        th.printStackTrace();
        MusicRecommendPresenter.setLoading(this.owner, false);
        // The toast text is a fixed Chinese message saying music playback failed and to try again
        // later.
        ToastUtils.toastShow(MusicRecommendPresenter.getHostContext(this.owner), "音乐播放失败，请稍后重试");
        MusicRecommendPresenter.showPlayIconOf(this.owner, this.view);
    }
}
