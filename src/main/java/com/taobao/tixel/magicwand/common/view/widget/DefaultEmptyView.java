/*
 * Empty-state panel: a FrameLayout that centers a vertical column of an icon, a hint text and a
 * red rounded retry Button. The icon, hint and button label come from a Config2 of resource ids.
 * initView reads that config once while the constructor runs, so changing Config2 fields
 * afterwards does not change what is shown. setRetryVisible and setButtonListener both act on the
 * button that initView creates.
 */
package com.taobao.tixel.magicwand.common.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.DrawableUtils;

public class DefaultEmptyView extends FrameLayout {

    /**
     * Kept as a field so that setRetryVisible and setButtonListener can reach the button after
     * construction.
     */
    private Button mRetryButton;

    /**
     * Starts as a Config2 with the default resources. The two-argument constructor replaces it
     * before initView reads it.
     */
    @NonNull
    private Config2 config = new Config2();

    /**
     * Holds resource ids rather than text or drawables: one icon drawable, one hint string and one
     * retry-label string. Each field is public and mutable, and by default points to the app's
     * empty-hint or retry resource.
     */
    public static class Config2{
        public int iconRes = R.drawable.empty_hint;
        public int hintRes = R.string.empty_hint;
        public int retryRes = R.string.retry;
    }

    public DefaultEmptyView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DefaultEmptyView(@NonNull Context context, @NonNull Config2 config) {
        super(context);
        // Must be assigned before initView, because the child views copy their resources from
        // config only once, while they are being built.
        this.config = config;
        initView();
    }

    private LinearLayout initContainer() {
        // The column wraps its content and is centered with Gravity.CENTER, so the icon, hint and
        // button stay together in the middle of the frame at any frame size.
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(container, layoutParams);
        return container;
    }

    private void initHintText(LinearLayout container){
        TextView hint = new TextView(getContext());
        hint.setText(config.hintRes);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        hint.setTextColor(ThemeConstants.color595959);
        hint.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 16dp gap separates the hint from the icon above it.
        params.topMargin = ThemeConstants.dimen16Dp;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(hint,params);
    }

    private void initImage(LinearLayout container){
        ImageView emptyView = new ImageView(getContext());
        emptyView.setImageResource(config.iconRes);
        emptyView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(emptyView, layoutParams);
    }

    private void initRetryButton(LinearLayout container){
        mRetryButton = new Button(getContext());
        mRetryButton.setText(config.retryRes);
        mRetryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        mRetryButton.setTextColor(Color.WHITE);
        mRetryButton.setGravity(Gravity.CENTER);
        mRetryButton.setSingleLine();
        // The 80dp minimum width keeps a short label such as a retry word from producing a tiny
        // tap target.
        mRetryButton.setMinimumWidth(ThemeConstants.dimen80Dp);

        // A solid colorFB393F rounded rectangle with 4dp corners replaces the Button's default
        // background.
        Drawable d = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen4Dp);
        mRetryButton.setBackground(d);

        // The height is fixed at 36dp while the width wraps the text, and a 25dp gap separates the
        // button from the hint above.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ThemeConstants.dimen36Dp);
        params.topMargin = ThemeConstants.dimen25Dp;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(mRetryButton, params);
    }

    private void initView(){

        // The column must exist before its children, because each init method adds into it.
        // Calling them in the order image, hint, button sets the top-to-bottom order.
        final LinearLayout container = initContainer();

        initImage(container);

        initHintText(container);

        // 重试按钮
        initRetryButton(container);
    }

    public void setRetryVisible(boolean retryVisible) {
        // GONE, unlike INVISIBLE, frees the button's space, so the centered column shrinks and the
        // icon and hint re-center.
        mRetryButton.setVisibility(retryVisible ? VISIBLE : GONE);
    }

    public void setButtonListener(OnClickListener listener){
        mRetryButton.setOnClickListener(listener);
    }

}
