/*
 * Draws one tip string, filled with the controller's maximum goods count, on the goods track while
 * view mode 0 is active. It uses the second attached child to find the x of time 0 and the track's
 * vertical position, the same layout the goods bars use.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLineController;

public class GoodsTipsDecoration extends AbstractBaseDecoration {
  private TextPaint mTextPaint;
  private float barY;
  private int textBaseline;

  public GoodsTipsDecoration(TimeLineController timeline) {

    super(timeline);
    mTextPaint = new TextPaint();
    mTextPaint.setAntiAlias(true);
    mTextPaint.setTextSize(dpToPx(12));
    mTextPaint.setColor(Color.parseColor("#99FFFFFF"));
    mTextPaint.setTextAlign(Paint.Align.LEFT);
  }

  @Override
  public void drawContent(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    View view = parent.getChildAt(1);
    if (view == null) return;
    int position = parent.getChildAdapterPosition(view);
    int frameWidth = timeline.getFrameWidth();
    // x of time 0 is the reference child's x minus (position - 1) frame widths; the text starts 13
    // dp after it.
    int left = (int) (view.getX() - (position - 1) * frameWidth);
    if (barY == 0) barY = view.getY() + view.getHeight() + dpToPx(25);

    if (textBaseline == 0) {
      Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
      // The baseline centres the text vertically on barY and is computed only once.
      textBaseline = (int) (barY - fontMetrics.top / 2 - fontMetrics.bottom / 2);
    }
    if (timeline.getViewMode() == 0){
      canvas.drawText(mContext.getString(AppResources.StringIds.str_template_timeline_maxgoodstip, timeline.getMaxGoodsCount()), left + dpToPx(13), textBaseline, mTextPaint);
    }
  }

  @Override
  protected boolean isVisible() {
    return timeline.getViewMode() == 0;
  }
}
