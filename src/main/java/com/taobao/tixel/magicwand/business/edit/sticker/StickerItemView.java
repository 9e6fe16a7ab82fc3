/*
 * Draws one sticker cell: a rounded dark tile that stacks the thumbnail, a loading badge, a
 * collect mark, a blue selection border and an optional name label. With the constructor's
 * isCategory flag, only the image carries the tile background, and space beneath it holds the
 * visible name. bind() copies a StickerData's flags into child visibility and wires click and
 * long-click to the callback. It then loads the thumbnail through ImageSupport for http URLs or
 * through Glide with center-crop and rounded corners.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.material.MaterialItemCallback;
import com.taobao.tixel.magicwand.business.edit.material.MaterialStateView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;

public class StickerItemView extends FrameLayout {

    private ImageView imageView;
    private TextView nameView;
    private View selectionBorder;
    private MaterialStateView stateView;
    private View collectIcon;
    private MaterialItemCallback<StickerData> listener;

    /**
     * Four columns with five 12dp gaps; for a 1080px screen where dp12 is 36px, this is (1080 -
     * 180) / 4 = 225px.
     */
    private static final int SIZE = (ThemeConstants.screenWidth - ThemeConstants.dp12 * 5) / 4;

    public StickerItemView(Context context, boolean isCategory, MaterialItemCallback<StickerData> clickListener) {
        super(context);
        listener = clickListener;
        initView(isCategory);
    }

    private void initView(boolean isCategory) {
        // Children are added in z-order, so the selection border draws over the badge and the
        // collect mark, and the name draws on top.
        setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color202230, ThemeConstants.dp8));
        initImage();
        initStateView();
        initCollectIcon();
        initSelectionBorder();
        initName();
        // The category layout removes the side insets and raises the image 16dp and the border
        // 20dp from the bottom, leaving room for the name.
        if (isCategory) {
            nameView.setVisibility(VISIBLE);
            setBackground(null);
            imageView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color202230, ThemeConstants.dp8));

            LayoutParams imageLayoutParams = (LayoutParams) imageView.getLayoutParams();
            imageLayoutParams.bottomMargin = ThemeConstants.dimen16Dp;
            imageLayoutParams.rightMargin = 0;
            imageLayoutParams.leftMargin = 0;
            imageView.setLayoutParams(imageLayoutParams);

            LayoutParams selectionLayoutParams = (LayoutParams) selectionBorder.getLayoutParams();
            selectionLayoutParams.bottomMargin = ThemeConstants.dp20;
            selectionBorder.setLayoutParams(selectionLayoutParams);
        }
    }

    private void onClick(StickerData stickerData, View view) {
        if (listener != null) {
            listener.onItemClick(stickerData);
        }
    }

    private boolean onLongClick(StickerData stickerData, View view) {
        if (listener != null) {
            listener.onItemLongClick(stickerData);
        }
        // Returning true consumes the long press, so a plain click does not also fire.
        return true;
    }

    private void initImage() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageParams.gravity = Gravity.CENTER;
        imageParams.leftMargin = imageParams.rightMargin = imageParams.topMargin = imageParams.bottomMargin = ThemeConstants.dimen4Dp;
        addView(imageView, imageParams);
    }

    private void initName() {
        nameView = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 12);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(nameView, params);
        // Hidden by default; the constructor shows it only for category cells, and bind sets its
        // text only when it is visible.
        nameView.setVisibility(GONE);
    }

    private void initSelectionBorder() {
        selectionBorder = new View(getContext());
        selectionBorder.setBackground(DrawableUtils.getStrokeRectBg(ThemeConstants.dp8, 5, ThemeConstants.color008FFF));
        selectionBorder.setVisibility(GONE);
        LayoutParams selectionParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(selectionBorder, selectionParams);
    }

    private void initStateView() {
        stateView = new MaterialStateView(getContext());
        LayoutParams stateParams = new LayoutParams(ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp);
        stateParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        stateParams.rightMargin = stateParams.bottomMargin = ThemeConstants.dp2;
        addView(stateView, stateParams);
    }

    private void initCollectIcon() {
        collectIcon = ViewFactory.createImageView(getContext(), R.drawable.ic_collect);
        LayoutParams collectIconParams = new LayoutParams(ThemeConstants.dp8, ThemeConstants.dp8);
        collectIconParams.gravity = Gravity.RIGHT | Gravity.TOP;
        collectIconParams.rightMargin = collectIconParams.topMargin = ThemeConstants.dimen6Dp;
        addView(collectIcon, collectIconParams);
    }

    public void bind(StickerData data) {
        // On null input the view keeps whatever the previous bind left, including its listeners.
        if (data == null || data.mMaterialDetail == null) {
            return;
        }

        // Clearing first stops a recycled cell from showing its old thumbnail while the new one
        // loads.
        imageView.setImageDrawable(null);
        setOnClickListener(v -> this.onClick(data, v));
        setOnLongClickListener(v -> this.onLongClick(data, v));
        selectionBorder.setVisibility(data.mIsCurValue ? VISIBLE : GONE);
        collectIcon.setVisibility(data.mIsCollect ? VISIBLE : INVISIBLE);
        stateView.setVisibility(data.mIsLoading ? VISIBLE : INVISIBLE);
        if (nameView.getVisibility() == VISIBLE) {
            nameView.setText(data.mMaterialDetail.getName());
        }
        imageView.setImageDrawable(null);
        // Covers both http and https. Other or empty logo URLs go to Glide with getHeaderUrl,
        // which prefers the extend's header icon and otherwise falls back to the same logo URL.
        if (!TextUtils.isEmpty(data.mMaterialDetail.getLogoUrl()) && data.mMaterialDetail.getLogoUrl().startsWith("http")) {
            ImageSupport.setImageUrl(imageView, data.mMaterialDetail.getLogoUrl());
        } else {
            // Decodes at the cell size computed in SIZE, with 8dp rounded corners to match the
            // tile.
            Glide.with(imageView).load(data.getHeaderUrl())
                    .override(SIZE)
                    .apply(new RequestOptions()
                            .transform(new CenterCrop(),
                                    new RoundedCorners(ThemeConstants.dp8)))
                    .into(imageView);

        }
    }

    /**
     * Removes the 4dp image margins and center-crops so the picture fills the whole tile, editing
     * the existing params in place.
     */
    public void setLocalSticker() {
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.bottomMargin = params.rightMargin = params.leftMargin = params.topMargin = 0;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
