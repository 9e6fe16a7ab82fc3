/*
 * Shoot scene for Picasso: after the shared setup it creates a muted, looping PicassoVideoManager
 * for the course video named in the uri and adds its view through PicassoViewManager with the
 * course ratio. The player follows the fragment lifecycle: it starts on resume, pauses on pause
 * and is released on destroy.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.picasso;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.util.UriSupport;

/**
 * 此类主要是对 Picasso 的拍摄进行 UI 和功能的改造
 */

public class PicassoShootFragment extends PicassoBaseFragment {

    private PicassoVideoManager mVideoManager;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, which creates mPicassoViewManager; onResume comes later
        // in the fragment lifecycle, so mVideoManager exists when start is first called.
        mVideoManager = new PicassoVideoManager(getActivity(), getCourseVideoUrl());
        mPicassoViewManager.addVideoView(mVideoManager.getVideoView(), getCourseVideoRatio());
    }

    private String getCourseVideoUrl() {
        if (null != mModule.taopaiParams && !TextUtils.isEmpty(mModule.taopaiParams.uri)) {
            Uri uri = Uri.parse(mModule.taopaiParams.uri);
            return uri.getQueryParameter(PicassoConst.KEY_COURSE_VIDEO_URL);
        }
        return null;
    }

    //   参数中未指定时默认 1:1 的比例
    private int getCourseVideoRatio() {
        // With a uri, a missing course_video_ratio gives RATIO_1_1; without params or a uri the
        // result is RATIO_9_16.
        if (null != mModule.taopaiParams && !TextUtils.isEmpty(mModule.taopaiParams.uri)) {
            Uri uri = Uri.parse(mModule.taopaiParams.uri);
            return UriSupport.parseInt(uri, PicassoConst.KEY_COURSE_VIDEO_RATIO, PicassoConst.RATIO_1_1);
        }
        return PicassoConst.RATIO_9_16;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVideoManager.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoManager.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoManager.start();
    }
}
