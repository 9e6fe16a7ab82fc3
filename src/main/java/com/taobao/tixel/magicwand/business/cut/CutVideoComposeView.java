/*
 * Shows the video preview: a top area stacks a SurfaceView, a FullMaskView and a bubble container,
 * and a control row below holds the play button, elapsed time, seek bar and total duration. Each
 * layout pass sizes the top area to the chosen aspect ratio within the height left above the edit
 * panel. Play clicks, seek changes through ComposeSeekListener, mask gestures and bubble actions
 * all go to the PlaybackListener given at construction. The owner pushes back progress, icons, the
 * mask region and bubble content.
 */
package com.taobao.tixel.magicwand.business.cut;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.header.FullMaskView;
import com.taobao.tixel.magicwand.business.edit.header.TransformTouchListener;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleActions;
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.TemplateBubbleContainerView;
import com.taobao.tixel.magicwand.business.templatedetail.AspectRatioUtil;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.TimeUtils2;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.ViewUtils2;

public class CutVideoComposeView extends LinearLayout {
    private FrameLayout surfaceContainer;
    private TemplateBubbleContainerView bubbleView;
    private FullMaskView maskView;
    private SurfaceView mSurfaceView;
    private ImageView playButton;

    private SeekBar seekBar;
    private TextView mTvProgress;
    private TextView durationText;
    /**
     * The ratio index passed to layoutForRatio on every layout pass.
     */
    private int mRatio;

    PlaybackListener playbackListener;

    public CutVideoComposeView(Context context, int ratio, PlaybackListener playbackListener) {
        super(context);
        this.mRatio = ratio;
        this.playbackListener = playbackListener;
        initView();
    }

    private void initSurfaceArea() {
        // Starts at MATCH_PARENT height; layoutForRatio replaces it with the height derived from
        // the ratio.
        surfaceContainer = new TouchInterceptLayout(this, getContext());
        int topMargin = ThemeConstants.dp8;
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.topMargin = topMargin;
        addView(surfaceContainer, lp);

        mSurfaceView = new SurfaceView(getContext());
        // Added first so the mask and the bubbles draw above it; layoutForRatio sets its width and
        // gravity.
        surfaceContainer.addView(mSurfaceView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        maskView = new FullMaskView(getContext());
        surfaceContainer.addView(maskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bubbleView = new TemplateBubbleContainerView(getContext(), playbackListener);
        surfaceContainer.addView(bubbleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The controller works on maskView and reports to playbackListener; it gets a scale range
        // of 1 to 3 and starts enabled.
        maskGestureController = new TransformTouchListener(getContext(), maskView, playbackListener);
        maskGestureController.setScaleRange(1, 3);
        maskGestureController.setEnabled(true);
    }

    /**
     * A fixed 54dp row with 16dp side margins. Its children overlap within it and are placed only
     * by gravity and margins.
     */
    private FrameLayout addControlRow() {
        FrameLayout controlRow = new FrameLayout(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen54Dp);
        lp.leftMargin = lp.rightMargin = ThemeConstants.dimen16Dp;
        addView(controlRow, lp);
        return controlRow;
    }

    // BEGIN CONTROL ROW
    private void onPlayClick(View v) {
        playbackListener.onPlayButtonClick();
    }

    private void addProgressText(FrameLayout controlRow) {
        mTvProgress = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 12);
        mTvProgress.setText("0:00");
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // The 40dp margin places the text just right of the play button, which spans 8dp to 36dp.
        lp.leftMargin = ThemeConstants.dimen40Dp;
        controlRow.addView(mTvProgress, lp);
    }

    private void addPlayButton(FrameLayout controlRow) {
        playButton = new ImageView(getContext());
        playButton.setImageResource(R.drawable.ic_solid_pause);
        playButton.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ThemeConstants.dimen28Dp,
                ThemeConstants.dimen28Dp);
        lp.leftMargin = ThemeConstants.dp8;
        lp.gravity = Gravity.CENTER_VERTICAL;
        controlRow.addView(playButton, lp);

        // Enlarges the play button's touch area by 16dp so the 28dp icon is easier to hit.
        ViewUtils2.expandViewTouchDelegate(playButton, ThemeConstants.dimen16Dp);
        playButton.setOnClickListener(v -> onPlayClick(v));
    }

    private void addSeekBar(FrameLayout controlRow) {
        // The parent is passed only so the root's layout attributes are read; false keeps the bar
        // unattached until it is added below.
        seekBar = (SeekBar) LayoutInflater.from(getContext()).inflate(R.layout.video_seekbar, this, false);
        seekBar.setOnSeekBarChangeListener(new ComposeSeekListener(this));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // The 74dp left and 40dp right margins fit the bar between the progress text and the
        // duration text.
        lp.leftMargin = ThemeConstants.dimen74Dp;
        lp.rightMargin = ThemeConstants.dimen40Dp;
        controlRow.addView(seekBar, lp);

        seekBar.setProgress(0);
        // Progress is a percentage from 0 to 100, matching updateProgress and seekTo(percent).
        seekBar.setMax(100);
    }

    private void addDurationText(FrameLayout controlRow) {
        durationText = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 12);
        durationText.setText("0:00");
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        lp.rightMargin = ThemeConstants.dimen6Dp;
        controlRow.addView(durationText, lp);
    }

    /**
     * Order matters in this vertical LinearLayout: the surface area is added first, so the control
     * row sits below it, and initSurfaceArea creates maskGestureController before anything uses
     * it.
     */
    private void initView() {
        this.setOrientation(VERTICAL);
        initSurfaceArea();

        FrameLayout controlRow = addControlRow();
        addPlayButton(controlRow);
        addProgressText(controlRow);
        addSeekBar(controlRow);
        addDurationText(controlRow);
    }
    // END control row

    public void clearBubble() {
        bubbleView.clearBubbles();
    }

    public void showPlayIcon() {
        playButton.setImageResource(R.drawable.ic_solid_play);
    }

    public void showPauseIcon() {
        playButton.setImageResource(R.drawable.ic_solid_pause);
    }

    void hideBorder() {
        maskView.setBorderShow(false);
    }

    private TransformTouchListener maskGestureController;

    void adjustMask(float x, float y) {
        maskGestureController.setPan(x, y);
    }

    /**
     * Both times are divided by 1000 before formatting, so 65000 becomes 65.
     */
    public void updateProgress(int progressPercentage, long position, long duration) {
        seekBar.setProgress(progressPercentage);
        mTvProgress.setText(TimeUtils2.formatDurationShort(position / 1000));
        durationText.setText(TimeUtils2.formatDurationShort(duration / 1000));
    }

    void layoutForRatio(int ratioIndex, int surfaceAvailableArea) {
        // Removes the 8dp top margin and the 54dp control row from the space given. Example at
        // density 3: 1500 - 24 - 162 = 1314 px of height.
        int height = surfaceAvailableArea - ThemeConstants.dp8 - ThemeConstants.dimen54Dp;
        int width = ThemeConstants.screenWidth - ThemeConstants.dimen16Dp * 2;
        final AspectRatioUtil.Size2 size = AspectRatioUtil.computeSize(height, width, ratioIndex);

        LayoutParams lp = (LayoutParams) surfaceContainer.getLayoutParams();
        // Called from onLayout: setting params asks for another layout, so only on a change.
        if (lp.height != size.mHeight) {
            lp.height = size.mHeight;
            surfaceContainer.setLayoutParams(lp);
        }

        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        if (flp.width != size.mWidth || flp.gravity != Gravity.CENTER_HORIZONTAL) {
            flp.width = size.mWidth;
            flp.gravity = Gravity.CENTER_HORIZONTAL;
            mSurfaceView.setLayoutParams(flp);
        }
    }

    public void setBubbleModel(Clip data) {
        bubbleView.syncFromModel(data);
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    /**
     * Inputs are fractions of the surface measured from its center: -0.5 is the left or top edge.
     * Example: a width of 1000 and offsetLRef -0.25 give (0.25) * 1000 = 250 px. Only the
     * horizontal offset then gets half the width gap, because the surface is centered across the
     * full-width mask.
     */
    void highlightRegion(float offsetLRef, float offsetTRef, float widthRef, float heightRef) {
        maskView.setBorderShow(true);
        int offsetL = (int) ((offsetLRef + 0.5) * mSurfaceView.getMeasuredWidth());
        int offsetT = (int) ((offsetTRef + 0.5) * mSurfaceView.getMeasuredHeight());
        int w = (int) (widthRef * mSurfaceView.getMeasuredWidth());
        int h = (int) (heightRef * mSurfaceView.getMeasuredHeight());
        offsetL += (maskView.getMeasuredWidth() - mSurfaceView.getMeasuredWidth()) / 2;
        maskView.updateMask(offsetL, offsetT, w, h, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed,l,t,r,b);
        // The height of CutVideoEditView's panel is subtracted first, so the surface and the
        // control row fit above it.
        layoutForRatio(mRatio, b - t - CutVideoEditView.PANEL_HEIGHT);
    }

    /** Called with the id of a clip just deleted: its bubble goes away. */
    public void setBubbleText(String clipId) {
        bubbleView.removeById(clipId);
    }

    /**
     * One callback carries playback, seeking, mask transform and bubble events, so the bubble view
     * and the mask controller can take the same object.
     */
    public interface PlaybackListener extends TransformTouchListener.TransformCallback, BubbleActions {
        void onPlayButtonClick();

        void seekTo(int percent);
    }
}
