/*
 * Draws one sticker grid cell inside the BaseItemView frame: a thumbnail, a loading indicator, a
 * collect marker and an optional name label. bind copies the item's selected, collected and
 * loading flags into view visibility and loads the thumbnail. Clicks and long clicks go to the
 * MaterialItemCallback given at construction. The local style is chosen once in the constructor;
 * it shows the label and moves the image and border margins so the bottom strip is free for the
 * label.
 */
package com.taobao.tixel.pibusiness.edit.sticker;

import android.content.Context;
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
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseItemView;
import com.taobao.tixel.pibusiness.material.MaterialItemCallback;
import com.taobao.tixel.pibusiness.material.MaterialStateView;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2;
import com.taobao.tixel.piuikit.common.UiViewFactory;

public class StickerItemView extends BaseItemView {
    // 四列网格，五个间距
    private static final int SIZE = (UiStyles.screenWidth - UiStyles.dp12 * 5) / 4;

    private ImageView imageView;
    private TextView labelView;
    private View collectIcon;
    private MaterialStateView stateView;

    private MaterialItemCallback<StickerMaterial2> selectionListener;

    public StickerItemView(Context context, boolean localSticker, MaterialItemCallback<StickerMaterial2> callback) {
        super(context);
        selectionListener = callback;
        initView(localSticker);
    }

    private void initView(boolean isLocalSticker) {
        initImage();
        initState();
        initCollectIcon();
        initLabel();

        // Must run after initImage and initLabel, because it edits their layout params and
        // visibility.
        if (isLocalSticker) {
            applyLocalStyle();
        }
    }

    private void initLabel() {
        labelView = UiViewFactory.createSingleLineTextView(getContext(),
            -1, 12);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(labelView, params);
        // Hidden by default. Only the local style shows it, and bind sets its text only while it
        // is visible.
        labelView.setVisibility(GONE);
    }

    private void initCollectIcon() {
        collectIcon = UiViewFactory.createImageView(getContext(), AppResources.DrawableRes2.ic_collect);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiStyles.dp8, UiStyles.dp8);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.topMargin = params.rightMargin = UiStyles.dimen6dp;
        addView(collectIcon, params);
    }

    private void initState() {
        stateView = new MaterialStateView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiStyles.dimen16dp, UiStyles.dimen16dp);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottomMargin = params.rightMargin = UiStyles.dp2;
        addView(stateView, params);
    }

    private void initImage() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        params.topMargin = params.leftMargin = params.rightMargin = params.bottomMargin = UiStyles.dimen4dp;
        addView(imageView, params);
    }

    private void applyLocalStyle() {
        labelView.setVisibility(VISIBLE);
        // The cell's own background is removed, and the image gets a rounded solid fill instead.
        setBackground(null);
        imageView.setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex303030, UiStyles.dp8));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageView.getLayoutParams();
        params.leftMargin = params.rightMargin = UiStyles.dimen1dp;
        params.topMargin = UiStyles.dimen6dp;
        // The 16dp bottom margin leaves room below the image for the bottom-aligned label.
        params.bottomMargin = UiStyles.dimen16dp;
        imageView.setLayoutParams(params);

        FrameLayout.LayoutParams borderParams = (FrameLayout.LayoutParams)getBorderView().getLayoutParams();
        borderParams.bottomMargin = UiStyles.dp20;
        getBorderView().setLayoutParams(borderParams);
    }

    public void bind(final StickerMaterial2 item) {
        // A null item, or one without material detail, returns early. The previous binding's
        // listeners, image and flags then stay in place.
        if (item == null || item.mMaterialDetail == null) {
            return;
        }
        imageView.setImageDrawable(null);
        // Listeners are replaced on every bind, so a recycled view reports the item it now shows.
        setOnClickListener(v -> handleClick(item, v));
        setOnLongClickListener(v -> handleLongClick(item, v));
        getBorderView().setVisibility(item.mIsCurValue ? View.VISIBLE : View.GONE);
        collectIcon.setVisibility(item.mIsCollect ? View.VISIBLE : View.INVISIBLE);
        stateView.setVisibility(item.mIsLoading ? VISIBLE : INVISIBLE);

        // The label follows the visibility set at construction, so cells without the local style
        // never get text.
        if (VISIBLE == labelView.getVisibility()) {
            labelView.setText(item.mMaterialDetail.getName());
        }

        imageView.setImageDrawable(null);

        // Logo URLs starting with http are loaded through ImageSupport. Anything else, including
        // an empty logo, falls back to Glide with the item's header URL, scaled to SIZE,
        // center-cropped and rounded by 8dp.
        if (!TextUtils.isEmpty(item.mMaterialDetail.getLogoUrl()) && item.mMaterialDetail.getLogoUrl().startsWith("http")) {
            ImageSupport.setImageUrl(imageView, item.mMaterialDetail.getLogoUrl());
        } else {
            Glide.with(imageView)
                .load(item.getHeaderUrl())
                .override(SIZE)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(UiStyles.dp8)))
                .into(imageView);
        }
    }

    private void handleClick(StickerMaterial2 tid, View v) {
        if (selectionListener != null) {
            selectionListener.onItemClick(tid);
        }
    }

    private boolean handleLongClick(StickerMaterial2 item, View v) {
        if (selectionListener != null) {
            selectionListener.onItemLongClick(item);
        }
        // Returning true consumes the long click, so a normal click is not delivered as well.
        return true;
    }

    /**
     * Removes all image margins and switches to center crop so the image fills the cell. Unlike
     * the local style, it leaves the label and border untouched.
     */
    public void setLocalSticker() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)imageView.getLayoutParams();
        layoutParams.topMargin = layoutParams.leftMargin = layoutParams.rightMargin = layoutParams.bottomMargin = 0;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
