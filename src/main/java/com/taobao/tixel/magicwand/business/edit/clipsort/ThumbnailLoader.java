/*
 * Collects one thumbnail bean per clip of the track operator and reports the full list through
 * RetrieveCallback. A clip that already has thumbnails uses its first one at once. Any other clip
 * has a frame decoded through ToolBox, and ThumbFrameCallback adds it to the same list later.
 * Every path ends in notifyIfComplete, which fires the callback when the list length reaches the
 * clip count.
 */
package com.taobao.tixel.magicwand.business.edit.clipsort;

import com.alibaba.marvel.toolbox.FrameParam;
import com.alibaba.marvel.toolbox.ToolBox;
import com.taobao.tixel.magicwand.business.edit.editor.business.ThumbFrame;
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbContainer;
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbView;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;
import com.taobao.tixel.magicwand.business.edit.model.operation.AbstractTrackOperator;

import java.util.ArrayList;
import java.util.List;

class ThumbnailLoader {
    private final AbstractTrackOperator operation;

    ThumbnailLoader(AbstractTrackOperator operation) {
        this.operation = operation;
    }

    /**
     * Fires once the list size equals the clip count, e.g. 3 beans for 3 clips; smaller lists
     * wait. With no clips the loop never runs, so the callback is never invoked.
     */
    final void notifyIfComplete(List<ClipSortBean> beans, int size, RetrieveCallback callback) {
        if (beans.size() == size) {
            callback.onRetrieve(beans);
        }
    }

    private FrameParam createFrameParam(String videoPath) {
        FrameParam param = new FrameParam(videoPath);
        param.fps = 25;
        param.imgHeight = ThumbContainer.thumbHeight;
        param.imgWidth = ThumbView.thumbSize;
        param.startTimeUs = 0;
        // A window from 0 to 1 asks only for the frame at the very start, at the same size
        // ThumbFrameCallback allocates.
        param.stopTimeUs = 1;

        return param;
    }

    void loadThumbnails(RetrieveCallback callback) {
        List<ClipSortBean> beanList = new ArrayList<>();
        List<VideoClip> clipList = operation.getClips();
        // Captured once, so the decode callbacks compare against the count taken at load time.
        int clipSize = clipList.size();
        for (int i = 0; i < clipList.size(); i++) {
            VideoClip clip = clipList.get(i);
            List<ThumbFrame> thumbFrameList = operation.buildThumbnails(clip);
            if (thumbFrameList == null || thumbFrameList.isEmpty()) {
                ToolBox.generateVideoFrame(createFrameParam(clip.getPath()),
                        new ThumbFrameCallback(this, beanList, clip, clipSize, callback));
            } else {
                // Uses the operator's first ready frame and skips decoding for this clip.
                beanList.add(new ClipSortBean(clip.getClipId(), thumbFrameList.get(0)));
                notifyIfComplete(beanList, clipSize, callback);
            }
        }
    }

    List<VideoClip> getClips() {
        return operation.getClips();
    }

    interface RetrieveCallback {
        void onRetrieve(List<ClipSortBean> beans);
    }
}
