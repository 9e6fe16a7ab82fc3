/*
 * On each frame update, while the presenter's touchVersion counter is positive and a bubble clip
 * id is set, schedules a content-size refresh 200 ms later. The refresh reads the clip's content
 * width and height and decrements touchVersion each time the size string differs from pendingText.
 * It then saves the clip state and refreshes the timeline.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import android.text.TextUtils;

import com.alibaba.marvel.java.OnFrameUpdateListener;
import com.taobao.tixel.util.thread.ThreadUtils;

/**
 * 帧更新后刷新选中片段的内容尺寸
 */
class HeaderFrameListener implements OnFrameUpdateListener {
    final CanvasEditPresenter controller;

    HeaderFrameListener(CanvasEditPresenter controller) {
        this.controller = controller;
    }

    private void refreshContentSize() {
        float width = controller.marvelHost.editor.getContentWidth(controller.bubbleTouchState.mClipId);
        float height = controller.marvelHost.editor.getContentHeight(controller.bubbleTouchState.mClipId);
        // A zero or negative size skips the whole refresh, including the save and the timeline
        // refresh.
        if (width > 0 && height > 0) {
            String sizeStr = "" + width + height;
            if (!sizeStr.equals(controller.pendingText)) {
                controller.touchVersion.decrementAndGet();
                controller.pendingText = sizeStr;
            }
            controller.saveClipState(controller.bubbleTouchState.mClipId);
            controller.refreshTimeline(controller.trackOperator.getDataModel());
        }
    }

    @Override
    public void onFrameUpdate() {
        if (controller.touchVersion.get() <= 0) {
            return;
        }

        if (!TextUtils.isEmpty(controller.bubbleTouchState.mClipId)) {
            ThreadUtils.postDelayed(2,
                    () -> refreshContentSize(), 200);
        }
    }
}
