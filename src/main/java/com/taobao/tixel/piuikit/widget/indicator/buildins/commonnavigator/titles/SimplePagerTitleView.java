/*
 * A centred, single-line text tab that switches colour and weight at once when the navigator
 * selects or deselects it, ignoring the scroll progress passed to onLeave and onEnter. It also
 * reports where its text lies inside it, so an indicator can fit its line to the words rather than
 * to the whole tab.
 */
package com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.base.PagerTitleView;

/**
 * A text title in one colour when selected and another when not, bold when selected unless told
 * otherwise.
 */
public class SimplePagerTitleView extends AppCompatTextView implements IMeasurablePagerTitleView, PagerTitleView {

    /**
     * Both start at 0, which as an ARGB colour is fully transparent, so set them before the first
     * onSelected or onDeselected; setting them later does not repaint.
     */
    protected int mSelectedColor;
    protected int mNormalColor;
    private boolean mSelectedBold = true;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedBold(boolean bold) {
        mSelectedBold = bold;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
        setTypeface(mSelectedBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
        setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    /**
     * Measures the tight ink bounds of the whole text with the current paint, ignoring padding and
     * any ellipsis; empty text measures 0, so left and right both fall on the centre.
     */
    private int textWidth() {
        Rect bound = new Rect();
        Paint paint = getPaint();
        CharSequence text = getText();
        String s = text == null ? "" : text.toString();
        paint.getTextBounds(s, 0, s.length(), bound);
        return bound.width();
    }

    @Override
    public int getContentLeft() {
        // The text is centred in the view: a width of 200 and text of 81 give 100 - 40 = 60 here
        // and 140 on the right, as integer division drops the odd pixel.
        return getWidth() / 2 - textWidth() / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        // Uses the font's full top-to-bottom span rather than the text's ink: a height of 100 and
        // a 40 px span give 30 here and 70 at the bottom.
        return (int) (getHeight() / 2 - (metrics.bottom - metrics.top) / 2);
    }

    @Override
    public int getContentRight() {
        return getWidth() / 2 + textWidth() / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        return (int) (getHeight() / 2 + (metrics.bottom - metrics.top) / 2);
    }
}
