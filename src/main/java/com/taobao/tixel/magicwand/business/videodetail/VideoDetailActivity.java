/*
 * Hosts a VideoDetailPresenter built from the "media_path" intent extra; createDetailPresenter is
 * protected, so a subclass can supply a different presenter of that type.
 */
package com.taobao.tixel.magicwand.business.videodetail;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

public class VideoDetailActivity extends BasePresenterActivity {

    private String getVideoPath() {
        return getIntent().getStringExtra("media_path");
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return createDetailPresenter();
    }

    protected VideoDetailPresenter createDetailPresenter() {
        return new VideoDetailPresenter(this, getVideoPath());
    }
}
