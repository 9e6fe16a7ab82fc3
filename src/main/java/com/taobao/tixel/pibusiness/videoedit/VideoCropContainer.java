/*
 * Hosts the crop screen and the clip's player. A black vertical column holds a title bar whose
 * confirm text saves, a video surface with a centered play button, a row with select and replace
 * text, and the thumbnail strip. The MarvelPlayer is built on the surface after the views exist.
 * Strip progress seeks the player, while the player's own progress loops playback inside the
 * selected length. Media info and frames come in through setMediaInfo and addFrame; saving copies
 * the player's placement into subVideo and hands the start and a cover bitmap to the listener.
 */
package com.taobao.tixel.pibusiness.videoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.marvel.Const;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.marvel.MarvelPlayer;
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pifoundation.util.style.ViewUtils;
import com.taobao.tixel.piuikit.common.CommonTitleView;
import com.taobao.tixel.piuikit.common.UiViewFactory;

public class VideoCropContainer extends FrameLayout {

    private SubVideoBean subVideo;
    /**
     * Null until setMediaInfo. While it is null, dragging does not seek, playback does not loop
     * and the saved start is 0.
     */
    private VideoMetadata.Metadata2 mediaInfo;

    /**
     * 播放状态：1 初始，2 正在播放，4 暂停
     */
    private int playState = 1;

    private MarvelPlayer marvelEditor;
    private SurfaceView mSurfaceView;
    private ImageView playButton;
    /**
     * Handle the player returns for the clip; every per-clip player call takes it.
     */
    private String clipId;
    private VideoCropActionView cropActionView;
    private LinearLayout mContentView;
    private ContainerListener listener;
    private FrameLayout mVideoContainer;

    public VideoCropContainer(Context context, SubVideoBean clip, ContainerListener listener) {
        super(context);
        this.listener = listener;
        this.subVideo = clip;
        // initView must come first, because the player is built on mSurfaceView, which
        // addVideoSurface creates.
        initView();
        initVideoEditor();
    }

    private void addVideoSurface() {
        mVideoContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1, 0);
        lp2.topMargin = UiStyles.dp8;
        // Weight 1 with zero height lets the video take whatever space the title, the row and the
        // strip leave.
        lp2.weight = 1;
        mContentView.addView(mVideoContainer, lp2);

        this.mSurfaceView = new SurfaceView(getContext());
        mVideoContainer.addView(mSurfaceView, -1, -1);
    }

    private void addContentView() {
        mContentView = new LinearLayout(getContext());
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setBackgroundColor(Color.BLACK);
        addView(mContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void addActionRow() {
        LinearLayout actionRow = addSegmentRow();
        addSelectButton(actionRow);
        addReplaceButton(actionRow);
    }

    private void saveCrop() {
        long thumbFrameUs = 0;
        if (mediaInfo != null) {
            // The start comes from strip progress: 0.25 of a 30 s clip gives 7_500_000 µs.
            thumbFrameUs = (long) (cropActionView.getScrollProgress() * mediaInfo.durationUs);
        }
        // When mHasPipClip is false the saved placement is position and scale. Otherwise it is the
        // four values the player holds under "crop".
        if (!subVideo.mHasPipClip) {
            subVideo.mPositionX = marvelEditor.getPositionX(clipId);
            subVideo.mPositionY = marvelEditor.getPositionY(clipId);
            subVideo.mScale = marvelEditor.getScale(clipId);
        } else {
            subVideo.mXOffset = marvelEditor.getFloatValue(clipId, "crop", "xOffset");
            subVideo.mYOffset = marvelEditor.getFloatValue(clipId, "crop", "yOffset");
            subVideo.mWidth = marvelEditor.getFloatValue(clipId, "crop", "width");
            subVideo.mHeight = marvelEditor.getFloatValue(clipId, "crop", "height");
        }
        // The cover is the bitmap after the strip's first visible item, and it may be null.
        listener.onSaveCrop(thumbFrameUs, cropActionView.getFirstItemVisibleBitmap());
    }

    private void scheduleStartVideo() {
        // Runs when the player reports ready; playback resumes half a second later on the view's
        // message queue.
        postDelayed(this::onStartVideoScheduled, 500L);
    }

    private void onStartVideoScheduled() {
        startVideo();
    }


    private void addPlayButton() {
        playButton = new ImageView(getContext());
        playButton.setImageResource(AppResources.DrawableRes2.play_small);
        playButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(UiStyles.dimen40dp, UiStyles.dimen40dp);
        lp.gravity = Gravity.CENTER;
        mVideoContainer.addView(playButton, lp);
        // Widens the tap area around the small icon by 16dp.
        ViewUtils.expandViewTouchDelegate(playButton, UiStyles.dimen16dp);
        playButton.setOnClickListener(this::onPlayClick);
    }

    private LinearLayout addSegmentRow() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = UiStyles.dimen36dp;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mContentView.addView(linearLayout, layoutParams);
        return linearLayout;
    }

    private void addActionView() {
        // getDuration is scaled by 1000 to fill the action view's durationUs.
        cropActionView = new VideoCropActionView(getContext(), subVideo.getDuration() * 1000L, this::onDrag);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
        lp.topMargin = UiStyles.dp24;
        lp.bottomMargin = UiStyles.dp30;
        mContentView.addView(cropActionView, lp);
    }

    private void setSurfaceWidthRatio(float widthRatio) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Needs a measured height, which is why it runs through postSurfaceWidthRatio. Height 900
        // with ratio 0.5625 gives a width of 506.
        layoutParams.width = (int) (mSurfaceView.getMeasuredHeight() * widthRatio);
        mSurfaceView.setLayoutParams(layoutParams);
    }

    /**
     * 播放超出裁剪时长时回到裁剪起点
     */
    private void onPlayProgress(float currentPos) {
        if (mediaInfo == null) {
            return;
        }
        long clipStart;
        clipStart = (long) (cropActionView.getScrollProgress() * mediaInfo.durationUs);
        // currentPos is a fraction of the media. With 30 s media, a 7.5 s start and 10 s selected,
        // 0.6 is 10.5 s past the start, so playback jumps back to 7.5 s.
        if((long) (mediaInfo.durationUs * currentPos) - clipStart > subVideo.mDurationMs * 1000F){
            marvelEditor.seekTo(clipStart, Const.SeekFlag.SeekEnd);
            marvelEditor.resume();
        }

    }

    private void onReplaceClick(View v) {
        // Passes the clip length; the listener decides whether a picker opens.
        listener.onReplaceRequested(subVideo.getDuration());
    }

    private void onPlayClick(View v) {
        // Only states 2 and 4 toggle, so a tap in state 1 does nothing.
        switch (playState) {
            case 2:
                pauseVideo();
                break;
            case 4:
                startVideo();
                break;
        }
    }

    private void onSureClick(View v) {
        saveCrop();
    }

    private void addReplaceButton(LinearLayout segmentRow) {
        TextView replaceTv = UiViewFactory.impl.createSingleLineTextView(getContext(), UiStyles.colorHexAAAAAA, 12);
        replaceTv.setCompoundDrawablePadding(UiStyles.dp5);
        replaceTv.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(AppResources.DrawableRes2.icon_qp_video_replace), null, null, null);
        replaceTv.setText(AppResources.StringRes2.segment_replace);
        LayoutParams rlayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        segmentRow.addView(replaceTv, rlayoutParams);
        replaceTv.setOnClickListener(this::onReplaceClick);
    }

    private void initTitle() {
        CommonTitleView commonTitleView = new CommonTitleView(getContext());
        commonTitleView.setTitleText("片段编辑");
        commonTitleView.setBackgroundColor(Color.BLACK);
        commonTitleView.setLeftIcon(AppResources.DrawableRes2.icon_qp_white_back);
        commonTitleView.setTextColor(Color.WHITE);
        mContentView.addView(commonTitleView, LayoutParams.MATCH_PARENT, UiStyles.dimen44dp);
        commonTitleView.setRightTextColor(Color.WHITE);
        commonTitleView.setRightText(getResources().getString(AppResources.StringRes2.sure));
        commonTitleView.setRightTextBackground(DrawableFactory.createSolidRoundedGradient(ConfigRegistry.instance.getConfig().getThemeColor(), UiStyles.dp20));
        // The confirm text runs saveCrop.
        commonTitleView.setRightTextListener(this::onSureClick);
    }

    private void initVideoEditor() {
        marvelEditor = new MarvelPlayer(mSurfaceView);
        // Type 0 goes to the player as a resource path, anything else as a frame source with its
        // duration in microseconds.
        clipId = subVideo.mMediaType == 0 ?
                marvelEditor.getResourcePath(subVideo.mSelectPath):
                marvelEditor.getFramePath(subVideo.mSelectPath,subVideo.getDuration()*1000L);
        marvelEditor.setOnProgressListener(this::onPlayProgress);
        // Set to playing before prepare so that the first tap pauses; playback itself starts from
        // scheduleStartVideo.
        this.playState = 2;
        marvelEditor.setOnPrepareListener(this::scheduleStartVideo);
        marvelEditor.prepare();
        marvelEditor.setBackground(clipId, UiStyles.colorHex1E202B);
        if (!subVideo.mHasPipClip) {
            marvelEditor.setPosition(clipId, subVideo.mPositionX, subVideo.mPositionY);
            // A scale of 0 or less leaves the player's own scale.
            if (subVideo.mScale > 0) {
                marvelEditor.setScale(clipId, subVideo.mScale);
            }
        } else {
            // Added at 0,0 with size 1 by 1, and then the saved crop offsets are applied.
            marvelEditor.addElement(clipId, 0, 0, 1.f, 1.f);
            marvelEditor.setCrop(clipId, subVideo.mXOffset, subVideo.mYOffset);
        }
    }

    private void initView() {
        addContentView();
        // Each add goes into mContentView from top to bottom, so this order is the screen order;
        // the play button needs the mVideoContainer that addVideoSurface makes.
        initTitle();
        addVideoSurface();
        addPlayButton();
        addActionRow();
        addActionView();
    }

    private void onDrag(float progress, boolean up) {
        if (mediaInfo != null) {
            // True marks a finished scroll (SeekEnd); false marks a seek while scrolling
            // (SeekGoing).
            marvelEditor.seekTo((long) (progress * mediaInfo.durationUs), up ? Const.SeekFlag.SeekEnd : Const.SeekFlag.SeekGoing);
            playButton.setImageResource(AppResources.DrawableRes2.play_small);
            // The player is not paused here, but the state and icon show paused, so the next tap
            // calls startVideo.
            playState = 4;
        }
    }

    private void addSelectButton(LinearLayout segmentRow) {
        TextView selectTv = UiViewFactory.impl.createSingleLineTextView(getContext(), Color.WHITE, 12);
        selectTv.setCompoundDrawablePadding(UiStyles.dp5);
        selectTv.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(AppResources.DrawableRes2.icon_qp_segment_select), null, null, null);
        selectTv.setText(AppResources.StringRes2.segment_select);
        LayoutParams slayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        slayoutParams.rightMargin = UiStyles.dimen36dp;
        segmentRow.addView(selectTv, slayoutParams);
    }

    public void setClipEffect(String effect, long time) {
        // Without a clip id there is nothing in the player to replace.
        if (!TextUtils.isEmpty(clipId)) {
            marvelEditor.changeClip(clipId, effect, time);
        }
    }

    public void setMediaInfo(VideoMetadata.Metadata2 mediaInfo, int frameCount) {
        this.mediaInfo = mediaInfo;
        // Sets the range before reloadFrames resets the strip to its placeholders, so frames added
        // next line up with the new count.
        cropActionView.setFrameCount(frameCount);
        cropActionView.reloadFrames();
    }

    void postSurfaceWidthRatio(float widthRatio) {
        // Defers the resize to the video container's message queue instead of running it inside
        // the caller.
        mVideoContainer.post(() -> setSurfaceWidthRatio(widthRatio));
    }

    public void addFrame(int index, Bitmap bitmap) {
        cropActionView.addFrame(index, bitmap);
    }

    void pauseVideo() {
        marvelEditor.pause();
        // State and icon follow the player so that onPlayClick picks the right action.
        this.playState = 4;
        playButton.setImageResource(AppResources.DrawableRes2.play_small);
    }


    public void release() {
        // Frees the player; the presenter calls this from onDestroy.
        marvelEditor.release();
    }

    void startVideo() {
        marvelEditor.resume();
        this.playState = 2;
        playButton.setImageResource(AppResources.DrawableRes2.pause_small);
    }

    public interface ContainerListener {
        /**
         * thumbFrameUs is the start in microseconds, and thumb may be null.
         */
        void onSaveCrop(long thumbFrameUs, Bitmap thumb);
        void onReplaceRequested(long duration);
    }
}
