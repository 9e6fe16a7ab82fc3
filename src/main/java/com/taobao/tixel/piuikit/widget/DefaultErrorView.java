/*
 * Error-state view laid out like the empty-state view: a centered vertical column with a
 * fixed-size icon, a hint text and a pill-shaped retry control. The child views are protected
 * fields so subclasses can restyle or retext them after the constructor's initView has built them.
 * Only the retry click listener has a public setter.
 */
package com.taobao.tixel.piuikit.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.piuikit.UiResources;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class DefaultErrorView extends FrameLayout {
    protected TextView mRetryButton;
    protected ImageView mIconIv;
    protected TextView hintView;

    public DefaultErrorView(@NonNull Context context) {
        super(context);
        initView();
    }

    private LinearLayout initContainer() {
        LinearLayout containerLayout = new LinearLayout(getContext());
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams containerLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerLayoutParam.gravity = Gravity.CENTER;
        addView(containerLayout, containerLayoutParam);
        return containerLayout;
    }

    private void initHint(LinearLayout parent) {
        TextView hintTxt = new TextView(getContext());
        hintTxt.setText(UiResources.StringResources.error_hint);
        hintTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        hintTxt.setTextColor(UiStyles.colorHex333333);
        hintTxt.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams hintTxtLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintTxtLayoutParam.topMargin = UiStyles.dimen16dp;
        hintTxtLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        parent.addView(hintTxt, hintTxtLayoutParam);
        hintView = hintTxt;
    }

    private void initImage(LinearLayout parent) {
        mIconIv = new ImageView(getContext());
        mIconIv.setImageResource(UiResources.Drawables.empty_hint);
        mIconIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Fixed 68x64dp box; CENTER_CROP crops a drawable of another aspect ratio instead of
        // distorting it.
        LinearLayout.LayoutParams hintImgLayoutParam = new LinearLayout.LayoutParams(UiStyles.dimen68dp, UiStyles.dimen64dp);
        hintImgLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        parent.addView(mIconIv, hintImgLayoutParam);
    }

    private void initRetryButton(LinearLayout parent) {
        // A plain TextView serves as the button; it handles clicks once a listener is set, since
        // setOnClickListener also makes the view clickable.
        mRetryButton = new TextView(getContext());
        mRetryButton.setText(UiResources.StringResources.retry);
        mRetryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mRetryButton.setTextColor(Color.WHITE);
        mRetryButton.setGravity(Gravity.CENTER);
        // A corner radius of 18dp on a 36dp-tall view is half the height, so both ends are fully
        // rounded.
        mRetryButton.setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex3D7EFF, UiStyles.dimen18dp));
        LinearLayout.LayoutParams retryLayoutParams = new LinearLayout.LayoutParams(UiStyles.dimen100dp, UiStyles.dimen36dp);
        // The 60dp margin sets the button much further below the hint than the 16dp gap above the
        // hint.
        retryLayoutParams.topMargin = UiStyles.dp60;
        retryLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        parent.addView(mRetryButton, retryLayoutParams);
    }

    /**
     * Icon first, then hint, then retry button, top to bottom; initHint also stores the hint in
     * hintView.
     */
    private void initView() {
        LinearLayout parent = initContainer();
        initImage(parent);
        initHint(parent);
        initRetryButton(parent);
    }

    public void setRetryButtonClickListener(OnClickListener listener) {
        mRetryButton.setOnClickListener(listener);
    }
}
