/*
 * Lays out an image preview as a FrameLayout: a full-size ImageView loaded by Glide from the given
 * path and scaled to fit, with a CommonPreviewTitle of height ThemeConstants.dimen50Dp on top. The
 * title bar holds the selected state, and getIsSelected reads it back for the presenter.
 */
package com.taobao.tixel.magicwand.business.preview.image;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.taobao.tixel.magicwand.business.preview.CommonPreviewTitle;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class ImagePreviewView extends FrameLayout {

    private CommonPreviewTitle titleBar;

    ImagePreviewView(@NonNull Context context, String url, boolean isSelected, CommonPreviewTitle.CommonPreviewTitleCallback titleCallback) {
        super(context);
        initLayout(url,isSelected,titleCallback);
    }

    /**
     * The image is added before the title bar, so the bar is drawn on top of the picture.
     */
    private void initLayout(String url, boolean selected, CommonPreviewTitle.CommonPreviewTitleCallback titleCallback) {
        loadImage(url);
        initTitleBar(selected,titleCallback);
    }

    private void initTitleBar(boolean isSelected, CommonPreviewTitle.CommonPreviewTitleCallback titleCallback) {
        titleBar = new CommonPreviewTitle(getContext(),isSelected,titleCallback);
        addView(titleBar,LayoutParams.MATCH_PARENT,ThemeConstants.dimen50Dp);
    }

    private void loadImage(String path) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide loads asynchronously, so the picture appears after layout rather than during
        // construction.
        Glide.with(imageView)
                .load(path)
                .into(imageView);
        addView(imageView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    }

    boolean getIsSelected(){
        return titleBar.getIsSelected();
    }


}
