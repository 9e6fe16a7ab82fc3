/*
 * Hosts the video preview screen. It reads the media item and a selection flag from the launching
 * intent and passes them to a VideoPreviewPresenter. Back presses and activity results go to that
 * presenter, which sets the result and finishes the activity.
 */
package com.taobao.tixel.magicwand.business.preview.video;

import android.content.Intent;
import android.graphics.Color;

import com.taobao.tixel.magicwand.base.BasePresenterActivity;
import com.taobao.tixel.magicwand.business.select.data.LocalMedia;

public class VideoPreviewActivity extends BasePresenterActivity<VideoPreviewPresenter> {
    @Override
    public VideoPreviewPresenter createPresenter() {
        return new VideoPreviewPresenter(this, getVideoInfo(), isSelect());
    }

    @Override
    public int getNavigationBarColor() {
        return Color.BLACK;
    }

    @Override
    public void onBackPressed() {
        presenter.onBackButtonClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    public final boolean isSelect() {
        // A missing extra reads as false.
        return getIntent().getBooleanExtra("popular_sub_video_list", false);
    }

    public final LocalMedia getVideoInfo() {
        // The presenter needs a non-null value here, because its constructor calls getSourcePath
        // on it straight away.
        return (LocalMedia) getIntent().getSerializableExtra("media_info");
    }
}
