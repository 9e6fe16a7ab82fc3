/*
 * Video player surface with a bottom control bar laid over it, holding a play/pause button,
 * elapsed-time text, a seek bar and total-duration text. A SurfaceView sits in a vertically
 * centred container whose height setVideoSize derives from the video's aspect ratio at full screen
 * width. The owner pushes state in through showPlayIcon, showPauseIcon and updateProgress. User
 * actions go out through PlaybackListener: play taps directly, and seeks through SeekBarListener.
 */
package com.taobao.tixel.pibusiness.preview.localvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.TimeFormatUtils;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pifoundation.util.style.ViewUtils;
import com.taobao.tixel.piuikit.common.UiViewFactory;

public class PreviewVideoView extends FrameLayout {
    private ImageView playButton;
    private SeekBar seekBar;
    private SurfaceView mSurfaceView;
    /**
     * Package-visible so that SeekBarListener can reach it.
     */
    PlaybackListener listener;
    private FrameLayout surfaceContainer;
    private TextView durationText;
    private TextView mTvProgress;
    /**
     * The height last computed by setVideoSize; it stays 0 until a valid size has been set.
     */
    private int videoShowHeight;

    public interface PlaybackListener {
        void onPlayButtonClick();
        void seekTo(int progress);
    }

    public PreviewVideoView(Context context, PlaybackListener listener) {
        super(context);
        this.listener = listener;
        initView();
    }

    private void initSurface() {
        surfaceContainer = new FrameLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        // Gravity 16 is CENTER_VERTICAL; -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        layoutParams.gravity = 16;
        addView(surfaceContainer, layoutParams);
        mSurfaceView = new SurfaceView(getContext());
        layoutParams = new LayoutParams(-2, -1);
        layoutParams.gravity = 16;
        surfaceContainer.addView(mSurfaceView, layoutParams);
    }

    private FrameLayout initControlBar() {
        FrameLayout frameLayoutControlBar = new FrameLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(-1, getControlHeight());
        layoutParams.gravity = 80;
        addView(frameLayoutControlBar, layoutParams);
        // A vertical gradient from transparent to translucent black darkens the bar behind the
        // controls.
        frameLayoutControlBar.setBackground(DrawableFactory.createRoundedGradientTopBottom(new int[]{UiStyles.colorHex00000000, UiStyles.colorHex66000000}, 0));
        return frameLayoutControlBar;
    }

    private void initProgressText(FrameLayout frameLayoutControlBar) {
        mTvProgress = UiViewFactory.Companion.createSingleLineTextView(getContext(), -1, 12);
        mTvProgress.setText("0:00");
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.gravity = 16;
        layoutParams.leftMargin = UiStyles.dimen56dp;
        frameLayoutControlBar.addView(mTvProgress, layoutParams);
    }

    private void initPlayButton(FrameLayout frameLayoutControlBar) {
        playButton = new ImageView(getContext());
        playButton.setImageResource(AppResources.Drawables.ic_solid_pause);
        playButton.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams layoutParams = new LayoutParams(UiStyles.dimen28dp, UiStyles.dimen28dp);
        layoutParams.leftMargin = UiStyles.dp8;
        layoutParams.gravity = 16;
        frameLayoutControlBar.addView(playButton, layoutParams);
        // Enlarges the 28dp button's touch area by dimen16dp.
        ViewUtils.expandViewTouchDelegate(playButton, UiStyles.dimen16dp);
        playButton.setOnClickListener(v -> onPlayClick(v));
    }

    private void initSeekBar(FrameLayout frameLayoutControlBar) {
        // Inflating against this view with attachToRoot false gives the seek bar FrameLayout
        // params without adding it here; it is added to the control bar below.
        seekBar = (SeekBar) LayoutInflater.from(getContext()).inflate(AppResources.Layouts.video_seekbar, this, false);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.gravity = 16;
        // The side margins keep the bar clear of the elapsed text at 56dp on the left and the
        // duration text on the right.
        layoutParams.leftMargin = UiStyles.dimen90dp;
        layoutParams.rightMargin = UiStyles.dimen56dp;
        frameLayoutControlBar.addView(seekBar, layoutParams);
        seekBar.setProgress(0);
        // The range is 0 to 100, so progress passed to updateProgress is on this scale.
        seekBar.setMax(100);
    }

    private void initDurationText(FrameLayout frameLayoutControlBar) {
        durationText = UiViewFactory.Companion.createSingleLineTextView(getContext(), -1, 12);
        durationText.setText("0:00");
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        // Gravity 21 is RIGHT combined with CENTER_VERTICAL.
        layoutParams.gravity = 21;
        layoutParams.rightMargin = UiStyles.dimen22dp;
        frameLayoutControlBar.addView(durationText, layoutParams);
    }

    private void onPlayClick(View view) {
        listener.onPlayButtonClick();
    }

    private int getControlHeight() {
        return UiStyles.dimen54dp;
    }

    private void initView() {
        initSurface();
        FrameLayout frameLayoutControlBar = initControlBar();
        initPlayButton(frameLayoutControlBar);
        initProgressText(frameLayoutControlBar);
        initSeekBar(frameLayoutControlBar);
        initDurationText(frameLayoutControlBar);
    }

    public void showPlayIcon() {
        playButton.setImageResource(AppResources.Drawables.ic_solid_play);
    }

    public void showPauseIcon() {
        playButton.setImageResource(AppResources.Drawables.ic_solid_pause);
    }

    public void updateProgress(int progress, long progressMillis, long durationMillis) {
        seekBar.setProgress(progress);
        // Milliseconds are cut to whole seconds before formatting; for example, 65,500 ms becomes
        // 65 s.
        mTvProgress.setText(TimeFormatUtils.formatDurationShort(progressMillis / 1000));
        durationText.setText(TimeFormatUtils.formatDurationShort(durationMillis / 1000));
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public int getVideoShowHeight() {
        return videoShowHeight;
    }

    public int getVideoShowWidth() {
        return UiStyles.screenWidth;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        // Uses the full screen height as the container height.
        setVideoSize(UiStyles.screenHeight, videoWidth, videoHeight);
    }

    /**
     * The height is the screen width divided by the video's width-to-height ratio, capped at
     * containerHeight minus dimen62dp, and the width is always the screen width. For example, a
     * 1920x1080 video on a 1080-px-wide screen gives a ratio of 1.78 and a height of 607 px,
     * unless the cap is smaller. Zero or negative sizes change nothing.
     */
    public void setVideoSize(int containerHeight, int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            int width = UiStyles.screenWidth;
            float ratio = videoWidth * 1.0f / videoHeight;
            videoShowHeight = (int) (width / ratio);
            videoShowHeight = Math.min(containerHeight - UiStyles.dimen62dp, videoShowHeight);
            LayoutParams layoutParams = (LayoutParams) surfaceContainer.getLayoutParams();
            layoutParams.height = videoShowHeight;
            layoutParams.gravity = 16;
            surfaceContainer.setLayoutParams(layoutParams);
            layoutParams = (LayoutParams) mSurfaceView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = videoShowHeight;
            layoutParams.gravity = 16;
            mSurfaceView.setLayoutParams(layoutParams);
        }
    }
}
