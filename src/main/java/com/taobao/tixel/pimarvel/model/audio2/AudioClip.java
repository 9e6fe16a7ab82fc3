/*
 * Models an audio clip on the editing timeline, built with clip type code 128, the same value
 * AudioClipList.getType returns. It carries its own Transform instance. As a TimeSource it reports
 * its duration as its timestamp.
 */
package com.taobao.tixel.pimarvel.model.audio2;

import androidx.annotation.NonNull;

import com.taobao.tixel.pimarvel.marvel.TimeSource;
import com.taobao.tixel.pimarvel.model.base.ClipModel;
import com.taobao.tixel.pimarvel.transform.Transform;
import com.taobao.tixel.pimarvel.transform.TransformProvider;

public class AudioClip extends ClipModel implements TransformProvider, TimeSource {
    private Transform extraData = new Transform();

    public AudioClip() {
        super(128);
    }

    @Override
    public long getTimestamp() {
        // The timestamp is the clip's duration, not its start time on the timeline.
        return getDurationUs2();
    }

    @Override
    public long getDurationUs2() {
        return super.getDurationUs2();
    }

    @NonNull
    @Override
    public Transform getTransform() {
        return extraData;
    }

    @Override
    public void setDurationUs(long durationUs) {
        super.setDurationUs(durationUs);
    }
}
