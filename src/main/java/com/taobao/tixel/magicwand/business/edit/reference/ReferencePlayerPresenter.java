/*
 * Drives a small floating reference video over the editor. It owns a PlayCenterController for one
 * local video, places a ReferenceView on a root FrameLayout, and turns the view's taps into mute,
 * stretch and close actions. setVideoPath must run before any method that uses player, because
 * that is where the player is created. updatePlayback and seekTo keep the reference in step with
 * another timeline. extractAudio exports the video's audio to an AAC file and reports back through
 * ReferenceDownloadListener and ReferencePlayerListener.
 */
package com.taobao.tixel.magicwand.business.edit.reference;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.mediaplay.MediaPlayScreenType;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.EditTracker;
import com.taobao.tixel.magicwand.common.audio.AacExporter;
import com.taobao.tixel.magicwand.common.dialog.builder2.LoadingDialog2;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.player.PlayCenterController;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.thread.ThreadUtils;

public class ReferencePlayerPresenter extends BasePresenter2 implements com.taobao.mediaplay.player.c,ReferenceView.ReferenceViewListener {
    /**
     * Wall-clock time of the last pause that seekTo caused; seeks are ignored for 200 ms after it.
     */
    private long lastSeekTime;
    PlayCenterController player;
    private String videoPath;
    /**
     * The last position, in microseconds, that seekTo passed on; -1 means nothing has been sought
     * yet.
     */
    private long lastSeekPosition = -1;
    ReferencePlayerListener listener;
    private ReferenceView referenceView;
    private AacExporter downloader;
    /**
     * Created by extractAudio and read by ReferenceDownloadListener; it stays null until the first
     * export.
     */
    LoadingDialog2 progressDialog;

    public interface ReferencePlayerListener {
        void onDownloaded(String audioPath, long duration);
        void onClose();
    }

    public ReferencePlayerPresenter(Context context,ReferencePlayerListener listener) {
        super(context);
        this.listener = listener;
        referenceView = new ReferenceView(mContext,this);
        downloader = new AacExporter();
    }

    private void pausePlayer() {
        player.pause();
    }

    private void startPlayer() {
        player.start();
    }

    private void onDialogCancel(DialogInterface dialog) {
        // Cancelling the loading dialog also cancels the running AAC export.
        downloader.cancel();
    }

    @Override
    public void onSoundToggle() {
        // The mute state is read back from the player after toggling, so the icon, the tracking
        // event and the toast all match the player's actual state.
        player.setMute(!player.isMute());
        referenceView.setSoundIcon(player.isMute());
        if (player.isMute()) {
            EditTracker.reportReferenceMuteClick();
        } else {
            EditTracker.reportReferenceUnmuteClick();
        }
        ToastUtils.toastShowOnceResId(mContext,player.isMute() ? R.string.reference_sound_close_tip : R.string.reference_sound_open_tip);
    }

    @Override public void onStretchToggle() {
        referenceView.toggleStretch();
        // In this view "stretched" is the collapsed 52dp square, so it is reported as minimize and
        // the video is center-cropped to fill the square.
        if (referenceView.isStretched()) {
            EditTracker.reportReferenceMinimizeClick();
            player.setMediaAspectRatio(MediaAspectRatio.DW_CENTER_CROP);
        } else {
            EditTracker.reportReferenceMaximizeClick();
            player.setMediaAspectRatio(MediaAspectRatio.DW_FIT_CENTER);
        }
    }

    @Override
    public void onViewTap() {
        if (listener!= null) {
            listener.onClose();
        }
        EditTracker.reportReferenceActivateClick();
    }

    @Override
    public View getView() {
        // No view is returned here; the ReferenceView is placed by attachTo instead.
        return null;
    }

    @Override
    public void onMediaPlay() {

    }

    @Override
    public void onMediaPrepared(tv.danmaku.ijk.media.player.c iMediaPlayer) {
        // The player is paused 200 ms after it is prepared, so a freshly loaded video stops there
        // instead of playing on.
        ThreadUtils.runDelayed(2,()->{
            pausePlayer();
        },200);

    }

    @Override
    public void onMediaPause(boolean hasReachEnd) {

    }

    @Override
    public void onMediaComplete() {

    }

    @Override
    public void onMediaStart() {

    }

    @Override
    public void onMediaProgressChanged(int currentPosInS, int bufferingProgressInPercent, int totalPosInS) {

    }

    @Override
    public void onMediaError(tv.danmaku.ijk.media.player.c mp, int what, int extra) {

    }

    @Override public void onMediaInfo(tv.danmaku.ijk.media.player.c mp, long what, long extra, long currentPosInMs, Object extraObj) {

    }

    @Override
    public void onMediaSeekTo(int posInS) {

    }

    @Override public void onMediaScreenChanged(MediaPlayScreenType screenType) {

    }
    public String getVideoPath() {
        return videoPath;
    }

    // positions are in microseconds; the player seeks in milliseconds
    public void seekTo(long pos) {
        // A seek while the video is playing first pauses it and stamps the time. That call then
        // always returns at the 200 ms check below, so the actual seek happens only on a later
        // call.
        if (player.isPlaying()) {
            player.pause();
            lastSeekTime = System.currentTimeMillis();
        }
        if (System.currentTimeMillis() - lastSeekTime<200) {
            return;
        }
        // Small moves are dropped: with lastSeekPosition 1,000,000 µs, a pos of 1,200,000 is only
        // 200,000 away and is skipped, while 1,400,000 seeks the player to 1400 ms.
        if (lastSeekPosition <0 || Math.abs(lastSeekPosition - pos) > 300000) {
            lastSeekPosition = pos;
            player.seekTo((int) (pos / 1000));
        }
    }

    public void start() {
        player.start();
    }

    /**
     * Each call builds a new controller with looping off and this presenter as its lifecycle
     * listener, and puts its video view into the ReferenceView.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        player = new PlayCenterController(mContext);
        player.setVideoLoop(false);
        player.setLifecycleListener(this);
        referenceView.setVideoView(player.getVideoView());
        player.changeUrl(videoPath);
        // The reference always starts muted; onSoundToggle is the only place here that unmutes it.
        player.setMute(true);
    }

    public void extractAudio() {
        // The file name comes from the current time in milliseconds, placed in the extra-audio
        // directory.
        String destinationPath = StoragePaths.getExtraAudioDir() + System.currentTimeMillis() + ".aac";
        downloader.startConvert(videoPath, destinationPath, new ReferenceDownloadListener(this));
        progressDialog = new LoadingDialog2(mContext, R.string.video_process_hint, this::onDialogCancel);
        progressDialog.show();
    }

    public void updatePlayback(boolean isReference, long pts) {
        if (isReference) {
            // The timeline pts is converted to milliseconds and shifted 300 ms later: pts
            // 5,000,000 seeks to 5300 ms. Playback then starts 200 ms later through the view's
            // message queue.
            player.seekTo((int) (pts/1000)+300);
            referenceView.postDelayed(()->{
                startPlayer();
            }, 200);
        } else {
            player.pause();
        }
    }

    /**
     * The view must still have a parent, because the cast and removeView run on it. Clearing
     * videoPath makes getVideoPath return null afterwards.
     */
    public void delete() {
        player.destroy();
        ((ViewGroup)referenceView.getParent()).removeView(referenceView);
        videoPath = null;
    }

    public void attachTo(FrameLayout root) {
        // The view starts 96dp wide with a 16:9 portrait height; at 3x density that is 288 px by
        // 288*16/9 = 512 px. It is pinned flush to the right edge, 100dp from the top.
        int width = ThemeConstants.dimen96Dp;
        int height = width * 16 / 9;
        int margin = ThemeConstants.dimen100Dp;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = ThemeConstants.screenWidth - width;
        params.topMargin = margin;
        root.addView(referenceView, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is created only in setVideoPath, so that method must have run before this.
        player.destroy();
    }
}
