/*
 * Draws a text layout held by a TextDrawable2 inside this drawable's bounds. The text is shifted
 * by padding and placed according to a gravity value. The holder supplies the layout, its measured
 * width and height, its ellipsize setting, alpha and opacity, so nothing is drawn until
 * setTextLayout gives it a holder with a layout. Bounds recorded in onBoundsChange double as the
 * intrinsic size.
 */
package com.taobao.tao.flexbox.layoutmanager.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.taobao.tao.flexbox.layoutmanager.FeatureFlags;

public class TextDrawable extends Drawable{

    /**
     * Source of layout, size, ellipsize, alpha and opacity; while null, draw and setText do
     * nothing and getLineCount reports 1.
     */
    private TextDrawable2 textLayoutHolder;
    /**
     * Copy of the last bounds; while it is empty both intrinsic sizes report -1.
     */
    private Rect mTextBounds;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Only CENTER_HORIZONTAL, CENTER_VERTICAL and the relative END bit move the text; any other
     * value leaves it at the top-left of the padded content box.
     */
    private int textGravity = Gravity.LEFT;

    public TextDrawable(){
        mTextBounds = new Rect();
    }

    public void setTextLayout(TextDrawable2 textLayoutHolder){
        this.textLayoutHolder = textLayoutHolder;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if(textLayoutHolder == null || textLayoutHolder.getTextLayout() == null){
            return;
        }
        // Save and restore keep the translate and clip below from leaking into later drawing on
        // the same canvas.
        canvas.save();
        final int textWidth = textLayoutHolder.getWidth();
        final int textHeight = textLayoutHolder.getHeight();
        final int contentWidth = this.getBounds().width() - paddingLeft - paddingRight;
        final int contentHeight = this.getBounds().height() - paddingTop - paddingBottom;
        // Example: bounds width 200, left/right padding 10 and text width 100 give content 180, so
        // centring gives translationX 40; text wider than the content gives a negative offset.
        int translationX = 0, translationY = 0;
        //xgravity处理
        if((textGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL){
            translationX = (contentWidth - textWidth) / 2;
        }
        //ygravity处理
        if((textGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL){
            translationY = (contentHeight - textHeight) / 2;
        }
        //rtlgravity处理
        if ((textGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) ==
                Gravity.END) {
            translationX = contentWidth - textWidth;
        }
        canvas.translate(paddingLeft + translationX, paddingTop + translationY);
        // The clip normally shows the whole text height; with no ellipsize and the flag on, it is
        // cut to the content height, e.g. text 120 in content 80 shows 80.
        int clipHeight = textHeight;
        if (textLayoutHolder.getEllipsize() == null && FeatureFlags.isFixTextEllipsizeEnabled()) {
            clipHeight = Math.min(textHeight, contentHeight);
        }
        canvas.clipRect(0,0, textWidth, clipHeight);
        textLayoutHolder.getTextLayout().draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        if(textLayoutHolder != null){
            textLayoutHolder.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return textLayoutHolder == null || textLayoutHolder.getTextLayout() == null
                ? PixelFormat.TRANSLUCENT : textLayoutHolder.getOpacity();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mTextBounds.set(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return mTextBounds.isEmpty() ? -1 : mTextBounds.right - mTextBounds.left;
    }

    @Override
    public int getIntrinsicHeight() {
        return mTextBounds.isEmpty() ? -1 : mTextBounds.bottom - mTextBounds.top;
    }

    public void setText(CharSequence text){
        if(textLayoutHolder != null){
            textLayoutHolder.setText(text);
            invalidateSelf();
        }
    }
    public int getLineCount() {
        return textLayoutHolder != null ? textLayoutHolder.getLineCount() : 1;
    }

    /**
     * Neither this nor setPadding invalidates, so the change shows on the next draw.
     */
    public void setTextAlign(int align) {
        if (this.textGravity != align) {
            this.textGravity = align;
        }
    }

    public void setPadding(int left, int top, int right, int bottom){
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }
}
