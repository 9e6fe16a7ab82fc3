/*
 * RxJava Consumer of Throwable for a MusicRecommendComponent. On an error it prints the stack
 * trace, clears the component's loading-music flag, shows a fixed failure toast and restores the
 * play icon on the view it was built with.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend;

import android.view.View;

import com.taobao.tixel.pifoundation.util.ToastUtils;

import io.reactivex.functions.Consumer;

final class PlayErrorConsumer<T> implements Consumer<Throwable> {
    final MusicRecommendComponent owner;
    final View view;

    PlayErrorConsumer(MusicRecommendComponent owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void accept(Throwable e) {
        e.printStackTrace();
        MusicRecommendComponent.setLoadingMusic(this.owner, false);
        ToastUtils.toastShow(MusicRecommendComponent.getAppContext(this.owner), "音乐播放失败，请稍后重试");
        MusicRecommendComponent.showPlayIconOf(this.owner, this.view);
    }

}
