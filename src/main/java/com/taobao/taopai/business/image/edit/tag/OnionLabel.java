/*
 * Draws a draggable tag label made of a translucent grey disc with a white dot, a short white line
 * and a grey rounded box with white text. In LEFT layout the dot sits right of the box; in RIGHT
 * layout it sits left of it. onMeasure sizes the view from the text width, onLayout calls reLayout
 * to place every shape for the current direction, and onDraw paints them offset by olPadding and
 * scaled about the centre. onTouchEvent turns a drag past the touch slop into direct edge moves, a
 * tap near the dot into a direction flip and any other tap into a click callback. Positions are
 * stored as fractions of outerWidth and outerHeight.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.utils.TPViewUtil;

public class OnionLabel extends View {
    /**
     * Optional hook: when it is set, every method below forwards its arguments to it and returns
     * its result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    private final String TAG = "OnionLabel";
    /**
     * LEFT or RIGHT. setLabelDirection and changeDirection set it, and reLayout reads it to place
     * the shapes.
     */
    private int mLayoutDirection;
    private static final float mTwinkleMaxRadius = 16f;
    private static final float mWhiteCircleRadius = 6f;
    private static final float mLineWidth = 31f;
    private static final float mRoundRectRadius = 24f;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /**
     * Margin added around all shapes. The rounded rects include it when reLayout sets them, while
     * circle, line and text coordinates get it added in onDraw.
     */
    public float olPadding = mRoundRectRadius;
    private String mLabelText = ""; // 用于绘制的，可能是截断的
    private String mRealLabelText = ""; // 完整的标签文字

    private Paint mForegroundPaint;
    private Paint mForegroundStrokePaint;
    private Paint mBackgroundPaint;
    private Paint mTextPaint;
    /**
     * Canvas scale used in onDraw only, so it changes neither the measured size nor the hitTest
     * range.
     */
    private float mScaleFactor;
    /**
     * Normalised x of the label, a fraction of outerWidth, written by updatePos as (left - dot x)
     * / outerWidth.
     */
    private float mLabelPosX;
    private float mLabelPosY;
    private float mTextHeight;
    /**
     * Pixel width of mLabelText. It is measured again in every onMeasure, so reLayout must run
     * after measuring to see the current width.
     */
    private float mTextsWidth;

    private RectF mRoundRectPos;    // 圆角矩形，代表背景
    private RectF mRoundRectPosOut; // 圆角矩形，代表无填充的stroke

    /**
     * For the two circles, value1/value2 are the centre and value3 the radius; for the line,
     * value1..value4 are x1, y1, x2, y2; for the text, value1/value2 are the baseline origin. None
     * of them include olPadding.
     */
    private OnionLabel.Values vTwinkleCircle; // 外圈圆
    private OnionLabel.Values vWhiteCircle;   // 白圈小圆
    private OnionLabel.Values vLine;          // 直线
    private OnionLabel.Values vText;          // 文字

    private int mTouchSlop;
    /**
     * Touch-down point in view-local coordinates. MOVE does not update it: after dragView shifts
     * the view by the delta, the finger sits over the same local point again.
     */
    private int lastX, lastY;
    /**
     * Holds the down pointer while the gesture is still a tap, and -1 once it has become a drag or
     * was cancelled.
     */
    private int mActivePointerId;

    private ILabelListener listener;
    private int mIndex;
    /**
     * Size of the surrounding image area in pixels. It converts pixel offsets to fractions in
     * updatePos and back in getAdjustedPosX/Y.
     */
    private int outerWidth = 800;
    private int outerHeight = 1066;
    private Rect rect;
    private boolean isGuideLabel;

    // 最大标签字数，即截断，-1为不截断
    public static int maxTagLen = -1;

    /**
     * Generic holder of four floats, filled by reLayout. What each slot means depends on the shape
     * it describes.
     */
    private static class Values {
        public static transient volatile IpChange $ipChange;
        float value1;
        float value2;
        float value3;
        float value4;
        public final OnionLabel owner;

        Values(OnionLabel owner) {
            this.owner = owner;
            this.value1 = 0;
            this.value2 = 0;
            this.value3 = 0;
            this.value4 = 0;
        }
    }

    public OnionLabel(Context context, int textSize, int outerWidth, int outerHeight) {
        super(context);
        // A textSize of 0 gives mTextHeight 0, and init then takes the paint's default text size
        // instead.
        mTextHeight = TPViewUtil.dip2px(getContext(), textSize);
        this.outerWidth = outerWidth;
        this.outerHeight = outerHeight;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Must run after mTextHeight is set, since init either applies it to the text paint or
        // replaces it.
        init();
    }

    private void init() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fede197", new Object[]{this});
            return;
        }

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        if (mTextHeight == 0) {
            mTextHeight = mTextPaint.getTextSize();
        } else {
            mTextPaint.setTextSize(mTextHeight);
        }

        // At construction mLabelText is still empty, so this yields 0; the real width arrives in
        // onMeasure after setLabelText.
        if (!mLabelText.isEmpty()) {
            mTextsWidth = mTextPaint.measureText(mLabelText);
        } else {
            mTextsWidth = 0;
        }

        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Translucent grey, shared by the dot's outer disc and the text box fill.
        mBackgroundPaint.setColor(0x4d666666);
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mForegroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mForegroundPaint.setColor(Color.WHITE);
        mForegroundPaint.setStyle(Paint.Style.FILL);

        mForegroundStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mForegroundStrokePaint.setColor(Color.WHITE);
        mForegroundStrokePaint.setStyle(Paint.Style.STROKE);
        // The 2 px stroke serves both the connecting line and the box outline.
        mForegroundStrokePaint.setStrokeWidth(2);

        mRoundRectPos = new RectF(0, 0, 0, 0);
        // The outline rect is inset by 1 px on every side from the fill rect, so the 2 px stroke
        // stays over the filled area.
        mRoundRectPosOut = new RectF(0, 0, 0, 0);

        vTwinkleCircle = new OnionLabel.Values(this);
        vWhiteCircle = new OnionLabel.Values(this);
        vLine = new OnionLabel.Values(this);
        vText = new OnionLabel.Values(this);

        mLayoutDirection = LEFT;
        mScaleFactor = 1.0f;
    }

    // Relayout circles, line, round rect and text for the given direction
    private void reLayout(int direction) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("17e9ba3f", new Object[]{this, direction});
            return;
        }

        float textX;
        int textY;

        // LEFT example with text width 100: the dot x is 48 + 100 + 31 = 179, the line runs from
        // 148 to 179, and the box spans x 24..172 (padding included).
        if (direction == LEFT) {
            float vTwinkleCircleX = mRoundRectRadius * 2 + mTextsWidth + mLineWidth;
            float vLineStartX = vTwinkleCircleX - mLineWidth;
            float vLineEndX = vTwinkleCircleX;

            vTwinkleCircle.value1 = vTwinkleCircleX;
            vTwinkleCircle.value2 = mRoundRectRadius;
            vTwinkleCircle.value3 = mTwinkleMaxRadius;

            vWhiteCircle.value1 = vTwinkleCircleX;
            vWhiteCircle.value2 = mRoundRectRadius;
            vWhiteCircle.value3 = mWhiteCircleRadius;

            vLine.value1 = vLineStartX;
            vLine.value2 = mRoundRectRadius;
            vLine.value3 = vLineEndX;
            vLine.value4 = mRoundRectRadius;

            // The box is always 48 high, from y olPadding to olPadding + 48, so its vertical
            // middle is olPadding + 24, matching the dot and line y.
            mRoundRectPos.set(0 + olPadding, 0 + olPadding, mRoundRectRadius * 2 + mTextsWidth + olPadding, mRoundRectRadius * 2 + olPadding);
            mRoundRectPosOut.set(1 + olPadding, 1 + olPadding, mRoundRectRadius * 2 + mTextsWidth - 1 + olPadding,
                    mRoundRectRadius * 2 - 1 + olPadding);

            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            textX = mRoundRectRadius;
            // Subtracting half of (top + bottom) of the font metrics centres the glyphs on y = 24
            // instead of putting the baseline there. The cast truncates to whole pixels.
            textY = (int) (mRoundRectRadius - fm.top / 2 - fm.bottom / 2);
            vText.value1 = textX;
        } else {
            // RIGHT example with text width 100: the dot x is 16, the line runs from 16 to 47, and
            // the box spans x 71..219 (padding included).
            float vTwinkleCircleX = mTwinkleMaxRadius;
            float vLineStartX = mTwinkleMaxRadius;
            float vLineEndX = mRoundRectRadius * 2 - 1;

            vTwinkleCircle.value1 = vTwinkleCircleX;
            vTwinkleCircle.value2 = mRoundRectRadius;
            vTwinkleCircle.value3 = mTwinkleMaxRadius;

            vWhiteCircle.value1 = vTwinkleCircleX;
            vWhiteCircle.value2 = mRoundRectRadius;
            vWhiteCircle.value3 = mWhiteCircleRadius;

            vLine.value1 = vLineStartX;
            vLine.value2 = mRoundRectRadius;
            vLine.value3 = vLineEndX;
            vLine.value4 = mRoundRectRadius;

            mRoundRectPos.set(vLineEndX + olPadding, 0 + olPadding, mTextsWidth + mTwinkleMaxRadius + mLineWidth + mRoundRectRadius * 2 + olPadding,
                    olPadding + mRoundRectRadius * 2);
            mRoundRectPosOut.set(1 + vLineEndX + olPadding, 1 + olPadding, mTextsWidth + mTwinkleMaxRadius + mLineWidth + mRoundRectRadius * 2 - 1 + olPadding,
                    mRoundRectRadius * 2 - 1 + olPadding);

            textX = vLineEndX + mRoundRectRadius;
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            textY = (int) (mRoundRectRadius - fm.top / 2 - fm.bottom / 2);

            vText.value1 = textX;
        }

        vText.value2 = textY;
    }

    /**
     * Flips between LEFT and RIGHT and calls reLayout straight away, so the shape values change
     * now, without waiting for a layout pass.
     */
    private void changeDirection() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("34f14eb6", new Object[]{this});
            return;
        }

        if (mLayoutDirection == LEFT) {
            mLayoutDirection = RIGHT;
        } else {
            mLayoutDirection = LEFT;
        }

        reLayout(mLayoutDirection);
    }

    public String getDirection() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String)ipChange.ipc$dispatch("79d83dd0", new Object[]{this});
        }

        // Any value other than RIGHT reports as "left". This matches the strings accepted by
        // setLabelDirection.
        return (mLayoutDirection == RIGHT) ? "right" : "left";
    }

    public float getAdjustedPosX() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("290a54ff", new Object[]{this})).floatValue();
        }

        // Converts the dot offset to a fraction of the outer width and adds it to the stored
        // position. With LEFT, text width 100 and outerWidth 800: (179 * 2 + 16) / 800 = 0.4675.
        return mLabelPosX + (vTwinkleCircle.value1 * 2 + mTwinkleMaxRadius)/outerWidth;
    }

    public float getAdjustedPosY() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("29186c80", new Object[]{this})).floatValue();
        }

        return mLabelPosY + (vTwinkleCircle.value2 * 2 + mTwinkleMaxRadius)/outerHeight;
    }

    public int getLeftX() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("66be5675", new Object[]{this})).intValue();
        }

        return (int)vTwinkleCircle.value1;
    }

    public int getLeftY() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("66cc6df6", new Object[]{this})).intValue();
        }

        return (int)vTwinkleCircle.value2;
    }

    // 正数：向右
    // 负数：向左
    public int getLeftLength() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("963508bd", new Object[]{this})).intValue();
        }

        return ((int)vTwinkleCircle.value1)*2 - getWidth();
    }

    public float getLabelPosX() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("63b7a659", new Object[]{this})).floatValue();
        }

        return mLabelPosX;
    }

    public float getLabelPosY() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("63c5bdda", new Object[]{this})).floatValue();
        }

        return mLabelPosY;
    }

    public void setLabelText(String s) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a1757150", new Object[]{this, s});
            return;
        }

        // Truncates only when maxTagLen is not -1. For example, maxTagLen 5 turns "abcdefgh" into
        // "abcde...". A null s becomes "" for drawing.
        if (maxTagLen != -1 && s != null && s.length() > maxTagLen) {
            mLabelText = s.substring(0, maxTagLen) + "...";
        } else {
            mLabelText = (s != null) ? s : "";
        }
        // Stores the argument unchanged, so this can be null even though mLabelText never is.
        mRealLabelText = s;

        // Triggers onMeasure, which re-measures the text width, and then onLayout, which
        // repositions the shapes.
        requestLayout();
    }

    public String getLabelText() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String)ipChange.ipc$dispatch("8522d44e", new Object[]{this});
        }

        return mLabelText;
    }

    public String getRealLabelText() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String)ipChange.ipc$dispatch("b547268c", new Object[]{this});
        }

        return mRealLabelText;
    }

    public void setLabelDirection(String dir) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("6c74abe", new Object[]{this, dir});
            return;
        }

        // dir must not be null, because equals is called on it. Any other string selects LEFT.
        if (dir.equals("right")) {
            mLayoutDirection = RIGHT;
        } else {
            mLayoutDirection = LEFT;
        }

        requestLayout();
    }

    public void setLabelPosX(float x) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("db33f683", new Object[]{this, x});
            return;
        }

        mLabelPosX = x;
    }

    public void setLabelPosY(float y) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("dce8cf22", new Object[]{this, y});
            return;
        }

        mLabelPosY = y;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("26cb6a66", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measuredWidth = widthSize;
        int measuredHeight = heightSize;

        // Re-measured here because setLabelText only requests layout, and both the size below and
        // reLayout depend on this width.
        if (!mLabelText.isEmpty()) {
            mTextsWidth = mTextPaint.measureText(mLabelText);
        } else {
            mTextsWidth = 0;
        }

        // Only AT_MOST uses the content size; EXACTLY and UNSPECIFIED keep the given size. With
        // text width 100 and padding 24, width is 100 + 48 + 32 + 31 + 48 = 259 and height is 96 +
        // 24 = 120.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            measuredWidth = (int)(mTextsWidth + mRoundRectRadius * 2 + mTwinkleMaxRadius * 2 + mLineWidth + olPadding * 2);
            measuredHeight = (int)(olPadding * 4 + mRoundRectRadius);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            measuredWidth = (int)(mTextsWidth + mRoundRectRadius * 2 + mTwinkleMaxRadius * 2 + mLineWidth + olPadding * 2);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            measuredHeight = (int)(olPadding * 4 + mRoundRectRadius);
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f167cda4", new Object[]{this, changed, l, t, r, b});
            return;
        }

        super.onLayout(changed, l, t, r, b);
        // Runs on every layout pass, after onMeasure has refreshed mTextsWidth, so the shape
        // positions always match the measured text.
        reLayout(mLayoutDirection);
    }

    @Override
    public void onDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("bd69fddb", new Object[]{this, canvas});
            return;
        }

        super.onDraw(canvas);
        // save/restore keeps the scale from leaking into later drawing on the same canvas.
        canvas.save();

        canvas.scale(mScaleFactor, mScaleFactor, getWidth()/2, getHeight()/2);

        // Painted back to front: grey disc, white dot, connecting line, box fill, box outline,
        // then text on top. Each shape except the two rects gets olPadding added here.
        canvas.drawCircle(olPadding + vTwinkleCircle.value1, olPadding + vTwinkleCircle.value2, vTwinkleCircle.value3, mBackgroundPaint);
        canvas.drawCircle(olPadding + vWhiteCircle.value1, olPadding + vWhiteCircle.value2, vWhiteCircle.value3, mForegroundPaint);
        canvas.drawLine(olPadding + vLine.value1, olPadding + vLine.value2, olPadding + vLine.value3, olPadding + vLine.value4, mForegroundStrokePaint);

        canvas.drawRoundRect(mRoundRectPos, mRoundRectRadius, mRoundRectRadius, mBackgroundPaint);
        canvas.drawRoundRect(mRoundRectPosOut, mRoundRectRadius, mRoundRectRadius, mForegroundStrokePaint);

        canvas.drawText(mLabelText, olPadding + vText.value1, olPadding + vText.value2, mTextPaint);

        canvas.restore();
    }

    /**
     * 有效区域：圆圈附近的横向范围
     */
    public boolean hitTest(float x, float y) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("1f1ed9d0", new Object[]{this, x, y})).booleanValue();
        }

        // Only x is checked; y is ignored. The hit window spans 64 px on each side of the dot x,
        // so 128 px in all. With LEFT and text width 100 that is x 115..243.
        if (x >= vTwinkleCircle.value1 - mTwinkleMaxRadius*4 && x <= vTwinkleCircle.value1 + mTwinkleMaxRadius*4) {
            return true;
        }
        return false;
    }

    private void dragView(int dx, int dy) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("7bde260", new Object[]{this, dx, dy});
            return;
        }

        // Moves the view by setting its four edges directly, so width and height stay unchanged
        // while left and top shift.
        int left = getLeft();
        int top = getTop();
        int width = getWidth();
        int height = getHeight();

        int newLeft = left + dx;
        int newTop = top + dy;

        // The listener may clamp the new left and top, for example to keep the label inside the
        // image.
        if (listener != null) {
            newLeft = listener.onClampLeft(this, newLeft);
            newTop = listener.onClampTop(this, newTop);
        }

        setLeft(newLeft);
        setRight(newLeft + width);
        setTop(newTop);
        setBottom(newTop + height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a9b14c3a", new Object[]{this, event})).booleanValue();
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from intercepting this gesture, so later MOVE events reach this
                // view.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mActivePointerId = event.getPointerId(0);
                lastX = (int) event.getX(0);
                lastY = (int) event.getY(0);
                break;
            case MotionEvent.ACTION_MOVE: {
                final int x = (int)event.getX(0);
                final int y = (int)event.getY(0);
                // The first move must exceed the touch slop (Euclidean distance from the down
                // point). After that, mActivePointerId is -1 and every later move drags without a
                // slop check.
                if (mActivePointerId == -1 || Math.sqrt(Math.pow(x - lastX, 2) + Math.pow(y - lastY, 2)) > mTouchSlop) {
                    mActivePointerId = -1;
                    if (listener != null) {
                        listener.onLabelMove(this, x, y);
                    }
                    dragView(x - lastX, y - lastY);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // A pointer id that is still set means no drag happened, so this is a tap.
                if (-1 != mActivePointerId) {
                    int point_id = event.findPointerIndex(mActivePointerId);
                    // A tap near the dot flips the direction. A tap anywhere else reports a click,
                    // with an empty text for guide labels.
                    if (hitTest(event.getX(point_id), event.getY(point_id))) {
                        changeLabelOrientation();
                        updatePos();
                    } else {
                        if (listener != null) {
                            listener.onLabelClicked(getIndex(), isGuideLabel?"":getRealLabelText());
                        }
                    }
                } else {
                    // End of a drag: save the new position as fractions, then notify the listener.
                    updatePos();
                    if (listener != null) {
                        listener.onLabelMoveRelease(this);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = -1;
                break;
        }

        // Always consumes the event, so this view receives the whole gesture.
        return true;
    }

    private void updatePos() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8f6387d2", new Object[]{this});
            return;
        }

        final int left = getLeft();
        final int top = getTop();
        // The stored position is the view's top-left edge minus the dot offset inside the view,
        // then divided by the outer size.
        float posX = left - vTwinkleCircle.value1;
        float posY = top - vTwinkleCircle.value2;

        setLabelPosX(posX / outerWidth);
        setLabelPosY(posY / outerHeight);
    }

    private void changeLabelOrientation() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5c859493", new Object[]{this});
            return;
        }

        final int left = getLeft();
        final int width = getWidth();

        // getLeftLength must be read before changeDirection, because it uses the old dot x. With
        // text width 100, going LEFT to RIGHT shifts the view 99 px right, which moves the dot
        // from x 203 to x 40 inside the view and keeps its screen position.
        int newLeft = left + getLeftLength();
        if (listener != null) {
            newLeft = listener.onClampLeft(this, newLeft);
        }

        // Flips the direction and immediately recomputes the shape values, so the updatePos call
        // that follows reads the new dot position.
        changeDirection();

        setLeft(newLeft);
        setRight(newLeft + width);
    }

    public int getIndex() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("cf396596", new Object[]{this})).intValue();
        }

        return mIndex;
    }

    public void setIndex(int i) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("46180fcc", new Object[]{this, i});
            return;
        }

        mIndex = i;
    }

    public void setOuterWidth(int w) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("cb68476f", new Object[]{this, w});
            return;
        }

        // The value is not applied to the stored fractions, so it needs to be set before positions
        // are saved or read.
        outerWidth = w;
    }

    public void setOuterHeight(int h) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2db4879c", new Object[]{this, h});
            return;
        }

        outerHeight = h;
    }

    public void setScale(float factor) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("8c41af11", new Object[]{this, factor});
            return;
        }

        mScaleFactor = factor;
        // Redraws only. The scale is not part of measuring or hit testing.
        invalidate();
    }

    public void setListener(ILabelListener l) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("21d02f50", new Object[]{this, l});
            return;
        }

        listener = l;
    }

    public void updateImageRect(Rect r) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e4d53d5c", new Object[]{this, r});
            return;
        }

        rect = r;
    }

    public void setGuideLabel(boolean b) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("21e57013", new Object[]{this, b});
            return;
        }

        // When true, a tap away from the dot reports an empty text instead of the full label text.
        isGuideLabel = b;
    }
}
