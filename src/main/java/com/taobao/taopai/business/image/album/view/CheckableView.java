/*
 * Draws a round selection marker with a scale bounce. Unchecked, it paints a translucent filled
 * circle with a border and a tick. Checked, it paints a background drawable plus either the tick
 * (TYPE_NORMAL) or a number (TYPE_NUMBER). Sizes and colors come from styled attributes, with dp
 * defaults scaled by screen density, and the view always measures itself square. setNumber checks
 * the view as a side effect, unchecking clears the number, and toggle and setNumberWithAnimation
 * add the bounce.
 */
package com.taobao.taopai.business.image.album.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.taobao.taopai.business.R;

public class CheckableView extends View implements Checkable {

    /**
     * Circle radius in dp, multiplied by density when no radius attribute is given.
     */
    public static final int DEFAULT_RADIUS = 10;

    public static final int DEFAULT_TEXT_SIZE = 14;

    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_NUMBER = 1;

    private static final float DEFAULT_STROKE_WIDTH = 1.5f;

    private static final int DEFAULT_VIEW_SIZE = 30;

    /**
     * Side in dp of the square the tick drawable is drawn into.
     */
    private static final int CONTENT_SIZE = 16;

    private int mRadius;

    private int mBorderColor = Color.WHITE;

    private int mTextSize;

    private int mTextColor;

    private int mCheckBackgroundColor = Color.parseColor("#ff5000");

    private int mUnCheckbgColor = Color.parseColor("#66000000");

    /**
     * Kept apart from View's own enabled state; it only sets the drawn alpha.
     */
    private boolean mEnabled = true;

    private boolean mChecked;

    /**
     * -1 means no number, and in TYPE_NUMBER mode the checked background is then drawn without
     * text.
     */
    private int mNumber = (-1);

    private Drawable mCheckDrawable;

    private Drawable mCheckedBgDrawable;

    private Paint mCheckBgPaint;

    private float mDensity;

    private int mType;

    private TextPaint mTextPaint;

    private Paint mDefaultBgPaint;

    private Paint mStrokePaint;

    private float mBorderWidth;

    /**
     * Tick bounds, computed once from the width at first use and kept afterwards.
     */
    private Rect mCheckRect;

    public CheckableView(Context context) {
        this(context, null);
    }

    public CheckableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CheckableView);
        mBorderColor = array.getColor(R.styleable.CheckableView_piso_borderColor, Color.WHITE);
        mBorderWidth = array.getDimensionPixelOffset(R.styleable.CheckableView_piso_borderWidth, (int) (DEFAULT_STROKE_WIDTH * mDensity));
        mRadius = array.getDimensionPixelOffset(R.styleable.CheckableView_piso_radius, (int) (DEFAULT_RADIUS * mDensity));

        mType = array.getInt(R.styleable.CheckableView_piso_type, TYPE_NORMAL);

        mTextSize = array.getDimensionPixelSize(R.styleable.CheckableView_textSize, (int) (DEFAULT_TEXT_SIZE * mDensity));
        mTextColor = array.getColor(R.styleable.CheckableView_textColor, Color.WHITE);

        mCheckBackgroundColor = array.getColor(R.styleable.CheckableView_checkedbgColor, mCheckBackgroundColor);
        mUnCheckbgColor = array.getColor(R.styleable.CheckableView_unCheckbgColor, mUnCheckbgColor);
        array.recycle();
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setDither(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        mStrokePaint.setStrokeWidth(mBorderWidth);
        mStrokePaint.setColor(mBorderColor);


        mDefaultBgPaint = new Paint();
        mDefaultBgPaint.setAntiAlias(true);
        mDefaultBgPaint.setDither(true);
        mDefaultBgPaint.setStyle(Paint.Style.FILL);
        mDefaultBgPaint.setColor(mUnCheckbgColor);


        mCheckBgPaint = new Paint();
        mCheckBgPaint.setAntiAlias(true);
        mCheckBgPaint.setStyle(Paint.Style.FILL);
        mCheckBgPaint.setColor(mCheckBackgroundColor);
        mCheckBgPaint.setDither(true);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);

        Drawable checkDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.taopai_check, context.getTheme());
        // The tick is tinted with the border color so it matches the ring.
        DrawableCompat.setTintList(checkDrawable, ColorStateList.valueOf(mBorderColor));
        mCheckDrawable = checkDrawable;

        mCheckedBgDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.taopai_checked_bg, getContext().getTheme());
    }

    /**
     * Hides View's static method of the same name, and only an EXACTLY spec overrides the default,
     * so AT_MOST keeps it too. With density 3 the default is 90 px: AT_MOST 200 gives 90, and
     * EXACTLY 120 gives 120.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    private Rect getTickRect() {
        if (mCheckRect == null) {
            int centerX = getWidth() / 2;
            // Centers a CONTENT_SIZE square. A width of 90 px at density 3 gives centerX 45,
            // offset 45 - 24 = 21 and bounds 21..69 on both axes, which relies on the view being
            // square.
            int offset = (int) (centerX - CONTENT_SIZE * mDensity / 2.0f);
            mCheckRect = new Rect(offset, offset, getWidth() - offset, getWidth() - offset);
        }
        return mCheckRect;
    }

    public int getType() {
        return mType;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        if (mChecked) {
            // The checked background fills a 2 * radius square centered in the view.
            mCheckedBgDrawable.setBounds(new Rect(centerX - mRadius, centerY - mRadius, centerX + mRadius, centerY + mRadius));
            mCheckedBgDrawable.draw(canvas);
            switch (mType) {
                case TYPE_NORMAL:
                    mCheckDrawable.setBounds(getTickRect());
                    mCheckDrawable.draw(canvas);
                    break;
                case TYPE_NUMBER:
                    if (mNumber != -1) {
                        String text = String.valueOf(mNumber);
                        // x centers the measured text, and y is the baseline. Because ascent is
                        // negative, (height - descent - ascent) / 2 puts the middle of the glyphs
                        // at the middle of the view.
                        canvas.drawText(text, (int) (canvas.getWidth() - mTextPaint.measureText(text)) / 2,
                                (int) (canvas.getHeight() - mTextPaint.descent() - mTextPaint.ascent()) / 2,
                                mTextPaint);
                        canvas.save();
                    }
                    break;
            }
        } else {
            canvas.drawCircle(centerX, centerY, mRadius, mDefaultBgPaint);
            canvas.drawCircle(centerX, centerY, mRadius, mStrokePaint);
            mCheckDrawable.setBounds(getTickRect());
            mCheckDrawable.draw(canvas);
        }

        // When disabled, the whole view is drawn at half opacity.
        setAlpha(mEnabled ? 1.0f : 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int size = (int) (DEFAULT_VIEW_SIZE * mDensity);
        int width = getDefaultSize(size, widthMeasureSpec);
        int height = getDefaultSize(size, heightMeasureSpec);

        // Forces a square of the larger side: EXACTLY 120 wide with a 90 px default height gives
        // 120 x 120.
        width = Math.max(width, height);
        height = width;

        setMeasuredDimension(width, height);
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
        // The number is cleared on every uncheck, even if the view was already unchecked, so a
        // later setNumber always counts as a change and redraws.
        if (!checked) {
            mNumber = -1;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            invalidate();
        }
    }

    public void setNumber(int number) {
        // Sets mChecked directly, without setChecked. A value equal to the current one changes
        // nothing, so setNumber(-1) on an unchecked view leaves it unchecked.
        if (mNumber != number) {
            mChecked = true;
            mNumber = number;
            invalidate();
        }
    }

    public void setNumberWithAnimation(int number) {
        setNumber(number);
        triggerBubbleAnimation();
    }

    public void setType(int type) {
        // The redraw switches between tick and number at once.
        mType = type;
        invalidate();
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
        // The bounce plays only when the toggle leaves the view checked.
        if (mChecked) {
            triggerBubbleAnimation();
        }
    }

    public void triggerBubbleAnimation() {
        // Fourteen scale keyframes grow from half size past full to 1.3, then ease back to 1.0.
        float[] ratio = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};

        AnimatorSet set = new AnimatorSet();
        // ObjectAnimator drives setScaleX and setScaleY by property name, on both axes together
        // over 250 ms.
        ObjectAnimator sx = ObjectAnimator.ofFloat(this, "scaleX", ratio);
        ObjectAnimator sy = ObjectAnimator.ofFloat(this, "scaleY", ratio);
        set.playTogether(sx, sy);
        set.setDuration(250);
        set.start();
    }

}
