/*
 * Timeline model of one audio clip on track type 4, holding volume, speed, fades, origin and the
 * source window (source start and total source length) that maps timeline time onto the audio.
 * copyFrom clones these settings but not the waveform data. getWaveformSamples cuts the
 * whole-source waveform down to the part that plays. The fade ratios are measured against a
 * duration capped at ten seconds.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import com.taobao.tixel.magicwand.business.edit.TimelineOffsetProvider;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;

import java.nio.FloatBuffer;

public class MusicClip extends Clip implements TimelineOffsetProvider {
    /**
     * Shared counter for naming recorded clips; createRecordClip reads it and then increments it,
     * so the first record name ends in 1.
     */
    public static int RECORD_COUNTER = 1;

    public static int FROM_DEFAULT = 0;
    public static int FROM_RECORD = 1;
    public static int FROM_IMPORT = 2;

    public static int SOURCE_TYPE_3 = 3;
    public static int SOURCE_TYPE_4 = 4;
    public static int SOURCE_TYPE_5 = 5;
    public static int SOURCE_TYPE_6 = 6;
    public static int SOURCE_TYPE_7 = 7;

    /**
     * Volume as a percentage; MusicOperator.setClipVolume divides it by 100 for the engine, so 100
     * means unit gain.
     */
    private int volume = 100;

    private float speed = 1.0f;
    private long sourceLengthUs;
    private long sourceStartUs;

    private float[] waveform;
    private FloatBuffer waveformBuffer;

    private int mFrom = FROM_DEFAULT;

    /**
     * 淡入时长
     */
    private long fadeInUs = 0;
    /**
     * 淡出时长
     */
    private long fadeOutUs = 0;

    public MusicClip() {
        super(4);
    }

    @Override
    public void copyFrom(Clip that) {
        // waveform and waveformBuffer are not copied, so a copy has no waveform until setWaveform
        // is called.
        super.copyFrom(that);
        if (that instanceof MusicClip) {
            MusicClip thatMusic = (MusicClip) that;
            this.speed = thatMusic.getSpeed();
            this.volume = thatMusic.getVolume();
            this.mFrom = thatMusic.mFrom;
            this.fadeInUs = thatMusic.fadeInUs;
            this.fadeOutUs = thatMusic.fadeOutUs;
            this.sourceStartUs = thatMusic.sourceStartUs;
            this.sourceLengthUs = thatMusic.sourceLengthUs;
        }

    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Cuts the whole-source waveform down to the part this clip plays. Example: with 100 samples,
     * a 10 s source, and a 2 s clip at speed 1 that starts 3 s into the source, count is 20 and
     * offset is 30, giving waveform[30..49]. Slots past the array end stay 0. A null array or one
     * with a single sample is returned as is.
     */
    public float[] getWaveformSamples() {
        if (null == waveform || waveform.length <= 1) {
            return waveform;
        }

        if (sourceLengthUs <= 0) {
            return null;
        }

        float floatSampleCount = waveform.length * getDurationUs() * speed / sourceLengthUs;

        int sampleCount = (int) floatSampleCount;
        if (sampleCount <= 0) {
            return null;
        }

        int sampleOffset = (int) (waveform.length * sourceStartUs / sourceLengthUs);

        float[] samples = new float[sampleCount];
        for (int i = 0; i < sampleCount; i++) {
            if (i >= waveform.length - sampleOffset) {
                break;
            }

            samples[i] = waveform[i + sampleOffset];
        }

        return samples;
    }

    public FloatBuffer getWaveformBuffer() {
        return waveformBuffer;
    }

    public void setWaveformBuffer(FloatBuffer waveformBuffer) {
        this.waveformBuffer = waveformBuffer;
    }

    public void setSourceStartUs(long sourceStartUs) {
        this.sourceStartUs = sourceStartUs;
    }

    public long getSourceStartUs() {
        return sourceStartUs;
    }

    @Override
    public long getTimelineOffsetUs() {
        return sourceLengthUs;
    }

    public void setFadeInUs(long fadeInUs) {
        this.fadeInUs = fadeInUs;
    }

    public void setFadeOutUs(long fadeOutUs) {
        this.fadeOutUs = fadeOutUs;
    }

    public void setSourceLengthUs(long sourceLengthUs) {
        this.sourceLengthUs = sourceLengthUs;
    }

    public final int getFrom() {
        return mFrom;
    }

    public final void setFrom(int from) {
        mFrom = from;
    }

    public long getCappedDurationUs() {
        // The cap is ten seconds in microseconds, so fades on a 20 s clip are measured against 10
        // s.
        return Math.min((getEndTimeUs() - getStartTimeUs()), 10000000L);
    }

    public float getFadeInRatio() {
        // Example: a 2 s fade-in on any clip of 10 s or longer gives 0.2; a zero-length clip
        // divides by zero and yields NaN or infinity.
        return (float) fadeInUs / getCappedDurationUs();
    }

    public float getFadeOutRatio() {
        return (float) fadeOutUs / getCappedDurationUs();
    }

    public void setWaveform(float[] waveform) {
        this.waveform = waveform;
    }
}
