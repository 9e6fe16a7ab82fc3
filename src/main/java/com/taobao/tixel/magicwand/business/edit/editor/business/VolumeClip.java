/*
 * Clip model for the clip track, with start, mid and end volume levels added to VideoClip.
 * copyFrom carries these levels along with the base fields.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;

public class VolumeClip extends VideoClip {

    /**
     * Defaults apply until a setter or copyFrom changes them.
     */
    private float startVolume = 0.5f;
    private float midVolume = 0.8f;
    private float endVolume = 1.0f;

    public VolumeClip() {
        // Passes 2 to VideoClip, the same value ClipTrack.getType returns.
        super(2);
    }

    public float getStartVolume() {
        return startVolume;
    }

    public float getMidVolume() {
        return midVolume;
    }

    public float getEndVolume() {
        return endVolume;
    }

    public void setStartVolume(float startVolume) {
        this.startVolume = startVolume;
    }

    public void setMidVolume(float midVolume) {
        this.midVolume = midVolume;
    }

    public void setEndVolume(float endVolume) {
        this.endVolume = endVolume;
    }

    @Override
    public void copyFrom(Clip clip) {
        super.copyFrom(clip);

        // A source that is not a VolumeClip copies only the base fields; this clip keeps its own
        // three volume levels.
        if (clip instanceof VolumeClip) {
            VolumeClip volumeClip = (VolumeClip) clip;
            startVolume = volumeClip.startVolume;
            midVolume = volumeClip.midVolume;
            endVolume = volumeClip.endVolume;
        }

    }
}
