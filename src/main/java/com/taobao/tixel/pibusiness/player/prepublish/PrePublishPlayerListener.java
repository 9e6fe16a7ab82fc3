/*
 * Playback listener for one pre-publish video item. It updates the item's play button, time labels
 * and progress bar from player events, hides the cover once playback starts, and counts completed
 * plays. Load errors are reported with a toast and a tracking event.
 */
package com.taobao.tixel.pibusiness.player.prepublish;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.player.VideoLifecycleAdapter;
import com.taobao.tixel.pibusiness.common.player.VideoPlayerWrapper;
import com.taobao.tixel.pifoundation.util.TimeUtils2;
import com.taobao.tixel.pifoundation.util.ToastUtils;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@kotlin.Metadata
public final class PrePublishPlayerListener extends VideoLifecycleAdapter {
    final PrePublishVideoItemView view;

    PrePublishPlayerListener(PrePublishVideoItemView view) {
        super();
        this.view = view;
    }

    @Override
    public void onVideoComplete() {
        PrePublishVideoItemView.getProgressBar(this.view).setProgress(100);
        // Each completion reads the item's play position and writes it back increased by one.
        PrePublishVideoItemView.setPlayPosition(this.view, PrePublishVideoItemView.getPlayPosition(this.view) + 1);
    }

    @Override
    public void onVideoError(Object videoPlayer, int errorCode, int subCode) {
        super.onVideoError(videoPlayer, errorCode, subCode);
        ToastUtils.toastShowById(this.view.getContext(), AppResources.StringRes2.shop_video_load_fail);
        TrackUtils.sendPageExposureSimple("native_video_view", "video_load_error", MapsKt.mutableMapOf(TuplesKt.to("error_code", String.valueOf(errorCode)), TuplesKt.to("sub_code", String.valueOf(subCode))));
    }

    @Override
    public void onVideoPause(boolean playEnd) {
        this.view.setPlayBtnRes(false);
    }

    @Override
    public void onVideoPlay() {
        this.view.setPlayBtnRes(true);
    }

    @Override
    public void onVideoPrepared(Object videoPlayer) {
        VideoPlayerWrapper videoPlayerWrapper = PrePublishVideoItemView.getVideoPlayer(this.view);
        // The total time label stays unchanged if the item has no player when preparation ends.
        if (videoPlayerWrapper != null) {
            PrePublishVideoItemView.getTotalTimeText(this.view).setText(TimeUtils2.formatDuration(videoPlayerWrapper.getDuring()));
        }
        TrackUtils.sendPageClickSimple("native_video_view", "video_play", null);
    }

    @Override
    public void onVideoProgressChanged(int duration, int currentPosition, int total) {
        VideoPlayerWrapper videoPlayerWrapper;
        // Updates run only while isReady reports false for the item.
        if (!PrePublishVideoItemView.isReady(this.view)) {
            videoPlayerWrapper = PrePublishVideoItemView.getVideoPlayer(this.view);
            if (videoPlayerWrapper != null) {
                // Uses the same scaling as the current time: the player's length times
                // duration/total, in long arithmetic. For example, 300 of 1200 with a length of
                // 40000 gives 10000.
                PrePublishVideoItemView.getCurTimeText(this.view).setText(TimeUtils2.formatDuration((((long) duration) * videoPlayerWrapper.getDuring()) / ((long) total)));
            }
            // The int cast truncates the percent, and the bar still updates when the player is
            // null.
            PrePublishVideoItemView.getProgressBar(this.view).setProgress((int) ((((double) duration) / ((double) total)) * 100.0d));
        }
    }

    @Override
    public void onVideoSeekTo(int progress) {
    }

    @Override
    public void onVideoStart() {
        // Start hides the cover before switching the button, while play only switches the button.
        this.view.hideCover();
        this.view.setPlayBtnRes(true);
    }
}
