/*
 * Background task that reads VideoInfo for the path. The result reaches onVideoLoaded through
 * VideoCropPresenter.loadVideo, where null is treated as an invalid video.
 */
package com.taobao.tixel.magicwand.business.videoedit;

import com.taobao.tixel.util.thread.task.Task;

class VideoInfoTask extends Task<VideoUtils.VideoInfo> {
    final VideoCropPresenter presenter;
    final String videoPath;

    VideoInfoTask(VideoCropPresenter presenter, String videoPath) {
        this.presenter = presenter;
        this.videoPath = videoPath;
    }

    @Override
    protected VideoUtils.VideoInfo doInBackground() {
        return probeVideo();
    }

    protected VideoUtils.VideoInfo probeVideo() {
        return VideoUtils.getVideoInfo(videoPath);
    }
}
