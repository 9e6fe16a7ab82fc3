/*
 * Links the image preview view to the activity result. It builds the view from the bean's
 * mediaPath, and on back it returns the title bar's selected flag together with the same bean.
 */
package com.taobao.tixel.magicwand.business.preview.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.tixel.magicwand.business.preview.CommonPreviewTitle;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

class ImagePreviewPresenter extends BasePresenter2 implements CommonPreviewTitle.CommonPreviewTitleCallback {

    private final ImagePreviewView previewView;
    private final LocalImageBean mediaInfo;

    ImagePreviewPresenter(Context context, LocalImageBean mediaInfo, boolean isSelected) {
        super(context);
        this.mediaInfo = mediaInfo;
        previewView = new ImagePreviewView(context,this.mediaInfo.mediaPath,isSelected,this);
    }

    /**
     * Selection changes are not acted on here; the final state is read from the view when leaving.
     */
    @Override
    public void onSelectChanged(boolean isSelected) {

    }

    @Override
    public void onBack() {
        // Back always returns RESULT_OK, so the caller reads the choice from is_select_media, and
        // media_info echoes the bean back. mContext must be the hosting Activity for the casts
        // that follow.
        Intent intent = new Intent();
        intent.putExtra("is_select_media", previewView.getIsSelected());
        intent.putExtra("media_info", mediaInfo);
        ((Activity)mContext).setResult(Activity.RESULT_OK, intent);
        ((Activity)mContext).finish();
    }

    @Override
    public View getView() {
        return previewView;
    }
}
