/*
 * Draws a time label above each attached child except adapter position 0, formatting the string
 * with position - 1, and reserves 20 dp above every item for it.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLineController;

public class VideoTimeDecoration extends AbstractBaseDecoration {
  private TextPaint mTextPaint;

  public VideoTimeDecoration(TimeLineController timeline) {

    super(timeline);
    mTextPaint = new TextPaint();
    mTextPaint.setAntiAlias(true);
    mTextPaint.setTextSize(dpToPx(10));
    mTextPaint.setColor(Color.parseColor("#B2FFFFFF"));
    mTextPaint.setTextAlign(Paint.Align.LEFT);
  }

  @Override
  public void drawContent(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    int n = parent.getChildCount();
    for (int i = 0; i < n; i++) {
      View view = parent.getChildAt(i);
      int position = parent.getChildAdapterPosition(view);
      if (view == null) continue;
      if ( position == 0) continue;
      // The label sits at the child's left edge, 5 dp above its top, inside the 20 dp offset; a
      // child at position 4 is labelled with 3.
      canvas.drawText(mContext.getString(AppResources.StringIds.str_template_timeline_timetitle, position - 1), view.getX(), view.getY() - dpToPx(5), mTextPaint);
    }
  }

  @Override
  public void applyItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Applied to every item, including position 0, which gets no label.
    outRect.set(0, dpToPx(20), 0, 0);
  }
}
