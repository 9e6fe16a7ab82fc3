/*
 * Draws and drives one selectable text bubble on a host view. Its geometry lives in a shared
 * BubbleBean, from which updateBounds derives the scaled, padded bounds rect used for drawing and
 * hit tests. Touches go first to the scale, cancel and input handles, in that order and each gated
 * by a BubbleConfig option; only events they leave unconsumed reach the edit and tap logic. Moves,
 * scales and rotations change the bean, request a redraw and report to a Listener, with center
 * snapping and zero-angle snapping kept in fields. setParentBounds must be called before
 * setContentSize, which uses the parent rect for position limits.
 */
package com.taobao.tixel.piuikit.bubble;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.taobao.tixel.pifoundation.util.style.HapticHelper;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.UiResources;

import java.util.List;

public class BubbleController implements Renderable, TransformListener {

  BubbleBean bean;
  Listener listener;
  public static final int handleSize = UiStyles.dp20;

  /**
   * Highlight areas in coordinates centered on the bubble, where adding 0.5 gives the fraction
   * across the box; may be null or empty.
   */
  private List<RectF> highlightRects;

  /**
   * Screen rect of the scaled bubble; the same instance goes to every handle, and updateBounds
   * changes it in place, so handles draw and hit-test against current geometry.
   */
  private RectF bounds;
  private static final int padding=UiStyles.dp5;

  private Paint borderPaint;

  private BubbleDrawerBase cancelHandle;
  private BubbleDrawerBase inputHandle;
  private BubbleDrawerBase scaleHandle;


  private View mHost;
  private BubbleConfig features;
  private TouchTracker touchTracker;
  //记录累计旋转角度
  private float rotateAccumulator=0;

  /**
   * Remember whether the last move snapped to the host center, so onAlignChanged fires only when
   * that state changes.
   */
  boolean centeredHorizontally = false;
  boolean centeredVertically = false;

  BubbleController(View host,
                   BubbleBean bean,
                   List<RectF> highlightRects,
                   BubbleConfig features,
                   Listener listener) {
    this.mHost = host;
    this.bean = bean;
    // Start the accumulator at the current angle so a rotate gesture continues from it instead of
    // from zero.
    this.rotateAccumulator = bean.mRotateDegree;
    this.highlightRects = highlightRects;
    this.features = features;
    this.listener = listener;
    bounds = new RectF();
    touchTracker = new TouchTracker();

    initPaint();
    initHandles();
  }

  void setParentBounds(Rect parentBounds) {
    this.parentBounds = parentBounds;
  }

  private Rect parentBounds;

  /**
   * 进行点击操作，上报事件到客户端
   */
  private void handleTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Kept to compare against the system tap timeout on release, telling a tap from a hold or
        // drag.
        downTime = System.currentTimeMillis();
        touchTracker.onDown(event);
        break;
      case MotionEvent.ACTION_UP:
        // Edit fires only on a release over the bubble or a handle area that TouchTracker counts
        // as a quick repeat; a first release only records its time.
        if (hitTest(event)) {
          boolean click = touchTracker.isClick(event);
          if (click) {
            listener.onEdit(bean);
          }
        }
        // Tap position is sent as fractions of the bounds; e.g. bounds left 100, width 200 and x
        // 150 give xRatio 0.25. The width and height checks keep the division from using zero.
        if (System.currentTimeMillis() - downTime <= ViewConfiguration.getTapTimeout()) {
          if (containsPoint(event.getX(), event.getY())
              && bounds.right - bounds.left > 0
              && bounds.bottom - bounds.top > 0) {
            float xRatio = (event.getX() - bounds.left) / (bounds.right - bounds.left);
            float yRatio = (event.getY() - bounds.top) / (bounds.bottom - bounds.top);
            listener.onTap(xRatio, yRatio);
          }
        }
      case MotionEvent.ACTION_CANCEL:
      default:
        break;
    }
  }

  private long downTime;

  private void drawBubble(Canvas canvas) {
    updateBounds();
    drawContent(canvas);
  }

  private void drawContent(Canvas canvas) {
    if (bean.mIsSelected) {
      // Rotating the canvas here turns the border, highlights and handles together; draw restores
      // the canvas afterwards.
      canvas.rotate(bean.mRotateDegree, bounds.centerX(), bounds.centerY());
      canvas.drawRect(bounds, borderPaint);
     // Each highlight coordinate c maps to (c + 0.5) times the span from the box edge, so -0.5
     // lands at the edge and 0 at the middle; the horizontal span excludes a fixed inset, and
     // spots are shifted by padding and widened by dp2 on each side.
     float spotWidth = bounds.right - bounds.left-UiStyles.dimen10dp;
      float spotHeight = bounds.bottom - bounds.top;
      if (highlightRects != null && !highlightRects.isEmpty()) {
        for (RectF highlightRect : highlightRects) {
          //高亮区域
          RectF spotRect = new RectF();
          spotRect.left = (float) ((highlightRect.left + 0.5) * spotWidth + bounds.left + padding - UiStyles.dp2);
          spotRect.right = (float) ((highlightRect.right + 0.5) * spotWidth + bounds.left + padding +UiStyles.dp2);
          spotRect.top = (float) ((highlightRect.top + 0.5) * spotHeight + bounds.top);
          spotRect.bottom = (float) ((highlightRect.bottom + 0.5) * spotHeight + bounds.top);
          canvas.drawRect(spotRect, borderPaint);
        }
      }
      if (features.getOptionThree()) {
        scaleHandle.draw(canvas);
      }
      if(features.getOptionOne()){
        cancelHandle.draw(canvas);
      }
      if (features.getOptionTwo()) {
        // The input handle is drawn only for bubble types 0 and 1.
        if (bean.mBubbleType == 0 || bean.mBubbleType == 1)
          inputHandle.draw(canvas);
      }
    }
  }

  private void clampPosition() {
    // Limits apply only when shrunk, letting the box pass the range by the half-margin the scaling
    // created; e.g. width 200 at scale 0.5 gives a margin of 50, so mLeft may go down to -50.
    if (bean.mScaleFactor < 1) {
      if (bean.mLeft < -bean.mContentWidth * (1 - bean.mScaleFactor) / 2) {
        bean.mLeft = -bean.mContentWidth * (1 - bean.mScaleFactor) / 2;
      }

      if (bean.mLeft > bean.mMaxLeft + bean.mContentWidth * (1 - bean.mScaleFactor) / 2) {
        bean.mLeft = bean.mMaxLeft + bean.mContentWidth * (1 - bean.mScaleFactor) / 2;
      }
      if (bean.mTop < -bean.mContentHeight * (1 - bean.mScaleFactor) / 2) {
        bean.mTop = -bean.mContentHeight * (1 - bean.mScaleFactor) / 2;
      }
      if (bean.mTop > bean.mMaxTop + bean.mContentHeight * (1 - bean.mScaleFactor) / 2) {
        bean.mTop = bean.mMaxTop + bean.mContentHeight * (1 - bean.mScaleFactor) / 2;
      }
    }
  }

  /**
   * Drawing is skipped until both content dimensions are non-zero.
   */
  private boolean hasContentSize() {
    return bean.mContentHeight != 0 && bean.mContentWidth != 0;
  }


  private void initPaint() {
    borderPaint = new Paint();
    borderPaint.setAntiAlias(true);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(UiStyles.dimen1dp);
    borderPaint.setColor(Color.WHITE);

    // A dash and a gap of dp2 each give the dotted selection border.
    PathEffect effect = new DashPathEffect(new float[] {UiStyles.dp2, UiStyles.dp2}, 0);
    borderPaint.setPathEffect(effect);
  }

  private void initHandles() {
    // Handles get the same bean and bounds objects as this controller, so they see changes made in
    // place; the scale handle gets this controller as its TransformListener.
    cancelHandle = new CancelHandle(mHost.getContext().getResources().getDrawable(UiResources.Drawables.text_edit_cancel),
                                    bean, bounds, new CancelCallback(this));
    inputHandle = new InputHandle(mHost.getContext().getResources().getDrawable(UiResources.Drawables.text_edit_input), bean,
                                  bounds, new InputCallback(this));
    scaleHandle = new ScaleHandle(mHost.getContext().getResources().getDrawable(UiResources.Drawables.text_edit_scale), bean,
                                  bounds, this);
  }

  /**
   * Used for the edit click; it covers the body and all three handle areas, whether or not a
   * handle is enabled.
   */
  boolean hitTest(MotionEvent event) {
    return containsPoint(event.getX(), event.getY())
        || cancelHandle.isTouchOnBubble(event)
        || inputHandle.isTouchOnBubble(event)
        || scaleHandle.isTouchOnBubble(event);
  }

  boolean hitCancelHandle(MotionEvent event) {
    return cancelHandle.isTouchOnBubble(event);
  }

  @Override
  public void draw(Canvas canvas) {
    if (hasContentSize()) {
      canvas.save();
      drawBubble(canvas);
      canvas.restore();
    }
  }


  public String getClipId() {
    return bean.mClipId;
  }

  void updateBounds() {
    // Scaling is about the content center: e.g. width 100, scale 2 and mLeft 50 give width 200 and
    // left 0. Type 0 bubbles are then widened by padding on the left and right only.
    float newWidth = bean.mContentWidth * bean.mScaleFactor;
    float newHeight = bean.mContentHeight * bean.mScaleFactor;
    float newX = bean.mLeft - (newWidth - bean.mContentWidth) / 2;
    float newY = bean.mTop - (newHeight - bean.mContentHeight) / 2;
    float newRight = newX + newWidth;
    float newBottom = newY + newHeight;

    if (bean.mBubbleType == 0) {
      newX -= padding;
      newRight +=padding;
    }
    bounds.set(newX, newY, newRight, newBottom);
  }

  boolean containsPoint(float x, float y) {
    // Undoes the bubble rotation by turning the point through the negative angle about the bounds
    // center, then tests the unrotated rect; it relies on bounds having been updated by draw or
    // setContentSize.
    double rad = Math.toRadians(-bean.mRotateDegree);
    float dx = x - bounds.centerX();
    float dy = y - bounds.centerY();
    float rx = (float) (dx * Math.cos(rad) - dy * Math.sin(rad)) + bounds.centerX();
    float ry = (float) (dx * Math.sin(rad) + dy * Math.cos(rad)) + bounds.centerY();
    return bounds.contains(rx, ry);
  }

  public void moveBy(float x, float y) {
    bean.mLeft += x;
    bean.mTop += y;
    // Clamping runs before snapping, so a snapped position replaces the clamped one.
    clampPosition();
    //靠近中心时自动居中
    if (Math.abs(mHost.getMeasuredWidth() / 2 - (bean.mLeft + bean.mContentWidth / 2)) <= 3) {
      bean.mLeft=mHost.getMeasuredWidth() / 2 - bean.mContentWidth / 2;
      // Notifies only on entering the snapped state, passing the current vertical state.
      if(!centeredHorizontally){
        listener.onAlignChanged(true,centeredVertically);
      }
      centeredHorizontally=true;
    } else {
      if(centeredHorizontally){
        listener.onAlignChanged(false,centeredVertically);
      }
      centeredHorizontally=false;
    }
    if (Math.abs(mHost.getMeasuredHeight() / 2 - (bean.mTop + bean.mContentHeight / 2)) <= 3) {
      bean.mTop=mHost.getMeasuredHeight() / 2 - bean.mContentHeight / 2;
      if(!centeredVertically){
        listener.onAlignChanged(centeredHorizontally,true);
      }
      centeredVertically=true;
    } else {
      if(centeredVertically){
        listener.onAlignChanged(centeredHorizontally,false);
      }
      centeredVertically=false;
    }
    mHost.postInvalidate();
    listener.onMoved(this);
  }

  void setHighlightRects(List<RectF> rectFS) {
    highlightRects = rectFS;
  }

  public BubbleBean getBean() {
    return bean;
  }

  @Override
  public void onRotate(float angle) {


    // Rotation is ignored entirely unless option four is enabled.
    if(features.getOptionFour()){
      // The running angle wraps at 360 with Java remainder, keeping the sign of the sum; e.g. 357
      // plus 5 gives 2.
      rotateAccumulator=(rotateAccumulator+angle)%360;
      // Within 5 degrees of zero the angle snaps to 0, with haptic feedback only when coming from
      // a non-zero angle; the accumulator keeps its exact value, so turning further past 5 degrees
      // releases the snap.
      if(Math.abs(rotateAccumulator)<5){
        if(Float.compare(bean.mRotateDegree,0)!=0){
          HapticHelper.Companion.performHapticFeedback(mHost);
        }
        bean.mRotateDegree = 0;
      }else{
        bean.mRotateDegree = rotateAccumulator;
      }
      mHost.postInvalidate();
      listener.onMoved(this);
    }

  }

  @Override
  public void onScale(float scale) {
    float newScale = bean.mScaleFactor * scale;
    // Type 0 drops any step that would leave 0.3 to 3.0 instead of clamping it; e.g. 2.9 times 1.1
    // is rejected and 2.9 stays. Other types are not bounded here.
    if (bean.mBubbleType == 0) {
      if (newScale > 3.0f || newScale < 0.3f)
        return;
    }
    bean.mScaleFactor = newScale;
    mHost.postInvalidate();
    listener.onScaled(this);
  }

  interface Listener {

    void onEdit(BubbleBean bubble);

    void onTap(float x, float y);

    void onMoved(BubbleController controller);

    void onScaled(BubbleController controller);

    void onCancel(BubbleController controller);

    void onAlignChanged(boolean horizontal, boolean vertical);
  }

  public int getContentHeight() {
    return bean.mContentHeight;
  }

  public int getContentWidth() {
    return bean.mContentWidth;
  }

  boolean isSelected() {
    return bean.mIsSelected;
  }


  void setContentSize(int width, int height, boolean notifyChanged) {
    // Only a size of zero in both dimensions is ignored; zero in just one still applies.
    if (width == 0 && height == 0) {
      return;
    }
    // With notifyChanged the size is taken as already scaled and divided back; e.g. 300 at scale
    // 1.5 stores 200, and the int cast truncates.
    if (notifyChanged) {
      width = (int) (width / bean.mScaleFactor);
    }
    if (notifyChanged) {
      height = (int) (height / bean.mScaleFactor);
    }
    // With both left and top negative only the size changes; otherwise the bubble is re-placed so
    // its center stays where it was.
    if (bean.mLeft < 0 && bean.mTop < 0) {
      bean.mContentWidth = width;
      bean.mContentHeight = height;
    } else {
      float oldCenterX = bean.mLeft + bean.mContentWidth / 2;
      float oldCenterY = bean.mTop + bean.mContentHeight / 2;
      bean.mContentWidth = width;
      bean.mContentHeight = height;
      bean.mLeft = oldCenterX - bean.mContentWidth / 2;
      bean.mTop = oldCenterY - bean.mContentHeight / 2;
    }
    // Limits come from the parent rect, which setParentBounds must have set; the top minimum is
    // never below 0.
    bean.mMinLeft = 0;
    bean.mMaxLeft = parentBounds.right - bean.mContentWidth;
    bean.mMinTop = parentBounds.top - bean.mContentHeight;
    bean.mMinTop = Math.max(bean.mMinTop, 0);
    bean.mMaxTop = parentBounds.bottom - bean.mContentHeight;
    updateBounds();
  }

  void setSelected(boolean isSelected) {
    bean.mIsSelected = isSelected;
  }

  public boolean onTouchEvent(MotionEvent event) {
    // Handles see the event first, scale then cancel then input; the first that consumes it ends
    // handling with true.
    if (features.getOptionThree() && scaleHandle.handleTouch(event)) {
      return true;
    }
    if(features.getOptionOne()){
      if(cancelHandle.handleTouch(event)){
        return true;
      }
    }
    if (features.getOptionTwo()) {
      if(inputHandle.handleTouch(event)){
        return true;
      }
    }
    // Unconsumed events run edit and tap detection, but the method still returns false.
    handleTouchEvent(event);
    return false;
  }


}
