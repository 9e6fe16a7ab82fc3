/*
 * Square material tile made of three stacked children: a cover image that fills all but a 20dp
 * strip at the bottom, a single-line name label in that strip, and a 16dp state indicator centred
 * on top. The cover background rounds only the top corners and the name background rounds only the
 * bottom ones, so together they look like one rounded card. bind() fills the name, the image and
 * both visibility flags in one call.
 */
package com.taobao.tixel.pibusiness.edit.bottom.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.pibusiness.material.MaterialStateView;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.roundimg.RoundedImageView;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class CommonItemView extends BaseItemView {

    private RoundedImageView coverView;

    private TextView nameView;

    private MaterialStateView stateView;

    public CommonItemView(Context context) {
        super(context);
        initView();
    }

    private void initCoverView() {
        coverView = new RoundedImageView(getContext());
        // only the top corners are rounded, the name view covers the bottom
        coverView.setBackground(DrawableFactory
                .createSolidGradient(UiStyles.colorHex303030, new float[]{UiStyles.dp8, UiStyles.dp8,
                        UiStyles.dp8, UiStyles.dp8, 0.0F, 0.0F, 0.0F, 0.0F}));
        // Clips the loaded image to the same top-only rounding as the background drawable, so the
        // picture's bottom edge stays square where it meets the label.
        coverView.setCornerRadius(UiStyles.dp8, UiStyles.dp8, 0, 0);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // The margin equals the label height of dp20, so the cover ends exactly where the name
        // strip begins.
        params.bottomMargin = UiStyles.dp20;
        addView(coverView, params);
    }

    private void initNameView() {
        // -1 is the ARGB int 0xFFFFFFFF, opaque white, and 12 is the text size.
        nameView = UiViewFactory.createSingleLineTextView(getContext(), -1, 12);
        nameView.setGravity(Gravity.CENTER);
        nameView
                .setBackground(DrawableFactory.createSolidGradient(UiStyles.colorHex303030,
                        new float[]{0.0F, 0.0F, 0.0F, 0.0F, UiStyles.dp8, UiStyles.dp8,
                                UiStyles.dp8, UiStyles.dp8}));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, UiStyles.dp20);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(nameView, params);
    }

    private void initStateView() {
        stateView = new MaterialStateView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiStyles.dimen16dp,
                UiStyles.dimen16dp);
        params.gravity = Gravity.CENTER;
        // The indicator is added last, so it is drawn above the cover and the name.
        addView(stateView, params);
    }

    private void initView() {
        initCoverView();
        initNameView();
        initStateView();
    }

    public void bind(String name, String imgUrl, boolean isSelected,
            boolean showBorder) {
        nameView.setText(name);
        ImageSupport.setImageUrl(coverView, imgUrl);
        // INVISIBLE keeps the indicator's measured space, though in this FrameLayout it overlaps
        // the cover either way.
        stateView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        getBorderView().setVisibility(showBorder ? View.VISIBLE : View.GONE);
    }

    public void setCoverViewBg(Drawable drawable) {
        coverView.setBackground(drawable);
    }

    /**
     * A null resource clears the cover image instead of loading a drawable.
     */
    public void setImageResource(@Nullable Integer resource) {
        if (resource == null) {
            coverView.setImageDrawable(null);
        } else {
            coverView.setImageResource(resource);
        }
    }

    public void setNameViewBg(Drawable drawable) {
        nameView.setBackground(drawable);
    }
}
