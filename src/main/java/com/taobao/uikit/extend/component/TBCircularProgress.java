/*
 * Shows an animated ring drawable in an ImageView above a TextView, both inflated into this
 * vertical LinearLayout. The constructor creates the ring, inflates the children and reads XML
 * attributes or resource defaults into fields. updateView then pushes every field onto the
 * children. Each public setter stores one field and re-runs updateView, so all styling is
 * reapplied on each change. The ring is started when the view is attached or becomes visible, and
 * stopped when it is detached or hidden.
 */
package com.taobao.uikit.extend.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taobao.uikit.extend.Res;
import com.taobao.uikit.extend.progress.RingProgressDrawable;

public class TBCircularProgress extends LinearLayout {
    private RingProgressDrawable progressDrawable;
    private String progressText;
    private int ringWidth;
    private int ringSize;
    private int mRingColor;
    private int mTextColor;
    private int mTextSize;
    private Drawable progressBackground;
    private float mAlpha = 1.0F;
    private ImageView progressView;
    private TextView mTextView;

    public TBCircularProgress(Context context) {
        this(context, (AttributeSet) null);
    }

    public TBCircularProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TBCircularProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.progressDrawable = new RingProgressDrawable(0xFFFFFFFF, 16.0F);
        // Registers this view as the drawable's callback; verifyDrawable below accepts it, so
        // invalidation and scheduling requests from the ring are honoured.
        this.progressDrawable.setCallback(this);

        // Inflating attaches the layout's children to this view, so the findViewById lookups must
        // come after it.
        inflate(context, Res.Layout2.uik_circular_progress, this);

        this.progressView = (ImageView) this.findViewById(Res.Id.uik_circularProgress);
        this.mTextView = (TextView) this.findViewById(Res.Id.uik_progressText);

        this.setOrientation(LinearLayout.VERTICAL);
        // Must run before updateView, which reads every field this sets.
        this.initAttributes(context, attrs, defStyleAttr);
        this.updateView();
    }

    /**
     * With XML attrs, each value falls back to a resource default, except progressText, which
     * stays null when absent. Without attrs, the resource defaults are applied directly and
     * progressText stays null. Dimensions are truncated to whole pixels by the int cast, e.g. 12.7
     * becomes 12.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            Resources resources = context.getResources();
            TypedArray typedArr = context.obtainStyledAttributes(attrs, Res.Styleable.TBCircularProgress, defStyleAttr, 0);
            if (typedArr != null) {
                this.mRingColor = typedArr.getColor(Res.Styleable.TBCircularProgress_uik_ringColor,
                        resources.getColor(Res.Color2.uik_ringColor));
                this.ringWidth = (int) typedArr.getDimension(Res.Styleable.TBCircularProgress_uik_ringWidth,
                        resources.getDimension(Res.Dimen.uik_ringWidth));
                this.ringSize = (int) typedArr.getDimension(Res.Styleable.TBCircularProgress_uik_ringSize,
                        resources.getDimension(Res.Dimen.uik_ringSize));
                this.progressText = typedArr.getString(Res.Styleable.TBCircularProgress_uik_progressText);
                this.mTextSize = (int) typedArr.getDimension(Res.Styleable.TBCircularProgress_uik_progressTextSize,
                        resources.getDimension(Res.Dimen.uik_progressTextSize));
                this.mTextColor = typedArr.getColor(Res.Styleable.TBCircularProgress_uik_progressTextColor,
                        resources.getColor(Res.Color2.uik_progressTextColor));
                this.mAlpha = typedArr.getFloat(Res.Styleable.TBCircularProgress_uik_progressAlpha, 1.0F);
                this.progressBackground = typedArr.getDrawable(Res.Styleable.TBCircularProgress_uik_progressBackground);
                // A missing background attribute falls back to the uik_shape_waitview drawable.
                if (this.progressBackground == null) {
                    this.progressBackground = resources
                            .getDrawable(Res.Drawable2.uik_shape_waitview);
                }

                // The TypedArray is returned to the pool once all reads are done and must not be
                // read afterwards.
                typedArr.recycle();
            }
        } else {
            this.mRingColor = ContextCompat.getColor(this.getContext(), Res.Color2.uik_ringColor);
            this.ringWidth = (int) this.getContext().getResources().getDimension(Res.Dimen.uik_ringWidth);
            this.ringSize = (int) this.getContext().getResources().getDimension(Res.Dimen.uik_ringSize);
            this.mTextSize = (int) this.getContext().getResources().getDimension(Res.Dimen.uik_progressTextSize);
            this.mTextColor = ContextCompat.getColor(this.getContext(), Res.Color2.uik_progressTextColor);
            this.mAlpha = 1.0F;
            if (this.progressBackground == null) {
                this.progressBackground = ContextCompat
                        .getDrawable(this.getContext(), Res.Drawable2.uik_shape_waitview);
            }
        }
    }

    /**
     * Relies on the inflated ImageView already having layout params. ringSize is used as pixels
     * for both width and height, and requestLayout makes the new size take effect.
     */
    private void updateView() {
        this.progressDrawable.setRingColor(this.mRingColor);
        this.progressDrawable.setBorderWidth(this.ringWidth);
        this.progressView.getLayoutParams().width = this.ringSize;
        this.progressView.getLayoutParams().height = this.ringSize;
        this.progressView.requestLayout();
        this.progressView.setImageDrawable(this.progressDrawable);
        // A null text leaves whatever text is already shown, so setProgressText(null) does not
        // clear it.
        if (this.progressText != null) {
            this.mTextView.setText(this.progressText);
        }

        // The field holds pixels from getDimension; without COMPLEX_UNIT_PX the value would be
        // read as sp.
        this.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mTextSize);
        this.mTextView.setTextColor(this.mTextColor);
        this.setBackgroundDrawable(this.progressBackground);
        this.setAlpha(this.mAlpha);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.progressDrawable != null) {
            this.progressDrawable.start();
        }

    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.progressDrawable != null) {
            this.progressDrawable.stop();
        }

    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The ring's bounds cover this whole layout's size, not just the ImageView's.
        this.progressDrawable.setBounds(0, 0, w, h);
    }

    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (this.progressDrawable != null) {
            // VISIBLE restarts the ring; GONE and INVISIBLE stop it. changedView may be this view
            // or an ancestor.
            if (visibility != View.GONE && visibility != View.INVISIBLE) {
                this.progressDrawable.start();
            } else {
                this.progressDrawable.stop();
            }

        }
    }

    protected boolean verifyDrawable(Drawable who) {
        return who == this.progressDrawable || super.verifyDrawable(who);
    }

    /**
     * 设置进度条中间显示的文字
     * @param progressText 进度条中间显示的文字
     */
    public void setProgressText(String progressText) {
        this.progressText = progressText;
        this.updateView();
    }

    /**
     * 设置进度条的颜色
     * @param color 进度条的颜色
     */
    public void setRingColor(int color) {
        this.mRingColor = color;
        this.updateView();
    }

    /**
     * 设置进度条的大小
     */
    public void setRingSize(int ringSize) {
        // Pixels, applied directly as the ImageView's width and height.
        this.ringSize = ringSize;
        this.updateView();
    }

    /**
     * 设置进度条的宽度
     * @param ringWidth 进度条的宽度
     */
    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
        this.updateView();
    }

    /**
     * 设置进度条中间文字的颜色
     */
    public void setTextColor(int color) {
        this.mTextColor = color;
        this.updateView();
    }

    /**
     * 设置进度条中间文字的大小
     */
    public void setTextSize(int size) {
        // Pixels, because updateView applies it with COMPLEX_UNIT_PX.
        this.mTextSize = size;
        this.updateView();
    }
}
