/*
 * Runs a screen for trimming a local video in time and cropping it to a fixed aspect ratio, then
 * exporting the result into the session project before moving to the next page. Video info comes
 * either from an intent extra or from an asynchronous lookup, and the preview player starts only
 * once both that info and the TextureView surface exist, whichever arrives last. The crop window
 * is the scroll view pair (`scrollView` vertically, `hsv` horizontally) sized per ratio, with the
 * zoomable TextureView inside it; the `scopeChange` and `scopeCenter` flags coordinate the player
 * state callback and several global layout listeners that resize and recenter these views. On
 * confirm, the window's offset and size are mapped into source pixels and the seek line's range
 * into times, one clip request per video is exported, and on success the project receives tracks,
 * size and local-source metadata before navigation.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.snackbar.Snackbar;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.record.VideoRatio;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.flares.InfoCollect;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.ut.CutterPageTracker;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.TPViewProvider;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.util.ViewWrapper;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.taopai.ui.FailureMapper;
import com.taobao.taopai.util.MathUtil;
import com.taobao.taopai.utils.TPAppMonitorUtil;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.tixel.android.media.AbstractMediaPlayer;
import com.taobao.tixel.api.media.ThumbnailGenerator;
import com.taobao.tixel.api.export2.ClipBatch;
import com.taobao.tixel.api.export2.ClipRequest;
import com.taobao.tixel.api.export2.ExportTask;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own surface listener (only surface availability does work) and click listener (used
 * only for the aspect-ratio toggle).
 */
public class ClipLocalVideoActivity extends BaseActivity implements
        TextureView.SurfaceTextureListener, View.OnClickListener {

    private static final String TAG = "ClipLocalVideoActivityV2";
    /**
     * Request code under which a permission grant leads straight into `startClip`.
     */
    private static final int REQUEST_CODE_BEFORE_CLIP = 1;
    /**
     * Upper zoom bound for `scaleTextureView`: the preview can grow to twice the size fitted by
     * `updateTextureViewSize`.
     */
    private static final float MAX_SCALE = 2f;

    /* 预览View (控制区) */
    private TextureView textureView;
    /**
     * Created lazily in `initMoviePlayer`, so lifecycle callbacks check it for null before use.
     */
    AbstractMediaPlayer player;
    /**
     * Kept so the asynchronous video-info path can start the player if the surface became
     * available first.
     */
    SurfaceTexture mSurfaceTexture;

    FrameLayout mVideoPreviewContainerOuter;
    private ImageView mImgChangeScope;

    /* 剪切线 */
    private ImageView mMediaControlImageView;
    /**
     * Its left and right progress, in milliseconds, define the exported time range; it is assigned
     * in `initSeekArea`.
     */
    SeekLineLayout mSeekLineLayout;
    private TextView mTimeView;
    /**
     * Assigned only when the view provider supplies a progress view wrapper.
     */
    private LinearLayout mMupLayout;
    private TextView mMupProgressTv;
    private View mBtnConfirmClip;
    private View mImgBack;
    /**
     * Set at construction and reset in `startClip`; `onVideoJoinerResult` logs the time elapsed
     * since it.
     */
    private long start;

    /**
     * Only the first entry drives the preview, seek line and crop geometry; `startClip` builds one
     * clip request per entry.
     */
    List<VideoInfo> mVideoInfos;

    /**
     * Holds the single-bit ratio values allowed by the bitmask, in ascending bit order; `onClick`
     * cycles through them.
     */
    private List<Integer> supportedScope;
    /**
     * 控制区Size
     */
    int currentScope;
    /**
     * The crop window: its laid-out size is the visible crop area and its position relative to the
     * texture gives the crop offset.
     */
    private ScrollView scrollView;
    private HorizontalScrollView hsv;

    /**
     * Set by `updateVisibleSize` whenever the window changes; cleared by whichever path resizes
     * the texture next.
     */
    private boolean scopeChange = false;
    /**
     * While true, the next texture layout that differs from the window size scrolls the preview to
     * its center.
     */
    private boolean scopeCenter = true;

    /**
     * Fitted texture size from `updateTextureViewSize`, used as the lower zoom bound and the base
     * for the upper one.
     */
    private int textureInitW, textureInitH;
    /**
     * Export subscription, disposed in `onDestroy` so a finished export does not call back into a
     * destroyed page.
     */
    private Disposable videoCutTask;

    /**
     * Kept so the back key can cancel the asynchronous lookup.
     */
    private GetLocalVideoInfo getLocalVideoInfoTask;

    public ClipLocalVideoActivity() {
        start = SystemClock.elapsedRealtime();
    }

    /**
     * Adds one clip to the project per request, converting its millisecond range to microseconds;
     * for example, a clip from 2000 to 7000 ms is added with a duration of 5,000,000 µs.
     */
    private void addClipTracks(ClipBatch batch, Project videoProject) {
        for (ClipRequest clip : batch.clips) {
            long duration = clip.endTime - clip.startTime;
            ProjectCompat.addClip(videoProject, clip.index, clip.outputPath.getAbsolutePath(), TimeUnit.MILLISECONDS.toMicros(duration));
        }
    }

    /**
     * Maps the crop window onto source pixels. The window-to-texture width ratio, rounded to two
     * decimals, scales the source width. For example, a 1080 px window over a 1440 px texture
     * gives 0.75, so a 1920 px source gets a 1440 px crop width. The height then follows the
     * current ratio.
     */
    private ClipRequest buildMediaClipCreateInfo(VideoInfo source, int index) {
        // scrollView / textureView
        double widthScale = scrollView.getWidth() * 1.0d / textureView.getWidth();
        // BigDecimal rounding half-up keeps two decimals, so 0.7497 becomes 0.75 before scaling.
        double d = new BigDecimal(widthScale).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        int cropWidth = (int) (source.getWidth() * d);
        int cropHeight;
        // Derives the crop height from the crop width; with the 1:1 example above, the height is
        // 1440, and any unlisted scope yields 0.
        switch (currentScope) {
            case 2: // 1:1
                cropHeight = cropWidth;
                break;
            case 8: // 3:4
                cropHeight = (int) ((cropWidth * 1.0d * 4) / 3);
                break;
            case 4: // 16:9
                cropHeight = (int) ((cropWidth * 1.0d * 9) / 16);
                break;
            case 1: // 9:16
                cropHeight = (int) ((cropWidth * 1.0d * 16) / 9);
                break;
            default:
                cropHeight = 0;
                break;
        }

        // The window's on-screen position minus the texture's gives how far the texture is
        // scrolled under it; if the texture sits at x = -180 while the window sits at 0, the
        // difference is 180 view pixels.
        int[] textureLeftTopLocationInWindow = new int[2];
        textureView.getLocationInWindow(textureLeftTopLocationInWindow);
        int[] scrollViewLeftTopLocationInWindow = new int[2];
        scrollView.getLocationInWindow(scrollViewLeftTopLocationInWindow);
        // Separate x and y view-to-source factors; with a 1920 px source on a 1440 px texture, the
        // 180 px shift above becomes a 240 px crop offset.
        float ratio_x = (source.getWidth() * 1f) / textureView.getWidth();
        float ratio_y = (source.getHeight() * 1f) / textureView.getHeight();
        int cropOffsetX = (int) ((scrollViewLeftTopLocationInWindow[0] - textureLeftTopLocationInWindow[0]) * ratio_x);
        int cropOffsetY = (int) ((scrollViewLeftTopLocationInWindow[1] - textureLeftTopLocationInWindow[1]) * ratio_y);

        // int aligned rectangle cropWidth cropHeight

        cropWidth = MathUtil.align2(cropWidth, 4);
        // The two crop sizes are aligned with different arguments (4 for width, 2 for height), so
        // the result can drift slightly from the exact ratio computed above.
        cropHeight = MathUtil.align2(cropHeight, 2);
        // Both ends come straight from the seek line in milliseconds; `updateVideoInfo` later
        // copies them into the video's in and out points.
        long startTime = mSeekLineLayout.getLeftProgress();
        long endTime = mSeekLineLayout.getRightProgress();

        ClipRequest request = new ClipRequest(source.getUri(), startTime, endTime);
        request.index = index;
        // Display dimensions, not the decoded width and height used above, are what
        // `updateVideoInfo` compares with the crop to decide whether a crop exists.
        request.videoWidth = source.getDisplayWidth();
        request.videoHeight = source.getDisplayHeight();
        request.rotation = source.getRotation();
        request.cropWidth = cropWidth;
        request.cropHeight = cropHeight;
        request.x = cropOffsetX;
        request.y = cropOffsetY;
        return request;
    }

    /**
     * Export starts only when `verification` passes.
     */
    private void confirmClick() {
        if (!verification()) {
            return;
        }

        startClip();
    }

    private void dismissOwnerProgress() {
        mMupLayout.setVisibility(View.GONE);
    }

    /**
     * Needs a non-empty `mVideoInfos`; otherwise it shows a toast, reports an import failure and
     * returns without wiring any view, listener or ratio list.
     */
    final void fillView() {
        if (mVideoInfos == null || mVideoInfos.size() <= 0) {
            ToastUtil.toastShow(this, "\u6ca1\u627e\u5230\u5bf9\u5e94\u7684\u89c6\u9891\u4fe1\u606f");
            TPAppMonitorUtil.commitVideoImprotFail("", "1", "fail to get local videoInfo");
            return;
        }
        mImgChangeScope = (ImageView) findViewById(R.id.img_clip_scope);

        // When launched with this extra, the ratio icon is shown but tapping it does nothing.
        if (!getIntent().getBooleanExtra("from_qn_templete_record_page", false)) {
            mImgChangeScope.setOnClickListener(this);
        }
        mImgBack = findViewById(R.id.img_back);
        mImgBack.setOnClickListener((view) -> {
            CutterPageTracker.TRACKER.onCancelVideo(mTaopaiParams);
            finish();
        });
        mTimeView = (TextView) findViewById(R.id.tp_clip_local_total_duration_textview);
        mBtnConfirmClip = findViewById(R.id.img_ok);
        mBtnConfirmClip.setOnClickListener((view) -> confirmClick());
        mMediaControlImageView = (ImageView) findViewById(R.id.fl_clip_control_imageview);
        mMediaControlImageView.setOnClickListener((view) -> {
            player.setTargetPlaying(!player.isPlaying());
        });
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        hsv = (HorizontalScrollView) findViewById(R.id.hsv);
        mVideoPreviewContainerOuter = (FrameLayout) findViewById(R.id.fl_clip_preview_outer);
        // Both the bitmask of allowed ratios and the starting ratio come from the launch
        // parameters.
        int availableRatioBitofields = mTaopaiParams.aspectRatioBitmask;
        currentScope = mTaopaiParams.defaultAspectRatio;

        // 问答固定 9:16
        if (mTaopaiParams.isQnaTopic()) {
            // Value 1 is the 9:16 scope, and a bitmask of 1 leaves it as the only supported
            // choice.
            currentScope = 1;
            availableRatioBitofields = 1;
        }

        supportedScope = new ArrayList<>();
        // Scans all 32 bits; for example, a bitmask of 11 (binary 1011) yields [1, 2, 8].
        for (int i = 0; i < 32; i++) {
            int pos = 1 << i;
            if ((pos & availableRatioBitofields)  > 0) {
                supportedScope.add(pos);
            }
        }
        setViewListener();
    }

    /**
     * Returns {width, height} of the crop window for a scope from the outer container's laid-out
     * size; an unlisted scope gives {0, 0}, and the result is meaningful only after layout.
     */
    final int[] getExpectVisibleSize(int scopeIndex) {
        int[] dims = new int[2];
        // For a 1080 px wide container, 1:1 gives 1080×1080, 16:9 gives 1080×607 and 3:4 gives
        // 810×1080.
        if (scopeIndex == 2) {
            // 1:1
            dims[0] = dims[1] = mVideoPreviewContainerOuter.getWidth();
        } else if (scopeIndex == 1) {
            // 9:16 高度
            dims[1] = mVideoPreviewContainerOuter.getHeight() - 140;
            // For a 1800 px tall container this gives a height of 1660 and a width of 933 (1660 ×
            // 9 / 16 = 933.75, truncated).
            dims[0] = (int) (dims[1] * 1d * 9 / 16);
        } else if (scopeIndex == 4) {
            // 16:9
            dims[0] = mVideoPreviewContainerOuter.getWidth();
            dims[1] = (int) (dims[0] * 1d * 9 / 16);
        } else if (scopeIndex == 8) {
            int outerWidth = mVideoPreviewContainerOuter.getWidth();
            dims[1] = outerWidth;     // 3:4 高/宽
            dims[0] = (int) (dims[1] * 1d * 3 / 4);
        }
        return dims;
    }

    /**
     * @return If success, returns a valid video path; otherwise, null.
     */
    private String getNotEditVideoPath() {
        // Returns the path only for a single untouched video: no crop rectangle, in point 0, and
        // an out point that is either unset (Long.MAX_VALUE) or equal to the full duration.
        if (1 != mVideoInfos.size()) {
            return null;
        }
        VideoInfo source = mVideoInfos.get(0);
        if (null != source.cropRect) {
            return null;
        }
        if (0 != source.inPoint) {
            return null;
        }
        if (Long.MAX_VALUE != source.outPoint && source.getDuration() != source.outPoint) {
            return null;
        }
        return source.getPath();

    }

    /**
     * Returns -1 when there is no video info; otherwise the first video's id.
     */
    private long getVideoContentId() {
        if (null == mVideoInfos || mVideoInfos.isEmpty()) {
            return -1;
        }
        return mVideoInfos.get(0).videoId;
    }

    private String getVideoPath() {
        if (null == mVideoInfos || mVideoInfos.isEmpty()) {
            return null;
        }
        return mVideoInfos.get(0).getPath();
    }

    /**
     * Builds the thumbnail timeline for the first video and sets the seek line's range; the
     * maximum import duration is in seconds and multiplied by 1000 to match the seek line's
     * milliseconds.
     */
    private void initSeekArea() {
        VideoInfo vi = mVideoInfos.get(0);

        Uri uri = vi.getUri();
        long videoDuration = vi.getDuration();

        ThumbnailGenerator thumbnailRetriever = bootstrap.createTimelineThumbnailer(
                session, vi.getPath(), uri
        );

        mSeekLineLayout = (SeekLineLayout) findViewById(R.id.clip_seeklinelayout);

        Intent intent = getIntent();
        long[] presetPoint = intent.getLongArrayExtra("clip_preset_point");
        // A preset range is used only when it has exactly two values and a positive end; its start
        // is also passed as the last argument.
        if (presetPoint != null && presetPoint.length == 2 && presetPoint[1] > 0) {
            mSeekLineLayout.initData(
                    thumbnailRetriever,
                    videoDuration,
                    mTaopaiParams.getMaxImportDuration() * 1000,
                    presetPoint[0],
                    presetPoint[1],
                    presetPoint[0]
            );
        } else {
            mSeekLineLayout.initData(
                    thumbnailRetriever,
                    videoDuration,
                    mTaopaiParams.getMaxImportDuration() * 1000
            );
        }

        // Dragging seeks and pauses the player; `restart` seeks and resumes. Each toggles the seek
        // line's auto-play in the opposite sense, and none of it runs before a player exists.
        mSeekLineLayout.setSeekTimelineCallback(
                new SeekLineLayout.SeekTimelineCallback() {
                    @Override
                    public void seekTo(int progress) {
                        if (player != null) {
                            player.seekTo(progress, 3);
                            player.setTargetPlaying(false);
                            mSeekLineLayout.setAutoPlay(true);
                        }
                        CutterPageTracker.TRACKER.onTimeLine(mTaopaiParams);
                    }

                    @Override
                    public void restart(int progress, boolean initFrameResume) {
                        if (player != null) {
                            player.seekTo(progress);
                            player.setTargetPlaying(true);
                            mSeekLineLayout.setAutoPlay(false);
                        }
                    }

                    @Override
                    public void reachMin(long minMs) {
                        // Shown once when the seek line reports that the range hit its minimum.
                        ToastUtil.toastShowOnce(
                                ClipLocalVideoActivity.this.getBaseContext(),
                                "3\u79d2\u4ee5\u4e0b\u89c6\u9891\u4e0d\u652f\u6301\u88c1\u526a"
                        );
                    }
                }
        );

        // The same flag controls both touch trimming and the time display.
        mSeekLineLayout.setTouchEnable(mTaopaiParams.enableCutTouch);
        mSeekLineLayout.setShowTime(mTaopaiParams.enableCutTouch);

        // Shows the maximum import duration in seconds with an "s" suffix.
        mTimeView.setText(mTaopaiParams.getMaxImportDuration() + "s");
    }

    /**
     * True only for an unedited video whose width or height is at most 720; 1280×720 qualifies,
     * while 1920×1080 does not.
     */
    private boolean isMergeByOriginalVideo() {
        return !isVideoEdited()
                && (mVideoInfos.get(0).getWidth() <= 720 || mVideoInfos.get(0).getHeight() <= 720);
    }

    /**
     * With an unedited path, the video counts as edited only if it is rotated; without one
     * (cropped, trimmed or several videos), it is always edited.
     */
    private boolean isVideoEdited() {
        return !TextUtils.isEmpty(getNotEditVideoPath())
                ? mVideoInfos.get(0).getRotation() != 0: true;
    }

    private void loadMup() {
        TPViewProvider provider = new TPViewProvider();
        ViewWrapper progressViewWrapper = provider.getProgressViewWrapper();
        // The progress overlay exists only when the provider returns a wrapper; `mMupLayout` and
        // `mMupProgressTv` stay null otherwise.
        if (progressViewWrapper != null) {
            View view = progressViewWrapper.getView(this);
            FrameLayout mupFrameLayout = (FrameLayout) findViewById(R.id.clip_mup_framelayout);
            mupFrameLayout.addView(view);
            mMupLayout = (LinearLayout) view.findViewById(R.id.share_mup_layout);
            mMupProgressTv = (TextView) view.findViewById(R.id.share_mup_progress_tv);
        }
    }

    private void onPrimaryCompletion(MediaPlayer2 mediaPlayer2) {
        mSeekLineLayout.positionAnim();
    }

    /**
     * Only IOException failures reach the user, as a Snackbar on the page root; 0 is Snackbar's
     * long duration. Other errors are ignored here.
     */
    private void onPrimaryError(MediaPlayer2 mediaPlayer2, int what, int extra, Throwable error) {
        if (error instanceof IOException) {
            int id = R.id.video_clip_page_root;
            String failure = FailureMapper.getFailureMessage(this, error, R.string.taopai_clip_failure_with_code);
            Snackbar.make(findViewById(id), failure, 0).show();
        }
    }

    private void onPrimaryProgress(MediaPlayer2 mediaPlayer2, int position) {
        mSeekLineLayout.updateCurrentTimeMillis(position);
    }

    /**
     * Syncs the play/pause icon and the seek line with the player state, then writes the decoded
     * size into the first video info once it is known.
     */
    private void onPrimaryStateChanged(MediaPlayer2 mediaPlayer2, int is_playing, int sarDen) {
        if (mediaPlayer2.isPlaying()) {
            mMediaControlImageView.setImageResource(R.drawable.taopai_editor_playback_btn_pause);
            mSeekLineLayout.setTargetPlaying(true);
        } else {
            mMediaControlImageView.setImageResource(R.drawable.taopai_editor_playback_btn_play);
            mSeekLineLayout.setTargetPlaying(false);
        }
        if (mediaPlayer2.getVideoWidth() != 0 && mediaPlayer2.getVideoHeight() != 0) {
            mVideoInfos.get(0).setWidth(mediaPlayer2.getVideoWidth());
            mVideoInfos.get(0).setHeight(mediaPlayer2.getVideoHeight());
            // A pending ratio change is applied here once real video dimensions are known, but
            // only while the launch parameters leave the ratio free.
            if (scopeChange) {
                if (!mTaopaiParams.isSetRatio) {
                    // 控制区未固定比例，根据视频宽高比 调整 View 宽高
                    currentScope = VideoRatio.getMatchScope(mediaPlayer2.getVideoWidth(), mediaPlayer2.getVideoHeight());
                    updateVisibleSize(currentScope);
                }
                // 更新 预览 宽高，必须要在控制区宽高更新后做
                updateTextureViewSize();
                // Cleared last because `updateVisibleSize` above sets the flag to true again.
                scopeChange = false;
            }
        }
    }

    /**
     * Progress is a fraction, shown as a rounded percent; 0.456 displays as "46".
     */
    private void onProgress(Object o, int index, float progress) {
        mMupProgressTv.setText("" + Math.round(progress * 100));
    }

    /**
     * Runs when the export ends. It hides and resets the progress overlay, then either reports the
     * error or, if the project workspace can be set up, records size and tracks and moves on; if
     * the workspace setup fails, nothing further happens.
     */
    private void onVideoJoinerResult(ClipBatch batch, Throwable err) {
        dismissOwnerProgress();
        mMupProgressTv.setText("0");
        Log.w(TAG, "onClipSuccess");
        long temp = SystemClock.elapsedRealtime();
        Log.d(TAG, "Clip video elapsed: " + (temp - start));

        Project videoProject = session.getProject();

        if (err != null) {
            // Undoes the -1 priority set in `startClip`, so the preview player gets back its
            // normal priority after a failed export.
            player.setPriority(0);

            String msg = FailureMapper.getFailureMessage(ClipLocalVideoActivity.this, err, R.string.taopai_clip_failure_with_code);

            Snackbar.make(
                    findViewById(R.id.video_clip_page_root),
                    msg,
                    0
            ).show();

        } else if (videoProject.setUpWorkspace()) {
            // Size is written before tracks are added, then the collected info is refreshed from
            // the finished project.
            setVideoSize(batch, videoProject);
            addClipTracks(batch, videoProject);
            InfoCollect.getInstance().updateVideoInfo(videoProject);
            // 视频剪切完成
            goNext();
        }
    }

    /**
     * Marks the project as imported from a local file and records the original path and id; track
     * 0 gets an original path only when `getNotEditVideoPath` finds the video untouched, otherwise
     * null.
     */
    private void saveLocalInfo(Project videoProject) {
        VideoTrack videoTrack = ProjectCompat.getVideoTrackByIndex(session.getProject(), 0);
        if (null != videoTrack) {
            videoTrack.setOriginalPath(getNotEditVideoPath());
        }
        ProjectCompat.setFromLocalToPublish(videoProject, true);
        ProjectCompat.setOrgVideoPath(videoProject, getVideoPath());
        ProjectCompat.setOrgVideoId(videoProject, getVideoContentId());
    }


    // 同比例放大预览View
    private void scaleTextureView(float size) {
        // Multiplies the texture size by the pinch factor, then clamps the height between the
        // fitted size and MAX_SCALE times it, resetting both sides together. With a fitted size of
        // 1080×1920, a factor of 2.5 clamps to 2160×3840 and a factor of 0.5 returns to 1080×1920.
        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
        layoutParams.height = (int) (layoutParams.height * size);
        layoutParams.width = (int) (layoutParams.width * size);

        if (layoutParams.height >= textureInitH * MAX_SCALE) {
            layoutParams.height = (int) (textureInitH * MAX_SCALE);
            layoutParams.width = (int) (textureInitW * MAX_SCALE);
        }
        if (layoutParams.height <= textureInitH) {
            layoutParams.height = textureInitH;
            layoutParams.width = textureInitW;
        }
        textureView.setLayoutParams(layoutParams);
    }

    /**
     * Takes the output size from the first clip only; an empty batch leaves the project size
     * unchanged.
     */
    private void setVideoSize(ClipBatch batch, Project videoProject) {
        if (batch.clips.length > 0) {
            ClipRequest clip = batch.clips[0];
            ProjectCompat.setVideoSize(videoProject, clip.outWidth, clip.outHeight);
        }
    }

    /**
     * Installs three layout listeners, for the window sizes, for texture sizing after a window
     * change and for recentering, plus pinch-zoom touch handling on both scroll views.
     */
    private void setViewListener() {
        // Init UI size dynamically
        mVideoPreviewContainerOuter.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on its first call, so the four size arrays are computed once
                        // from the container's first layout; they must exist before
                        // `updateVisibleSize` or `updateTextureViewSize` read them.
                        mVideoPreviewContainerOuter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        size11 = getExpectVisibleSize(2);
                        size916 = getExpectVisibleSize(1);
                        size169 = getExpectVisibleSize(4);
                        size34 = getExpectVisibleSize(8);
                        updateVisibleSize(currentScope);
                    }
                }
        );

        // 控制区高宽改变，调整预览区域大小
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Second path for fitting the texture after a window change: it waits until the first
            // video info has a non-zero size, then resizes, clears the pending flag and requests
            // recentering.
            if (scopeChange) {
                int videoWidth = mVideoInfos.get(0).getWidth();
                int videoHeight = mVideoInfos.get(0).getHeight();
                // 控制区具备高宽 才初始化
                if (videoWidth != 0 && videoHeight != 0) {
                    updateTextureViewSize();
                    scopeChange = false;
                    scopeCenter = true;
                }
            }
        });

        // 放缩视频预览
        textureView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // 预览宽高变化时初始化位置
            if (textureView.getLayoutParams().width != scrollView.getWidth()
                    || textureView.getLayoutParams().height != scrollView.getHeight()) {
                // Centers the larger texture inside the window; a 1440 px wide texture in a 1080
                // px window scrolls `hsv` to x = 180.
                if (scopeCenter) {
                    int width = textureView.getLayoutParams().width;
                    int height = textureView.getLayoutParams().height;
                    int center_spaceX = (width - scrollView.getWidth()) / 2;
                    int center_spaceY = (height - scrollView.getHeight()) / 2;
                    hsv.scrollTo(center_spaceX, 0);
                    scrollView.scrollTo(0, center_spaceY);
                    scopeCenter = false;
                }
            }
        });

        // Each scroll view forwards the scale factor from its touch listener to
        // `scaleTextureView`.
        scrollView.setOnTouchListener(new ClipRectTouchListenerImpl(scale -> scaleTextureView(scale)));
        hsv.setOnTouchListener(new ClipRectTouchListenerImpl(scale -> scaleTextureView(scale)));
    }

    private void showOwnerProgress() {
        mMupLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the export. It pauses playback, creates a merge output and one temporary clip file
     * per video in the chosen directory, builds the clip requests from the current crop window and
     * range, lowers the player's priority and subscribes to the result.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startClip() {
        Log.d(TAG, "startClip");
        showOwnerProgress();
        player.setTargetPlaying(false);

        CutterPageTracker.TRACKER.onCompleteVideo(mTaopaiParams);

        File tempDirectory;

        // Uses the module cache directory unless the launch parameters name an output directory.
        if (TextUtils.isEmpty(mTaopaiParams.outPutDir)) {
            tempDirectory = TPFileUtils.getModuleCacheDir(this);
        } else {
            tempDirectory = new File(mTaopaiParams.outPutDir);
        }

        // Creates the directory before any temporary file is made in it.
        tempDirectory.mkdirs();

        ExportTask request = bootstrap.createMediaTranscoder(session)
                .setContext(this);

        {
            File outputFile;
            try {
                // If a temporary file cannot be created, the overlay is hidden and the export is
                // abandoned before anything is subscribed.
                outputFile = File.createTempFile("temp_merge_", TPFileUtils.getPathSuffix(".mp4"), tempDirectory);
            } catch (IOException exception) {
                Log.e(TAG, "", exception);
                dismissOwnerProgress();
                return;
            }
            request.setOutputPath(outputFile);
        }

        // Restarted so the elapsed time logged on completion covers the export itself.
        start = SystemClock.elapsedRealtime();

        // Emptied so the tracks added by `addClipTracks` after the export are the only video
        // tracks.
        ProjectCompat.clearVideoTrackList(session.getProject());

        // Each request reads the same shared crop window and seek range, so every video gets the
        // same crop offsets and time span.
        for (int i = 0; i < mVideoInfos.size(); ++i) {
            VideoInfo vi = mVideoInfos.get(i);
            ClipRequest clip = buildMediaClipCreateInfo(vi, i);

            // `updateVideoInfo` runs after `fitRectLength`, so it records the crop the request
            // holds at that point.
            request.fitRectLength(clip, mTaopaiParams.desiredVideoWidth);
            updateVideoInfo(vi, clip);

            File clipFile;
            try {
                clipFile = File.createTempFile("temp_clip_", TPFileUtils.getPathSuffix(".mp4"), tempDirectory);
            } catch (IOException exception) {
                Log.e(TAG, "", exception);
                dismissOwnerProgress();
                return;
            }

            clip.outputPath = clipFile;
            request.add(clip);
        }

        // The first video's info is registered for collection before the export runs.
        if (mVideoInfos != null && mVideoInfos.size() > 0) {
            InfoCollect.getInstance().initVideoInfo(mVideoInfos.get(0));
        }
        Single<ClipBatch> single;
        try {
            // Building the Single can throw; the overlay is then hidden and nothing is subscribed.
            single = request.toSingle((obj, index, progress) -> onProgress(obj, index, progress));
        } catch (Throwable exception) {
            Log.e(TAG, "", exception);
            dismissOwnerProgress();
            return;
        }

        /* 播放器优先级从“0”降低到“-1” */
        player.setPriority(-1);


        // The callback receives either a batch or an error, and both cases go to
        // `onVideoJoinerResult`.
        videoCutTask =
                single.subscribe(
                        (result, error)
                                -> onVideoJoinerResult(result, error)
                );
    }

    /**
     * The extra is cast without a check to a list of VideoInfo; the player starts later from
     * `onSurfaceTextureAvailable`.
     */
    private void startWithVideoInfo() {
        mVideoInfos = (List<VideoInfo>) getIntent().getSerializableExtra("taopai_clip_local_video_info");
        fillView();
    }

    /**
     * Resolves the source from `videoPath`, which the first element parsed from the `elements`
     * JSON overrides together with its media id; with no usable path, the page stays empty.
     */
    private void startWithoutVideoInfo() {
        if (mTaopaiParams == null) {
            return;
        }
        String path = "";
        String mediaId = "";
        if (mTaopaiParams.videoPath != null) {
            path = mTaopaiParams.videoPath;
        }
        if (mTaopaiParams.elements != null && !mTaopaiParams.elements.equals("")) {
            List<Elements> elements = JSONObject.parseArray(mTaopaiParams.elements, Elements.class);
            if (!elements.isEmpty()) {
                Elements element = elements.get(0);
                path = element.getFileUrl();
                mediaId = element.getMediaId();
            }
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // `onPostExecute` runs on the main thread; a null result leaves an empty list, so neither
        // `fillView` nor the player runs.
        getLocalVideoInfoTask = new GetLocalVideoInfo() {
            @Override
            protected void onPostExecute(VideoInfo videoInfo) {
                super.onPostExecute(videoInfo);
                mVideoInfos = new ArrayList<>();
                if (videoInfo != null) {
                    mVideoInfos.add(videoInfo);
                    fillView();
                    // Covers the case where the surface became available before the info did,
                    // which `onSurfaceTextureAvailable` could not handle then.
                    if (mSurfaceTexture != null) {
                        initMoviePlayer(mSurfaceTexture);
                    }
                }
            }
        };
        // Arguments are the path, the application context and the media id, run on the shared
        // thread pool so several tasks can run in parallel.
        getLocalVideoInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path, getApplicationContext(), mediaId);
    }

    // 准备新预览的参数
    private void updateTextureViewSize() {
        // Fills the current crop window while keeping the video's aspect ratio, so the texture
        // covers the window and overflows on one axis.
        int videoWidth = mVideoInfos.get(0).getWidth();
        int videoHeight = mVideoInfos.get(0).getHeight();

        //  视频实际尺寸 宽 和 高 的比值
        double aspectRatio = videoWidth * 1.0 / videoHeight;
        FrameLayout.LayoutParams textureLayoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        int[] expectedOuterSize;

        switch (currentScope) {
            case 2: // 1:1
                expectedOuterSize = size11;
                break;
            case 4: // 16:9
                expectedOuterSize = size169;
                break;
            case 1: // 9:16
                expectedOuterSize = size916;
                break;
            case 8: // 3:4
                expectedOuterSize = size34;
                break;
            // Any scope without cached sizes is logged and falls back to the 9:16 window size.
            default:
                Log.fe("ClipLocalVideoActivityV2", "unsupported aspect ratio: %d", currentScope);
                expectedOuterSize = size916;
                break;
        }

        // 保持缩放，按等比例 占满预览区
        float ImportRatio = (float) aspectRatio;
        // Compares the ratios by cross-multiplying. For a 1920×1080 video in a 1080×1080 window,
        // 1920·1080 ≥ 1080·1080, so the height is 1080 and the width is 1920. A 1080×1920 video in
        // a 933×1660 window also takes the height branch, giving 933×1660.
        if (videoWidth * expectedOuterSize[1] >= videoHeight * expectedOuterSize[0]) {
            textureLayoutParams.height = expectedOuterSize[1];
            textureLayoutParams.width = (int) (textureLayoutParams.height * ImportRatio);
        } else {
            textureLayoutParams.width = expectedOuterSize[0];
            textureLayoutParams.height = (int) (textureLayoutParams.width / ImportRatio);
        }
        // Resetting the baseline drops any earlier pinch zoom, so zoom always starts from the new
        // fitted size.
        textureInitH = textureLayoutParams.height;
        textureInitW = textureLayoutParams.width;

        textureView.setLayoutParams(textureLayoutParams);
    }

    /**
     * Records the crop rectangle and the in/out points of the clip request.
     */
    private void updateVideoInfo(VideoInfo vi, ClipRequest request) {
        // A crop that starts at the origin and spans the whole display size counts as no crop, so
        // `getNotEditVideoPath` can still treat the video as untouched; any offset or smaller size
        // stores {x, y, width, height}.
        if (request.x == 0 && request.y == 0 && request.videoWidth == request.cropWidth && request.videoHeight == request.cropHeight) {
            vi.cropRect = null;
        } else {
            vi.cropRect = new int[] {
                request.x, request.y,
                request.cropWidth, request.cropHeight
            };
        }
        vi.inPoint = request.startTime;
        vi.outPoint = request.endTime;
    }

    /**
     * Window sizes per ratio, filled by the one-shot layout listener; they are null until the
     * container's first layout.
     */
    int[] size11;
    int[] size916;
    int[] size169;
    int[] size34;

    /**
     * 根据比例类型 设定scrollView的Size
     */
    final void updateVisibleSize(int scopeType) {
        // Applies the cached window size and icon for the scope and stores the ratio in the
        // project. An unlisted scope changes neither, yet still marks a pending change.
        FrameLayout.LayoutParams scrollLayoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        Project videoProjectWithDefaultId = session.getProject();

        int scopeType2Push = 0;
        switch (scopeType) {
            case 2: // 1:1
                mImgChangeScope.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_square));
                scrollLayoutParams.width = size11[0];
                scrollLayoutParams.height = size11[1];
                scopeType2Push = 2;
                break;
            case 1: // 9:16
                mImgChangeScope.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_portrait));
                scrollLayoutParams.width = size916[0];
                scrollLayoutParams.height = size916[1];
                scopeType2Push = 1;
                break;
            case 4: // 16:9
                mImgChangeScope.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_landscape));
                scrollLayoutParams.width = size169[0];
                scrollLayoutParams.height = size169[1];
                scopeType2Push = 4;
                break;
            case 8: // 3:4
                mImgChangeScope.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_34));
                scrollLayoutParams.width = size34[0];
                scrollLayoutParams.height = size34[1];
                scopeType2Push = 8;
                break;
        }

        if (0 != scopeType2Push) {
            ProjectCompat.setRatio(videoProjectWithDefaultId, scopeType2Push);
        }
        scrollView.setLayoutParams(scrollLayoutParams);
        // Whichever of the player state callback or the window layout listener sees valid video
        // dimensions first will refit the texture.
        scopeChange = true;
    }

    /**
     * Fails without import permission, without a seek line, or when the range exceeds the maximum
     * import duration.
     */
    private boolean verification() {
        if (!PermissionUtil.checkTaoPaiImportPermissions(this)) {
            return false;
        }
        if (null == mSeekLineLayout) {
            return false;
        }
        long timeRange = mSeekLineLayout.getRightProgress() - mSeekLineLayout.getLeftProgress();//(ms)
        // Whole seconds are compared after integer division, so 15,999 ms passes a 15 s limit
        // while 16,000 ms does not.
        if (timeRange / 1000 > mTaopaiParams.maxImportVideoDuration) {
            String toastMax = String.format(getResources().getString(R.string.taopai_max_import_time), mTaopaiParams.maxImportVideoDuration);
            ToastUtil.toastShow(this, toastMax);
            return false;
        }

        return true;
    }

    /**
     * Saves local-source info into the project and passes the session data, last track path, trim
     * points and launch parameters to the post-recording page.
     */
    @Override
    protected void goToNormalNext() {
        Project videoProjectWithDefaultId = session.getProject();
        saveLocalInfo(videoProjectWithDefaultId);

        Bundle sessionDataWithVideoProject = new Bundle();
        session.fillSessionData(sessionDataWithVideoProject);
        // The last video track's path becomes `clip_output_path`; without a track group or track,
        // the key is omitted.
        TrackGroup videoTrackGroup = ProjectCompat.getVideoTrackGroup(videoProjectWithDefaultId);
        if (videoTrackGroup != null) {
            VideoTrack lastVideoTrack = (VideoTrack) videoTrackGroup.getLastChild();
            if (lastVideoTrack != null) {
                sessionDataWithVideoProject.putString("clip_output_path", lastVideoTrack.getPath());
            }
        }

        if (mSeekLineLayout != null) {
            sessionDataWithVideoProject.putLongArray("clip_output_point", new long[] {mSeekLineLayout.getLeftProgress(), mSeekLineLayout.getRightProgress()});
        }
        sessionDataWithVideoProject.putSerializable("taopai_enter_param", mTaopaiParams);
        // Edited and merge flags are written only when a source path is known.
        if (!TextUtils.isEmpty(getVideoPath())) {
            ProjectCompat.setImportVideoEdited(videoProjectWithDefaultId, isVideoEdited());
            ProjectCompat.setMergeByOriginalVideo(videoProjectWithDefaultId, isMergeByOriginalVideo());
        }

        TPControllerInstance.getInstance(this).nextTo(mTaopaiParams.getPostRecordingPageUrl(), sessionDataWithVideoProject, "");
    }

    /**
     * Resets the project and tags the session as a local clip import before any view exists. The
     * template layout is used for three business scenes; every other scene, including null
     * parameters, gets the standard layout.
     */
    @Override
    protected void init() {
        getWindow().setFlags(0x1000000, 0x1000000);

        Project videoProjectWithDefaultId = session.getProject();
        ProjectCompat.reset(videoProjectWithDefaultId);
        session.setSubMission(SubMission.CLIPLOCAL);
        session.setUsageHint(SessionUsage.VIDEO_IMPORT);
        setContentView((mTaopaiParams == null
                || (!"template".equals(mTaopaiParams.bizScene)
                && !"unipublish_newshoutao".equals(mTaopaiParams.bizScene)
                && !"creator_homepage".equals(mTaopaiParams.bizScene)))
                ? R.layout.taopai_activity_loacl_video_clip_v2
                : R.layout.taopai_activity_local_video_clip_template);
        // The surface listener is registered before the video info is loaded, so either may finish
        // first.
        textureView = (TextureView) findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(this);

        Serializable info = getIntent().getSerializableExtra("taopai_clip_local_video_info");
        if (info == null) {
            startWithoutVideoInfo();
        } else {
            startWithVideoInfo();
        }

        // Runs after the layout is set, because it looks up the overlay container in it.
        loadMup();
    }

    /**
     * Reuses an existing player but binds it to a new Surface and re-attaches the source and
     * callbacks each time the surface appears; the seek area is rebuilt as well before playback
     * starts.
     */
    protected void initMoviePlayer(SurfaceTexture surfaceTexture) {
        if (player == null) {
            player = bootstrap.createMediaPlayer();
        }
        Surface surface = new Surface(surfaceTexture);
        player.setSurface(surface);
        player.setSource(mVideoInfos.get(0).getPath(), ClipLocalVideoActivity.this, mVideoInfos.get(0).getUri());
        player.setOnCompletionCallback(mediaPlayer -> onPrimaryCompletion(mediaPlayer));
        player.setOnProgressCallback((mediaPlayer, position) -> onPrimaryProgress(mediaPlayer, position));
        player.setOnStateChangedCallback((mediaPlayer, status, sarDen) -> onPrimaryStateChanged(mediaPlayer, status, sarDen));
        player.setTargetRealized(true);
        player.setOnErrorCallback((mediaPlayer, what, extra, t) -> onPrimaryError(mediaPlayer, what, extra, t));
        initSeekArea();
        player.setTargetPlaying(true);
    }

    /**
     * True when any of the three sources exists: the video info extra, the elements JSON or a
     * direct video path. It reads the activity's own intent, not the argument.
     */
    @Override
    public boolean isParamsAvailable(Intent intent) {
        return getIntent().getSerializableExtra("taopai_clip_local_video_info") != null
                || mTaopaiParams.elements != null || mTaopaiParams.videoPath != null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_clip_scope) {
            // Advances to the next supported ratio and wraps; with [1, 2, 8], the scope 8 sits at
            // the last index and goes back to 1, and a scope missing from the list also restarts
            // at index 0.
            int index = supportedScope.indexOf(currentScope);
            if (index >= 0 && index < supportedScope.size() - 1) {
                index += 1;
            } else {
                index = 0;
            }
            currentScope = supportedScope.get(index);
            CutterPageTracker.TRACKER.onSizeVideo(mTaopaiParams, currentScope);
            updateVisibleSize(currentScope);
            // Refits the texture immediately instead of waiting for a layout listener.
            updateTextureViewSize();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing drops the export callback so it cannot touch views after destruction.
        if (null != videoCutTask) {
            videoCutTask.dispose();
            videoCutTask = null;
        }

        // Releases the player; it is not set to null afterwards.
        if (null != player) {
            player.close();
        }

        if (mSeekLineLayout != null) {
            mSeekLineLayout.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key cancels the asynchronous lookup; the event is still passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && getLocalVideoInfoTask != null) {
            getLocalVideoInfoTask.cancel(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses preview playback while the page is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        CutterPageTracker.TRACKER.onActivityPause(this);
        if (null != player) {
            player.setTargetPlaying(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_BEFORE_CLIP:
                if (PermissionUtil.verify(grantResults)) {
                    startClip();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * Restores the normal priority, which may still be -1 from an export, and resumes playback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CutterPageTracker.TRACKER.onActivityResume(this, mTaopaiParams);
        if (null != player) {
            player.setPriority(0);
            player.setTargetPlaying(true);
        }
    }

    /**
     * Restores the player's resources, which `onStop` released.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (null != player) {
            player.setPriority(0);
            player.setTargetRealized(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != player) {
            player.setTargetRealized(false);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.mSurfaceTexture = surface;
        if (mVideoInfos != null && !mVideoInfos.isEmpty()) {
            initMoviePlayer(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
