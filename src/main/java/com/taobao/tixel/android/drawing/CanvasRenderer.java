/*
 * Draws a Tixel document onto an Android Canvas. drawNode either walks a Track tree or draws a
 * single drawing node. In a track tree, tracks whose in/out range excludes the time are skipped,
 * and the time is made local to each track's start before recursing. A drawing track sets the view
 * box, rotation and pivot, then each child is scaled from view-box units to view pixels and
 * dispatched to the visit methods. Each shape visit opens a saved canvas state with offset,
 * rotation and an optional mask clip, then closes it with pop. The canvas and view size must be
 * set before drawNode. Paints, the property holder and the mask path are reused across calls, so
 * calls must not overlap.
 */
package com.taobao.tixel.android.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;

import com.taobao.tixel.android.graphics.TypefaceProviderBase;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.PropertyNode;
import com.taobao.tixel.dom.impl.StyleParser;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;
import com.taobao.tixel.dom.impl.graphics.DrawingVisitor;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;
import com.taobao.tixel.dom.impl.shape.DefaultPathShape2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.nle.impl.AbstractTrack;
import com.taobao.tixel.dom.nle.impl.DefaultDrawingTrack;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.value.UnitFloat;

public class CanvasRenderer implements DrawingVisitor {
    private Canvas canvas;
    /**
     * -1 sets every bit, so the text bit tested in visitText is on.
     */
    private int flags = -1;
    /**
     * The three scales stay at 1: defaultScale multiplies plain-unit properties, strokeScale
     * multiplies stroke widths and shape sizes, and fontScale multiplies font sizes.
     */
    private float defaultScale = 1.0f;
    private float strokeScale = 1.0f;
    private float fontScale = 1.0f;

    private float viewWidth;
    private float viewHeight;
    /**
     * Set per drawing track by applyTrackViewBox. Properties of unit type 4 or 5 are multiplied by
     * these values.
     */
    private float viewBoxWidth;
    private float viewBoxHeight;

    /**
     * Taken from the current drawing track. The pivot is a fraction of the view size, so 0.5 means
     * the view centre.
     */
    private float rotation = 0;
    private float pivotX = 0.5f;
    private float pivotY = 0.5f;

    /**
     * Reusable holder that each getScaledProperty call overwrites, so property reads don't
     * allocate.
     */
    private final UnitFloat propertyValue = new UnitFloat();
    private final Paint strokePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint textPaint= new Paint();

    private final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

    private final Rect tempRect = new Rect();
    private final RectF tempRectF = new RectF();

    /**
     * Package-visible so MaskPathVisitor can append to it. It is reset before each mask is built.
     */
    final Path maskPath = new Path();

    private final DrawingVisitor maskVisitor = new MaskPathVisitor(this);

    private TypefaceProviderBase typefaceResolver;

    public CanvasRenderer() {
        {
            final Paint paint = strokePaint;
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
        }

        {
            final Paint paint = fillPaint;
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
        }

        {
            final Paint paint = textPaint;
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
        }
    }

    /**
     * Reads the property into the shared holder and multiplies it by a scale chosen by unit type.
     * For example, value 0.25 of type 4 with viewBoxWidth 720 gives 180, while any other type is
     * multiplied by defaultScale.
     */
    float getScaledProperty(PropertyNode node, int id) {
        node.getProperty(id, propertyValue);
        final float value = propertyValue.value;
        final float scale;
        // unit types 4 and 5 are relative to the view box
        switch (propertyValue.type) {
            case 4:
                scale = viewBoxWidth;
                break;
            case 5:
                scale = viewBoxHeight;
                break;
            default:
                scale = defaultScale;
                break;
        }
        return value * scale;
    }

    /**
     * Translates by the negated offset because the visit methods' beginDrawing translates by the
     * same offset again. The two cancel, so a top-level node draws at the origin.
     */
    private void drawOffset(AbstractDrawing2D node) {
        final float offsetX = getScaledProperty(node, 6);
        final float offsetY = getScaledProperty(node, 7);

        canvas.save();
        canvas.translate(-offsetX, -offsetY);
        drawContent(node);
        canvas.restore();
    }

    private void applyTrackViewBox(DefaultDrawingTrack track) {
        rotation = track.getRotation();
        pivotX = track.getPivotX();
        pivotY = track.getPivotY();

        final float viewBoxX = track.getViewBoxX();
        final float viewBoxY = track.getViewBoxY();
        final float viewBoxWidth = track.getViewBoxWidth();
        final float viewBoxHeight = track.getViewBoxHeight();

        // A non-positive width or height falls back to the view size. Type 4/5 units then measure
        // in view pixels and drawRotated scales by 1.
        if (0 < viewBoxWidth && 0 < viewBoxHeight) {
            this.viewBoxWidth = viewBoxWidth;
            this.viewBoxHeight = viewBoxHeight;
        } else {
            this.viewBoxWidth = viewWidth;
            this.viewBoxHeight = viewHeight;
        }
    }

    // paint should be explicitly reset upon returning
    private static boolean applyFill(Paint paint, AbstractShape shape) {
        final int color = StyleParser.colorOf(shape.getFillPaint(), Color.TRANSPARENT);
        if (Color.TRANSPARENT == color) {
            return false;
        }

        paint.setColor(color);
        paint.setAlpha(Math.round(255 * shape.getAlpha()));

        return true;
    }

    private void drawRotated(AbstractDrawing2D node) {
        canvas.save();
        // Rotation happens around the pivot in view pixels; content is then scaled from view-box
        // units to view pixels. For example, a 1080x1920 view with a 540x960 view box scales by 2
        // on each axis.
        canvas.rotate(rotation, pivotX * viewWidth, pivotY * viewHeight);
        canvas.scale(viewWidth / viewBoxWidth, viewHeight / viewBoxHeight);
        drawContent(node);
        canvas.restore();
    }

    // paint should be explicitly reset upon returning
    private boolean applyStroke(Paint paint, AbstractShape shape) {
        final int color = StyleParser.colorOf(shape.getStrokePaint(), Color.TRANSPARENT);
        if (Color.TRANSPARENT == color) {
            return false;
        }

        paint.setColor(color);
        // The stroke width goes through strokeScale, the same scale MaskPathVisitor uses for mask
        // sizes.
        paint.setStrokeWidth(scaleStroke(shape.getStrokeWidth()));
        paint.setAlpha(Math.round(255 * shape.getAlpha()));

        return true;
    }

    private float scaleFont(float fontSize) {
        return fontSize * fontScale;
    }

    final float scaleStroke(float width) {
        return width * strokeScale;
    }

    private void drawContent(AbstractDrawing2D node) {
        dispatch(node);
    }

    private void beginDrawing(AbstractDrawing2D node) {
        // This save stays open on return, so every caller must call pop exactly once afterwards,
        // including on early returns.
        canvas.save();

        final float offsetX = getScaledProperty(node, 6);
        final float offsetY = getScaledProperty(node, 7);

        final float rotation = node.getRotation();
        final NodeList mask = node.getMask();

        // Translating before rotating makes the node rotate about its own offset position.
        canvas.translate(offsetX, offsetY);
        canvas.rotate(rotation);
        if (null != mask) {
            // The first mask node must be an AbstractDrawing2D. Its outline is built in the
            // current translated and rotated space, then intersected with the existing clip.
            final AbstractDrawing2D maskNode = (AbstractDrawing2D)mask.get();
            maskPath.reset();
            maskVisitor.dispatch(maskNode);
            canvas.clipPath(maskPath, Region.Op.INTERSECT);
        }
    }

    private void pop() {
        canvas.restore();
    }

    private Typeface resolveTypeface(String[] typeface) {
        if (null != typefaceResolver) {
            return typefaceResolver.findTypeface(typeface);
        } else {
            return null;
        }
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public void drawNode(Node node, float elapsedTime) {
        // A Track goes through the in/out time checks; a bare drawing node is drawn once, with its
        // own offset cancelled by drawOffset.
        if ((node instanceof Track)) {
            drawTrack((Track)node, elapsedTime);
        } else if (node instanceof AbstractDrawing2D) {
            drawOffset((AbstractDrawing2D)node);
        }
    }

    @Override
    public void visitGroup(final DefaultDrawingGroup2D group) {
        beginDrawing(group);
        for (final Node node : group.getChildNodes()) {
            dispatch((AbstractDrawing2D)node);
        }
        pop();
    }

    @Override
    public void visitCircle(final DefaultCircle2D shape) {
        beginDrawing(shape);

        final boolean dofill = applyFill(fillPaint, shape);
        // The circle is centred on the node origin, and only its fill is drawn.
        final float radius = strokeScale * shape.getRadius();

        if (dofill) {
            // The float-argument drawOval needs API 21; older devices go through the scratch
            // RectF.
            if (21 <= Build.VERSION.SDK_INT) {
                canvas.drawOval(-radius, -radius, radius, radius, fillPaint);
            } else {
                tempRectF.set(-radius, -radius, radius, radius);
                canvas.drawOval(tempRectF, fillPaint);
            }
        }
        pop();
    }

    @Override
    public void visitLine(final DefaultLine2D shape) {
        // No beginDrawing here, so the line gets no save, offset, rotation or mask. Properties 6
        // and 7 give the start point and 17 and 18 the end point, all in the enclosing
        // coordinates.
        if (!applyStroke(strokePaint, shape)) {
            return;
        }

        final float x1 = getScaledProperty(shape, 6);
        final float y1 = getScaledProperty(shape, 7);

        final float x2 = getScaledProperty(shape, 17);
        final float y2 = getScaledProperty(shape, 18);

        canvas.drawLine(x1, y1, x2, y2, strokePaint);
    }

    @Override
    public void visitPath(DefaultPathShape2D shape) {
    }

    @Override
    public void visitRectangle(DefaultRectangle2D shape) {
        beginDrawing(shape);

        final boolean dofill = applyFill(fillPaint, shape);
        final boolean dostroke = applyStroke(strokePaint, shape);

        final float width = strokeScale * shape.getWidth();
        final float height = strokeScale * shape.getHeight();

        final float anchorX = shape.getAnchorPointX();
        final float anchorY = shape.getAnchorPointY();

        // The anchor fraction places the box around the origin. For example, width 200 with
        // anchorX 0.5 gives left -100 and right 100.
        final float left = - anchorX * width;
        final float top = - anchorY * height;
        final float right = left + width;
        final float bottom = top + height;

        final float cornerRadius = shape.getCornerRadius();

        // Rounded rectangles use the float-argument drawRoundRect from API 21. With a zero radius,
        // or on older devices, plain rectangles are drawn. The corner radius is not scaled.
        if (0 != cornerRadius && 21 <= Build.VERSION.SDK_INT) {
            if (dofill) {
                canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, fillPaint);
            }

            if (dostroke) {
                canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, strokePaint);
            }
        } else {
            if (dofill) {
                canvas.drawRect(left, top, right, bottom, fillPaint);
            }

            if (dostroke) {
                canvas.drawRect(left, top, right, bottom, strokePaint);
            }
        }

        pop();
    }

    @Override
    public void visitText(DefaultText2D text) {
        // bit 4 enables text drawing
        if (0 == (flags & 4)) {
            return;
        }

        final String textContent = text.getTextContent();
        // This returns before beginDrawing, so there is no saved state to pop.
        if (null == textContent) {
            return;
        }

        beginDrawing(text);

        float fontSize = scaleFont(text.getFontSize());

        final Typeface typeface = resolveTypeface(text.getFontFamily());

        // The typeface is null when there is no resolver or no match, and Paint then falls back to
        // its default typeface.
        textPaint.setTypeface(typeface);

        // color
        if (!applyFill(textPaint, text)) {
            // beginDrawing has already saved the canvas, so this early exit must restore it.
            pop();
            return;
        }

        textPaint.setTextSize(fontSize);
        textPaint.setTextAlign(null == text.getTextAlign() ? Paint.Align.LEFT : text.getTextAlign());

        textPaint.getFontMetricsInt(fontMetrics);

        final int metricHeight = fontMetrics.bottom - fontMetrics.top;

        float width = text.getWidth();
        float height = text.getHeight();
        final boolean hasWidth = width > 0;
        // Without an explicit width, the box is as wide as the measured text and is not clipped.
        // Without an explicit height, it is one font-metric line high.
        if (width <= 0) {
            width = textPaint.measureText(textContent);
        }
        if (height <= 0) {
            height = fontMetrics.bottom - fontMetrics.top;
        }

        if (hasWidth) {
            canvas.clipRect(0, 0, width, height);
        }

        final float x;
        Paint.Align align = text.getTextAlign();
        if (null == align) {
            align = Paint.Align.LEFT;
        }
        // x is the alignment point inside the box, matching the paint's text alignment, so
        // drawText anchors the string there.
        switch (align) {
            case RIGHT:
                x = width;
                break;
            case CENTER:
                x = width / 2;
                break;
            default:
                x = 0;
                break;
        }

        final float anchorX = text.getAnchorPointX();
        final float anchorY = text.getAnchorPointY();

        final float y;

        // try to layout the text vertically
        y = -anchorY * height + (height - metricHeight)/2 - fontMetrics.top;

        // the coordinate is y+ downward, positive roation is clockwise
        // even though, ascent should be negative on this axis
        canvas.drawText(textContent, (x-width * anchorX), y, textPaint);
        pop();
    }

    public void drawTrack(Track track, float elapsedTime) {
        // The in/out window is half-open, e.g. in 2 and out 5 draw at 4.9 but not at 5. Child
        // tracks receive time relative to this track's start time. Children of a drawing track
        // receive no time, and other node kinds are ignored.
        final float begin = track.getInPoint();
        final float end = track.getOutPoint();

        if (elapsedTime < begin || end <= elapsedTime) {
            return;
        }

        final float localTime = elapsedTime - track.getStartTime();

        if ((track instanceof DefaultDrawingTrack)) {
            applyTrackViewBox((DefaultDrawingTrack)track);
            for (final Node node : track.getChildNodes()) {
                if ((node instanceof AbstractDrawing2D)) {
                    drawRotated((AbstractDrawing2D)node);
                }
            }
        } else {
            for (final Node node : track.getChildNodes()) {
                if ((node instanceof AbstractTrack)) {
                    drawTrack((Track)node, localTime);
                }
            }
        }
    }

    /**
     * The size is in pixels. applyTrackViewBox and drawRotated read it, so it must be set before
     * drawNode.
     */
    public void setViewSize(float viewWidth, float viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void setTypefaceResolver(TypefaceProviderBase typefaceResolver) {
        this.typefaceResolver = typefaceResolver;
    }
}
