/*
 * Builds the crop screen as a vertical stack: a title bar with confirm, a video area with the
 * player surface under two masks, a play button, an optional replace/shoot row, and a thumbnail
 * strip. MarvelPlayerFacade renders the sub-video. TransformTouchListener gestures either move and
 * scale the clip, or, when mHasPipClip is set, move and resize a crop over it. Scrolling the strip
 * seeks through the video. Confirm writes the transform back into SubVideoBean and passes the
 * start time and first visible thumbnail to the listener. videoInfo arrives later through
 * setVideoInfo; until then seeking, looping and start-time reading are skipped.
 */
package com.taobao.tixel.magicwand.business.videoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.marvel.Const;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.header.FullMaskView;
import com.taobao.tixel.magicwand.business.edit.header.TransformTouchListener;
import com.taobao.tixel.magicwand.business.smartcut.MarvelPlayerFacade;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonTitleView;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.util.drawable.ViewUtils2;

public class VideoCropContainer extends LinearLayout implements TransformTouchListener.TransformCallback {
    private VideoCropActionView actionView;
    private FrameLayout mVideoContainer;
    private SurfaceView mSurfaceView;

    private FullMaskView fullMask;

    private CropMaskView cropMask;

    private ImageView playButton;
    private String videoId;
    private MarvelPlayerFacade videoEditor;

    private TransformTouchListener touchHandler;

    private SubVideoBean subVideo;

    private VideoCropListener listener;

    private VideoUtils.VideoInfo videoInfo;

    // 2 -- playing, 4 -- paused or seeking
    private int playState = 1;

    /**
     * The container has height 0 and weight 1, so it takes whatever height the title, button row
     * and strip leave over. Children are stacked surface, full mask, crop mask, so both masks draw
     * over the video.
     */
    private void initVideoContainer() {
        mVideoContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp.topMargin = ThemeConstants.dp8;
        lp.weight = 1;
        addView(mVideoContainer, lp);

        mSurfaceView = new SurfaceView(getContext());
        mVideoContainer.addView(mSurfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        fullMask = new FullMaskView(getContext());
        mVideoContainer.addView(fullMask, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        cropMask = new CropMaskView(getContext());
        mVideoContainer.addView(cropMask, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * The player positions are read as fractions offset from the centre, scaled by the surface
     * size. Half the width difference is added because applyCropRatio may narrow the centred
     * surface inside the wider mask. Example: x=0, surface 600px, mask 1000px gives left = 300 +
     * 200 = 500. Measured sizes are needed, so this must run after layout.
     */
    private void updateMask() {
        fullMask.setBorderShow(true);
        float x = videoEditor.getPositionX(videoId);
        float y = videoEditor.getPositionY(videoId);
        float width = videoEditor.getContentWidth(videoId);
        float height = videoEditor.getContentHeight(videoId);

        int left = (int) ((x + 0.5) * mSurfaceView.getMeasuredWidth())
                + (fullMask.getMeasuredWidth() - mSurfaceView.getMeasuredWidth()) / 2;
        int top = (int) ((y + 0.5) * mSurfaceView.getMeasuredHeight());
        int w = (int) (width * mSurfaceView.getMeasuredWidth());
        int h = (int) (height * mSurfaceView.getMeasuredHeight());
        float angle = 0;
        fullMask.updateMask(left, top, w, h, angle);
    }

    /**
     * A 40dp centred icon whose touch area is widened by 16dp. A tap toggles playback through
     * playState.
     */
    private void initPlayButton() {
        playButton = new ImageView(getContext());
        playButton.setImageResource(R.drawable.play_small);
        playButton.setScaleType(ImageView.ScaleType.CENTER_CROP);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp);
        lp.gravity = Gravity.CENTER;
        mVideoContainer.addView(playButton, lp);
        ViewUtils2.expandViewTouchDelegate(playButton, ThemeConstants.dimen16Dp);
        playButton.setOnClickListener(this::onPlayClick);
    }

    private LinearLayout addButtonRow() {
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ThemeConstants.dp24;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(line, layoutParams);
        return line;
    }

    private void initActionView() {
        // The strip receives the window length in microseconds (mDurationMs × 1000) and reports
        // scrolling through onDrag.
        actionView = new VideoCropActionView(getContext(), subVideo.mDurationMs * 1000L, this::onDrag);
        LinearLayout.LayoutParams lmpBatLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lmpBatLp.topMargin = ThemeConstants.dimen32Dp;
        lmpBatLp.bottomMargin = ThemeConstants.dimen40Dp;
        addView(actionView, lmpBatLp);
    }

    private void updateMaskDelayed() {
        updateMask();
    }

    /**
     * Called by the player's prepare listener; playback resumes 500 ms later.
     */
    private void scheduleStartVideo() {
        this.postDelayed(this::startVideoDelayed, 500);
    }

    private void startVideoDelayed() {
        startVideo();
    }

    /**
     * Reads measured sizes, so it is only run through applyCropRatioLater. The surface is centred
     * and its width set to measured height × ratio, for example 1000px × 0.5625 = 562px. Without a
     * pip clip, the saved normalised position and a positive saved scale are replayed into the
     * touch handler.
     */
    private void applyCropRatio(float targetRatio) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.width = (int) (mSurfaceView.getMeasuredHeight() * targetRatio);
        mSurfaceView.setLayoutParams(lp);

        if (!subVideo.mHasPipClip) {
            touchHandler.setPan(mSurfaceView.getMeasuredWidth() * subVideo.mPositionX, mSurfaceView.getMeasuredHeight() * subVideo.mPositionY);
            if (subVideo.mScale > 0) {
                touchHandler.setScale(subVideo.mScale);
            }
        } else {
            // With a pip clip, the crop mask gets the same width rule. A centred crop rect is then
            // chosen from the saved width/height ratio.
            FrameLayout.LayoutParams cropLp = (FrameLayout.LayoutParams) cropMask.getLayoutParams();
            cropLp.gravity = Gravity.CENTER_HORIZONTAL;
            cropLp.width = (int) (cropMask.getMeasuredHeight() * targetRatio);
            cropMask.setLayoutParams(cropLp);
            float ratio = subVideo.mWidth / subVideo.mHeight;
            // A ratio under 1 keeps the full height and a horizontal band of 0.5 ± ratio/2.
            // Otherwise the full width is kept with a vertical band of 0.5 ± 1/(2·ratio). Example:
            // ratio 0.5 gives x 0.25–0.75; ratio 2 gives y 0.25–0.75.
            if (ratio < 1) {
                cropMask.setCropRect(0.5f - ratio / 2, 0, 0.5f + ratio / 2, 1);
            } else {
                float top = (1 / (ratio * 2));
                cropMask.setCropRect(0, 0.5f - top, 1, 0.5f + top);
            }
        }
    }

    /**
     * Loops playback inside the selected window. The window starts at scroll progress × duration
     * and is mDurationMs long. progress is a fraction of the full video. Example: 10 s video,
     * scroll 0.2 gives 2 s; window 3 s; at progress 0.55 (5.5 s) 3.5 s > 3 s, so it seeks back to
     * 2 s and resumes.
     */
    private void onPlaybackProgress(float progress) {
        if (videoInfo == null) {
            return;
        }
        long currentUs = (long) (actionView.getScrollProgress() * videoInfo.durationUs);
        long targetUs = (long) (videoInfo.durationUs * progress);
        if (targetUs - currentUs > subVideo.mDurationMs * 1000L) {
            videoEditor.seekTo(currentUs, Const.SeekFlag.SeekEnd);
            videoEditor.resume();
        }
    }

    /**
     * pauseVideo and startVideo keep playState and the icon in step with the player. The presenter
     * calls them on scope exit and entry.
     */
    void pauseVideo() {
        videoEditor.pause();
        playState = 4;
        playButton.setImageResource(R.drawable.play_small);
    }

    void startVideo() {
        videoEditor.resume();
        playState = 2;
        playButton.setImageResource(R.drawable.pause_small);
    }

    private void onShootClick(View clickedView) {
        listener.onShootRequested();
    }

    private void onReplaceClick(View clickedView) {
        listener.onReplaceRequested(subVideo.mDurationMs);
    }

    /**
     * Only states 2 and 4 change anything. State 3 and any other value leave playback as it is.
     */
    private void onPlayClick(View view) {
        switch (playState) {
            case 2:
                pauseVideo();
                break;
            case 3:
                break;
            case 4:
                startVideo();
                break;
        }
    }

    /**
     * The start time is 0 when videoInfo has not loaded yet. The bitmap may be null, which the
     * presenter handles by finishing without a cover.
     */
    private void onConfirmClick(View view) {
        long currentUs = 0;
        if (videoInfo != null) {
            currentUs = (long) (actionView.getScrollProgress() * videoInfo.durationUs);
        }
        // Without a pip clip, position and scale are stored; otherwise the four "crop" properties
        // are stored. These are the values initVideoEditor and applyCropRatio restore next time.
        if (!subVideo.mHasPipClip) {
            subVideo.mPositionX = videoEditor.getPositionX(videoId);
            subVideo.mPositionY = videoEditor.getPositionY(videoId);
            subVideo.mScale = videoEditor.getScale(videoId);
        } else {
            subVideo.mXOffset = videoEditor.getFloatProperty(videoId, "crop", "xOffset");
            subVideo.mYOffset = videoEditor.getFloatProperty(videoId, "crop", "yOffset");
            subVideo.mWidth = videoEditor.getFloatProperty(videoId, "crop", "width");
            subVideo.mHeight = videoEditor.getFloatProperty(videoId, "crop", "height");
        }
        listener.onFrameCaptured(currentUs, actionView.getFirstItemVisibleBitmap());
    }

    /**
     * The replace button passes the window length, so the picker can request media of at least
     * that duration.
     */
    private void addReplaceButton(LinearLayout line) {
        TextView replaceText = new TextView(getContext());
        replaceText.setText(R.string.replace);
        replaceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        replaceText.setTextColor(0xFFFFFFFF);
        Drawable replaceDrawable = getResources().getDrawable(R.drawable.icon_replace);
        replaceDrawable.setBounds(0, 0, replaceDrawable.getIntrinsicWidth(), replaceDrawable.getIntrinsicHeight());
        replaceText.setCompoundDrawables(null, replaceDrawable, null, null);
        LinearLayout.LayoutParams replace = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        replace.rightMargin = ThemeConstants.dp60;
        line.addView(replaceText, replace);
        replaceText.setOnClickListener(this::onReplaceClick);
    }

    private void addShootButton(LinearLayout line) {
        TextView progArrowShootTxt = new TextView(getContext());
        progArrowShootTxt.setText(R.string.shoot);
        progArrowShootTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        progArrowShootTxt.setTextColor(0xFFFFFFFF);
        Drawable shootDrawable = getResources().getDrawable(R.drawable.icon_camera);
        shootDrawable.setBounds(0, 0, shootDrawable.getIntrinsicWidth(), shootDrawable.getIntrinsicHeight());
        progArrowShootTxt.setCompoundDrawables(null, shootDrawable, null, null);

        line.addView(progArrowShootTxt, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progArrowShootTxt.setOnClickListener(this::onShootClick);
    }

    /**
     * The confirm action sits on the right of the title bar and triggers onConfirmClick.
     */
    private void initTitle() {
        CommonTitleView titleLayout = new CommonTitleView(getContext());
        Drawable d = DrawableUtils.getClickableRoundRectDrawable(ThemeConstants.dimen3Dp, ThemeConstants.colorFB393F);
        titleLayout.setRightTextBackground(d);
        titleLayout.setRightText(getResources().getString(R.string.confirm));
        titleLayout.setRightTextColor(0xFFFFFFFF);
        titleLayout.setRightTextListener(this::onConfirmClick);
        addView(titleLayout, LayoutParams.MATCH_PARENT, ThemeConstants.dimen44Dp);
    }

    /**
     * Needs mSurfaceView, so initView must run first. Media type 0 loads the path with
     * queryProperty. Any other type uses queryText with the window length in microseconds as
     * duration.
     */
    private void initVideoEditor() {
        videoEditor = new MarvelPlayerFacade(mSurfaceView);
        if (subVideo.mMediaType == 0) {
            videoId = videoEditor.queryProperty(subVideo.mSelectPath);
        } else {
            videoId = videoEditor.queryText(subVideo.mSelectPath, subVideo.mDurationMs * 1000L);
        }

        videoEditor.setProgressListener(this::onPlaybackProgress);
        // playState is marked playing before prepare. The prepare listener then resumes playback
        // 500 ms after the player is ready.
        playState = 2;

        videoEditor.setPrepareListener(this::scheduleStartVideo);
        videoEditor.prepare();
        videoEditor.setCanvasBackground(videoId, ThemeConstants.color1E202B);
        // Without a pip clip, the saved position and any positive scale are restored. The mask is
        // refreshed 500 ms later, once views are measured.
        if (!subVideo.mHasPipClip) {
            videoEditor.setPosition(videoId, subVideo.mPositionX, subVideo.mPositionY);
            if (subVideo.mScale > 0) {
                videoEditor.setScale(videoId, subVideo.mScale);
            }
            this.postDelayed(this::updateMaskDelayed, 500);
        } else {
            // With a pip clip, a clip spanning the whole canvas (0,0 to 1,1) is added and the
            // saved crop offset restored.
            videoEditor.addClip(videoId, 0, 0, 1, 1);
            videoEditor.setCropOffset(videoId, subVideo.mXOffset, subVideo.mYOffset);
        }

        touchHandler = new TransformTouchListener(getContext(), mSurfaceView, this);
        touchHandler.setEnabled(true);
        // Gesture scale is limited to 1–3, which in the pip branch of onScale gives crop sizes
        // from 1 down to 1/3.
        touchHandler.setScaleRange(1f, 3f);
    }

    /**
     * The add order fixes the vertical order: title, video, optional button row, strip. The row
     * appears only when listener.isShootable() is true.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        initTitle();
        initVideoContainer();
        initPlayButton();
        if (listener.isShootable()) {
            LinearLayout line = addButtonRow();
            addReplaceButton(line);
            addShootButton(line);
        }
        initActionView();
    }

    /**
     * listener and subVideo must be set before initView, which reads both.
     */
    public VideoCropContainer(Context context, SubVideoBean subVideo, VideoCropListener listener) {
        super(context);
        this.listener = listener;
        this.subVideo = subVideo;
        initView();
        initVideoEditor();
    }

    @Override
    public void onTouchDown(float x, float y) {

    }

    /**
     * Pan distances in pixels become fractions of the surface size, for example 150px on a
     * 600px-wide surface gives 0.25. In the pip branch the offset is negated and the mask is not
     * refreshed.
     */
    @Override
    public void onPan(float x, float y) {
        x = x / mSurfaceView.getMeasuredWidth();
        y = y / mSurfaceView.getMeasuredHeight();
        if (!subVideo.mHasPipClip) {
            videoEditor.setPosition(videoId, x, y);
            updateMask();
        } else {
            videoEditor.setCropOffset(videoId, -x, -y);
        }
    }

    /**
     * Posting defers applyCropRatio until the container has been laid out and measured sizes are
     * available.
     */
    void applyCropRatioLater(float targetRatio) {
        mVideoContainer.post(() -> {
            applyCropRatio(targetRatio);
        });
    }

    /**
     * Forwards to the strip. Indices come from FrameCallback (count + 1) or loadFrames (i + 1).
     */
    public void setFrame(int i, Bitmap bitmap) {
        actionView.addThumbnail(i, bitmap);
    }

    @Override
    public void onEdgeX() {

    }

    @Override
    public void onEdgeY() {

    }

    @Override
    public void onRotate(float angle) {

    }

    /**
     * Without a pip clip the gesture scale goes to the player as is. With a pip clip the crop size
     * is its reciprocal, so scale 2 gives a 0.5 × 0.5 crop.
     */
    @Override
    public void onScale(float deltaScale) {
        if (!subVideo.mHasPipClip) {
            videoEditor.setScale(videoId, deltaScale);
        } else {
            float scaleAdjust = 1 / deltaScale;
            videoEditor.setCropSize(videoId, scaleAdjust, scaleAdjust);
        }
        updateMask();
    }

    /**
     * Hides the border that updateMask shows during a gesture.
     */
    @Override
    public void onTouchEnd() {
        fullMask.setBorderShow(false);
    }

    /**
     * The scroll fraction is mapped onto the full duration. SeekGoing is used while scrolling and
     * SeekEnd once scrolling stops. The state is marked paused and the play icon shown without
     * calling pause. Ignored until videoInfo is set.
     */
    private void onDrag(float scrollProgress, boolean isEnd) {
        if (videoInfo != null) {
            long targetUs = (long) (scrollProgress * videoInfo.durationUs);
            videoEditor.seekTo(targetUs, isEnd ? Const.SeekFlag.SeekEnd : Const.SeekFlag.SeekGoing);
            playButton.setImageResource(R.drawable.play_small);
            playState = 4;
        }
    }

    /**
     * Skipped when no clip id was obtained in initVideoEditor.
     */
    public void setClipSource(String selectPath, long durationUs) {
        if (!TextUtils.isEmpty(videoId)) {
            videoEditor.changeClipResource(videoId, selectPath, durationUs);
        }
    }

    /**
     * Setting videoInfo enables seeking, looping and start-time reading. The strip is then reset
     * for the new item count.
     */
    public void setVideoInfo(VideoUtils.VideoInfo videoInfo, int totalItemCount) {
        this.videoInfo = videoInfo;
        actionView.setItemCount(totalItemCount);
        actionView.resetData();
    }

    public void release() {
        videoEditor.release();
    }

    /**
     * Callbacks to the host; VideoCropPresenter implements them.
     */
    public interface VideoCropListener {
        void onShootRequested();

        void onReplaceRequested(long duration);

        void onFrameCaptured(long currentStartUs, Bitmap firstItemVisibleBitmap);

        boolean isShootable();
    }
}
