/*
 * Plays the video in a small floating window by moving its view between the original parent and
 * the activity's decor view, and moving it back. switchToSmallWindow saves the parent, the child
 * index and the layout params, then re-adds the view near the top-right corner.
 * restoreFromSmallWindow puts the view back using those saved values, so it depends on an earlier
 * successful switch. While floating, the video view carries an overlay with a thin progress bar,
 * an error label and a close button. As a registered lifecycle listener, the controller feeds that
 * bar, and it shows the label on errors.
 */
package com.taobao.avplayer.playercontrol;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.IDWVideoLifecycleListener2;
import com.taobao.avplayer.common.IDWFloatVideoView;
import com.taobao.avplayer.utils.DisplayUtils;
import com.taobao.avsdk.res.R;

/**
 * 浮动播放
 */
public class FloatingWindowController implements IDWVideoLifecycleListener2 {
  /**
   * Package-private so FloatCloseListener and FloatErrorHideTask can read its floating flag, which
   * every switch and restore decision here checks.
   */
  DWContext        mContext;

  /**
   * The view that is physically moved between containers; the overlay container is added inside it
   * while floating.
   */
  ViewGroup        mVideoView;
  /**
   * Told the new size after the move to the small window and told again after the restore; the
   * listeners also allow a restore when it is null.
   */
  IDWFloatVideoView mFloatVideoView;

  /**
   * The parent, index and params from before the switch, consumed by restoreFromSmallWindow to
   * reinsert the view exactly where it was.
   */
  private ViewGroup mParentView;
  private int      mIndex;
  private ViewGroup.LayoutParams
                   mOriginalLayoutParams;
  private FrameLayout
                   mContainer;
  private ProgressBar
                   mProgressBar;
  /**
   * Package-private so FloatErrorHideTask can hide it.
   */
  TextView         mErrorText;
  private ImageView
                   mCloseButton;

  /**
   * The overlay is built eagerly and left hidden; registration needs the context's video to exist
   * already, since getVideo() is dereferenced here.
   */
  public FloatingWindowController(DWContext context, ViewGroup videoView, IDWFloatVideoView floatVideoView) {
    mContext = context;
    mVideoView = videoView;
    mFloatVideoView = floatVideoView;
    initView();
    mContext.getVideo().registerIVideoLifecycleListener(this);
  }

  /**
   * Overlay layout: a 2 dp progress bar along the bottom, a one-line, 40 dp tall centred error
   * label that stays gone until an error, and a 30 dp close button in the top-right corner.
   */
  private void initView() {
    mContainer = new FrameLayout(mContext.getActivity());

    //init bottom progressbar
    mProgressBar = (ProgressBar) LayoutInflater.from(mContext.getActivity()).inflate(R.layout.dw_tbavsdk_video_silence, null, false);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mContext.getActivity(), 2));
    params.gravity = Gravity.BOTTOM;
    // Index 0 puts the bar first in the child order, so the label and close button added later
    // draw above it.
    mContainer.addView(mProgressBar, 0 ,params);

    //init error
    mErrorText = new TextView(mContext.getActivity());
    mErrorText.setEllipsize(TextUtils.TruncateAt.END);
    mErrorText.setMaxLines(1);
    mErrorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    mErrorText.setTextColor(Color.WHITE);
    mErrorText.setText("加载失败");
    mErrorText.setGravity(Gravity.CENTER);
    FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mContext.getActivity(), 40));
    params1.gravity = Gravity.CENTER;
    mContainer.addView(mErrorText, params1);
    mErrorText.setVisibility(View.GONE);

    //close button
    mCloseButton = new ImageView(mContext.getActivity());
    mCloseButton.setImageResource(R.drawable.dw_floatview_close_icon);
    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
            DisplayUtils.dip2px(mContext.getActivity(),30), DisplayUtils.dip2px(mContext.getActivity(), 30));
    params2.gravity = Gravity.TOP | Gravity.RIGHT;
    mContainer.addView(mCloseButton, params2);
    mCloseButton.setOnClickListener(new FloatCloseListener(this));
    hide();
  }

  /**
   * 切换成小窗口
   */
  public boolean switchToSmallWindow() {
    // Returns true only when the view actually moved; an already-floating context, a non-Activity
    // host or any thrown error yields false.
    try {
      // Returning early also keeps a second call from overwriting the saved parent, index and
      // params with the decor view's.
      if(mContext.isFloating()) {
        return false;
      }
      if(mContext.getActivity() instanceof Activity) {
        //设置浮动标志位
        mContext.setFloating(true);

        mParentView = (ViewGroup) mVideoView.getParent();

        //拿出根容器。
        FrameLayout rootView = (FrameLayout) mContext.getActivity().getWindow().getDecorView();

        // Replaced only when non-null, so a previous call's params survive if the view currently
        // has none.
        if(mVideoView.getLayoutParams() != null){
          mOriginalLayoutParams = mVideoView.getLayoutParams();
        }

        // Width is 46% of the screen and height keeps the video's aspect ratio, rounded up. For
        // example, a 1080 px screen gives 496 px (496.8 truncated), and a 1600x900 video then
        // gives ceil(496 * 0.5625) = 279 px.
        int floatWidth = (int) (DisplayUtils.getScreenWidth() * 0.46f);
        int floatHeight = (int) Math.ceil(floatWidth * ((double) mContext.mHeight / (double) mContext.mWidth));

        FrameLayout.LayoutParams lp = new FrameLayout. LayoutParams(floatWidth, floatHeight);
        int top = 0;
        if (mContext.getActivity() != null && mContext.getActivity().getWindow() != null && mContext.getActivity().getWindow().findViewById(Window.ID_ANDROID_CONTENT) != null) {
          top = mContext.getActivity().getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        }
        // The window sits 10 px below the content area's top, corrected by status bar height minus
        // the window's top offset.
        lp.topMargin = DisplayUtils.getStatusBarHeight() - DisplayUtils.getWindowTopOffset(mContext.getActivity()) + top + 10;
        // Right edge 10 px from the screen edge: 1080 - 10 - 496 = 574 px left margin.
        lp.leftMargin = DisplayUtils.getScreenWidth() - 10 - floatWidth;

        //记录了视频播放组件在其父容器中的位置
        mIndex = mParentView.indexOfChild(mVideoView);
        //将播放器从原容器移除//移除一次播放器。
        mParentView.removeView(mVideoView);
        //添加到根容器中
        rootView.addView(mVideoView, lp);

        //修改播放容器的大小尺寸，使之与播放器大小一致。
        mFloatVideoView.onToSmall(floatWidth, floatHeight);
        //增加底部的播放进度
        if (mContainer.getParent() == null) {
          mVideoView.addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Made visible again because hide() left it gone after initView.
        mContainer.setVisibility(View.VISIBLE);
        // Reset to transparent because onVideoError switches it to a dark background.
        mContainer.setBackgroundColor(mContext.getActivity().getResources().getColor(R.color.dw_interactive_sdk_transparent));
        return true;
      }
    } catch (Throwable e) {
      // A view already moved to the root keeps the flag, so restoreFromSmallWindow can still
      // bring it back.
      if (mVideoView.getParent() == mParentView) {
        mContext.setFloating(false);
      }
    }
    return false;
  }

  /**
   * 回复常规尺寸
   * @return true if it is restored successfully else false
   */
  public boolean restoreFromSmallWindow() {
    // The prior flag and the float parent and index are kept so the catch block can undo a
    // half-done move.
    boolean wasFloating = mContext.isFloating();
    ViewGroup floatParent = null;
    int floatIndex = -1;
    try {
      //设置浮动标志位
      mContext.setFloating(false);
      //浮窗的父窗口
      floatParent = (ViewGroup) mVideoView.getParent();
      floatIndex = floatParent.indexOfChild(mVideoView);
      floatParent.removeView(mVideoView);
      // With no earlier switch, mParentView is still null and this throws, so the method returns
      // false.
      mParentView.addView(mVideoView, mIndex, mOriginalLayoutParams);

      mFloatVideoView.onToNormal();

      //移除进度
      if (mContainer.getParent() != null) {
        mVideoView.removeView(mContainer);
      }
      return true;
    } catch (Throwable e) {
      // Rolls back only when the view was left detached, meaning it failed between removal and
      // re-adding; the view then returns to the float parent with the old flag.
      if (floatParent != null && mVideoView.getParent() == null) {
        floatParent.addView(mVideoView, floatIndex);
        mContext.setFloating(wasFloating);
      }
    }
    return false;
  }

  public void hide() {
    // Hides only the overlay; the video view stays wherever it currently is.
    mContainer.setVisibility(View.GONE);
  }

  @Override
  public void onVideoClose() {
  }

  @Override
  public void onVideoComplete() {

  }

  @Override
  public void onVideoError(Object player, int what, int extra) {
    // A dark background behind the error label while it is shown.
    mContainer.setBackgroundColor(mContext.getActivity().getResources().getColor(R.color.dw_tbavsdk_black_a));
    if (mErrorText != null) {
      mErrorText.setVisibility(View.VISIBLE);
    }
    // The Handler is bound to the calling thread's Looper; after 2000 ms FloatErrorHideTask hides
    // the label and may restore.
    new Handler().postDelayed(new FloatErrorHideTask(this), 2000);
  }

  @Override
  public void onVideoInfo(Object player, long what, long extra, long extraLong, Object info) {

  }

  @Override
  public void onVideoPause(boolean paused) {

  }

  @Override
  public void onVideoPlay() {

  }

  @Override
  public void onVideoPrepared(Object player) {

  }

  @Override
  public void onVideoProgressChanged(int currentPosition, int bufferedPercent, int videoDuration) {
    // Progress is in thousandths of the duration, rounded up: 30000 of 120000 ms gives 250. A zero
    // or negative duration yields 0 instead of dividing by it.
    int progress = videoDuration > 0 ? (int) Math.ceil(currentPosition * 1.0f / videoDuration * 1000) : 0;
    mProgressBar.setProgress(progress);
    // The buffered percentage goes onto the same thousandths scale, so 40 becomes 400.
    mProgressBar.setSecondaryProgress(bufferedPercent * 10);
  }

  @Override
  public void onVideoScreenChanged(DWVideoScreenType screenType) {

  }

  @Override
  public void onVideoSeekTo(int currentPosition) {

  }

  @Override
  public void onVideoStart() {
  }
}
