/*
 * A rounded, center-cropped image cell for one clip, with a border that is shown only while the
 * cell is dragged. The border color is set once; its width alone switches it on and off.
 */
package com.taobao.tixel.magicwand.business.edit.clipsort;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

class ClipSortItemView extends FrameLayout {
    private RoundedImageView image;
    private ClipSortBean bean;

    ClipSortItemView(@NonNull Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        image = new RoundedImageView(getContext());
        image.setCornerRadius(ThemeConstants.dp8);
        image.setBorderColor(ThemeConstants.color008FFF);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Fills the cell, whose size the adapter fixes at ITEM_SIZE.
        addView(image, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    void bind(ClipSortBean bean) {
        this.bean = bean;
        // Shows the bean's frame bitmap directly; the bean's frame must not be null.
        image.setImageBitmap(bean.frame.mBitmap);
    }

    public void setBorderVisible(boolean isVisible) {
        // A zero width hides the border, so the color set in setupViews needs no reset.
        image.setBorderWidth((isVisible ? ThemeConstants.dimen4Dp : 0f));
    }
}
