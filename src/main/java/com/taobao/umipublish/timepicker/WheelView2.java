/*
 * A wheel-style picker view that draws a vertical list of text entries around a filled center
 * band. Scroll position, offset within an item, touch handling and the change listener are kept in
 * a WheelScroller created in the constructor, and drawing asks it for the current index and
 * offset. onMeasure sizes the view from itemHeight times mItemCount and then builds the top,
 * center and bottom clip rects. onDraw fills the center band and draws each nearby item, using the
 * selected paint inside the center rect and the normal paint in the top or bottom rect. Changing
 * entries or cyclic mode resets the scroller and redraws.
 */
package com.taobao.umipublish.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ViewHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class WheelView2 extends View {
    /**
     * Backing list for all entries; it is final, so setEntries clears and refills it rather than
     * replacing it.
     */
    final List<CharSequence> entries = new ArrayList<>();
    boolean cyclic;
    int itemHeight;
    Rect centerRect;
    Rect topRect;
    Rect bottomRect;
    /**
     * Taken from the AdapterHub singleton at construction and may be null, which resolveColor
     * tolerates.
     */
    ViewHelper colorProvider = AdapterHub.getInstance().getViewHelper();
    WheelScroller scroller;
    /**
     * Number of rows the preferred height reserves; drawItems also derives from it how many rows
     * to draw.
     */
    int mItemCount;
    int mItemWidth;
    TextPaint mTextPaint;
    TextPaint selectedTextPaint;
    Paint centerPaint;

    WheelView2(Context context, int width) {
        super(context);

        int defTextSize = PickerUtils.dip2px(context, 22);
        int defTextColor = Color.parseColor("#333333");
        // Both colors go through resolveColor with cacheKey 0, so the provider may substitute them
        // on low-end devices.
        int textColor = PickerUtils.resolveColor(getContext(), colorProvider, 0, defTextColor);
        int backgroundColor = PickerUtils.resolveColor(getContext(), colorProvider, 0, Color.parseColor("#F2F2F2"));

        cyclic = false;
        mItemCount = 9;
        mItemWidth = width;
        // A fixed 100 pixels, not scaled by density like the text size.
        itemHeight = 100;

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(defTextSize);
        mTextPaint.setColor(textColor);

        selectedTextPaint = new TextPaint();
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setTextSize(defTextSize);
        selectedTextPaint.setColor(Color.BLACK);

        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(backgroundColor);

        scroller = new WheelScroller(context, this);
    }

    /**
     * Draws rows start to end-1 around the scroller's index. With mItemCount 9, half is 5; at
     * index 10 and offset 0 rows 5..14 are drawn. A negative offset adds one row above, a positive
     * one adds one below, so the row scrolling in is already drawn. Out-of-range rows come back
     * null from getWrappedItem and are skipped.
     */
    private void drawItems(Canvas canvas) {
        int currentItem = scroller.getScrollItemIndex();
        int scrollingOffset = scroller.getOffsetInItem();
        int start;
        int end;
        int half = (mItemCount + 1) / 2;
        if (scrollingOffset < 0) {
            start = currentItem - half - 1;
            end = currentItem + half;
        } else if (scrollingOffset > 0) {
            start = currentItem - half;
            end = currentItem + half + 1;
        } else {
            start = currentItem - half;
            end = currentItem + half;
        }
        for (int i = start; i < end; i++) {
            drawItem(canvas, i, scrollingOffset);
        }
    }

    /**
     * Runs before drawItems in onDraw so the band sits behind the text.
     */
    private void drawCenter(Canvas canvas) {
        canvas.drawRect(centerRect, centerPaint);
    }

    /**
     * Splits the content area into three full-width bands. Example with measured height 900 and no
     * padding: center 450, centerRect 400..500, topRect 0..400, bottomRect 500..900.
     */
    private void layoutRects() {
        int left = getPaddingLeft();
        int right = getMeasuredWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        int center = (top + bottom) / 2;
        // New rects are allocated on every measure; drawing depends on onMeasure having run at
        // least once.
        centerRect = new Rect();
        centerRect.left = left;
        centerRect.right = right;
        centerRect.top = center - (itemHeight / 2);
        centerRect.bottom = (itemHeight / 2) + center;
        topRect = new Rect();
        topRect.left = left;
        topRect.right = right;
        topRect.top = top;
        topRect.bottom = center - (itemHeight / 2);
        bottomRect = new Rect();
        bottomRect.left = left;
        bottomRect.right = right;
        bottomRect.top = center + (itemHeight / 2);
        bottomRect.bottom = bottom;
    }

    /**
     * y is the item's vertical displacement from the center band. Example: itemHeight 100, index
     * one past the current item, offset 30, gives y = 70, so the item straddles the center and
     * bottom bands and is drawn twice.
     */
    protected void drawItem(Canvas canvas, int index, int offset) {
        CharSequence item = getWrappedItem(index);
        if (item == null) {
            return;
        }
        int centerX = centerRect.centerX();
        int centerY = centerRect.centerY();
        // distance of the item from the center band
        int y = (index - scroller.getScrollItemIndex()) * itemHeight - offset;
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // FontMetrics top is negative and bottom positive, so their average is the offset from
        // baseline to glyph middle; subtracting it centers the text vertically on centerY + y.
        // Only mTextPaint's metrics are read, which works because setTextSize keeps both paints
        // the same size.
        int baselineOffset = (int) ((fontMetrics.top + fontMetrics.bottom) / 2);
        // an item crossing the center band is drawn twice, clipped to each region
        if (y > 0 && y < itemHeight) {
            canvas.save();
            canvas.clipRect(centerRect);
            canvas.drawText(item, 0, item.length(), centerX, centerY + y - baselineOffset, selectedTextPaint);
            canvas.restore();
            canvas.save();
            canvas.clipRect(bottomRect);
            canvas.drawText(item, 0, item.length(), centerX, centerY + y - baselineOffset, mTextPaint);
            canvas.restore();
        } else if (y >= itemHeight) {
            canvas.save();
            canvas.clipRect(bottomRect);
            canvas.drawText(item, 0, item.length(), centerX, centerY + y - baselineOffset, mTextPaint);
            canvas.restore();
        } else if (y < 0 && y > -itemHeight) {
            canvas.save();
            canvas.clipRect(centerRect);
            canvas.drawText(item, 0, item.length(), centerX, centerY + y - baselineOffset, selectedTextPaint);
            canvas.restore();
            canvas.save();
            canvas.clipRect(topRect);
            canvas.drawText(item, 0, item.length(), centerX, centerY + y - baselineOffset, mTextPaint);
            canvas.restore();
        } else if (y > -itemHeight) {
            canvas.save();
            canvas.clipRect(centerRect);
            canvas.drawText(item, 0, item.length(), centerX, centerY + y - baselineOffset, selectedTextPaint);
            canvas.restore();
        } else {
            canvas.save();
            canvas.clipRect(topRect);
            canvas.drawText(item, 0, item.length(), centerX, centerY + y - baselineOffset, mTextPaint);
            canvas.restore();
        }
    }

    public boolean isCyclic() {
        return cyclic;
    }

    @Override
    public void computeScroll() {
        scroller.computeScroll();
    }

    public int getCurrentIndex() {
        return scroller.getCurrentIndex();
    }

    /**
     * Returns null when the current index is outside the entries.
     */
    public CharSequence getCurrentItem() {
        return getItem(getCurrentIndex());
    }

    public int getItemSize() {
        return entries.size();
    }

    public OnWheelChangedListener getOnWheelChangedListener() {
        return scroller.listener;
    }

    /**
     * With default values and no padding this is 100 * 9 = 900 pixels.
     */
    public int getPrefHeight() {
        return getPaddingTop() + getPaddingBottom() + (itemHeight * mItemCount);
    }

    public int getPrefWidth() {
        return getPaddingLeft() + getPaddingRight() + mItemWidth;
    }

    public int getSelectedTextColor() {
        return selectedTextPaint.getColor();
    }

    public int getTextColor() {
        return mTextPaint.getColor();
    }

    public float getTextSize() {
        return mTextPaint.getTextSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCenter(canvas);
        drawItems(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY. Any dimension not given exactly takes the preferred
        // size, and an AT_MOST limit is not applied as a cap.
        if (!(widthMode == 1073741824 && heightMode == 1073741824)) {
            if (widthMode != 1073741824) {
                if (heightMode == 1073741824) {
                    widthSize = getPrefWidth();
                } else {
                    widthSize = getPrefWidth();
                    heightSize = getPrefHeight();
                }
            } else {
                heightSize = getPrefHeight();
            }
        }
        setMeasuredDimension(widthSize, heightSize);
        // Must follow setMeasuredDimension because layoutRects reads the measured width and
        // height.
        layoutRects();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return scroller.onTouchEvent(motionEvent);
    }

    /**
     * Bounds-checked and never wrapping, unlike getWrappedItem.
     */
    public CharSequence getItem(int position) {
        return (position < 0 || position >= entries.size()) ? null : entries.get(position);
    }

    /**
     * In cyclic mode Java's % keeps the sign of the dividend, so negatives are shifted up: with 12
     * entries, -1 and -13 both map to 11. Non-cyclic out-of-range positions give null, as does an
     * empty list.
     */
    CharSequence getWrappedItem(int position) {
        int count = entries.size();
        if (count == 0) {
            return null;
        }
        if (isCyclic()) {
            position %= count;
            if (position < 0) {
                position += count;
            }
        } else if (position < 0 || position >= count) {
            return null;
        }
        return entries.get(position);
    }

    public void setCurrentIndex(int start) {
        setCurrentIndex(start, false);
    }

    public void setCurrentIndex(int start, boolean notify) {
        scroller.setCurrentIndex(start,notify);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        scroller.reset();
        invalidate();
    }

    /**
     * A null or empty collection leaves the wheel with no entries; element references are copied
     * into the list.
     */
    public void setEntries(Collection<? extends CharSequence> items) {
        entries.clear();
        if (items != null && items.size() > 0) {
            entries.addAll(items);
        }

        scroller.reset();
        invalidate();
    }

    public void setEntries(CharSequence... items) {
        entries.clear();
        if (items != null && items.length > 0) {
            Collections.addAll(entries, items);
        }

        scroller.reset();
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener onWheelChangedListener) {
        scroller.listener = onWheelChangedListener;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        selectedTextPaint.setColor(selectedTextColor);
        invalidate();
    }

    public void setTextColor(int textColor) {
        mTextPaint.setColor(textColor);
        invalidate();
    }

    /**
     * Both paints get the same size, which drawItem relies on when centering with mTextPaint's
     * metrics.
     */
    public void setTextSize(int textSize) {
        mTextPaint.setTextSize(textSize);
        selectedTextPaint.setTextSize(textSize);
        invalidate();
    }
}
