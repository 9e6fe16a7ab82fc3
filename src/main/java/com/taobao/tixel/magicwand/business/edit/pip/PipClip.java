/*
 * A picture-in-picture clip: a VideoClip built with track type 128 that reports its stored offset
 * as its timeline offset and owns one ClipTransform, which getTransform hands out.
 */
package com.taobao.tixel.magicwand.business.edit.pip;

import com.taobao.tixel.magicwand.business.edit.ClipTransform;
import com.taobao.tixel.magicwand.business.edit.TimelineOffsetProvider;
import com.taobao.tixel.magicwand.business.edit.TransformProvider;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;

public class PipClip extends VideoClip implements TimelineOffsetProvider, TransformProvider {
    /**
     * Created once per clip; getTransform always returns this same instance, so changes made
     * through it stay on the clip.
     */
    private ClipTransform info = new ClipTransform();

    public PipClip() {
        // 画中画轨道类型
        super(128);
    }

    @Override
    public long getTimelineOffsetUs() {
        return getOffsetUs();
    }

    @Override
    public ClipTransform getTransform() {
        return info;
    }

    /**
     * Writes the value into the offset field, so a later getTimelineOffsetUs returns it.
     */
    public void setMaxDuration(long maxDurationUs) {
        setOffsetUs(maxDurationUs);
    }
}
