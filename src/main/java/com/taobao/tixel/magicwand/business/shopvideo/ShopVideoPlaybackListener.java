/*
 * Mirrors player lifecycle events onto one item view: it toggles the play button, fades the cover
 * on start, drives the seek bar as a percentage, counts completions and logs play and error
 * events.
 */
package com.taobao.tixel.magicwand.business.shopvideo;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.main.me.favorite.top.detail.VideoLifecycleAdapter;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.util.ToastUtils;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ShopVideoPlaybackListener extends VideoLifecycleAdapter {
    final ShopVideoItemView itemView;

    ShopVideoPlaybackListener(ShopVideoItemView shopVideoItemView) {
        this.itemView = shopVideoItemView;
    }

    @Override
    public void onVideoPrepared(Object data) {
        ShopVideoItemView.setPaused(this.itemView, true);
        TrackUtils.sendPageClickSimple("native_video_view", "video_play", null);
    }

    @Override
    public void onVideoStart() {
        this.itemView.fadeOutCover();
    }

    @Override
    public void onVideoSeekTo(int position) {
    }

    @Override
    public void onVideoPlay() {
        // Visibility 8 is GONE, so the play button hides while playing and comes back as VISIBLE
        // (0) on pause.
        ShopVideoItemView.playBtnOf(this.itemView).setVisibility(8);
    }

    @Override
    public void onVideoPause(boolean manual) {
        ShopVideoItemView.playBtnOf(this.itemView).setVisibility(0);
    }

    @Override
    public void onVideoError(Object data, int errorCode, int subCode) {
        // The base handler runs first, then a styled load-failure toast and an event carrying both
        // codes as strings.
        super.onVideoError(data, errorCode, subCode);
        ToastUtils.toastShowStyled(this.itemView.getContext(), R.string.shop_video_load_fail);
        TrackUtils.sendPageExposureSimple("native_video_view", "video_load_error", MapsKt.mapOf(TuplesKt.to("error_code", String.valueOf(errorCode)), TuplesKt.to("sub_code", String.valueOf(subCode))));
    }

    @Override
    public void onVideoProgressChanged(int current, int extra, int total) {
        // While endedOf reports true, progress ticks leave the seek bar untouched.
        if (!ShopVideoItemView.endedOf(this.itemView)) {
            double currentValue = (double) current;
            double totalValue = (double) total;
            // Progress is a 0 to 100 percentage computed in doubles and truncated: 1500 of 6000
            // gives 25, and 5999 of 6000 gives 99.
            ShopVideoItemView.seekBarOf(this.itemView).setProgress((int) ((currentValue / totalValue) * ((double) 100)));
        }
    }

    @Override
    public void onVideoComplete() {
        // The bar is forced to 100 here because truncation can leave the last tick at 99; each
        // completion then adds one to the finish count.
        ShopVideoItemView.seekBarOf(this.itemView).setProgress(100);
        ShopVideoItemView shopVideoItemView = this.itemView;
        ShopVideoItemView.setFinishTime(shopVideoItemView, ShopVideoItemView.finishTimeOf(shopVideoItemView) + 1);
    }
}
