/*
 * Draws a white dashed rectangle for each text layer of the preview, after the frame's children.
 * Each box is placed by the layer's position and, when present, its transform's translate, size,
 * scale and rotation. The setters store a value and call invalidate, so the next dispatchDraw uses
 * it. When showEditText is true, each box also gets a filled white square at its right edge, and
 * the dashed box widens to enclose it.
 */
package com.taobao.android.ugcvision.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.ugcvision.liteeffect.layer.LayerObject;

/**
 * The preview's frame: over its content it draws a dashed box around each given text layer, in the
 * layer's transformed place, and while editing is offered a square edit mark at the box's right.
 */
public class DashBorderFrameLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect border = new Rect();
    private LayerObject[] layerObjects;
    private int borderWidth = 2;
    private int interval = 4;
    private boolean showEditText;

    public DashBorderFrameLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public DashBorderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public DashBorderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    /** Length of each dash and of each gap, in pixels. */
    public void setInterval(int interval) {
        this.interval = interval;
        invalidate();
    }

    /** Null or empty draws no boxes. */
    public void setLayerObjects(LayerObject[] layerObjects) {
        this.layerObjects = layerObjects;
        invalidate();
    }

    public void setShowEditText(boolean showEditText) {
        this.showEditText = showEditText;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the boxes sit on top of the content.
        super.dispatchDraw(canvas);
        if (layerObjects == null || layerObjects.length == 0) {
            return;
        }
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        // Dash and gap both equal interval, e.g. 4 gives 4 px on and 4 px off, starting at phase
        // 0.
        paint.setPathEffect(new DashPathEffect(new float[]{interval, interval}, 0));
        markPaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.FILL);
        for (LayerObject layer : layerObjects) {
            // Layers without a position are skipped.
            if (layer == null || layer.getPosition() == null) {
                continue;
            }
            // Keeps each layer's scale and rotation from carrying into the next; the restore at
            // the end undoes them.
            canvas.save();
            LayerObject.Transform transform = layer.getTransform();
            int x = layer.getPosition().x;
            int y = layer.getPosition().y;
            if (transform != null) {
                // The layer turns and scales around position + anchor + translate.
                float px = x + transform.anchorPoint.x + transform.translate.x;
                float py = y + transform.anchorPoint.y + transform.translate.y;
                if (transform.scale != null) {
                    canvas.scale(transform.scale.x, transform.scale.y, px, py);
                }
                if (transform.mRotation != 0f) {
                    canvas.rotate(transform.mRotation, px, py);
                }
                // The box starts at position + translate, without the anchor, and takes the
                // transform's size, e.g. position (100,50), translate (10,0) and size 200x40 give
                // 110,50 to 310,90. It is then drawn under the canvas scale and rotation.
                border.left = x + transform.translate.x;
                border.top = y + transform.translate.y;
                border.right = border.left + transform.size.getWidth();
                border.bottom = border.top + transform.size.getHeight();
            } else {
                border.left = x;
                border.top = y;
                // With no size the box collapses to a point at the position.
                border.right = x + (layer.getSize() == null ? 0 : layer.getSize().getWidth());
                border.bottom = y + (layer.getSize() == null ? 0 : layer.getSize().getHeight());
            }
            // Each edge moves by the matching extension value, so a negative left/top and a
            // positive right/bottom grow the box, e.g. (-8,-8,8,8) adds 8 px on every side.
            Rect extension = layer.getTouchExtension();
            if (extension != null) {
                border.left += extension.left;
                border.top += extension.top;
                border.right += extension.right;
                border.bottom += extension.bottom;
            }
            if (showEditText) {
                // The edit mark is a square as high as the box, at its right; the box takes it in.
                int side = border.height();
                canvas.drawRect(border.right, border.top, border.right + side, border.bottom, markPaint);
                border.right += side;
            }
            canvas.drawRect(border, paint);
            canvas.restore();
        }
    }
}
