/*
 * A main-thread tick that reschedules itself, advancing the controller's currentTime by wall-clock
 * time while playing and scrolling the timeline to match. Before that, it ends a running preview
 * once the projected time reaches the preview's endTime by pausing playback. For a goods preview
 * it then seeks just past the card's end.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.GoodsInfo;

/**
 * 预览背景定时器
 */
class PreviewTicker implements Runnable {

    final TimeLineController timeLine;

    PreviewTicker(TimeLineController timeLine) {
        this.timeLine = timeLine;
    }

    @Override
    public void run() {
        //支持预览
        if (timeLine.playing && timeLine.previewModel != null && !timeLine.previewModel.isHasPreviewEnd) {
            // Projected time is currentTime plus time since the last tick. E.g. currentTime 4980,
            // 30 ms elapsed, endTime 5000: 5010 ≥ 5000 stops the preview.
            if (timeLine.currentTime + (System.currentTimeMillis() - timeLine.lastFrameTime) >= timeLine.previewModel.endTime) {
                timeLine.switchPlaying(false);
                if (timeLine.previewModel instanceof GoodsInfo) {
                    //跳到素材卡结尾之后
                    timeLine.seekToTime(true, timeLine.previewModel.endTime + 10);
                }
            }
        }
        if (timeLine.playing) {
            // lastFrameTime starts at 0, so the first tick adds no elapsed time.
            if (timeLine.lastFrameTime != 0) {
                timeLine.currentTime += (System.currentTimeMillis() - timeLine.lastFrameTime);
            }
            timeLine.seekToTime(false, timeLine.currentTime);
        }
        timeLine.lastFrameTime = System.currentTimeMillis();
        // The tick reposts itself unconditionally; it stops only when the handler's callbacks are
        // removed, as setupView and release do.
        timeLine.mHandler.postDelayed(this, timeLine.frameInterval);
    }
}
