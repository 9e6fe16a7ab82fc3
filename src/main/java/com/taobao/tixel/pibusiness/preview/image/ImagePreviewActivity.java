/*
 * Hosts a single image preview. It reads the image bean, the selected flag and the crop flag from
 * the launching intent and hands them to an ImagePreviewPresenter. Back presses and results from a
 * launched screen are routed to that presenter.
 */
package com.taobao.tixel.pibusiness.preview.image;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter;

public class ImagePreviewActivity extends BaseBusinessActivity {
    private boolean isSelectMedia() {
        return getIntent().getBooleanExtra("is_select_media", false);
    }

    private LocalImageBean getMediaBean() {
        return getIntent().getParcelableExtra("media_info");
    }

    private boolean isCrop() {
        return getIntent().getBooleanExtra("is_enable_crop", false);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createImagePreviewPresenter();
    }

    @Override
    protected int getNavigationBarColor() {
        // -16777216 is 0xFF000000, opaque black, used for both the navigation bar and the status
        // bar.
        return -16777216;
    }

    @Override
    protected int getStatusBarColor() {
        return -16777216;
    }

    protected ImagePreviewPresenter createImagePreviewPresenter() {
        return new ImagePreviewPresenter(this, getMediaBean(), isSelectMedia(), isCrop());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 is RESULT_OK. Only then, and only with data present, does the returned
        // "path" extra replace the shown image; the presenter ignores it if it is empty.
        if (resultCode == -1 && data != null) {
            ((ImagePreviewPresenter) this.presenter).updatePath(data.getStringExtra("path"));
        }
    }

    @Override
    public void onBackPressed() {
        ((ImagePreviewPresenter) this.presenter).onBack();
    }
}
