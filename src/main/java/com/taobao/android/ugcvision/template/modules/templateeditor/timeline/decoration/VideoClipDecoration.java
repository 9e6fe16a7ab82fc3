/*
 * In view mode 3, outlines the video materials over the frame strip and marks each with a numbered
 * badge at its top-left corner. drawContent rebuilds itemRects each pass, one per material key,
 * and findTappedRect uses them to select a clip, set it as preview and report it with type 3.
 * Selection and deselection also send tracking events. While drawing, it compares the playhead
 * with the selected clip's range, reporting -2 once when the playhead leaves it and the clip index
 * once when it returns.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.ugcvision.template.util.TemplateTrack;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLineController;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoMaterial;

import java.util.ArrayList;
import java.util.List;

public class VideoClipDecoration extends AbstractBaseDecoration {
  private Paint mBorderPaint;
  private TextPaint mTextPaint;
  private float barY;
  private int selectedIndex = -1;
  private List<RectF> itemRects = new ArrayList<>();
  private int textBaseline;
  /**
   * Remembers whether the playhead was last reported outside the selected clip, so each leave or
   * return is reported only once.
   */
  private boolean outOfRange = false;

  public VideoClipDecoration(TimeLineController timeline) {
    super(timeline);

    mTextPaint = new TextPaint();
    mTextPaint.setAntiAlias(true);
    mTextPaint.setTextSize(dpToPx(11));
    mTextPaint.setColor(Color.WHITE);
    mTextPaint.setTextAlign(Paint.Align.CENTER);

    mBorderPaint = new Paint();
    mBorderPaint.setColor(Color.parseColor("#FF8000"));
    mBorderPaint.setStyle(Paint.Style.STROKE);
    mBorderPaint.setAntiAlias(true);
    mBorderPaint.setStrokeWidth(dpToPx(2.5f));
  }

  @Override
  public RectF findTappedRect(float x, float y) {
    if (!isVisible()) return null;
    for (int i = 0; i < itemRects.size(); i++) {
      RectF rect = itemRects.get(i);
      if (rect.contains(x, y)) {
        // The previous selection, if any, is reported as unselected before the new one replaces
        // it.
        if (selectedIndex != -1) {
          TemplateTrack.TimelineTrack.trackFragmentUnselect(String.valueOf(selectedIndex), timeline.getMaterialType(selectedIndex));
        }
        selectedIndex = i;
        timeline.setPreview(timeline.getTimelineData().getVideoMaterials().get(selectedIndex),false);
        timeline.notifyTimeLineClick(3, selectedIndex);
        TemplateTrack.TimelineTrack.trackFragmentSelect(String.valueOf(selectedIndex), timeline.getMaterialType(selectedIndex));
        return rect;
      }
    }
    return null;
  }


  @Override
  public void clearSelection() {
    if (selectedIndex != -1) {
      TemplateTrack.TimelineTrack.trackFragmentUnselect(String.valueOf(selectedIndex), timeline.getMaterialType(selectedIndex));
    }
    selectedIndex = -1;
    timeline.notifyTimeLineClick(3, selectedIndex);
  }

  @Override
  public void drawContent(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    View view = parent.getChildAt(1);
    if (view == null) return;
    int position = parent.getChildAdapterPosition(view);
    if (barY == 0) barY = view.getY() + view.getHeight() + dpToPx(25);
    SparseArray<VideoMaterial> videos = timeline.getTimelineData().getVideoMaterials();
    // Nothing is drawn, and itemRects keeps its previous contents, when there are no materials.
    if (videos == null || videos.size() == 0) return;

    int frameWidth = timeline.getFrameWidth();


    itemRects = new ArrayList<>();
    int count = 0;
    // Materials are read by keys 0 to size - 1.
    for (int i = 0; i < videos.size(); i++) {
      VideoMaterial info = videos.get(i);
      // A material without a video path gets an empty rectangle, which contains no point, so
      // itemRects indices still match material keys; it also gets no badge number.
      if (TextUtils.isEmpty(info.videoPath)) {
        itemRects.add(new RectF());
        continue;
      }
      // Badge numbers count only materials with a path: with paths at keys 0 and 2 and none at 1,
      // the badges read 1 and 2.
      count++;
      int left = (int) (view.getX() - (position - 1) * frameWidth + info.startTime * frameWidth / 1000);
      int right = (int) (left + (info.endTime - info.startTime) * frameWidth / 1000);
      // The outline is inset from the clip bounds by a few pixels and spans the full height of the
      // reference child.
      RectF rect = new RectF(left + 2, view.getY() + 2, right - 4, view.getY() + view.getHeight() - 2);
      itemRects.add(rect);

      // A 15 dp square badge sits at the clip's top-left corner; the number is centred in it at
      // left + 7.5 dp.
      RectF indexRect = new RectF(left, view.getY(), left + dpToPx(15), view.getY() + dpToPx(15));
      if (textBaseline == 0) {
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        textBaseline = (int) (indexRect.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2);
      }

      if (selectedIndex != -1) {
        // This check runs in every iteration, but the selectedIndex == i test lets the
        // notification fire only in the selected clip's own iteration.
        if (timeline.getCurrentTime() < videos.get(selectedIndex).startTime ||
                timeline.getCurrentProgress() > videos.get(selectedIndex).endTime) {
          // 超出范围
          if (!outOfRange && selectedIndex == i) {
            outOfRange = true;
            timeline.notifyTimeLineClick(3, -2);
            Log.e("SELECTED", "FLAG_OUT");
          }
        }
      }

      if (selectedIndex != -1 && (timeline.getCurrentTime() >= videos.get(selectedIndex).startTime &&
              timeline.getCurrentProgress() <= videos.get(selectedIndex).endTime)) {
        // 进入范围
        if (outOfRange && selectedIndex == i) {
          outOfRange = false;
          timeline.notifyTimeLineClick(3, selectedIndex);
          Log.e("SELECTED", "FLAG_IN");
        }
      }

      // The shared paints are recoloured for every clip, because the two branches leave them in
      // different colours and styles.
      boolean isSelected = selectedIndex == i;
      if (isSelected) {
        mBorderPaint.setColor(Color.parseColor("#FF8000"));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, dpToPx(2.5f), dpToPx(2.5f), mBorderPaint);
        mBorderPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(indexRect, dpToPx(2.5f), dpToPx(2.5f), mBorderPaint);
        mTextPaint.setColor(Color.WHITE);
      } else {
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(indexRect, dpToPx(2.5f), dpToPx(2.5f), mBorderPaint);
        mTextPaint.setColor(Color.BLACK);
      }
      canvas.drawText(String.valueOf(count), left + dpToPx(7.5f), textBaseline, mTextPaint);
    }
  }

  @Override
  protected boolean isVisible() {
    return timeline.getViewMode() == 3;
  }
}
