/*
 * Holds a music clip's volume (100 by default), the length of its whole source, the offset into
 * the source where playback starts, and a waveform for the whole source. getClipWaveformByte cuts
 * out the part of the waveform that the clip actually plays.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import com.taobao.tixel.magicwand.business.edit.IDurationLimit;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip;

public class MusicClipInfo extends BaseClip implements IDurationLimit {
    private int mVolume = 100;

    private long mOriginalDurationUs;

    private long mSourceStartTimeUs;
    private float[] mWaveformByte;

    public MusicClipInfo() {
        super(2);
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        this.mVolume = volume;
    }

    @Override
    public long getOriginalDurationUs() {
        return mOriginalDurationUs;
    }

    public void setOriginalDurationUs(long mOriginalDurationUs) {
        this.mOriginalDurationUs = mOriginalDurationUs;
    }

    public long getSourceStartTimeUs() {
        return mSourceStartTimeUs;
    }

    public void setSourceStartTimeUs(long mSourceStartTimeUs) {
        this.mSourceStartTimeUs = mSourceStartTimeUs;
    }

    public void setWaveformByte(float[] byteFloat) {
        this.mWaveformByte = byteFloat;
    }

    /**
     * Slices samples in proportion to time: with 100 samples, a 10s source, a 4s clip and a 3s
     * source start, it returns samples 30 to 69. Null or single-sample arrays are returned as they
     * are, and slots past the end of the array stay 0.
     */
    public float[] getClipWaveformByte() {
        if (mWaveformByte == null || mWaveformByte.length <= 1) {
            return mWaveformByte;
        }
        long trimEndUs = getDurationUs();
        int clipWaveformDataLength = (int) (mWaveformByte.length * trimEndUs / mOriginalDurationUs);
        if (clipWaveformDataLength <= 0) {
            return null;
        }
        int clipStartWaveformPos = (int) (mWaveformByte.length * mSourceStartTimeUs / mOriginalDurationUs);
        float[] waveformByte = new float[clipWaveformDataLength];
        for (int i = 0; i < clipWaveformDataLength; i++) {
            if (i >= (mWaveformByte.length - clipStartWaveformPos)) {
                break;
            }
            waveformByte[i] = mWaveformByte[clipStartWaveformPos + i];
        }
        return waveformByte;
    }

}
