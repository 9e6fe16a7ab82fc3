/*
 * Grid tile for one effect, stacking a logo image, a name line at the bottom, a small material
 * state indicator and a selection border that starts hidden. bindData fills these from an
 * EffectData: it loads the logo with rounded corners, shows the border from the data's current
 * flag and the indicator from its loading flag, and sends clicks on the whole tile to the
 * EffectItemListener. Because the adapter reuses tiles, each bind with usable data replaces the
 * click handler, so clicks report the data bound last.
 */
package com.taobao.tixel.magicwand.business.edit.effect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.taobao.tixel.magicwand.business.edit.material.MaterialStateView;
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;

public class EffectItemView extends FrameLayout {
    private ImageView logoView;
    private TextView nameView;
    private View borderView;
    private MaterialStateView stateView;


    private EffectItemListener clickListener;

    public EffectItemView(Context context, EffectItemListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        initView();
    }

    private void onItemClick(EffectData data, View view) {
        if (this.clickListener != null) {
            this.clickListener.onEffectClick(data);
        }
    }

    private void initLogoView() {
        logoView = new ImageView(getContext());
        logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Leaves a 28dp strip below the logo for the name; EffectAdapter adds the same 28dp to the
        // tile height, so the logo area stays square.
        params.bottomMargin = ThemeConstants.dimen28Dp;
        addView(logoView, params);
    }

    private void initNameView() {
        nameView = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.colorB3FFFFFF, 12);
        nameView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = ThemeConstants.dimen4Dp;
        addView(nameView, params);
    }

    private void initBorderView() {
        borderView = new View(getContext());
        Drawable border = DrawableUtils.getStrokeRectBg(ThemeConstants.dp8, 5,
                ThemeConstants.color008FFF);
        borderView.setBackground(border);
        borderView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.bottomMargin = ThemeConstants.dp20 + 5;
        addView(borderView, params);
    }

    private void initStateView() {
        stateView = new MaterialStateView(getContext());
        LayoutParams params = new LayoutParams(ThemeConstants.dimen16Dp,
                ThemeConstants.dimen16Dp);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = ThemeConstants.dp2;
        // The 16dp indicator spans from 22dp to 38dp above the bottom on the right side, which
        // straddles the logo's lower edge at 28dp.
        params.bottomMargin = ThemeConstants.dimen22Dp;
        addView(stateView, params);
    }

    private void initView() {
        // Children draw in the order they are added, so the border, added last, sits above the
        // logo, the name and the indicator.
        initLogoView();
        initNameView();
        initStateView();
        initBorderView();
    }

    public void bindData(EffectData data) {
        // With null data or no material detail nothing changes, so a recycled tile keeps its
        // previous name, logo, flags and click handler.
        if (data != null && data.mMaterialDetail != null) {
            nameView.setText(data.mMaterialDetail.getName());
            Transformation<Bitmap> multiTransform = new RoundedCorners(
                    ThemeConstants.dp8);
            RequestOptions options = new RequestOptions()
                    .transform(multiTransform)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(multiTransform));
            Glide
                    .with(getContext())
                    .load(data.mMaterialDetail.getLogoUrl())
                    .apply(options)
                    .into(logoView);

            setOnClickListener(view -> onItemClick(data, view));
            borderView.setVisibility(data.mIsCurValue ? VISIBLE : GONE);
            stateView.setVisibility(data.mIsLoading ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Tile listener; because it extends OnDialogCloseListener, an implementer also receives dialog
     * close actions.
     */
    public interface EffectItemListener extends PresenterBottomDialog.OnDialogCloseListener {
        void onEffectClick(EffectData data);
    }
}
