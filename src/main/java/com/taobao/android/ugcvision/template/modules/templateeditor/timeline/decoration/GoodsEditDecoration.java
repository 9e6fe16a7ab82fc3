/*
 * While view mode 1 is active, draws the goods items as labelled rounded bars below the frame
 * strip and lets the user tap one and drag its left or right edge to change its start or end time.
 * Each drawContent pass rebuilds itemRects from the sorted goods list and, for the selected item,
 * records dragIndex and the two handle hit areas. findTappedRect and findDragRect test touches
 * against those saved rectangles, so they reflect the last drawn frame. handleTouch converts
 * finger movement into milliseconds, clamps it, snaps edges to the playhead and writes the result
 * back through the controller.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.util.TextTimeUtils;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLineController;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class GoodsEditDecoration extends AbstractBaseDecoration {
  private Paint normalFillPaint;
  private Paint selectedFillPaint;
  private Paint mBorderPaint;
  private Paint selectedBorderPaint;
  private TextPaint mTextPaint;
  private float barY;
  private RectF leftDragRectF;
  private RectF rightDragRectF;
  /**
   * Index into the sorted goods list of the selected item, or -1 when none is selected.
   */
  private int selectedIndex = -1;
  /**
   * Hit rectangles from the last draw, one per sorted goods item in the same order.
   */
  private List<RectF> itemRects = new ArrayList<>();
  /**
   * Sorted index of the selected item whose handles were last drawn; touch handling and drag hit
   * tests do nothing while it is negative.
   */
  private int dragIndex = -1;
  /**
   * Set by findDragRect to record which handle the current gesture grabbed; both are cleared on
   * ACTION_UP or ACTION_CANCEL.
   */
  private boolean leftDragging;
  private boolean rightDragging;
  /**
   * Computed once from the first bar and reused for every label, since all bars share the same
   * vertical position.
   */
  private int textBaseline;
  /**
   * Zero means no previous x for this gesture, so the first move only records a position.
   */
  private float mLastX;
  /**
   * While snapped is true the dragged edge is pinned to the playhead until the finger moves more
   * than 200 ms worth of pixels from snapStartX; lastSnapTime blocks a new snap within 500 ms of
   * the previous one.
   */
  private boolean snapped;
  private float snapStartX;
  private long lastSnapTime;
  private TextPaint minTimePaint;
  /**
   * Cleared on every touch event and set only when a drag is clamped at the minimum duration, so
   * the tip shows under the selected bar only until the next touch.
   */
  private boolean showMinTimeTips;

  public GoodsEditDecoration(TimeLineController timeline) {
    super(timeline);

    mTextPaint = new TextPaint();
    mTextPaint.setAntiAlias(true);
    mTextPaint.setTextSize(dpToPx(10));
    mTextPaint.setColor(Color.parseColor("#FFFFFF"));
    mTextPaint.setTextAlign(Paint.Align.CENTER);

    minTimePaint = new TextPaint();
    minTimePaint.setAntiAlias(true);
    minTimePaint.setTextSize(dpToPx(12));
    minTimePaint.setColor(Color.parseColor("#FF5500"));
    minTimePaint.setTextAlign(Paint.Align.CENTER);

    normalFillPaint = new Paint();
    normalFillPaint.setColor(Color.parseColor("#2D2D2D"));
    normalFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    normalFillPaint.setAntiAlias(true);
    normalFillPaint.setStrokeWidth(dpToPx(1.5f));

    mBorderPaint = new Paint();
    mBorderPaint.setColor(Color.parseColor("#4A4A4A"));
    mBorderPaint.setStyle(Paint.Style.STROKE);
    mBorderPaint.setAntiAlias(true);
    mBorderPaint.setStrokeWidth(dpToPx(0.5f));

    selectedFillPaint = new Paint();
    selectedFillPaint.setColor(Color.parseColor("#747474"));
    selectedFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    selectedFillPaint.setAntiAlias(true);
    selectedFillPaint.setStrokeWidth(dpToPx(1.5f));

    selectedBorderPaint = new Paint();
    selectedBorderPaint.setColor(Color.parseColor("#FFFFFF"));
    selectedBorderPaint.setStyle(Paint.Style.STROKE);
    selectedBorderPaint.setAntiAlias(true);
    selectedBorderPaint.setStrokeWidth(dpToPx(2));
  }

  private long lastRefreshTime;
  /**
   * Calls vibrate() at most once per 500 ms; calls inside that window are dropped.
   */
  private void refreshThrottled(Context ctx) {
    if (System.currentTimeMillis() - lastRefreshTime < 500) {
      return;
    }
    lastRefreshTime = System.currentTimeMillis();
    vibrate();
  }

  @Override
  public RectF findTappedRect(float x, float y) {
    // Walks the bars from the last draw; the first hit becomes the selection, is shown as the
    // preview and is reported with type 1 and its index.
    if (!isVisible()) return null;
    for (int i = 0; i < itemRects.size(); i++) {
      RectF rect = itemRects.get(i);
      if (rect.contains(x, y)) {
        selectedIndex = i;
        timeline.setPreview(timeline.getTimelineData().getSortedGoods().get(selectedIndex),false);
        timeline.notifyTimeLineClick(1, selectedIndex);
        return rect;
      }
    }
    return null;
  }

  @Override
  public RectF findDragRect(float x, float y) {
    if (!isVisible()) return null;
    // Handles exist only for the item selected in the last draw.
    if (dragIndex < 0) return null;
    // Both flags are reset before testing, and the left handle is tested first, so when the two 40
    // dp wide handle areas overlap on a short bar the left one wins.
    leftDragging = false;
    rightDragging = false;
    if (leftDragRectF != null && leftDragRectF.contains(x, y)) {
      Log.e("TIMELINE","findDragRectF mLeftDragRectF"+leftDragRectF.toString());
      leftDragging = true;
      return leftDragRectF;
    }
    if (rightDragRectF != null && rightDragRectF.contains(x, y)) {
      Log.e("TIMELINE","findDragRectF mRightDragRectF"+rightDragRectF.toString());
      rightDragging = true;
      return rightDragRectF;
    }
    return null;
  }

  @Override
  public void clearSelection() {
    selectedIndex = -1;
    dragIndex = -1;
    // Reports -1 as the selected index to the controller.
    timeline.notifyTimeLineClick(1, selectedIndex);
  }

  @Override
  public void drawContent(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    // The second attached child is the reference for the timeline origin and the bar height;
    // nothing is drawn when it is absent.
    View view = parent.getChildAt(1);
    if (view == null) return;
    int position = parent.getChildAdapterPosition(view);
    // barY is fixed the first time it is nonzero: 25 dp below the bottom of the reference child.
    if (barY == 0) barY = view.getY() + view.getHeight() + dpToPx(25);
    List<GoodsInfo> goodsList = timeline.getTimelineData().getSortedGoods();
    int frameWidth = timeline.getFrameWidth();
    // Reset every pass because drawing the selected handles switches this paint to FILL, which
    // would otherwise fill the selected border on the next frame.
    selectedBorderPaint.setStyle(Paint.Style.STROKE);
    itemRects = new ArrayList<>();
    // Running number across all items, so each goods unit gets its own number; items with goodNum
    // 2 and then 1 are labelled with 1,2 and 3.
    int count = 1;
    for (int i = 0; i < goodsList.size(); i++) {
      GoodsInfo info = goodsList.get(i);
      // Subtracting (position - 1) frame widths from the reference child's x gives the x of time
      // 0. Example: frameWidth 100, reference child at position 3 and x 50 gives origin -150;
      // startTime 1500 ms gives left 0 and endTime 2500 gives right 100.
      int left = (int) (view.getX() - (position - 1) * frameWidth + info.startTime * frameWidth / 1000);
      int right = (int) (left + (info.endTime - info.startTime) * frameWidth / 1000);
      // The bar is 30 dp tall, centred on barY, and ends 2 dp short of its end time to leave a gap
      // before the next item.
      RectF rect = new RectF(left, barY - dpToPx(15), right - dpToPx(2), barY + dpToPx(15));
      itemRects.add(rect);
      if (textBaseline == 0) {
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Subtracting the average of the top and bottom font metrics from the bar centre centres
        // the text vertically.
        textBaseline = (int) (rect.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2);
      }
      boolean isSelected = (selectedIndex == i);
      canvas.drawRoundRect(rect, dpToPx(2.5f), dpToPx(2.5f), isSelected ? selectedFillPaint : normalFillPaint);
      canvas.drawRoundRect(rect, dpToPx(2.5f), dpToPx(2.5f), isSelected ? selectedBorderPaint : mBorderPaint);

      StringBuilder labelBuilder = new StringBuilder(mContext.getString(AppResources.StringIds.str_template_timeline_goodtitle));
      for (int num = 0; num < info.goodNum; num++) {
        labelBuilder.append(count);
        if (num != info.goodNum - 1) labelBuilder.append(",");
        count++;
      }

      // The label is shortened to fit the bar width minus 9 dp of padding.
      String ellipLabel = TextTimeUtils.ellipsize(mTextPaint, labelBuilder.toString(), rect.width() - dpToPx(9));
      float centerX = (left + right) / 2;
      canvas.drawText(ellipLabel, centerX, textBaseline, mTextPaint);

      if (isSelected) {
        if (showMinTimeTips){
          // Draws the minimum-duration tip, with the controller's minimum goods duration divided
          // by 1000, 27 dp below the label.
          canvas.drawText(mContext.getString(AppResources.StringIds.str_template_timeline_mintimetips, timeline.getMinGoodsDuration() / 1000), centerX, textBaseline + dpToPx(27), minTimePaint);
        }
        selectedBorderPaint.setStyle(Paint.Style.FILL);
        // Handle hit areas reach 20 dp to each side of the bar edges and from 25 dp above to 40 dp
        // below barY, larger than the drawn markers.
        leftDragRectF = new RectF(left - dpToPx(20), barY - dpToPx(25), left + dpToPx(20), barY + dpToPx(40));
        rightDragRectF = new RectF(right - dpToPx(20), barY - dpToPx(25), right + dpToPx(20), barY + dpToPx(40));
        // Each marker is a five-point polygon 10 dp wide below the bar edge, with its peak
        // pointing up at the edge.
        Path lp = new Path();
        lp.moveTo(left - dpToPx(5), barY + dpToPx(28));    //此点为多边形的起点
        lp.lineTo(left + dpToPx(5), barY + dpToPx(28));
        lp.lineTo(left + dpToPx(5), barY + dpToPx(19));
        lp.lineTo(left,  barY + dpToPx(16));
        lp.lineTo(left - dpToPx(5), barY + dpToPx(19));
        lp.close();
        Path rp = new Path();
        rp.moveTo(right - dpToPx(5), barY + dpToPx(28));    //此点为多边形的起点
        rp.lineTo(right + dpToPx(5), barY + dpToPx(28));
        rp.lineTo(right + dpToPx(5), barY + dpToPx(19));
        rp.lineTo(right,  barY + dpToPx(16));
        rp.lineTo(right - dpToPx(5), barY + dpToPx(19));
        rp.close();
        canvas.drawPath(lp, selectedBorderPaint);
        canvas.drawPath(rp, selectedBorderPaint);
        // Records which item the handles belong to so handleTouch and findDragRect can act on it.
        dragIndex = i;
      }

      // Flags an item as being dragged only while it is selected and one of its handles is held;
      // every other item is cleared.
      info.isInDrag = isSelected && (leftDragging || rightDragging);
    }
  }

  @Override
  public void handleTouch(RecyclerView parent, MotionEvent event) {
    // Nothing happens outside view mode 1 or before a selected item's handles have been drawn.
    if (!isVisible()) return;

    if (dragIndex < 0) { return; }
    showMinTimeTips = false;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        mLastX = event.getX();
        break;
      case MotionEvent.ACTION_MOVE:
        // A zero mLastX means the gesture has no previous point yet (it is reset on every other
        // action), so this move only records the position.
        if (mLastX != 0) {

          List<GoodsInfo> goodsList = timeline.getTimelineData().getSortedGoods();
          List<GoodsInfo> goodsTemplateList = timeline.getTimelineData().getGoods();

          // Edits go to the raw goods list entry matching the sorted index; a negative mapping
          // abandons the move without updating mLastX.
          int effectRawIndex = timeline.getTimelineData().findGoodsIndex(dragIndex);
          if (effectRawIndex < 0) {
            return;
          }

          GoodsInfo info = goodsTemplateList.get(effectRawIndex);
          // Neighbours in sorted order bound the drag: the previous item's end (or 0) on the left
          // and the next item's start (or the total duration) on the right.
          long leftLimit = dragIndex == 0 ? 0 : goodsList.get(dragIndex - 1).endTime;
          long rightLimit = dragIndex == goodsList.size() - 1 ? timeline.getTotalDuration() : goodsList.get(dragIndex + 1).startTime;
          float deltaX = event.getX() - mLastX;


          // 自动吸附效果
          float validSeekBarPosition = timeline.getFrameWidth() * 200 / 1000f;
          // validSeekBarPosition is the pixel width of 200 ms; with frameWidth 100 it is 20 px,
          // the distance the finger must move from snapStartX to release a snap.
          if (leftDragging) {
            // Pixels convert to milliseconds as 1000 * deltaX / frameWidth; with frameWidth 100 a
            // 15 px move shifts the start by 150 ms.
            long newStart = info.startTime + (long) (1000f * deltaX / timeline.getFrameWidth());
            // && binds tighter than ||: clamp when moving left past leftLimit, or when moving
            // right would leave less than the minimum duration. Example: min 1000, end 5000, start
            // 3900 and a 20 px move at frameWidth 100 gives newStart 4100, leaving 900 ms, so
            // start becomes 4000 and the tip shows.
            if (deltaX < 0 && newStart < leftLimit || deltaX > 0 && info.endTime - newStart < timeline.getMinGoodsDuration()) {
              if (deltaX < 0){
                info.startTime = leftLimit;
              }else {
                showMinTimeTips = true;
                refreshThrottled(parent.getContext());
                info.startTime = info.endTime - timeline.getMinGoodsDuration();
              }
            } else {
              info.startTime = newStart;
              // The start snaps to the playhead when within 200 ms. Within 500 ms of the last snap
              // this returns after updating mLastX, so the move is kept without snapping.
              if (!snapped && Math.abs(timeline.getCurrentProgress() - info.startTime) <= 200) {
                if (System.currentTimeMillis() - lastSnapTime < 500) {
                  mLastX = event.getX();
                  return;
                }
                lastSnapTime = System.currentTimeMillis();
                refreshThrottled(parent.getContext());
                snapped = true;
                snapStartX = event.getX();
              }

              // The release check runs on every move, including the one that started the snap,
              // where the distance is zero.
              if (snapped) {
                if (Math.abs(snapStartX - event.getX()) > validSeekBarPosition) {
                  snapped = false;
                  snapStartX = 0;
                }
              }
              if (snapped){
                // While snapped, the start follows the playhead rather than the finger.
                info.startTime = timeline.getCurrentProgress();
              }
            }
          } else if (rightDragging) {
            long newEnd = info.endTime + (long) (1000f * deltaX / timeline.getFrameWidth());
            // Mirror of the left-edge rule: clamp at rightLimit when growing, or at start plus the
            // minimum duration when shrinking.
            if (deltaX > 0 && newEnd > rightLimit || deltaX < 0 && newEnd - info.startTime < timeline.getMinGoodsDuration()) {
              if (deltaX > 0){
                info.endTime = rightLimit;
              } else {
                showMinTimeTips = true;
                refreshThrottled(parent.getContext());
                info.endTime = info.startTime + timeline.getMinGoodsDuration();
              }
            } else {
              info.endTime = newEnd;

              // Same 200 ms snap window and 500 ms guard as the left edge; here the release check
              // runs only on moves after the one that snapped.
              if (!snapped && Math.abs(timeline.getCurrentProgress() - info.endTime) <= 200) {
                if (System.currentTimeMillis() - lastSnapTime < 500) {
                  mLastX = event.getX();
                  return;
                }
                lastSnapTime = System.currentTimeMillis();
                refreshThrottled(parent.getContext());
                snapped = true;
                snapStartX = event.getX();
              } else if (snapped) {
                if (Math.abs(snapStartX - event.getX()) > validSeekBarPosition) {
                  snapped = false;
                  snapStartX = 0;
                }
              }
              if (snapped) {
                info.endTime = timeline.getCurrentProgress();
              }
            }
          }

          // The change is pushed to the controller by raw index, then the sorted list is rebuilt
          // so neighbour limits and drawing use the new order.
          timeline.notifyGoodsChanged(effectRawIndex, info);
          timeline.getTimelineData().getSortedGoodsOrRebuild(true);
          // Updating mLastX only after applying the change makes each move relative to the
          // previous event, not to the gesture start.
          mLastX = event.getX();
          parent.invalidate();
        } else {
          mLastX = event.getX();
        }
        break;
      default:
        // Any other action ends the run of moves; only up and cancel also end the drag and snap
        // state. lastSnapTime is kept, so the 500 ms guard spans gestures.
        mLastX = 0;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
          leftDragging = false;
          rightDragging = false;
          snapped = false;
          snapStartX = 0;
          parent.invalidate();
        }
        break;
    }
  }

  @Override
  protected boolean isVisible() {
    // Editing is active only in view mode 1.
    return timeline.getViewMode() == 1;
  }

}
