/*
 * Drives the shoot page's preview. A marvel player renders a loaded template onto the container's
 * SurfaceView, while the container's player view plays a local file. getView must run first,
 * because it creates the container and loads marvel from the JSON path. switchClip swaps a clip's
 * resource and posts a seek to the clip start; onProgress loops back to that start once playback
 * passes the clip end. onEnterScope and onExitScope resume or pause whichever view is showing.
 */
package com.taobao.tixel.magicwand.business.shoot;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.marvel.Const;
import com.alibaba.marvel.java.ResourceInspector;
import com.alibaba.marvel.java.ScaleType;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.Map;

class ShootPlayerPresenter extends BasePresenter2 {


    private long durationUs;
    /**
     * Clip start in microseconds, read by both seek runnables.
     */
    long startUs;
    /**
     * Zero until a bean is applied, and while it is zero onProgress never loops.
     */
    private long endUs;
    private long startTimeMs;
    private String targetId;
    private String selectPath;
    private String mMarvelJsonPath;
    private PlayerContainerView playerView;
    /**
     * A single shared instance lets removeTask cancel a pending loop seek before another is
     * posted.
     */
    private Runnable seekRunnable = new SeekStartRunnable(this);
    MarvelBox marvel;

    public ShootPlayerPresenter(Context context, String marvelJsonPath) {
        super(context);
        this.mMarvelJsonPath = marvelJsonPath;
    }

    /**
     * Load inspector that accepts every resource without looking at the map.
     */
    private static ResourceInspector.Ret alwaysPassInspector(Map map) {
        return ResourceInspector.Ret.Pass;
    }

    private void onProgress(float progress) {
        // The code treats progress as a fraction of durationUs. With duration 10,000,000 and endUs
        // 4,000,000, progress 0.5 gives 5,000,000 and triggers a loop. Removing the pending seek
        // first keeps repeated progress ticks from queuing many seeks.
        if (endUs > 0 && progress * durationUs > endUs) {
            ThreadUtils.removeTask(seekRunnable);
            ThreadUtils.postDelayed(2, seekRunnable, 10);
        }
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        // Canvas size is posted so it reads the SurfaceView's measured size after layout.
        if (playerView.isSurfaceShowing()) {
            postCanvasSizeUpdate();
            marvel.player.start();
        } else {
            playerView.resume();
        }
    }

    private void postCanvasSizeUpdate() {
        playerView.post(() -> applyCanvasSize());
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (playerView.isSurfaceShowing()) {
            marvel.player.pause();
        }
        if (playerView != null) {
            playerView.pause();
        }
    }

    @Override
    public View getView() {
        // Each call builds a new container and loads marvel into its surface; the other methods
        // rely on this having run.
        playerView = new PlayerContainerView(mContext);
        initMarvel();
        return playerView;
    }

    private void initMarvel() {
        marvel = MarvelBox.factory.create(mContext);
        marvel.player.attachTo(playerView.getSurfaceView());
        marvel.load(mMarvelJsonPath, ShootPlayerPresenter::alwaysPassInspector);
        marvel.player.setScaleType(ScaleType.kCenterCrop);
        marvel.editor.setCanvasScaleType(ScaleType.kCenterCrop);
        marvel.player.setOnProgressListener(p -> onProgress(p));
        marvel.player.setOnCompleteListener(() -> restartPlayback());
        // durationUs is read once, right after load. Later clip changes do not update it.
        durationUs = marvel.player.getDurationUs();
    }

    void switchClip(SubVideoBean bean) {
        // The surface is shown and the player paused even when the early return below is taken.
        resetPlayback();

        // The same target, path and start time as last applied means nothing changes. playVideo
        // clears targetId, so the next switchClip reapplies unless the bean's target id is empty.
        if (TextUtils.equals(bean.mTargetId, targetId)
                && TextUtils.equals(selectPath, bean.mSelectPath)
                && startTimeMs == bean.mStartTimeMs
        ) {
            return;
        }

        applyBean(bean, bean.mStartTimeMs);
        // The clip range goes in microseconds: start 2,000 ms and duration 3,000 ms become
        // 2,000,000 to 5,000,000.
        marvel.editor.changeClipRes(bean.mTargetId, bean.mSelectPath,
                bean.mStartTimeMs * 1000L, 1000L * (bean.mStartTimeMs + bean.mDurationMs));
        // Only muting is applied; an unmuted bean leaves the clip's volume as it was.
        if (bean.mIsMute) {
            marvel.editor.setClipVolume(bean.mTargetId, 0f);
        }
        marvel.player.pause();
        // The seek waits 100 ms after the pause and resource change. SeekEndRunnable then restarts
        // playback from startUs.
        ThreadUtils.postDelayed(2, new SeekEndRunnable(this), 100);
        Log.i("ShootPlayerPresenter", "seek to time = " + startUs + ", path = " + bean.mSelectPath);
    }

    private void resetPlayback() {
        playerView.pause();
        playerView.showSurface();
    }

    private void applyBean(SubVideoBean bean, long startTimeMs) {
        // startTimeMs keeps mStartTimeMs only for the repeat check in switchClip.
        this.startTimeMs = startTimeMs;
        targetId = bean.mTargetId;
        selectPath = bean.mSelectPath;
        // The loop range comes from mSubVideoStartTimeMs. For example, start 1,500 ms and duration
        // 2,000 ms give startUs 1,500,000 and endUs 3,500,000.
        startUs = bean.mSubVideoStartTimeMs * 1000L;
        endUs = startUs + bean.mDurationMs * 1000L;
    }

    private void applyCanvasSize() {
        int w = playerView.getSurfaceView().getMeasuredWidth();
        int h = playerView.getSurfaceView().getMeasuredHeight();
        marvel.editor.setCanvasSize(w, h);
    }

    private void restartPlayback() {
        // On completion the player rewinds to 0, not to startUs, and starts again.
        marvel.player.seekTo(0, Const.SeekFlag.SeekEnd);
        marvel.player.start();
    }

    @Override
    public void onDestroy() {
        // The player is stopped before marvel is destroyed. Both null checks cover onDestroy
        // running without getView.
        if (marvel != null) {
            marvel.player.stop();
            marvel.destroy();
        }
        if (playerView != null) {
            playerView.destroy();
        }
    }

    void pauseVideo() {
        playerView.pause();
    }

    void setCoverUrl(String coverUrl) {
        playerView.setCoverUrl(coverUrl);
    }

    void playVideo(String canonicalPath) {
        // The player view is shown and marvel paused before the file starts, so only one source
        // plays. The cover, if still visible, fades once the file's media is prepared.
        playerView.showPlayer();
        marvel.player.pause();
        playerView.startPlayback(canonicalPath);
        targetId = "";

    }
}
