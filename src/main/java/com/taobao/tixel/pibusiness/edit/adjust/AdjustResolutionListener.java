/*
 * Receives the output size for a clip and starts one-key adjust on an image of it. Non-video paths
 * are passed on unchanged. For video, a single frame is taken and cached as a PNG named by clip id
 * under the adjust image directory. Frame extraction is asynchronous: FrameSaver writes the PNG,
 * then ApplyFrameTask runs the adjust using this listener's presenter, clip and session fields.
 */
package com.taobao.tixel.pibusiness.edit.adjust;

import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.toolbox.FrameParam;
import com.alibaba.marvel.toolbox.ToolBox;
import com.taobao.tixel.pifoundation.util.VideoUtils;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.pimarvel.model.audio.AudioClip;
import com.taobao.tixel.pimarvel.util.PathUtil;
import com.taobao.tixel.pimarvel.util.ResolutionListener;

@kotlin.Metadata
public final class AdjustResolutionListener implements ResolutionListener {
    final AdjustPresenter presenter;
    final AudioClip item;
    final MarvelBox session;

    AdjustResolutionListener(AdjustPresenter presenter, AudioClip item, MarvelBox session) {
        this.presenter = presenter;
        this.item = item;
        this.session = session;
    }

    @Override
    public void onVideoResolutionInit(int width, int height) {
        // Non-video files go straight to the adjust using the clip's own path.
        if (!VideoUtils.isVideo(this.item.getPath())) {
            AdjustPresenter.runOneKeyAdjustOn(this.presenter, this.session, this.item.getClipId(), this.item.getPath(), width, height);
        } else {
            // The path depends only on the clip id, so an existing file is reused whatever size or
            // timestamp this call would pick.
            final String framePath = PathUtil.getAdjustImageDir() + "" + this.item.getClipId() + ".png";
            final FrameParam param = new FrameParam(this.item.getPath());
            // The frame is decoded at the reported size, which FrameSaver relies on when it sizes
            // its bitmap.
            param.imgWidth = width;
            param.imgHeight = height;
            // Frame at 1s into the clip, or at the middle of clips shorter than that
            long timestampUs = this.item.getSourceStartTimeUs() + 1000000L;
            // Clips of 1 s or longer use source start plus 1000000 us. Shorter ones use source
            // start plus half the duration, e.g. start 2000000 and duration 600000 give 2300000.
            if (this.item.getDurationUs() < 1000000L) {
                timestampUs = this.item.getSourceStartTimeUs() + this.item.getDurationUs() / 2;
            }
            param.startTimeUs = timestampUs;
            if (!FileUtil2.isFileExist(framePath)) {
                ToolBox.generateVideoFrame(param, (OnFrameCallback) new FrameSaver(this, width, height, framePath));
            } else {
                AdjustPresenter.runOneKeyAdjustOn(this.presenter, this.session, this.item.getClipId(), framePath, width, height);
            }
        }
    }
}
