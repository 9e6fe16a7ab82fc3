/*
 * Drives the image preview: it builds the ImagePreviewView from the bean's path and acts as the
 * title's listener. Back and import both return the bean and the current selected flag under the
 * same extras the activity reads, and differ only in result code.
 */
package com.taobao.tixel.pibusiness.preview.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.taobao.tixel.pibusiness.preview.CommonPreviewTitle;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter;

public class ImagePreviewPresenter extends BasePresenter implements CommonPreviewTitle.Listener {
    private final LocalImageBean imageBean;
    private final ImagePreviewView previewView;

    /**
     * imageBean must be non-null, because its mediaPath is read here.
     */
    ImagePreviewPresenter(Context context, LocalImageBean imageBean, boolean needSelect, boolean isNeedCrop) {
        super(context);
        this.imageBean = imageBean;
        this.previewView = new ImagePreviewView(context, imageBean.mediaPath, needSelect, isNeedCrop, this);
    }

    public void updatePath(String str) {
        // An empty or null path leaves the current image unchanged.
        if (!TextUtils.isEmpty(str)) {
            this.previewView.setImagePath(str);
        }
    }

    @Override
    public void onBack() {
        // Result code 0 is RESULT_CANCELED, yet the selected flag is still sent back with it.
        Intent intent = new Intent();
        intent.putExtra("is_select_media", this.previewView.isSelected());
        intent.putExtra("media_info", this.imageBean);
        ((Activity) this.mContext).setResult(0, intent);
        ((Activity) this.mContext).finish();
    }

    @Override
    public void onImport() {
        Intent intent = new Intent();
        intent.putExtra("is_select_media", this.previewView.isSelected());
        intent.putExtra("media_info", this.imageBean);
        ((Activity) this.mContext).setResult(-1, intent);
        finish();
    }

    @Override
    public View getView() {
        return this.previewView;
    }

    @Override
    public void onSelectChanged(boolean isSelected) {
        // The import button's state follows the select toggle.
        this.previewView.setImportButton(isSelected);
    }
}
