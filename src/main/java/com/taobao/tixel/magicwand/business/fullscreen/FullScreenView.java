/*
 * Builds the full-screen player layout in code. A surface fills the frame, and a control bar
 * anchored at the bottom holds the current-time and duration labels, a play button, a seek bar and
 * an exit button. User actions leave through FullScreenControl as a play toggle, close, or a seek
 * fraction. The presenter pushes state back through setPlayBtnRes, setPlayProgressText,
 * setSeekBarProgress and setSurfaceViewWH. All bar children share one FrameLayout and are placed
 * only by gravity and margins.
 */
package com.taobao.tixel.magicwand.business.fullscreen;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.TimeUtils2;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.marvelplayer.AppCompatSeekBar;
import com.taobao.tixel.util.drawable.ViewUtils2;

class FullScreenView extends FrameLayout {
    private SurfaceView mSurfaceView;
    /**
     * Package-visible so SeekBarListener can read getMax.
     */
    AppCompatSeekBar seekBar;
    private FrameLayout container;
    private ImageView playButton;
    private TextView durationText;
    private TextView currentTimeText;
    private ImageView fullscreenButton;
    /**
     * Package-visible so SeekBarListener can call seekTo on it.
     */
    FullScreenControl control;

    FullScreenView(@NonNull Context context,FullScreenControl control) {
        super(context);
        initView();
        // control is assigned after initView, but the listeners registered there only read it when
        // they fire.
        this.control=control;
    }

    private void initSeekBar() {
        seekBar = new AppCompatSeekBar(getContext());
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. The side margins keep the bar clear of the
        // play button and current-time label on the left, and the duration label and exit button
        // on the right.
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = ThemeConstants.dimen100Dp;
        layoutParams.rightMargin = ThemeConstants.dimen96Dp;
        container.addView(seekBar, layoutParams);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }

    private void initCurrentTimeText() {
        currentTimeText = ViewFactory.createTextView(getContext(), 0xffffffff, 12);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = ThemeConstants.dimen52Dp;
        currentTimeText.setAlpha(0.6f);
        container.addView(currentTimeText, layoutParams);
        currentTimeText.setText("00:00");
    }

    private void initPlayButton() {
        playButton = ViewFactory.createImageView(getContext(), R.drawable.ic_editor_play);
        playButton.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dimen40Dp,
                ThemeConstants.dimen40Dp);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = ThemeConstants.dp12;
        container.addView(playButton, layoutParams);
        // The click is handled by onPlayClick, which does nothing while control is null.
        playButton.setOnClickListener(this::onPlayClick);
    }

    private void initSurfaceView() {
        mSurfaceView = new SurfaceView(getContext());
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER;
        addView(mSurfaceView, layoutParams);
    }

    private void initContainer() {
        container = new FrameLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = ThemeConstants.dimen50Dp;
        addView(container, layoutParams);
    }

    private void initDurationText() {
        durationText = ViewFactory.createTextView(getContext(), 0xffffffff, 12);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams.rightMargin = ThemeConstants.dp44;
        durationText.setAlpha(0.6f);
        container.addView(durationText, layoutParams);
        durationText.setText("00:00");
    }

    private void initFullscreenButton() {
        fullscreenButton = ViewFactory.createImageView(getContext(), R.drawable.ic_fullscreen_exit);
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dimen16Dp,
                ThemeConstants.dimen16Dp);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams.rightMargin = ThemeConstants.dp20;
        container.addView(fullscreenButton, layoutParams);
        // Enlarges the tap area beyond the 16dp icon.
        ViewUtils2.expandViewTouchDelegate(fullscreenButton, ThemeConstants.dimen16Dp);
        fullscreenButton.setOnClickListener(this::onFullscreenClick);
    }

    private void onFullscreenClick(View v) {
        // Unlike onPlayClick, this does not check control for null.
        control.close();
    }

    private void onPlayClick(View v) {
        if(control!=null){
            control.togglePlay();
        }
    }

    private void initView() {
        setBackgroundColor(ThemeConstants.color1E202B);
        // Order matters. The surface is added first so it sits beneath the controls, and the
        // container must exist before the methods that add into it.
        initSurfaceView();
        initContainer();
        initCurrentTimeText();
        initDurationText();
        initPlayButton();
        initSeekBar();
        initFullscreenButton();
    }

    SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    void setPlayBtnRes(boolean play) {
        // While playing, the button shows the stop icon, and tapping it pauses.
        playButton.setImageResource(play ? R.drawable.ic_editor_stop
                : R.drawable.ic_editor_play);
    }

    void setPlayProgressText(long progress, long total) {
        // Inputs are in microseconds and are divided by 1000 to give milliseconds. Example:
        // 2,500,000 µs becomes 2500.
        currentTimeText.setText(TimeUtils2.formatDuration(progress / 1000));
        durationText.setText(TimeUtils2.formatDuration(total / 1000));
    }

    void setSeekBarProgress(float progress) {
        // Scales a 0–1 fraction to the bar's range. Example: 0.25 with a max of 100 sets 25.
        seekBar.setProgress((int) (progress * seekBar.getMax()));
    }

    void setSurfaceViewWH(int w, int h) {
        // Reuses the params from initSurfaceView, so the resized surface keeps its centred
        // gravity.
        LayoutParams layoutParams = (LayoutParams) mSurfaceView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        mSurfaceView.setLayoutParams(layoutParams);
    }


    /**
     * Actions the view sends to its presenter. seekTo takes a fraction of the total duration.
     */
    public interface FullScreenControl {
        void togglePlay();

        void close();

        void seekTo(float progress);
    }
}
