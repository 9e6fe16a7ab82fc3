/*
 * Draws a blurred, rounded shadow behind a rounded card and lays its children out inside that
 * card. The constructor caps the blur and the offsets. init then turns them into padding that
 * reserves room for the shadow. At each onDraw, the shadow and the card are painted into that
 * space before the children draw. Both rectangles are derived from the padding and the current
 * measured size.
 */
package com.taobao.tixel.pibusiness.chart;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tixel.pifoundation.adapter.UiHelper;
import com.taobao.tixel.pifoundation.util.UiStyles;

public class QPShadowLayout extends FrameLayout {
    public static final float DEFAULT_SHADOW_SIZE = UiStyles.dp5;
    public static final float MAX_OFFSET = UiStyles.dp20;
    public static final float MAX_BLUR_RADIUS = UiStyles.dp20;

    public static final float DEFAULT_BLUR_RADIUS = UiStyles.dimen10dp;
    private float measuredWidth;
    private float measuredHeight;
    private int shadowColor = Color.parseColor("#ABC5EA");
    private float shadowRadius = UiStyles.dimen4dp;
    private float blurRadius = DEFAULT_BLUR_RADIUS;
    private float offsetX = 0;
    private float offsetY = 0;
    private int backgroundColor = Color.WHITE;

    private int left = 0;
    private int right = 0;
    private int top = 0;
    private int bottom = 0;

    private Paint mPaint = new Paint();
    private Paint backgroundPaint = new Paint();

    public QPShadowLayout(Context context) {
        this(context, null);
    }

    public QPShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QPShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // BlurMaskFilter is not applied under hardware acceleration, so this view renders in
        // software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Blur is capped at MAX_BLUR_RADIUS. Each offset is clamped to plus or minus MAX_OFFSET
        // and keeps its sign, so with a cap of 20 an offset of -30 becomes -20.
        blurRadius = Math.min(MAX_BLUR_RADIUS, blurRadius);
        backgroundColor = UiHelper.INSTANCE.adaptBackgroundColor(backgroundColor);
        if (Math.abs(offsetX) > MAX_OFFSET) {
            offsetX = offsetX / Math.abs(offsetX) * MAX_OFFSET;
        }
        if (Math.abs(offsetY) > MAX_OFFSET) {
            offsetY = offsetY / Math.abs(offsetY) * MAX_OFFSET;
        }

        // Giving the layout a background lets onDraw run, since a ViewGroup with no background
        // normally skips drawing itself.
        setBackgroundColor(UiHelper.INSTANCE.adaptBackgroundColor(Color.parseColor("#00ffffff")));

        init();
    }

    private void drawBackground(Canvas canvas) {
        // Size is read at every draw, so the rectangles follow the latest layout.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        float left;
        float right;

        float top;
        float bottom;

        // With no x offset, the shadow spans from the right padding to width minus blurRadius. For
        // a 200 px wide view with blurRadius 10, both the shadow and the card then span x 10 to
        // 190, and the blur spreads the shadow past the card's edges. With an offset, the shadow
        // is inset by blurRadius beyond the padding on each side.
        if (this.offsetX != 0) {
            left = QPShadowLayout.this.right + blurRadius;
            right = measuredWidth - this.left - blurRadius;
        } else {
            left = QPShadowLayout.this.right;
            right = measuredWidth - blurRadius;
        }
        if (this.offsetY != 0) {
            top = this.bottom + this.blurRadius;
            bottom = measuredHeight - this.top - blurRadius;
        } else {
            top = this.bottom;
            bottom = measuredHeight - this.blurRadius;
        }

        if (this.blurRadius > 0.0F) {
            this.mPaint.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));
        }

        this.mPaint.setColor(this.shadowColor);
        this.mPaint.setAntiAlias(true);

        RectF shadow_rect = new RectF(left, top, right, bottom);
        RectF background_rect = new RectF(this.left, this.top, measuredWidth - this.right, measuredHeight - this.bottom);

        // The shadow is painted first, so the card drawn over the same area covers its inner part
        // and leaves the blurred rim showing around it.
        if (this.shadowRadius == 0.0F) {
            canvas.drawRect(shadow_rect, this.mPaint);
        } else {
            canvas.drawRoundRect(shadow_rect, this.shadowRadius, this.shadowRadius, this.mPaint);
        }

        this.backgroundPaint.setColor(this.backgroundColor);
        this.backgroundPaint.setAntiAlias(true);
        if (this.shadowRadius == 0.0F) {
            canvas.drawRect(background_rect, this.backgroundPaint);
        } else {
            canvas.drawRoundRect(background_rect, this.shadowRadius, this.shadowRadius, this.backgroundPaint);
        }
    }

    private void init() {
        // Padding on a side is blurRadius plus the offset's size, on the side the offset points
        // to. With a zero offset, both sides get blurRadius. For example, blurRadius 10 and
        // offsetX 5 give right padding 15 and left padding 0. Values are truncated to int.
        if (this.offsetX > 0) {
            this.right = (int) (this.blurRadius + Math.abs(this.offsetX));
        } else if (this.offsetX != 0) {
            this.left = (int) (this.blurRadius + Math.abs(this.offsetX));
        } else {
            this.left = this.right = (int) this.blurRadius;
        }

        if (this.offsetY > 0) {
            this.bottom = (int) (this.blurRadius + Math.abs(this.offsetY));
        } else if (this.offsetY != 0) {
            this.top = (int) (this.blurRadius + Math.abs(this.offsetY));
        } else {
            this.top = this.bottom = (int) this.blurRadius;
        }
        // The padding keeps the children inside the card and clear of the shadow margin.
        setPadding(this.left, this.top, this.right, this.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        super.onDraw(canvas);
    }

    /**
     * Only the blur used at the next draw changes. The padding stays as init computed it at
     * construction.
     */
    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }
}
