/*
 * Keeps a shop video item's controls in step with its player: it drives the seek bar, shows or
 * hides the play button, fades the cover and counts completed plays. It also reports load errors
 * to the user and sends tracking for errors and for prepared videos.
 */
package com.taobao.tixel.pibusiness.shopvideo;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.player.VideoLifecycleAdapter;
import com.taobao.tixel.pifoundation.util.ToastUtils;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ShopVideoPlayerListener extends VideoLifecycleAdapter {
    final ShopVideoItemView itemView;

    ShopVideoPlayerListener(ShopVideoItemView view) {
        this.itemView = view;
    }

    @Override // com.taobao.tixel.pibusiness.common.player.VideoLifecycleAdapter
    public void onVideoComplete() {
        // The bar is set to 100 on completion because the last progress callback may stop short of
        // the end.
        ShopVideoItemView.getSeekBar(this.itemView).setProgress(100);
        // Counts completed playbacks on the item view, adding one per completion.
        ShopVideoItemView.setFinishTime(this.itemView, ShopVideoItemView.getFinishTime(this.itemView) + 1);
    }

    @Override // com.taobao.tixel.pibusiness.common.player.VideoLifecycleAdapter
    public void onVideoError(Object source, int errorCode, int subCode) {
        // The base handling runs before the toast and tracking.
        super.onVideoError(source, errorCode, subCode);
        ToastUtils.toastShowById(this.itemView.getContext(), AppResources.StringRes2.shop_video_load_fail);
        // Both codes are sent as text, e.g. errorCode 3 and subCode 7 give "3" and "7".
        TrackUtils.sendPageExposureSimple("native_video_view", "video_load_error", MapsKt.mutableMapOf(TuplesKt.to("error_code", String.valueOf(errorCode)), TuplesKt.to("sub_code", String.valueOf(subCode))));
    }

    @Override // com.taobao.tixel.pibusiness.common.player.VideoLifecycleAdapter
    public void onVideoPause(boolean fromUser) {
        // 0 is View.VISIBLE, so a paused video shows the play button; onVideoPlay hides it again.
        ShopVideoItemView.getPlayButton(this.itemView).setVisibility(0);
    }

    @Override // com.taobao.tixel.pibusiness.common.player.VideoLifecycleAdapter
    public void onVideoProgressChanged(int current, int secondary, int total) {
        // While auto-play is on, progress is not shown on the seek bar.
        if (!ShopVideoItemView.isAutoPlay(this.itemView)) {
            // Percent is current over total in doubles then truncated: 3000 of 12000 gives 25; a
            // total of zero does not throw, and 0 over 0 gives 0.
            ShopVideoItemView.getSeekBar(this.itemView).setProgress((int) ((((double) current) / ((double) total)) * 100.0d));
        }
    }

    @Override // com.taobao.tixel.pibusiness.common.player.VideoLifecycleAdapter
    public void onVideoSeekTo(int position) {
    }

    @Override // com.taobao.tixel.pibusiness.common.player.VideoLifecycleAdapter
    public void onVideoStart() {
        // The cover stays until the video actually starts, which avoids a blank frame before the
        // first image.
        this.itemView.fadeOutCover();
    }

    @Override // com.taobao.tixel.pibusiness.common.player.VideoLifecycleAdapter
    public void onVideoPlay() {
        // 8 is View.GONE, so the play button takes no space while the video plays.
        ShopVideoItemView.getPlayButton(this.itemView).setVisibility(8);
    }

    @Override // com.taobao.tixel.pibusiness.common.player.VideoLifecycleAdapter
    public void onVideoPrepared(Object source) {
        // Marks the item as able to be resumed once the player is prepared, then logs a video_play
        // click event.
        ShopVideoItemView.setResumable(this.itemView, true);
        TrackUtils.sendPageClickSimple("native_video_view", "video_play", null);
    }
}
