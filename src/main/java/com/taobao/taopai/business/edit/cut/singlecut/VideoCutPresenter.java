/*
 * Drives the single-video cut screen: it owns the VideoCutView, plays the source video into its
 * TextureView, and turns the seek line's selected range and the current ratio code into a
 * CutAction export. Setup happens in stages. The constructor registers for the surface and for the
 * first layout, and that first layout computes a display box for each of the four ratio codes.
 * Once a surface is available, the player and the seek area are created, and player state changes
 * then match the ratio to the real video size and resize the TextureView. Confirming either
 * returns the untouched source at once or runs the cut and returns its output on success,
 * finishing the activity.
 */
package com.taobao.taopai.business.edit.cut.singlecut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.record.VideoRatio;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.ut.CutterPageTracker;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.android.media.AbstractMediaPlayer;
import com.taobao.tixel.api.media.ThumbnailGenerator;
import com.taobao.tixel.api.export2.ClipBatch;

class VideoCutPresenter implements TextureView.SurfaceTextureListener,VideoCutView.IViewCallback{

    private static final String TAG = "VideoCutPresenter";
    VideoCutView mVideoCutView;
    AbstractMediaPlayer mMediaPlayer;
    Context mContext;
    SeekLineLayout mSeekLineLayout;
    /**
     * True while an export runs. startClip ignores further confirms while it is set, and it is
     * cleared on both success and failure.
     */
    boolean mIsCutting = false;
    private SessionClient mSessionClient;
    private SessionBootstrap mSessionBootstrap;
    TaopaiParams mTaopaiParams;
    private VideoInfo mVideoInfo;
    private Surface mSurface;
    /**
     * Display boxes {width, height} for the 1:1, 9:16, 16:9 and 3:4 codes; null until the first
     * global layout has run.
     */
    int[] mVideoSize11, mVideoSize916, mVideoSize169, mVideoSize34;
    /**
     * Ratio code 1, 2, 4 or 8. It starts at 0, which matches no case, and is otherwise only set
     * from the video size in onPrimaryStateChanged.
     */
    int mCurrentScope;
    /**
     * Set by every updateVisibleSize call and cleared after the next player state change that
     * knows the video size, so the TextureView is refitted once per change.
     */
    private boolean mScopeChange = false;

    public VideoCutPresenter(Context context, SessionClient sessionClient, SessionBootstrap sessionBootstrap, TaopaiParams taopaiParams, VideoInfo videoInfo) {
        this.mContext = context;
        this.mVideoCutView = new VideoCutView(context,this);
        this.mSessionClient = sessionClient;
        this.mSessionBootstrap = sessionBootstrap;
        this.mTaopaiParams = taopaiParams;
        this.mVideoInfo = videoInfo;
        initSession();
        initViewTreeListener();
    }

    /**
     * Sizes the display box for a ratio code from the measured view, so it only gives useful
     * values after layout. For a 1080×1920 view: code 1 gives 1001×1780 (height less 140), code 2
     * gives 1080×1080, code 8 gives 810×1080 and code 4 gives 1080×607. Any other code gives {0,
     * 0}.
     */
    final int[] getExpectVisibleSize(int ratio) {
        int[] size = new int[2];
        switch (ratio) {
            // 9:16
            case 1:
                size[1] = mVideoCutView.getHeight() - 140;
                size[0] = (int) (size[1] * 1.0 * 9 / 16);
                break;
            // 1:1
            case 2:
                size[0] = size[1] = mVideoCutView.getWidth();
                break;
            // 3:4
            case 8:
                size[1] = mVideoCutView.getWidth();
                size[0] = (int) (size[1] * 1.0 * 3 / 4);
                break;
            // 16:9
            case 4:
                size[0] = mVideoCutView.getWidth();
                size[1] = (int) (size[0] * 1.0 * 9 / 16);
                break;
        }
        return size;
    }

    /**
     * The player is created once and reused if a surface texture becomes available again. The new
     * Surface is handed to the player before the previous one is released, so the player is never
     * left pointing at a released surface. After the source and callbacks are set, the player is
     * asked to be realized and to play, so playback starts as soon as it is ready.
     */
    private void initMoviePlayer(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer == null) {
            mMediaPlayer = this.mSessionBootstrap.createMediaPlayer();
        }
        Surface surface = new Surface(surfaceTexture);
        mMediaPlayer.setSurface(surface);
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = surface;

        mMediaPlayer.setSource(mVideoInfo.getPath(), mContext, mVideoInfo.getUri());
        mMediaPlayer.setOnCompletionCallback((mp) -> VideoCutPresenter.this.onPrimaryCompletion(mp));
        mMediaPlayer.setOnProgressCallback((mp,  percent) -> VideoCutPresenter.this.onPrimaryProgress(mp,  percent));
        mMediaPlayer.setOnStateChangedCallback((mp, state, errorCode) -> VideoCutPresenter.this.onPrimaryStateChanged(mp, state, errorCode));
        mMediaPlayer.setTargetRealized(true);
        mMediaPlayer.setOnErrorCallback((mp, what, extra, throwable) -> VideoCutPresenter.this.onPrimaryError(mp, what, extra, throwable));
        mMediaPlayer.setTargetPlaying(true);
    }

    /**
     * Feeds the seek line a timeline thumbnailer, the video duration, and the maximum length
     * converted from seconds to milliseconds (e.g. 60 s becomes 60000).
     */
    private void initSeekArea() {
        Uri uri = mVideoInfo.getUri();
        long time = mVideoInfo.getDuration();
        ThumbnailGenerator thumbnailGenerator =
            this.mSessionBootstrap.createTimelineThumbnailer(mSessionClient, mVideoInfo.getPath(), uri);
        mSeekLineLayout.initData(thumbnailGenerator, time, mTaopaiParams.getMaxDurationS() * 1000);
        // Dragging seeks, pauses playback and turns on the seek line's auto play. restart instead
        // seeks and resumes playing with auto play off. Both leave the player alone when it has
        // not been created yet.
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void seekTo(int position) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.seekTo(position, 3);
                    mMediaPlayer.setTargetPlaying(false);
                    mSeekLineLayout.setAutoPlay(true);
                }
                CutterPageTracker.TRACKER.onTimeLine(mTaopaiParams);
            }

            @Override
            public void restart(int position, boolean isAuto) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.seekTo(position);
                    mMediaPlayer.setTargetPlaying(true);
                    mSeekLineLayout.setAutoPlay(false);
                }
            }

            @Override
            public void reachMin(long minDiff) {
                // toastShowOnce keeps repeated hits on the minimum length from stacking up the
                // same message.
                ToastUtil.toastShowOnce(mContext, mContext.getResources().getString(R.string.taopai_cut_not_support));
            }
        });
        // The one enableCutTouch flag controls both touch handling and the time display.
        mSeekLineLayout.setTouchEnable(mTaopaiParams.enableCutTouch);
        mSeekLineLayout.setShowTime(mTaopaiParams.enableCutTouch);
    }

    /**
     * Marks the session as a video-edit sub-mission and registers for surface callbacks. The seek
     * line is fetched here so it exists before initSeekArea, isNotEdit or the player callbacks use
     * it.
     */
    private void initSession() {
        mSessionClient.setSubMission(SubMission.VIDEOEDIT);
        mVideoCutView.getTextureView().setSurfaceTextureListener(this);
        mSeekLineLayout = mVideoCutView.getSeekLineLayout();
    }

    private void initViewTreeListener() {
        mVideoCutView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the boxes are computed once, from the measured
                // view size. updateVisibleSize then applies the current code, which is still 0
                // unless a state change already set it.
                mVideoCutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mVideoSize11 = getExpectVisibleSize(2);
                mVideoSize916 = getExpectVisibleSize(1);
                mVideoSize169 = getExpectVisibleSize(4);
                mVideoSize34 = getExpectVisibleSize(8);
                updateVisibleSize(mCurrentScope);
            }
        });
    }

    /**
     * Treats the selection as unchanged only when it spans exactly 0 to the full duration;
     * trimming either edge counts as an edit.
     */
    private boolean isNotEdit() {
        return mSeekLineLayout.getLeftProgress() == 0 && mSeekLineLayout.getRightProgress() == mVideoInfo
                .getDuration();
    }

    private void onPrimaryCompletion(MediaPlayer2 mp) {
        mSeekLineLayout.positionAnim();
    }

    private void onPrimaryError(MediaPlayer2 mp, int what, int extra, Throwable error) {

    }

    private void onPrimaryProgress(MediaPlayer2 mp, int percent) {
        mSeekLineLayout.updateCurrentTimeMillis(percent);
    }

    private void onPrimaryStateChanged(MediaPlayer2 mp, int state, int extra) {

        //更新按钮显示
        if (mp.isPlaying()) {
            mVideoCutView.setPlayState();
        } else {
            mVideoCutView.setPauseState();
        }

        // Only a non-zero video size is stored. With a pending scope change, the ratio code is
        // matched to that size unless the params fix the ratio, and the TextureView is refitted.
        if (mp.getVideoWidth() != 0 && mp.getVideoHeight() != 0) {
            mVideoInfo.setWidth(mp.getVideoWidth());
            mVideoInfo.setHeight(mp.getVideoHeight());
            if (mScopeChange) {
                if (!mTaopaiParams.isSetRatio) {
                    mCurrentScope = VideoRatio.getMatchScope(mp.getVideoWidth(), mp.getVideoHeight());
                    updateVisibleSize(mCurrentScope);
                }
                updateTextureViewSize();
                // Cleared last because the updateVisibleSize call just above sets it again.
                mScopeChange = false;
            }

        }
    }

    /**
     * Reports the cut file and the selected length, right minus left progress (e.g. 2000 to 9500
     * gives 7500), then finishes the activity.
     */
    final void onVideoJoinerResult(ClipBatch clipBatch) {
        mIsCutting = false;
        mVideoCutView.hideMergeView();
        Intent intent = new Intent();
        intent.putExtra("cut_video_output_path", clipBatch.outputPath.getAbsolutePath());
        intent.putExtra("cut_video_output_duration",
            mSeekLineLayout.getRightProgress() - mSeekLineLayout.getLeftProgress());
        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        ((Activity) mContext).finish();
        Log.i(TAG, "onClipSuccess , " + clipBatch.outputPath);
    }

    /**
     * Used when nothing was trimmed. The source path and full duration go back under the same keys
     * the cut result uses, and no export runs.
     */
    private void returnOriginVideo() {
        Intent intent = new Intent();
        intent.putExtra("cut_video_output_path", mVideoInfo.getPath());
        intent.putExtra("cut_video_output_duration", mVideoInfo.getDuration());
        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        ((Activity) mContext).finish();
    }

    @Override
    public void onSureButtonClick() {
        if (isNotEdit()) {
            returnOriginVideo();
        } else {
            startClip();
        }
    }

    @Override
    public void onCancelButtonClick() {
        ((Activity) mContext).finish();

    }

    /**
     * Toggles by the player's current state and updates the button at once; the state-change
     * callback sets it again when the player reports.
     */
    @Override
    public void onPlayButtonClick() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.setTargetPlaying(false);
            mVideoCutView.setPauseState();
        } else {
            mMediaPlayer.setTargetPlaying(true);
            mVideoCutView.setPlayState();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The player and seek area are only set up once a surface exists to render into.
        initMoviePlayer(surface);
        initSeekArea();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning true tells Android to release the SurfaceTexture here.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * A second confirm while exporting does nothing. Playback is paused and the merge overlay
     * shown before the export starts. Failure hides the overlay and clears the flag so the user
     * can confirm again; success goes through onVideoJoinerResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startClip() {
        if (mIsCutting) {
            return;
        }

        mIsCutting = true;
        mVideoCutView.showMergeView();
        mMediaPlayer.setTargetPlaying(false);
        CutterPageTracker.TRACKER.onCompleteVideo(mTaopaiParams);
        CutAction.ICutCallback cutCallback = new CutAction.ICutCallback() {
            @Override
            public void onCutFail(Throwable throwable) {
                mVideoCutView.hideMergeView();
                mIsCutting = false;
            }

            @Override
            public void onCutSuccess(ClipBatch clipBatch) {
                onVideoJoinerResult(clipBatch);
            }

            @Override
            public void onCutProgress(int progress) {
                mVideoCutView.setMergeProgress(progress);
            }
        };

        CutAction cutAction = new CutAction();
        cutAction.doCut(
                this.mContext,
                this.mSessionClient,
                this.mSessionBootstrap,
                mTaopaiParams,
                mVideoInfo,
                mSeekLineLayout.getLeftProgress(),
                mSeekLineLayout.getRightProgress(),
                mCurrentScope,
                cutCallback
        );

    }

    /**
     * 同步TextureView 尺寸
     */
    private void updateTextureViewSize() {
        // Sizes the TextureView to cover the box for the current code while keeping the video's
        // aspect ratio. When the code is not one of the four, it logs and falls back to the 9:16
        // box.
        int videoWidth = mVideoInfo.getWidth();
        int videoHeight = mVideoInfo.getHeight();
        final float aspectRatio = (float) (videoWidth * 1.0 / videoHeight);
        FrameLayout.LayoutParams layoutParams =
            (FrameLayout.LayoutParams) mVideoCutView.getTextureView().getLayoutParams();
        final int[] expectSize;
        switch (mCurrentScope) {
            // 9:16
            case 1:
                expectSize = mVideoSize916;
                break;
            // 1:1
            case 2:
                expectSize = mVideoSize11;
                break;
            // 3:4
            case 8:
                expectSize = mVideoSize34;
                break;
            // 16:9
            case 4:
                expectSize = mVideoSize169;
                break;
            default:
                Log.fe(TAG, "unsupported aspect ratio: %d", mCurrentScope);
                expectSize = mVideoSize916;
                break;

        }
        // Compares aspect ratios by cross-multiplying. When the video is at least as wide as the
        // box, the height is fixed to the box and the width overflows; otherwise the width is
        // fixed and the height overflows. E.g. a 1920×1080 video in a 1001×1780 box gets 1780 high
        // and 3164 wide.
        if (videoWidth * expectSize[1] >= videoHeight * expectSize[0]) {
            layoutParams.height = expectSize[1];
            layoutParams.width = (int) (layoutParams.height * aspectRatio);
        } else {
            layoutParams.width = expectSize[0];
            layoutParams.height = (int) (layoutParams.width / aspectRatio);
        }
        mVideoCutView.getTextureView().setLayoutParams(layoutParams);
    }

    /**
     * 处理可视宽高 与 textureview 容器大小
     */
    final void updateVisibleSize(int ratio) {
        // Sets the TextureView to the box for the given code; only the 16:9 and 3:4 cases also
        // zero the horizontal margins. An unknown code becomes 0, so the project ratio is left
        // untouched and the TextureView keeps its current size.
        final FrameLayout.LayoutParams layoutParams =
            (FrameLayout.LayoutParams) mVideoCutView.getTextureView().getLayoutParams();
        switch (ratio) {
            // 9:16
            case 1:
                layoutParams.width = mVideoSize916[0];
                layoutParams.height = mVideoSize916[1];
                break;
            // 1:1
            case 2:
                layoutParams.width = mVideoSize11[0];
                layoutParams.height = mVideoSize11[1];
                break;
            // 16:9
            case 4:
                layoutParams.width = mVideoSize169[0];
                layoutParams.height = mVideoSize169[1];
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = 0;
                break;
            // 3:4
            case 8:
                layoutParams.width = mVideoSize34[0];
                layoutParams.height = mVideoSize34[1];
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = 0;
                break;
            default:
                ratio = 0;
                break;
        }
        Project project = this.mSessionClient.getProject();
        //update ratio
        if (ratio != 0) {
            ProjectCompat.setRatio(project, ratio);
        }
        // Always marks a pending scope change, so the next player state change with a known size
        // refits the TextureView.
        mScopeChange = true;
        mVideoCutView.getTextureView().setLayoutParams(layoutParams);
    }

    View getContentView() {
        return mVideoCutView;
    }

    void onDestroy() {
        // The player exists only after a surface became available, so it may still be null here.
        if(mMediaPlayer != null) {
            mMediaPlayer.close();
        }

        if (mSeekLineLayout != null) {
            mSeekLineLayout.onDestroy();
        }
    }

    void onPause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setTargetPlaying(false);
        }
    }

    void onResume() {
        // Resumes playback only when the player was already created, mirroring onPause.
        if (mMediaPlayer != null) {
            mMediaPlayer.setPriority(0);
            mMediaPlayer.setTargetPlaying(true);
        }
    }
}
