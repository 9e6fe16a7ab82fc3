/*
 * Opens a full-screen image preview from intent extras. media_info supplies the LocalImageBean,
 * and is_select_media sets the title bar's starting selected state, which is false when the extra
 * is absent. Back presses go to the presenter, which sets the result and finishes.
 */
package com.taobao.tixel.magicwand.business.preview.image;

import android.graphics.Color;

import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

/**
 * ImagePreviewActivity是一个图片预览页面. 可以通过Intent传参media_info设置显示的图片信息
 * 通过is_select_media设置标题栏的预设选中状态
 *
 */
public class ImagePreviewActivity extends BasePresenterActivity {

    private boolean isSelectMedia() {
        return getIntent().getBooleanExtra("is_select_media", false);
    }

    private LocalImageBean getMediaInfo() {
        return getIntent().getParcelableExtra("media_info");
    }

    /**
     * Replaces the default back handling so the result intent is set before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        ((ImagePreviewPresenter) presenter).onBack();
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return createImagePreviewPresenter();
    }

    protected ImagePreviewPresenter createImagePreviewPresenter() {
        return new ImagePreviewPresenter(this,getMediaInfo(),isSelectMedia());
    }

    @Override
    protected int getNavigationBarColor() {
        return Color.BLACK;
    }
}
