/*
 * An ImageSpan that draws its drawable inside a box of a set width and height (falling back to the
 * drawable's bounds), scales it by a content mode, can clip it to rounded corners, and places it
 * vertically against the text line. getSize reserves the image width plus left and right margins
 * and reshapes the line metrics around the drawable. draw then lays the image out on a saved
 * canvas and restores the canvas afterwards. The plain setters only store values, while setRadius
 * and setRadii build the corner clip path at once.
 */
package com.taobao.tao.flexbox.layoutmanager.textspan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class FlexImageSpan extends ImageSpan {
    private int baselineShift = 0;
    /**
     * 0 centres the image on the text, 1 aligns its top with the ascent line and 2 aligns its
     * bottom with the descent line; any other value adds no vertical offset.
     */
    private int verticalAlign = 0;

    /**
     * Only "contain" and "cover" are recognised; any other string stretches the drawable to fill
     * the box.
     */
    private String contentMode = "cover";
    /**
     * Rebuilt on every draw: only cover mode sets it, to cut off the part of the scaled image that
     * overflows the box.
     */
    private RectF clipRect = null;
    private Path clipPath;
    private float radius;
    private float[] radii;
    private int borderWidth;
    private int marginLeft;
    private int marginRight;
    /**
     * height and mViewWidth give the target box; zero or a negative value means use the drawable's
     * current bounds instead.
     */
    private int height;
    private int mViewWidth;

    public FlexImageSpan(Drawable b, int verticalAlignment, int baselineShift) {
        super(b, verticalAlignment);
        this.baselineShift = baselineShift;
    }

    /**
     * The clip path is sized from the drawable's bounds at the time of the call, so the bounds
     * should be set first; a radius of zero or less leaves any earlier path in place.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        if (this.radius > 0) {
            if (this.clipPath == null) {
                this.clipPath = new Path();
            } else {
                this.clipPath.reset();
            }
            this.clipPath.addRoundRect(
                new RectF(0, 0, this.getDrawable().getBounds().width(), this.getDrawable().getBounds().height()), radius,
                radius,
                Path.Direction.CW);
        }

    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = this.getDrawable();

        // Read before the content mode below rewrites the bounds, so vertical alignment uses the
        // height the drawable had on entry.
        int drawableHeight = b.getBounds().height();
        canvas.save();

        // Every translation and clip below is undone by the restore at the end of the method.
        canvas.translate(marginLeft, 0);

        final int drawableWidth = b.getIntrinsicWidth();
        final int drawHeight = b.getIntrinsicHeight();
        int width = this.mViewWidth;
        if (width <= 0) {
            width = b.getBounds().width();
        }
        int height = this.height;
        if (height <= 0) {
            height = b.getBounds().height();
        }
        float topOffest = 0f;
        float leftOffset = 0f;
        if ("contain".equals(contentMode)) {
            // Cross-multiplied aspect check that is true when the image is wider than the box.
            // Example: a 200x100 image in a 100x100 box scales by 0.5 to 100x50 and is moved down
            // by 25 to centre it.
            if (drawableWidth * height > drawHeight * width) {
                //width scale
                float widthScale = width * 1.0f / drawableWidth;
                topOffest = (height - (drawHeight * widthScale)) * 0.5f;
                b.setBounds(0, 0, (int) (drawableWidth * widthScale), (int) (drawHeight * widthScale));
            } else {
                float heightScale = height * 1.0f / drawHeight;
                leftOffset = (width - (drawableWidth * heightScale)) * 0.5f;
                b.setBounds(0, 0, (int) (drawableWidth * heightScale), (int) (drawHeight * heightScale));
            }
            canvas.translate(leftOffset, topOffest);
            clipRect = null;
        } else if ("cover".equals(contentMode)) {
            b.setBounds(0, 0, drawableWidth, drawHeight);
            //center-cover
            if (drawableWidth * height > drawHeight * width) {
                float heightScale = height * 1.0f / drawHeight;
                float currentWidth = drawableWidth * heightScale;
                leftOffset = (currentWidth - (width + 0)) * 0.5f;
                b.setBounds(0, 0, (int) (drawableWidth * heightScale), (int) (drawHeight * heightScale));
            } else {
                float widthScale = width * 1.0f / drawableWidth;
                float currentHeight = drawHeight * widthScale;
                topOffest = (currentHeight - (height + 0)) * 0.5f;
                b.setBounds(0, 0, (int) (drawableWidth * widthScale), (int) (drawHeight * widthScale));
            }
            clipRect = new RectF(leftOffset, topOffest, width + leftOffset, height + topOffest);
            canvas.translate(-leftOffset, -topOffest);
        } else {
            b.setBounds(0, 0, width + 0, height + 0);
            clipRect = null;
        }

        float heightOffset = 0f;
        int drawOffset = 0;

        int textHeight = bottom - top;
        Paint.FontMetrics metrics = null;
        if (paint != null) {
            metrics = paint.getFontMetrics();
            if (metrics != null) {
                textHeight = (int) (metrics.bottom - metrics.top);
            }
        }
        boolean hasFontMetrics = metrics != null;
        if (hasFontMetrics) {
            switch (verticalAlign) {
                case 0:
                    // Centres the drawable on the midpoint between the ascent and descent lines
                    // around baseline y.
                    heightOffset = (y + y + metrics.descent + metrics.ascent) / 2 - drawableHeight * 1.0f / 2;
                    break;
                case 1:
                    heightOffset = y + metrics.ascent;
                    break;
                case 2:
                    heightOffset = y + metrics.descent - drawableHeight;
                    break;
                default:

                    break;
            }
        } else {
            switch (verticalAlign) {
                case 0:
                    drawOffset = (textHeight - drawableHeight) / 2;
                    break;
                case 1:
                    break;
                case 2:
                    drawOffset = textHeight - drawableHeight;
                    break;
                default:

                    break;
            }

        }

        if (hasFontMetrics) {
            canvas.translate(x, heightOffset);
        } else {
            // Without font metrics the offset is measured inside the line from top to bottom, and
            // baselineShift is applied only here, at half its value.
            canvas.translate(x, drawOffset + top - baselineShift / 2);
        }
        // Both clips are applied after the translation, so they are in the drawable's own
        // coordinates.
        if (this.clipPath != null && !this.clipPath.isEmpty()) {
            canvas.clipPath(this.clipPath);
        }
        if (clipRect != null) {
            canvas.clipRect(clipRect);
        }
        b.draw(canvas);

        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            // Centre the drawable around a point a quarter of the font height above the baseline
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            int fontHeight = fontMetricsInt.bottom - fontMetricsInt.top;
            int drHeight = rect.bottom - rect.top;
            // Example: a 40 px drawable with a 20 px font gives top 15 and bottom 25, so ascent is
            // -25 and descent is 15; the line is 40 tall and its centre sits 5 px above the
            // baseline.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        // Uses rect.right, which equals the width when the bounds start at 0; because draw
        // rewrites the bounds, later calls return the size set by the last draw.
        int finalW = marginLeft + rect.right + marginRight;

        return finalW;
    }

    /**
     * Path.addRoundRect expects eight values, an x and y pair for each corner. The path is rebuilt
     * only if at least one value is positive; otherwise any earlier path stays.
     */
    public void setRadii(float[] radii) {
        this.radii = radii;
        if (this.radii != null) {
            boolean hasRadius = false;
            for (float r : radii) {
                if (r > 0) {
                    hasRadius = true;
                    break;
                }
            }
            if (hasRadius) {
                if (this.clipPath == null) {
                    this.clipPath = new Path();
                } else {
                    this.clipPath.reset();
                }
                this.clipPath.addRoundRect(
                    new RectF(0, 0, this.getDrawable().getBounds().width(), this.getDrawable().getBounds().height()), radii,
                    Path.Direction.CW);
            }
        }
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public void setBaselineShift(int baselineShift) {
        this.baselineShift = baselineShift;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setContentMode(String contentMode) {
        this.contentMode = contentMode;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setVerticalAlign(int verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public void setWidth(int width) {
        this.mViewWidth = width;
    }
}
