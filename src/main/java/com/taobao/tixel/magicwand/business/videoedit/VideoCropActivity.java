/*
 * Opens the crop page with a VideoCropPresenter built from the serialized SubVideoBean in
 * "video_edit_data" and from the "show_replace" flag, which defaults to true. Results for request
 * code 2 (media_path) and request code 5 (record_output_path) both hand a new video path to that
 * presenter.
 */
package com.taobao.tixel.magicwand.business.videoedit;

import android.content.Intent;

import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

public class VideoCropActivity extends BasePresenterActivity {

    private SubVideoBean getVideoData() {
        return (SubVideoBean) getIntent().getSerializableExtra("video_edit_data");
    }

    private boolean shouldShowReplace() {
        return getIntent().getBooleanExtra("show_replace", true);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return createCropPresenter();
    }

    protected VideoCropPresenter createCropPresenter() {
        return new VideoCropPresenter(this, getVideoData(), shouldShowReplace());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a result intent there is no path to read, so nothing changes.
        if (data == null) {
            return;
        }

        // Both branches cast presenter, which holds because createPresenter here returns a
        // VideoCropPresenter.
        if (requestCode == 2) {
            //视频选择页
            String newVideoPath = data.getStringExtra("media_path");
            ((VideoCropPresenter) presenter).setVideoPath(newVideoPath);
        } else if (requestCode == 5) {
            ((VideoCropPresenter) presenter).setVideoPath(data.getStringExtra("record_output_path"));
        }

    }

}
