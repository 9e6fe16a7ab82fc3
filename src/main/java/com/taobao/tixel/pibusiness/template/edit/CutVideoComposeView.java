/*
 * Sends user actions out through PlaybackCallback: the play button and a tap on the surface both
 * call onPlayButtonClick, and ComposeSeekListener sends seek positions while the bar is dragged.
 * The owner updates the display through showPlayIcon, showPauseIcon and updateProgress. Sizing has
 * two phases: each size-changing layout fits the surface to the free height through
 * SizeCalculator. Once setVideoSize gets real dimensions, the frame is sized from the video's
 * aspect and layout-driven fitting stops.
 */
package com.taobao.tixel.pibusiness.template.edit;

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

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.template.detail.SizeCalculator;
import com.taobao.tixel.pifoundation.util.TimeUtils2;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pifoundation.util.style.ViewUtils;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.piuikit.common.UiViewFactory;

/**
 * Vertical stack of the video surface above a control bar (play button, elapsed time, seek bar,
 * total duration). The surface is resized whenever a layout changes this view's size, until setVideoSize fixes it.
 */
public class CutVideoComposeView extends LinearLayout {

	/**
	 * Seek positions use the seek bar's 0 to 100 scale set in addSeekBar.
	 */
	public interface PlaybackCallback {
		void onPlayButtonClick();

		void seekTo(int currentPosition);
	}

	private TextView mTvProgress;
	private ImageView playButton;
	private SeekBar seekBar;
	private TextView durationText;
	private SurfaceView mSurfaceView;
	private FrameLayout surfaceContainer;
	/**
	 * Aspect code passed unchanged to SizeCalculator.computeSize on each layout fit.
	 */
	private int mRatio;
	/**
	 * Subtracted in both sizing paths, onLayout and setVideoSize.
	 */
	private int bottomOffset = 0;
	/**
	 * Set once setVideoSize receives a positive size; after that onLayout no longer refits.
	 */
	private boolean sizeFixed = false;
	private int mMaxHeight = 0;

	/**
	 * Package-visible so ComposeSeekListener and TouchInterceptFrameLayout can call it.
	 */
	PlaybackCallback playCallback;

	public CutVideoComposeView(Context context, int ratio, int bottomOffset ,PlaybackCallback callback) {
		super(context);

		this.bottomOffset = bottomOffset;
		this.mRatio = ratio;

		this.playCallback = callback;
		initView();
	}

	private void initSurface() {
		// The container reports touch-downs to the callback before normal dispatch, and its click
		// listener toggles playback.
		surfaceContainer = new TouchInterceptFrameLayout(this, getContext());
		int margin = UiStyles.dp8;
		LinearLayout.LayoutParams frameLp = new LinearLayout.LayoutParams(-1, -1);
		frameLp.topMargin = margin;
		addView(surfaceContainer, frameLp);
		mSurfaceView = new SurfaceView(getContext());
		// -2 is WRAP_CONTENT; width and gravity are set later by layoutSurface or setVideoSize.
		surfaceContainer.addView(mSurfaceView, -2, -2);
		surfaceContainer.setOnClickListener(this::onSurfaceClicked);
	}

	private FrameLayout createControlBar() {
		FrameLayout controlBar = new FrameLayout(getContext());
		LinearLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dimen54dp);
		lp.leftMargin = lp.rightMargin = UiStyles.dimen16dp;
		addView(controlBar, lp);
		return controlBar;
	}

	private void addProgressText(FrameLayout controlBar) {
		mTvProgress = UiViewFactory.impl.createSingleLineTextView(getContext(), Color.WHITE, 12);
		mTvProgress.setText("0:00");
		FrameLayout.LayoutParams tvProgressLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tvProgressLp.gravity = Gravity.CENTER_VERTICAL;
		tvProgressLp.leftMargin = UiStyles.dimen36dp;
		controlBar.addView(mTvProgress, tvProgressLp);
	}

	private void addPlayButton(FrameLayout controlBar) {
		playButton = new ImageView(getContext());
		playButton.setImageResource(AppResources.DrawableRes2.ic_solid_pause);
		playButton.setScaleType(ImageView.ScaleType.CENTER);
		FrameLayout.LayoutParams playButtonLp = new FrameLayout.LayoutParams(UiStyles.dimen28dp, UiStyles.dimen28dp);
		playButtonLp.leftMargin = UiStyles.dimen10dp;
		playButtonLp.gravity = Gravity.CENTER_VERTICAL;
		controlBar.addView(playButton, playButtonLp);
		ViewUtils.expandViewTouchDelegate(playButton, UiStyles.dimen16dp);
		playButton.setOnClickListener(this::onPlayButtonClicked);
	}

	private void addSeekBar(FrameLayout controlBar) {
		seekBar = (SeekBar)LayoutInflater.from(getContext())
				.inflate(AppResources.AppLayouts.video_seekbar, CutVideoComposeView.this, false);
		seekBar.setOnSeekBarChangeListener(new ComposeSeekListener(this));
		FrameLayout.LayoutParams barLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		barLp.gravity = Gravity.CENTER_VERTICAL;
		// Side margins leave room for the play button and elapsed time on the left and the
		// duration text on the right.
		barLp.leftMargin = UiStyles.dimen74dp;
		barLp.rightMargin = UiStyles.dimen50dp;
		controlBar.addView(seekBar, barLp);
		seekBar.setProgress(0);
		// Progress runs from 0 to 100, so updateProgress callers pass a value on that scale, not a
		// time.
		seekBar.setMax(100);
	}

	private void addDurationText(FrameLayout controlBar) {
		durationText = UiViewFactory.impl.createSingleLineTextView(getContext(), Color.WHITE, 12);
		durationText.setText("0:00");
		FrameLayout.LayoutParams outDurationTextLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		outDurationTextLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		outDurationTextLp.rightMargin = UiStyles.dimen16dp;
		controlBar.addView(durationText, outDurationTextLp);
	}

	private void onPlayButtonClicked(View v) {
		playCallback.onPlayButtonClick();
	}

	private void onSurfaceClicked(View v) {
		playCallback.onPlayButtonClick();
	}

	private void initView() {
		setOrientation(VERTICAL);
		// The surface is added before the control bar so it sits above the bar in this vertical
		// layout.
		initSurface();
		FrameLayout controlBar = createControlBar();
		addPlayButton(controlBar);
		addProgressText(controlBar);
		addSeekBar(controlBar);
		addDurationText(controlBar);
	}

	public void clearPlayState() {
	}

	public void showPlayIcon() {
		playButton.setImageResource(AppResources.DrawableRes2.ic_solid_play);
	}

	public void showPauseIcon() {
		playButton.setImageResource(AppResources.DrawableRes2.ic_solid_pause);
	}

	/**
	 * Positions arrive in milliseconds and are shown in whole seconds; e.g. 65400 ms is cut to 65
	 * before formatting.
	 */
	public void updateProgress(int progress, long currentPosition, long duration) {
		seekBar.setProgress(progress);
		mTvProgress.setText(TimeUtils2.formatDurationShort(currentPosition / 1000));
		durationText.setText(TimeUtils2.formatDurationShort(duration / 1000));
	}

	void layoutSurface(int ratio, int maxHeight) {
		// Height budget is maxHeight minus the surface's 8dp top margin and the 54dp control bar;
		// width budget is the screen minus the bar's two 16dp side margins.
		SizeCalculator.Size2 size =
				SizeCalculator.computeSize(maxHeight - UiStyles.dp8 - UiStyles.dimen54dp,
						UiStyles.screenWidth - UiStyles.dimen16dp * 2, ratio);
		LayoutParams lp = (LayoutParams)surfaceContainer.getLayoutParams();
		// Only the container's height changes; the surface gets the computed width and keeps its
		// own height setting.
		lp.height = size.mHeight;
		surfaceContainer.setLayoutParams(lp);

		FrameLayout.LayoutParams setfaceLp = (FrameLayout.LayoutParams)mSurfaceView.getLayoutParams();
		setfaceLp.width = size.mWidth;
		setfaceLp.gravity = Gravity.CENTER_HORIZONTAL;
		mSurfaceView.setLayoutParams(setfaceLp);
	}

	public void bindModel(BaseClip data) {

	}

	public void setSource(String path) {

	}

	public SurfaceView getSurfaceView() {
		return mSurfaceView;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Until the video size is known, the frame is fitted to this view's height minus
		// bottomOffset (the panel that overlaps from below), once per size: fitting asks for another layout.
		if (!sizeFixed && changed) {
			// b - t is this view's own height.
			mMaxHeight = b - t - bottomOffset;
			layoutSurface(mRatio, mMaxHeight);
		}
	}

	public void setVideoSize(int width, int height) {
		// Zero or negative sizes are ignored and leave layout-driven fitting active.
		if (width > 0 && height > 0) {
			sizeFixed = true;
			int maxWidth = UiStyles.screenWidth;
			int maxHeight = UiStyles.screenHeight - bottomOffset - UiStyles.dimen62dp;
			// Height that fits the full screen width at the video's aspect, capped at maxHeight;
			// e.g. a 1080 px wide screen and a 720x1280 video give 1080 / 0.5625 = 1920, which is
			// then capped.
			int frameHeight = Math.min(maxHeight, (int)(maxWidth / (1.0f * width / height)));
			LinearLayout.LayoutParams lp = (LayoutParams)surfaceContainer.getLayoutParams();
			lp.height = frameHeight;
			lp.gravity = Gravity.CENTER_VERTICAL;
			surfaceContainer.setLayoutParams(lp);

			FrameLayout.LayoutParams surfaceLp = (FrameLayout.LayoutParams)mSurfaceView.getLayoutParams();
			// Width follows from the frame height and aspect, capped at screen width; when the
			// height was capped, the surface ends up narrower than the screen and centered.
			surfaceLp.width = Math.min(maxWidth, (int)(frameHeight * (1.0f * width / height)));
			surfaceLp.height = frameHeight;
			surfaceLp.gravity = Gravity.CENTER;
			mSurfaceView.setLayoutParams(surfaceLp);
		}
	}
}
