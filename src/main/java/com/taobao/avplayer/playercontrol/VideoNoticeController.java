/*
 * Drives a player overlay that shows either a loading indicator or an error message with an
 * optional retry button. When the device is offline, an error shows the no-network message at
 * once. When online, it schedules ServerErrorCheckTask to show a server error after two seconds.
 * Play and start hide the loader. mErrorShown and mShowRetry carry state across calls:
 * showErrorWithRetry sets both, and showLoading is suppressed while mErrorShown is true.
 * RetryClickListener clears mErrorShown before retrying. Text sizes and the retry button's size
 * follow the screen type.
 */
package com.taobao.avplayer.playercontrol;

import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.IDWVideoLifecycleListener2;
import com.taobao.avplayer.playercontrol.widget.DWProgressImageView;
import com.taobao.avplayer.utils.DisplayUtils;
import com.taobao.avplayer.utils.NetworkUtils;
import com.taobao.avsdk.res.R;

public class VideoNoticeController implements IDWVideoLifecycleListener2 {

  /**
   * Package-private so RetryClickListener and ServerErrorCheckTask can reach the activity and the
   * video.
   */
  DWContext mContext;
  private ViewGroup mNoticeView;
  private DWProgressImageView mLoadingView;
  private TextView mRetryText;
  private TextView mNoticeText;
  private View mErrorNoticeLayout;
  private Animation mAnimation;
  /**
   * Set by showErrorWithRetry and cleared by RetryClickListener; while true, showLoading hides the
   * texts but leaves the error layout in place.
   */
  boolean mErrorShown;
  /**
   * Once showErrorWithRetry passes false, later showErrorMessage calls show nothing until it is
   * called again with true.
   */
  private boolean mShowRetry = true;

  public VideoNoticeController(DWContext context) {
    mContext = context;
    initView();
  }

  /**
   * Full screen uses 18 sp text and a 100x40 dp retry button; other screen types use 13 sp and
   * 80x30 dp. The top margin is 24 dp either way. The values are written into the existing params
   * without calling setLayoutParams.
   */
  private void updateLayoutForScreen(DWVideoScreenType screenType) {
    if (DWVideoScreenType.LANDSCAPE_FULL_SCREEN == screenType) {//全屏
      mNoticeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      mRetryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      mRetryText.getLayoutParams().width = DisplayUtils.dip2px(mContext.getActivity(), 100f);
      mRetryText.getLayoutParams().height = DisplayUtils.dip2px(mContext.getActivity(), 40f);
      // The cast requires the retry text's parent to give it FrameLayout params.
      FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRetryText.getLayoutParams();
      lp.topMargin = DisplayUtils.dip2px(mContext.getActivity(), 24f);
    } else {//半屏
      mNoticeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
      mRetryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
      mRetryText.getLayoutParams().width = DisplayUtils.dip2px(mContext.getActivity(), 80f);
      mRetryText.getLayoutParams().height = DisplayUtils.dip2px(mContext.getActivity(), 30f);
      FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRetryText.getLayoutParams();
      lp.topMargin = DisplayUtils.dip2px(mContext.getActivity(), 24f);
    }
  }

  private void initView() {
    // Inflated without a parent; the host attaches it through getView().
    mNoticeView = (ViewGroup) LayoutInflater.from(mContext.getActivity()).inflate(R.layout.dw_tbavsdk_video_notice, null, false);
    mErrorNoticeLayout = mNoticeView.findViewById(R.id.tbavsdk_video_error_notice_layout);
    mLoadingView = (DWProgressImageView) mNoticeView.findViewById(R.id.tbavsdk_video_loading);
    // One full linear turn around the view's own centre every 600 ms, repeated indefinitely.
    mAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    mAnimation.setDuration(600);
    mAnimation.setInterpolator(new LinearInterpolator());
    mAnimation.setRepeatCount(Animation.INFINITE);
    mRetryText = (TextView) mNoticeView.findViewById(R.id.tbavsdk_video_retry_tv);
    mRetryText.setOnClickListener(new RetryClickListener(this));
    mNoticeText = (TextView) mNoticeView.findViewById(R.id.tbavsdk_video_notice_tv);
    // Initial sizes match the context's current screen type.
    updateLayoutForScreen(mContext.screenType());
  }

  /**
   * The loader is hidden first in every case. The message then appears with the retry button over
   * a dark background, unless the context is null, hides play errors, or retry was switched off.
   * mErrorShown is left unchanged.
   */
  final void showErrorMessage(String error) {
    //hide loading view if error occurred
    if (mLoadingView != null) {
      mLoadingView.setVisibility(View.GONE);
    }
    if (mNoticeView != null) {
      if (mContext == null || mContext.isHiddenPlayErrorView()) {
        return;
      }
      if (!mShowRetry) return;
      mNoticeView.setBackgroundColor(mContext.getActivity().getResources().getColor(R.color.dw_tbavsdk_black_a));
      mErrorNoticeLayout.setVisibility(View.VISIBLE);
      mRetryText.setVisibility(View.VISIBLE);
      mNoticeText.setText(error);
      mNoticeView.setVisibility(View.VISIBLE);
      mNoticeText.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Like showErrorMessage, but it stores the retry choice and marks the error as shown so
   * showLoading stays suppressed. With show false, the retry button is gone and the error layout's
   * top margin becomes 0.
   */
  public void showErrorWithRetry(String error, boolean show) {
    //hide loading view if error occurred
    if (mLoadingView != null) {
      mLoadingView.setVisibility(View.GONE);
    }
    if (mNoticeView != null) {
      if (mContext == null || mContext.isHiddenPlayErrorView()) {
        return;
      }
      mShowRetry = show;
      mErrorShown = true;
      mErrorNoticeLayout.setVisibility(View.VISIBLE);
      if (mErrorNoticeLayout.getLayoutParams() != null && mErrorNoticeLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
        if (!show) {
          ((FrameLayout.LayoutParams) mErrorNoticeLayout.getLayoutParams()).topMargin = 0;
        }
      }
      mNoticeView.setBackgroundColor(mContext.getActivity().getResources().getColor(R.color.dw_tbavsdk_black_a));
      mRetryText.setVisibility(show ? View.VISIBLE : View.GONE);
      mNoticeText.setText(error);
      mNoticeView.setVisibility(View.VISIBLE);
      mNoticeText.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Both texts are always hidden first. While an error is marked shown, or the context hides
   * loading, it stops there. Otherwise it swaps the error layout for the spinner and shows the
   * overlay.
   */
  public void showLoading() {
    if (mNoticeView == null || mContext == null) {
      return;
    }
    mRetryText.setVisibility(View.GONE);
    mNoticeText.setVisibility(View.GONE);
    if (mErrorShown || mContext.isHiddenLoading()) {
      return;
    }
    mErrorNoticeLayout.setVisibility(View.GONE);
    mLoadingView.setVisibility(View.VISIBLE);
    mNoticeView.setVisibility(View.VISIBLE);
  }

  /**
   * Hides the spinner and clears the dark background but leaves the overlay and any error text
   * visible; hideNotice hides the whole overlay.
   */
  public void hideLoading() {
    mLoadingView.setVisibility(View.GONE);
    mNoticeView.setBackgroundColor(mContext.getActivity().getResources().getColor(android.R.color.transparent));
  }

  /**
   * False when there is no loader; INVISIBLE counts as not hidden.
   */
  public boolean isLoadingHidden() {
    if (mLoadingView == null) return false;
    return mLoadingView.getVisibility() == View.GONE ? true : false;
  }

  public void hideNotice() {
    if (mNoticeView != null && mNoticeView.getVisibility() != View.GONE) {
      mNoticeView.setVisibility(View.GONE);
    }
  }

  /**
   * Counts as visible only when both the overlay and the button are VISIBLE.
   */
  public boolean isRetryVisible() {
    return mNoticeView.getVisibility() == View.VISIBLE && mRetryText.getVisibility() == View.VISIBLE;
  }

  /**
   * Detaching the click listener stops retry taps from reaching this controller; the overlay
   * itself stays attached.
   */
  public void destroy() {
    if (mRetryText != null) {
      mRetryText.setOnClickListener(null);
    }
    if(mLoadingView != null){
      mLoadingView.setVisibility(View.GONE);
    }
  }

  public View getView() {
    return mNoticeView;
  }

  @Override
  public void onVideoPrepared(Object player) {
  }

  @Override
  public void onVideoError(Object player, int what, int extra) {
    // Online, the failure is checked as a possible server error 2000 ms later on a Handler for the
    // calling thread's Looper. Offline, the no-network text appears at once.
    if (mContext != null && NetworkUtils.isNetworkAvailable(mContext.getActivity())) {
      new Handler().postDelayed(new ServerErrorCheckTask(this), 2000);
    } else {
      if (mContext != null) {
        showErrorMessage(mContext.getActivity().getString(R.string.tbavsdk_nonetwork_error_state));
      }
    }
  }

  @Override
  public void onVideoProgressChanged(int currentPosition, int bufferedPercent, int videoDuration) {

  }

  @Override
  public void onVideoInfo(Object player, long what, long extra, long extraLong, Object info) {

  }

  @Override
  public void onVideoPlay() {
    // Playback starting removes the spinner; any error text is left to hideNotice.
    hideLoading();
  }

  @Override
  public void onVideoStart() {
    hideLoading();
  }

  @Override
  public void onVideoPause(boolean paused) {

  }

  @Override
  public void onVideoComplete() {

  }

  @Override
  public void onVideoClose() {

  }

  @Override
  public void onVideoSeekTo(int currentPosition) {

  }

  @Override
  public void onVideoScreenChanged(DWVideoScreenType screenType) {
    // Re-applies text and button sizes for the new screen type.
    updateLayoutForScreen(screenType);
  }

}
