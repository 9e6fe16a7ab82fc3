/*
 * A loading indicator: a vertical layout holding an image that shows a spinning RingDrawable and a
 * text label, over a background drawable. The constructor inflates the layout, reads styling into
 * fields from XML attributes or resource defaults, and updateView pushes every field onto the
 * ring, the image, the text and this view. Each public setter changes one field and calls
 * updateView again. The ring animates only while attached and visible: attaching and showing start
 * it, and detaching or hiding stop it.
 */
package com.taobao.tao.flexbox.layoutmanager.uikit.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taobao.tao.flexbox.layoutmanager.ResourceIds;

public class TNodeCircularProgress extends LinearLayout {

    private float mAlpha = 1;
    private int mRingColor, mTextSize, mTextColor;
    private Drawable progressBackground;
    private String progressText;

    /**
     * animation
     */
    private RingDrawable ringDrawable = new RingDrawable(Color.WHITE, 16);

    private int ringWidth;
    private int ringSize;
    /**
     * 自定义控件
     */
    private ImageView progressImage;
    private TextView mTextView;

    public TNodeCircularProgress(Context context) {
        this(context, null);
    }

    public TNodeCircularProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TNodeCircularProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Lets invalidateSelf calls from the ring reach this view; verifyDrawable accepts the ring
        // so those redraws are honoured.
        ringDrawable.setCallback(this);

        //渲染布局
        View.inflate(context, ResourceIds.LayoutRes2.tnode_circular_progress, this);
        progressImage = findViewById(ResourceIds.IdRes2.tnode_circularProgress);
        mTextView = findViewById(ResourceIds.IdRes2.tnode_progressText);

        setOrientation(VERTICAL);
        // 加载属性
        loadAttributes(context, attrs, defStyleAttr);
        // Replaces the white, 16 px ring colour and width set at field initialization with the
        // loaded values.
        updateView();
    }

    /**
     * 加载属性
     *
     * @param context  Context
     * @param set      AttributeSet
     * @param defStyle int
     */
    private void loadAttributes(Context context, AttributeSet set, int defStyle) {
        // With XML attributes each value falls back to the matching resource default; without them
        // progressText stays null, so the label keeps the text from the inflated layout.
        if (set != null) {
            Resources res = context.getResources();
            TypedArray array = context.obtainStyledAttributes(set, ResourceIds.StyleableRes.TNodeCircularProgress,
                    defStyle, 0);
            if (array != null) {
                mRingColor = array.getColor(ResourceIds.StyleableRes.TNodeCircularProgress_tnode_ringColor,
                        res.getColor(ResourceIds.ColorRes2.tnode_ringColor));
                // Dimensions are truncated to whole pixels, so 10.7 becomes 10.
                ringWidth = (int) array.getDimension(ResourceIds.StyleableRes.TNodeCircularProgress_tnode_ringWidth,
                        res.getDimension(ResourceIds.DimenRes2.tnode_ringWidth));
                ringSize = (int) array.getDimension(ResourceIds.StyleableRes.TNodeCircularProgress_tnode_ringSize,
                        res.getDimension(ResourceIds.DimenRes2.tnode_ringSize));
                progressText = array.getString(ResourceIds.StyleableRes.TNodeCircularProgress_tnode_progressText);
                mTextSize = (int) array.getDimension(ResourceIds.StyleableRes.TNodeCircularProgress_tnode_progressTextSize,
                        res.getDimension(ResourceIds.DimenRes2.tnode_progressTextSize));
                mTextColor = array.getColor(ResourceIds.StyleableRes.TNodeCircularProgress_tnode_progressTextColor,
                        res.getColor(ResourceIds.ColorRes2.tnode_progressTextColor));
                // Alpha defaults to 1, fully opaque, when the attribute is not set.
                mAlpha = array.getFloat(ResourceIds.StyleableRes.TNodeCircularProgress_tnode_progressAlpha, 1);
                progressBackground = array.getDrawable(ResourceIds.StyleableRes.TNodeCircularProgress_tnode_progressBackground);
                // A background missing from the attributes falls back to the tnode_shape_waitview
                // drawable.
                if (progressBackground == null) {
                    progressBackground = res.getDrawable(ResourceIds.DrawableRes2.tnode_shape_waitview);
                }
                // Recycled only after every read, because a recycled TypedArray must not be used
                // again.
                array.recycle();
            }
        } else {
            mRingColor = ContextCompat.getColor(getContext(), ResourceIds.ColorRes2.tnode_ringColor);
            ringWidth = (int) getContext().getResources().getDimension(ResourceIds.DimenRes2.tnode_ringWidth);
            ringSize = (int) getContext().getResources().getDimension(ResourceIds.DimenRes2.tnode_ringSize);
            mTextSize = (int) getContext().getResources().getDimension(ResourceIds.DimenRes2.tnode_progressTextSize);
            mTextColor = ContextCompat.getColor(getContext(), ResourceIds.ColorRes2.tnode_progressTextColor);
            mAlpha = 1;
            // progressBackground is still null here, since loadAttributes runs only from the
            // constructor, so this branch always loads the default.
            if (progressBackground == null) {
                progressBackground = ContextCompat.getDrawable(getContext(), ResourceIds.DrawableRes2.tnode_shape_waitview);
            }
        }
    }

    /**
     * Reapplies every field, so the order of setter calls does not matter, but each setter pays
     * for a full refresh.
     */
    private void updateView() {
        //设置圆环颜色
        ringDrawable.setRingColor(mRingColor);
        //设置圆环宽度
        ringDrawable.setBorderWidth(ringWidth);
        //设置圆心图标大小
        if (progressImage.getLayoutParams() != null) {
            // Changes the existing layout params in place; nothing is resized while the image has
            // no params yet.
            progressImage.getLayoutParams().width = ringSize;
            progressImage.getLayoutParams().height = ringSize;
        }
        progressImage.setImageDrawable(ringDrawable);

        // A null text leaves whatever the label already shows.
        if (progressText != null) {
            mTextView.setText(progressText);
        }
        // mTextSize is already in pixels, from getDimension or from the caller, hence
        // COMPLEX_UNIT_PX.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setTextColor(mTextColor);

        setBackgroundDrawable(progressBackground);
        setAlpha(mAlpha);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (ringDrawable != null) {
            ringDrawable.start();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (ringDrawable != null) {
            ringDrawable.stop();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The ring's bounds follow this layout's full size, and a changed rectangle reruns the
        // ring's stroke inset.
        ringDrawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // start or stop animation when visibility changed
        if (ringDrawable != null) {
            // visibility is that of changedView, which may be this view or an ancestor; VISIBLE
            // restarts the ring, and GONE or INVISIBLE stops it.
            if (visibility == GONE || visibility == INVISIBLE) {
                ringDrawable.stop();
            } else {
                ringDrawable.start();
            }
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == ringDrawable || super.verifyDrawable(who);
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
        updateView();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        updateView();
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
        updateView();
    }

    public void setRingColor(int ringColor) {
        mRingColor = ringColor;
        updateView();
    }

    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
        updateView();
    }

    public void setRingSize(int ringSize) {
        this.ringSize = ringSize;
        updateView();
    }

}
