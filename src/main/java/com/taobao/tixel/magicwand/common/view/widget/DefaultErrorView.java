/*
 * Error-state panel: centers a fixed 68×64dp icon, a grey error hint and a 100×32dp red retry
 * label built from a TextView. Unlike DefaultEmptyView, its resources are fixed and the retry
 * label cannot be hidden. setButtonListener attaches the retry click handler.
 */
package com.taobao.tixel.magicwand.common.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.DrawableUtils;

public class DefaultErrorView extends FrameLayout {

    /**
     * This is a plain TextView styled as a button. Setting a click listener on it also makes it
     * clickable.
     */
    private TextView mRetryButton;

    public DefaultErrorView(@NonNull Context context) {
        super(context);
        initView();
    }

    private LinearLayout initContainer() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(container, layoutParams);
        return container;
    }

    private void initHint(LinearLayout container){
        TextView hint = new TextView(getContext());
        hint.setText(R.string.error_hint);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        hint.setTextColor(ThemeConstants.color74798D);
        hint.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ThemeConstants.dimen16Dp;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(hint,params);
    }

    private void initImage(LinearLayout container){
        ImageView emptyView = new ImageView(getContext());
        emptyView.setImageResource(R.drawable.empty_hint);
        emptyView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The fixed 68×64dp box, combined with CENTER_CROP, scales the drawable to fill the box
        // and crops any overflow.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ThemeConstants.dimen68Dp, ThemeConstants.dimen64Dp);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(emptyView, layoutParams);
    }

    private void initRetryButton(LinearLayout container){
        mRetryButton = new TextView(getContext());
        mRetryButton.setText(R.string.retry);
        mRetryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        mRetryButton.setTextColor(Color.WHITE);
        mRetryButton.setGravity(Gravity.CENTER);
        // Uses the same red as the empty view's button, but with smaller corners (dp2).
        Drawable d = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dp2);
        mRetryButton.setBackground(d);
        // A fixed 100×32dp size keeps the label the same size whatever the string length; the top
        // margin also equals 32dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ThemeConstants.dimen100Dp, ThemeConstants.dimen32Dp);
        params.topMargin = ThemeConstants.dimen32Dp;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(mRetryButton, params);
    }

    private void initView(){

        // The children are added in the order image, hint, retry, which sets their top-to-bottom
        // order in the column.
        final LinearLayout container = initContainer();

        initImage(container);

        initHint(container);

        // 重试按钮
        initRetryButton(container);
    }

    public void setButtonListener(OnClickListener listener){
        // Until this is called, tapping retry does nothing. Each call replaces the previous
        // listener.
        mRetryButton.setOnClickListener(listener);
    }

}
