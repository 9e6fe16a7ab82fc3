/*
 * Empty-state view that centers a vertical column holding an icon, a hint text and a blue rounded
 * retry button. initView builds the column in that order and takes the icon and string resources
 * from the Config2 instance; setRetryVisible and setButtonListener then act on the retry button.
 */
package com.taobao.tixel.piuikit.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.piuikit.UiResources;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class DefaultEmptyView extends FrameLayout {
    private Button mRetryButton;

    @NonNull
    private Config2 config = new Config2();

    public DefaultEmptyView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * The wrap-content column is centered in the frame, so the group sits in the middle however
     * large this view is.
     */
    private LinearLayout initContainer() {
        LinearLayout containerLayout = new LinearLayout(getContext());
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams containerLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerLayoutParam.gravity = Gravity.CENTER;
        addView(containerLayout, containerLayoutParam);
        return containerLayout;
    }

    private void initHintText(LinearLayout parent) {
        TextView hintText = new TextView(getContext());
        hintText.setText(config.hintTextRes);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        hintText.setTextColor(UiStyles.colorHex595959);
        hintText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams hintTxtLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintTxtLayoutParam.topMargin = UiStyles.dimen16dp;
        hintTxtLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        parent.addView(hintText, hintTxtLayoutParam);
    }

    private void initImage(LinearLayout parent) {
        ImageView hintImg = new ImageView(getContext());
        hintImg.setImageResource(config.iconRes);
        hintImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams hintImgLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintImgLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        parent.addView(hintImg, hintImgLayoutParam);
    }

    private void initRetryButton(LinearLayout parent) {
        mRetryButton = new Button(getContext());
        mRetryButton.setText(config.retryTextRes);
        mRetryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mRetryButton.setTextColor(Color.WHITE);
        mRetryButton.setGravity(Gravity.CENTER);
        mRetryButton.setSingleLine();
        // Minimum width is 80dp, and single-line mode makes a longer label widen the button
        // instead of wrapping.
        mRetryButton.setMinimumWidth(UiStyles.dimen80dp);
        mRetryButton.setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex3D7EFF, UiStyles.dimen4dp));
        // Fixed 36dp height with a 4dp corner radius, placed 25dp below the hint.
        LinearLayout.LayoutParams retryLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, UiStyles.dimen36dp);
        retryLayoutParams.topMargin = UiStyles.dimen25dp;
        retryLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        parent.addView(mRetryButton, retryLayoutParams);
    }

    /**
     * Call order sets the top-to-bottom order in the column: icon, hint, then retry button.
     */
    private void initView() {
        LinearLayout parent = initContainer();
        initImage(parent);
        initHintText(parent);
        initRetryButton(parent);
    }

    public void setRetryVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button frees its 36dp height and 25dp margin and
        // the rest of the column re-centres.
        mRetryButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setButtonListener(OnClickListener listener) {
        mRetryButton.setOnClickListener(listener);
    }

    /**
     * Resource ids for the icon, hint text and retry label; public and mutable, but read only
     * during initView.
     */
    public static class Config2 {
        public int iconRes = UiResources.Drawables.empty_hint;
        public int hintTextRes = UiResources.StringResources.empty_hint;
        public int retryTextRes = UiResources.StringResources.retry;
    }
}
