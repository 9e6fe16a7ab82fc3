/*
 * Forwards M3u8Downloader events to the owning HlsTask's callback. It fits download progress into
 * the first part of the overall range, and when the download finishes it starts the merge stage
 * with its animated progress.
 */
package com.taobao.tixel.pimarvel.download;

import com.taobao.tixel.pimarvel.download.transcode.DurationProgressAnimator;

class MergeResultListener implements TaskListener {
    final HlsTask owner;
    final long startTime;

    MergeResultListener(HlsTask owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public void onError(int errorCode, String msg) {
        if (owner.callback != null) {
            // The downloader's code and message are not passed on; this method always reports code
            // 1.
            owner.callback.onError(1, "");
        }
    }

    @Override
    public void onProgress(float downloadProgress) {
        if (owner.callback != null) {
            // The download covers 0 to 1/(speedFactor+1): with factor 5 a complete download shows
            // 1/6, about 0.17, and with 0.1 it shows about 0.91.
            float progress = downloadProgress / (owner.speedFactor + 1);
            owner.callback.onProgress(progress);
        }
    }

    @Override
    public void onStart() {
        if (owner.callback != null) {
            owner.callback.onStart();
        }
    }

    @Override
    public void onFinish(String result) {
        // 下载耗时按speedFactor放大作为合成进度动画的时长，再通过service合成mp4
        long transcode = System.currentTimeMillis() - startTime;
        // Ends an animator left from an earlier finish, so that only one animator drives progress.
        if (owner.transcodeTask != null) {
            owner.transcodeTask.onEnd();
        }
        owner.transcodeTask = new DurationProgressAnimator();
        owner.transcodeTask.setDuration((long) (transcode * owner.speedFactor));
        owner.transcodeTask.setListener(new TranscodeProgressListener(this));
        owner.transcodeTask.onStart();
        String tt = owner.getMergedPath(result);

        // Needs TaskManager.init to have run first, otherwise the context is null.
        owner.bindFfmpegService(TaskManager.getInstance().getContext(), result, tt, owner.transcode);
    }
}
