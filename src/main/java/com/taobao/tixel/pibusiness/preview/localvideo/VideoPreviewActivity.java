/*
 * Hosts a local video preview, started with either a "video_path" parameter or a video bean in the
 * intent. The source tag passed to the presenter is "publish_preview" when a path is present and
 * "album" otherwise. checkData accepts the screen if either input exists. Both bars are opaque
 * black (-16777216), and back presses go to the presenter.
 */
package com.taobao.tixel.pibusiness.preview.localvideo;

import android.text.TextUtils;

import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity;
import com.taobao.tixel.pibusiness.common.utils.UrlUtils;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

public class VideoPreviewActivity extends BaseBusinessActivity {
    private boolean isSelectMedia() {
        return getIntent().getBooleanExtra("is_select_media", false);
    }

    private LocalVideoBean getMediaBean() {
        return getIntent().getParcelableExtra("media_info");
    }

    private String getVideoPath() {
        return UrlUtils.decode(getStringParam("video_path"));
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return createVideoPreviewPresenter();
    }

    @Override
    protected int getNavigationBarColor() {
        return -16777216;
    }

    @Override
    protected int getStatusBarColor() {
        return -16777216;
    }

    protected LocalVideoPreviewPresenter createVideoPreviewPresenter() {
        String from = "album";
        // getVideoPath is read twice here, and each read fetches and decodes the parameter again.
        if (!TextUtils.isEmpty(getVideoPath())) {
            from = "publish_preview";
        }
        return new LocalVideoPreviewPresenter(this, from, getVideoPath(), getMediaBean(), isSelectMedia());
    }

    @Override
    protected boolean checkData() {
        return !TextUtils.isEmpty(getVideoPath()) || getMediaBean() != null;
    }

    @Override
    public void onBackPressed() {
        ((LocalVideoPreviewPresenter) this.presenter).onBack();
    }
}
