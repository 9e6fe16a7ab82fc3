/*
 * Hosts the single-video cut screen. It reads the VideoInfo passed in the intent and hands it,
 * with the session, bootstrap and params from BaseActivity, to a VideoCutPresenter. It shows the
 * presenter's view and forwards pause, resume and destroy to it after the base class has handled
 * each one.
 */
package com.taobao.taopai.business.edit.cut.singlecut;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.record.model.VideoInfo;

public class VideoCutActivity extends BaseActivity {

    private VideoCutPresenter mVideoCutPresenter;

    private VideoInfo getVideoInfo() {
        // getSerializableExtra gives null when the intent carries no such extra, and that null is
        // passed on to the presenter.
        Intent intent = getIntent();
        return (VideoInfo) intent.getSerializableExtra(
            "taopai_clip_local_video_info");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoCutPresenter = new VideoCutPresenter(this,session,bootstrap,mTaopaiParams,getVideoInfo());
        setContentView(mVideoCutPresenter.getContentView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoCutPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoCutPresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoCutPresenter.onResume();
    }
}
