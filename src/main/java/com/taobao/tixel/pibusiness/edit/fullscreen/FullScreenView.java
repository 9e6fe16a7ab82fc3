/*
 * Lays out the full-screen player: a centered SurfaceView, and over it a bottom bar with a
 * gradient that holds the play button, current time, seek bar, duration and exit button. User
 * actions go out through PlayerControls. The presenter pushes state back through setPlayBtnRes,
 * setPlayProgressText, setSeekBarProgress and setSurfaceViewWH. The container must exist before
 * any control, since each control is added to it.
 */
package com.taobao.tixel.pibusiness.edit.fullscreen;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.TimeUtils2;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pifoundation.util.style.ViewUtils;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.widget.AppCompatSeekBar;

class FullScreenView extends FrameLayout {

  /**
   * 创建用于播放的 SurfaceView
   */
    private void addSurfaceView() {


            // Created once and handed to the player through getSurfaceView.
            mSurfaceView = new SurfaceView(getContext());

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mSurfaceView, layoutParams);
    }
  /**
   * 控制容器
   */
    private void addControlContainer(){
        container = new FrameLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // Lifts the bar a fixed distance above the bottom edge.
        layoutParams.bottomMargin = UiStyles.dimen50dp;
        // The gradient runs from transparent at the top to translucent black at the bottom.
        container.setBackground(DrawableFactory.createRoundedGradientTopBottom(new int[]{
                UiStyles.colorHex00000000,
                UiStyles.colorHex66000000
        }, 0));
        addView(container, layoutParams);
  }

    /**
   * 当前播放时间
   */
    private void addCurrentTimeText() {

    currentTimeText = UiViewFactory.createTextView(getContext(), Color.WHITE,12);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER_VERTICAL;
        // The margin equals the play button's dp12 margin plus its 40dp width, so the time text
        // sits just after the button.
        params.leftMargin = UiStyles.dimen52dp;
        currentTimeText.setAlpha(0.6f);
        container.addView(currentTimeText,params);
        // Placeholder until the first progress update arrives.
        currentTimeText.setText("00:00");

    }

    /**
   * 播放/暂停按钮
   */
private void addPlayButton() {


    playButton = UiViewFactory.createImageView(getContext(), AppResources.DrawableRes2.ic_editor_play);




    playButton.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams layoutParams = new LayoutParams(UiStyles.dimen40dp, UiStyles.dimen40dp);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = UiStyles.dp12;
        container.addView(playButton, layoutParams);
        playButton.setOnClickListener(this::onPlayClick);
    }

  /**
   * 总时长
   */
    private void addDurationText() {
    durationText = UiViewFactory.createTextView(getContext(), Color.WHITE,12);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // Leaves room for the exit button and its margin on the right.
        params.rightMargin = UiStyles.dp44;
        durationText.setAlpha(0.6f);
        container.addView(durationText,params);
        durationText.setText("00:00");
    }
  private void addExitButton() {



    exitButton = UiViewFactory.createImageView(getContext(), AppResources.DrawableRes2.ic_fullscreen_exit);
        LayoutParams layoutParams = new LayoutParams(UiStyles.dimen16dp, UiStyles.dimen16dp);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = UiStyles.dp20;

        container.addView(exitButton, layoutParams);
    // Enlarges the touch area of the small exit icon.
    ViewUtils.expandViewTouchDelegate(exitButton, UiStyles.dimen16dp);
    exitButton.setOnClickListener(this::onExitClick);

  }

    private void  onExitClick(View v) {
   callback.onClose();

  }

  /**
   * The surface is added before the container, so the controls draw above the video.
   */
  private void initView() {
    addSurfaceView();
    addControlContainer();
    addCurrentTimeText();
    addDurationText();
    addPlayButton();
    addSeekBar();

    addExitButton();
  }


    /**
   * @return 用于显示视频的 SurfaceView
   */
  SurfaceView  getSurfaceView() {
    return mSurfaceView;
  }
  private SurfaceView mSurfaceView;

    /**
   *  设置播放暂停按钮状态
   */
    void setPlayBtnRes(boolean play){


  // true shows the stop icon for the playing state; false shows the play icon.
  playButton.setImageResource(play?AppResources.DrawableRes2.ic_editor_stop :AppResources.DrawableRes2.ic_editor_play);

  }

    /**
   * 设置当前时间与总时长文本
   */
    void setPlayProgressText(long currentUs, long durationUs) {
        // Times arrive in microseconds and are divided by 1000 for the formatter; for example,
        // 65,000,000 becomes 65,000.
        currentTimeText.setText(TimeUtils2.formatDuration(currentUs / 1000));
        durationText.setText(TimeUtils2.formatDuration(durationUs / 1000));

    }
    private void addSeekBar() {
        seekBar = new AppCompatSeekBar(getContext());
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        // The side margins keep the bar between the current-time text on the left and the duration
        // text on the right.
        params.leftMargin = UiStyles.dimen100dp;
        params.rightMargin = UiStyles.dimen96dp;
        container.addView(seekBar, params);
        // The listener reacts only to user drags, so setProgress from code never echoes back as a
        // seek.
        seekBar.setOnSeekBarChangeListener(new FullScreenSeekBarListener(this));
    }

    void  setSeekBarProgress(float newProgress) {

        // Maps a 0 to 1 fraction onto the bar's max; with a max of 100, 0.37 gives 37.
        seekBar.setProgress((int) (newProgress * seekBar.getMax()));
    }
  void setSurfaceViewWH(int surfaceWidth, int surfaceHeight) {
    // Reuses the params set in addSurfaceView, so this must run after initView; the cast holds
    // because the surface sits in this FrameLayout.
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
    params.width = surfaceWidth;
    params.height = surfaceHeight;
    mSurfaceView.setLayoutParams(params);
  }
  /**
   * Package-visible so the seek bar listener can read its max.
   */
  AppCompatSeekBar seekBar;
    private FrameLayout container;


    private ImageView exitButton;
  PlayerControls callback;
    private TextView currentTimeText, durationText;
    private ImageView  playButton;
  /**
   * view 与 presenter 的通信接口
   */
  public interface PlayerControls {

    void onPlayToggle();

    void onClose();

    void onSeek(float curProgress);
  }


  FullScreenView(@NonNull Context context, PlayerControls callback) {
    super(context);
    initView();
    // Assigned after initView, and no control calls it while the view is being constructed.
    this.callback = callback;
  }

  private void onPlayClick(View view) {
    if (this.callback != null) {
      this.callback.onPlayToggle();
    }
  }

}
