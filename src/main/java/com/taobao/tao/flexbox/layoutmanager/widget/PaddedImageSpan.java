/*
 * Draws its drawable as a box behind the spanned text, with the text centered on top of it.
 * getSize sets the drawable's bounds from the measured text plus paddings and borders, or from the
 * fixed sizes, and adds the horizontal margins to the reported width. draw then uses those bounds
 * to center the box vertically in the line and the text inside the box. Values given to the
 * setters take effect only at the next getSize call.
 */
package com.taobao.tao.flexbox.layoutmanager.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.taobao.tao.flexbox.layoutmanager.resolver.TextViewResolver;

public class PaddedImageSpan extends ImageSpan {

    private TextViewResolver textViewResolver;
    private int borderWidth;
    private int marginLeft;
    private int marginRight;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    /**
     * Zero means the width is measured from the text. The same rule holds for fixedHeight.
     */
    private int fixedWidth = 0;

    private int fixedHeight = 0;

    private int textColor;

    private boolean bold = false;

    public PaddedImageSpan(TextViewResolver textViewResolver, Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
        this.textViewResolver = textViewResolver;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        canvas.save();
        // This offset stays inside the space that getSize reserved by adding marginLeft.
        canvas.translate(marginLeft, 0);
        int textLen = Math.round(paint.measureText(text, start, end));
        int imgWidth = this.getDrawable().getBounds().width();
        int imgHeight = this.getDrawable().getBounds().height();
        // With more than one line, the resolver's line spacing is removed from the line bottom, so
        // the centering below ignores that extra space.
        if (textViewResolver != null && textViewResolver.getLineCount() > 1) {
            bottom = bottom - textViewResolver.getLineSpacing();
        }
        // Moves the bottom up by half of the spare height, which centers a bottom-aligned box. For
        // example, top 0, bottom 60 and image height 40 give a bottom of 50, leaving 10 above and
        // 10 below.
        bottom = bottom - (bottom - top - imgHeight) / 2;
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        // A color of zero keeps the paint's current color.
        if (textColor != 0) {
            paint.setColor(textColor);
        }
        if (bold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Computes the baseline that centers the ascent-to-descent area inside the box. For
        // example, bottom 50, height 40, ascent -24 and descent 6 give 50 - 5 - 6 = 39, so the
        // glyphs span 15 to 45 inside a box from 10 to 50.
        int yOffset = (int) Math.ceil(bottom - (imgHeight - fontMetrics.descent + fontMetrics.ascent) / 2 - fontMetrics.descent);
        String targetText = text.toString().substring(start, end);
        // Shifts the text right by half of the difference between the box width and the text
        // width, using integer division.
        canvas.drawText(targetText, x + (imgWidth - textLen) / 2, yOffset, paint);
        canvas.restore();
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fontMetricsInt) {
        // For example, a text width of 30, paddings of 4 and 4 and a border of 1 give a width of
        // 40.
        int width = fixedWidth == 0 ? Math.round(paint.measureText(text, start, end)) + paddingLeft + paddingRight + borderWidth * 2 : fixedWidth;
        int height = fixedHeight == 0 ? (int) Math.ceil(paint.getFontMetrics().bottom - paint.getFontMetrics().top) + paddingTop + paddingBottom + borderWidth * 2 : fixedHeight;
        getDrawable().setBounds(0, 0, width, height);
        // The ImageSpan size is read from the bounds set just above, so the bounds must be set
        // first. The margins are then added on both sides.
        return super.getSize(paint, text, start, end, fontMetricsInt) + marginLeft + marginRight;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setFixedHeight(int fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    public void setFixedWidth(int fixedWidth) {
        this.fixedWidth = fixedWidth;
    }


    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
