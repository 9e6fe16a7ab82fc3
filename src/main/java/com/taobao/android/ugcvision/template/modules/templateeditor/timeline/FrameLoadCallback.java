/*
 * Takes decoded frames from MediaCodecFrameTask one at a time, gathers them by frame index, and
 * sets each material's thumbnail from its first frame. When the final frame of the last material
 * arrives, it copies the gathered frames into the owner's shared frames, asks the host to refresh
 * and, if asked to, starts one more load.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoFrame;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoMaterial;

class FrameLoadCallback implements MediaCodecFrameTask.FrameProgressListener {
    final TimeLineDataManager owner;
    final SparseArray collectedFrames;
    final boolean reloadOnFinish;
    final SparseArray newMaterials;

    FrameLoadCallback(TimeLineDataManager owner, SparseArray collectedFrames, boolean recursion, SparseArray materials) {
        this.owner = owner;
        this.collectedFrames = collectedFrames;
        this.reloadOnFinish = recursion;
        this.newMaterials = materials;
    }

    @Override
    public void onFrameReady(VideoFrame frame) {
        this.collectedFrames.put(frame.frameIndex, frame);
        int lastVideoIndex = owner.videoMaterials.size() - 1;
        // innerIndex 0 marks a material's first frame. A cached thumbnail for the same path takes
        // precedence over the decoded one.
        if (frame.innerIndex == 0) {
            VideoMaterial v = owner.videoMaterials.get(frame.videoMaterialIndex);
            Bitmap thumbnail = owner.thumbnailCache.get(v.videoPath);
            v.thumbnail = thumbnail;
            if (v.thumbnail == null) {
                v.thumbnail = frame.thumbnail;
            }

        }

        if (frame.videoMaterialIndex == lastVideoIndex) {
            VideoMaterial lastVideoMatter = owner.videoMaterials.get(lastVideoIndex);
            // Completion is judged by this frame alone; for example, a last material with
            // videoDuration 3 finishes at innerIndex 2.
            if (frame.innerIndex == lastVideoMatter.videoDuration - 1) {
                owner.frames.clear();

                for (int i = 0; i < this.collectedFrames.size(); ++i) {
                    owner.frames.put(i, (VideoFrame) this.collectedFrames.get(i));
                }

                owner.host.refresh();
                // The reload passes false, so at most one extra pass follows.
                if (this.reloadOnFinish) {
                    owner.loadVideoMaterials(this.newMaterials, false);
                }

            }
        }
    }
}
