/*
 * Reads the video bean ("media_info") and the selection flag ("is_select_media") from the launch
 * intent each time they are needed. It forwards back presses and activity results to the
 * presenter.
 */
package com.taobao.tixel.magicwand.business.preview.localvideo;

import android.content.Intent;
import android.graphics.Color;

import com.taobao.tixel.magicwand.base.BasePresenterActivity;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;

/**
 * Preview screen for one local video picked from the album; the presenter plays it and hands the
 * bean with its selection state back to the caller.
 */
public class VideoPreviewActivity extends BasePresenterActivity<VideoPreviewPresenter> {
    @Override
    public VideoPreviewPresenter createPresenter() {
        return new VideoPreviewPresenter(this, getVideoInfo(), isSelect());
    }

    @Override
    public boolean checkData() {
        // A launch without the parcelable bean fails this check.
        return getVideoInfo() != null;
    }

    @Override
    protected int getNavigationBarColor() {
        return Color.BLACK;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.BLACK;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not close the screen by itself; the presenter decides.
        presenter.onBackButtonClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isSelect() {
        // A missing extra defaults to false, so the video starts unselected.
        return getIntent().getBooleanExtra("is_select_media", false);
    }

    private LocalVideoBean getVideoInfo() {
        return getIntent().getParcelableExtra("media_info");
    }
}
