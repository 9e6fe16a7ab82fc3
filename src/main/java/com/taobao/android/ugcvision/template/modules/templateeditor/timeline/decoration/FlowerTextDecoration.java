/*
 * Draws the flower-text items as a row of labelled rounded blocks below the thumbnails, each
 * spanning its start to end time, and manages their selection. It is visible only in view mode 2.
 * A tap on a block selects it, shows that item as the preview and notifies the timeline.
 * onItemSelected syncs the selection from outside, and the base class calls clearSelection once
 * when the decoration hides. Hit rects come from the latest frame.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLineController;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.FlowerText;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.PreviewModel;
import com.taobao.android.ugcvision.template.util.TextEllipsizeUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowerTextDecoration extends AbstractBaseDecoration {

    private TextPaint mTextPaint;
    private Paint fillPaint, selectedFillPaint, mBorderPaint, selectedBorderPaint;
    private float bottomY;
    /**
     * textBaseline is computed from the first block drawn and then cached; selectedIndex is -1
     * when nothing is selected.
     */
    private int textBaseline, selectedIndex = -1;

    private List<RectF> tapRects = new ArrayList<>();

    public FlowerTextDecoration(TimeLineController timeline) {
        super(timeline);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(dpToPx(10f));
        mTextPaint.setColor(Color.parseColor("#FFFFFF"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        fillPaint = new Paint();
        fillPaint.setColor(Color.parseColor("#2D2D2D"));
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(dpToPx(1.5f));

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
        selectedBorderPaint.setStrokeWidth(dpToPx(2f));
    }

    @Override
    protected boolean isVisible() {
        return timeline.getViewMode() == 2;
    }

    @Override
    public RectF findTappedRect(float x, float y) {
        if (!isVisible()) {
            return null;
        }
        for (int i = 0; i < tapRects.size(); i++) {
            RectF tapRect = tapRects.get(i);

            if (tapRect.contains(x, y)) {
                selectedIndex = i;
                // The hit index is also the list index, since rects are added in list order.
                timeline.setPreview((PreviewModel) timeline.getTimelineData().getFlowerTexts().get(selectedIndex), false);
                timeline.notifyTimeLineClick(2, selectedIndex);
                return tapRect;
            }
        }
        return null;
    }

    @Override
    public void onItemSelected(int mode, int index) {
        if (2 == mode) {
            selectedIndex = index;
        }
    }

    @Override
    public void clearSelection() {
        selectedIndex = -1;
        // Notifies with -1 so listeners also drop the selection.
        timeline.notifyTimeLineClick(2, selectedIndex);
    }

    @Override
    public void drawContent(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        View childAt = parent.getChildAt(1);
        if (childAt == null) {
            return;
        }

        int position = parent.getChildAdapterPosition(childAt);
        // Uses the same formula as BottomBgDecoration, 25dp below child 1, and is cached after the
        // first draw.
        if (bottomY == 0) {
            bottomY = childAt.getY() + childAt.getHeight() + dpToPx(25f);
        }

        List<FlowerText> textList = timeline.getTimelineData().getFlowerTexts();
        int width = timeline.getFrameWidth();
        tapRects = new ArrayList<>();

        for (int i = 0; i < textList.size(); i++) {
            FlowerText text = textList.get(i);
            // Half the block's width in pixels; added to l, it gives the block's center, where the
            // centered text is drawn.
            long timeOffset = (text.endTime - text.startTime) / 2 * width / 1000;
            int l = (int) (childAt.getX() - (position - 1) * width + text.startTime * width / 1000);
            // The block is 30dp tall around bottomY and shortened by 2dp on the right to separate
            // neighbours. Its x uses the thumbnails' mapping of one frame width per 1000 time
            // units.
            RectF rectF = new RectF(l, bottomY - dpToPx(15), l + (text.endTime - text.startTime) * width / 1000 - dpToPx(2), bottomY + dpToPx(15));
            tapRects.add(rectF);

            if (textBaseline == 0) {
                Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                // Subtracting the average of the font's top and bottom puts the glyph box on the
                // block's middle. For example, top -12 and bottom 3 put the baseline 4.5 px below
                // the center.
                textBaseline = (int) (rectF.centerY() - fm.top / 2 - fm.bottom / 2);
            }

            boolean selected = selectedIndex == i;
            // The fill is drawn first and the border over it, each paint chosen by whether this
            // block is selected.
            canvas.drawRoundRect(rectF, dpToPx(2.5f), dpToPx(2.5f), selected ? selectedFillPaint : fillPaint);
            canvas.drawRoundRect(rectF, dpToPx(2.5f), dpToPx(2.5f), selected ? selectedBorderPaint : mBorderPaint);
            // The text is shortened to fit inside the block, leaving 9dp spare.
            canvas.drawText(TextEllipsizeUtils.ellipsize(mTextPaint, text.text, rectF.width() - dpToPx(9)), l + timeOffset, textBaseline, mTextPaint);

        }
    }
}
