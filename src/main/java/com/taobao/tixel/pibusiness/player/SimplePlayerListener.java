/*
 * Playback listener that keeps a SimplePlayerView's controls in step with its player through
 * SimplePlayerView's static accessors. Play, pause and start events swap the play button image,
 * and prepare and progress events fill the time labels and seek bar. Errors show a toast and send
 * a tracking event, and one info event decides whether the full-screen button shows.
 */
package com.taobao.tixel.pibusiness.player;

import android.widget.FrameLayout;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.player.VideoLifecycleAdapter;
import com.taobao.tixel.pibusiness.common.player.VideoPlayerWrapper;
import com.taobao.tixel.pifoundation.util.TimeUtils2;
import com.taobao.tixel.pifoundation.util.ToastUtils;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import tv.danmaku.ijk.media.player.TaobaoMediaPlayer;

@Metadata
public final class SimplePlayerListener extends VideoLifecycleAdapter {
    final SimplePlayerView view;

    SimplePlayerListener(SimplePlayerView view) {
        super();
        this.view = view;
    }

    @Override
    public void onVideoComplete() {
        // Sets the bar to full on completion, since progress ticks truncate and may stop below
        // 100.
        SimplePlayerView.getSeekBar(this.view).setProgress(100);
    }

    @Override
    public void onVideoError(Object videoPlayer, int errorCode, int subCode) {
        super.onVideoError(videoPlayer, errorCode, subCode);
        ToastUtils.toastShowById(this.view.getContext(), AppResources.StringRes2.shop_video_load_fail);
        TrackUtils.sendPageExposureSimple("NormalPlayer", "video_load_error", MapsKt.mutableMapOf(TuplesKt.to("error_code", String.valueOf(errorCode)), TuplesKt.to("sub_code", String.valueOf(subCode))));
    }

    @Override
    public void onVideoInfo(Object who, int what, int extra) {
        super.onVideoInfo(who, what, extra);
        SimplePlayerView simplePlayerView;
        int i;
        // Only info code 10001 from a TaobaoMediaPlayer runs the layout check; other info events
        // get only the base handling.
        if (what == 10001 && who instanceof TaobaoMediaPlayer) {
            int videoWidth = ((TaobaoMediaPlayer) who).getVideoWidth();
            int videoHeight = ((TaobaoMediaPlayer) who).getVideoHeight();
            // Only landscape videos get the full-screen button, placed just below the video.
            if (videoWidth <= videoHeight || videoWidth <= 0 || videoHeight <= 0) {
                simplePlayerView = this.view;
                i = 8;
            } else {
                // Video height when scaled to the screen width; for example, a 1920x1080 video on
                // a 1080-wide screen gives 1080*1080/1920 = 607.
                int i2 = (videoHeight * UiStyles.screenWidth) / videoWidth;
                FrameLayout.LayoutParams fullScreenBtnParams = new FrameLayout.LayoutParams(-2, UiStyles.dimen34dp);
                // Half of the container height plus the scaled height is the bottom edge of a
                // vertically centred video. A 1920 container gives (1920+607)/2 = 1263, and an
                // 18dp gap is added.
                fullScreenBtnParams.topMargin = UiStyles.dimen18dp + ((SimplePlayerView.getContainer(this.view).getHeight() + i2) / 2);
                fullScreenBtnParams.gravity = 1;
                SimplePlayerView.getFullScreenButton(this.view).setLayoutParams(fullScreenBtnParams);
                simplePlayerView = this.view;
                i = 0;
            }
            // The value is a View visibility: 8 (GONE) hides the button and 0 (VISIBLE) shows it.
            SimplePlayerView.setFullScreenVisible(simplePlayerView, i);
        }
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
        SimplePlayerView.setPaused(this.view, true);
        TrackUtils.sendPageClickSimple("native_video_view", "video_play", null);
        SimplePlayerView.getDurationView(this.view).setText(TimeUtils2.formatDuration(SimplePlayerView.getVideoPlayerManager(this.view).getDuring()));
    }

    @Override
    public void onVideoProgressChanged(int duration, int currentPosition, int total) {
        VideoPlayerWrapper videoPlayer = SimplePlayerView.getVideoPlayerManager(this.view);
        // Skips the update while the user is seeking, so ticks don't fight the drag. It also skips
        // when total is not positive, which avoids dividing by zero.
        if (!SimplePlayerView.isSeeking(this.view) && total > 0) {
            if (videoPlayer != null) {
                // Current time is the player's length scaled by duration/total, computed in long
                // to avoid int overflow; for example, 250 of 1000 with a length of 60000 gives
                // 15000.
                SimplePlayerView.getCurrentTimeView(this.view).setText(TimeUtils2.formatDuration((((long) duration) * videoPlayer.getDuring()) / ((long) total)));
            }
            // The int cast truncates the percent, so 999 of 1000 shows 99.
            SimplePlayerView.getSeekBar(this.view).setProgress((int) ((((double) duration) / ((double) total)) * 100.0d));
        }
    }

    @Override
    public void onVideoSeekTo(int progress) {
    }

    @Override
    public void onVideoStart() {
        this.view.setPlayBtnRes(true);
    }
}
