/*
 * Holds display settings for a player view: four visibility flags changed through chainable
 * setters, plus a surface size. The constructor fixes a maximum box from a requested height and
 * box ratio, capped at the screen width. handleRatio then fits the current surface inside that box
 * for a content aspect ratio, and isHeightAdapt or isWidthAdapt report which edge fills it.
 */
package com.taobao.tixel.magicwand.common.view.marvelplayer;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.util.ui.DensityUtil;
import com.taobao.tixel.util.ui.DisplayUtil;

public class MarvelPlayerConfig {

  private boolean mIsShowUndoRedoButton = true;

  private boolean mIsShowFullScreenButton = true;

  private boolean mIsShowSeekBar = true;

  private boolean mIsShowBubbleView = false;

  private int mSurfaceWidth;

  private final int mMaxSurfaceWidth;

  private int mSurfaceHeight;

  private final int mMaxSurfaceHeight;

  public MarvelPlayerConfig(int surfaceViewHeight,float boxRatio) {
    //初始化播放器默认宽高
    if (surfaceViewHeight * boxRatio > DisplayUtil.getScreenWidth()) {
      mSurfaceWidth = mMaxSurfaceWidth = DisplayUtil.getScreenWidth();
      mSurfaceHeight = mMaxSurfaceHeight = (int) (mSurfaceWidth * 1f / boxRatio);
    } else {
      mSurfaceWidth = mMaxSurfaceWidth = (int) ((mSurfaceHeight = mMaxSurfaceHeight = surfaceViewHeight)
          * boxRatio);

    }
  }

  public MarvelPlayerConfig setShowUndoRedo(boolean enable) {
    mIsShowUndoRedoButton = enable;
    return this;
  }

  public MarvelPlayerConfig setShowFullScreenButton(boolean enable) {
    mIsShowFullScreenButton = enable;

    return this;
  }

  public MarvelPlayerConfig setShowSeekBar(boolean enable) {
    mIsShowSeekBar = enable;

    return this;
  }

  public MarvelPlayerConfig setShowBubbleView(boolean enable) {
    mIsShowBubbleView = enable;

    return this;
  }

  /**
   * Returns the fixed maximum height, not the current fitted height.
   */
  public int getSurfaceHolderHeight() {
    return mMaxSurfaceHeight;
  }

  public int getSurfaceHeight() {
    return mSurfaceHeight;
  }

  public int getSurfaceWidth() {
    return mSurfaceWidth;
  }

  public boolean isShowUndoRedo() {
    return mIsShowUndoRedoButton;
  }

  public boolean isShowFullScreenButton() {
    return mIsShowFullScreenButton;
  }

  public boolean isShowSeekBar() {
    return mIsShowSeekBar;
  }

  public boolean isShowBubbleView() {
    return mIsShowBubbleView;
  }

  public void handleRatio(float ratio) {
    //适应宽高比
    int w = (int) (mMaxSurfaceHeight * ratio);
    // Fit by height first, and fall back to width only when that overflows.
    if (w <= mMaxSurfaceWidth) {
      mSurfaceWidth = w;
      mSurfaceHeight = mMaxSurfaceHeight;
    } else {
      // E.g. box 1080x720, ratio 2: width 1440 > 1080, so height becomes 540.
      int h = (int) (mMaxSurfaceWidth * 1f / ratio);
      mSurfaceWidth = mMaxSurfaceWidth;
      mSurfaceHeight = h;
    }
  }

  public boolean isHeightAdapt(){
    return mSurfaceHeight == mMaxSurfaceHeight;
  }

  public boolean isWidthAdapt(){
    return mSurfaceWidth == mMaxSurfaceWidth;
  }


  public static int buildDefaultHeight(){
    int h = UIConst.SCREEN_HEIGHT - DensityUtil.dip2px(MagicWandApplication.getContext(), 350f);
    // Capped so the default height never exceeds the screen width.
    if (h > UIConst.SCREEN_WIDTH) {
      h = UIConst.SCREEN_WIDTH;
    }
    return h;
  }
}
