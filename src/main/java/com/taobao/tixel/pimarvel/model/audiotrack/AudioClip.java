/*
 * Models one audio clip on track type 4, the code its constructor passes to the base class. The
 * clip holds where its audio comes from, its fades, volume, speed and an origin code. Callers set
 * the source duration and source start, which getTimestamp and getWaveform then read. The waveform
 * samples are taken to span the whole source, so a clip's slice is found by scaling its source
 * start and length against the source duration. Fade lengths become ratios of a limit derived from
 * the clip's own start and end times.
 */
package com.taobao.tixel.pimarvel.model.audiotrack;

import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.marvel.TimeSource;

import java.nio.FloatBuffer;

/**
 * audioclip
 */
public class AudioClip extends BaseClip implements TimeSource {
    private String audioId;

    private String wavePath;
    private float[] waveform;
    private FloatBuffer waveformBuffer;
    /**
     * Shared counter used to label recording clips; it starts at 1 and the editor's
     * createRecordClip advances it on each call.
     */
    public static int recordCount = 1;
    private long sourceDurationUs;
    private long sourceStartUs;

    private long fadeInUs = 0;
    private long fadeOutUs = 0;
    private int volume = 100;
    private float speed = 1f;

    /**
     * Origin codes kept through setFrom; each is an offset from FROM_NONE, so FROM_RECORD is 1 and
     * FROM_MUSIC is 2.
     */
    public static int FROM_NONE = 0;
    public static int FROM_RECORD = FROM_NONE + 1;
    public static int FROM_MUSIC = FROM_NONE + 2;
    public static int FROM_TYPE_3 = FROM_NONE + 3;
    public static int FROM_TYPE_4 = FROM_NONE + 4;
    public static int FROM_TYPE_5 = FROM_NONE + 5;
    public static int FROM_TYPE_6 = FROM_NONE + 6;
    public static int FROM_TYPE_7 = FROM_NONE + 7;
    private int mFrom = FROM_NONE;

    public AudioClip() {
        super(4);
    }

    @Override
    public long getTimestamp() {
        return sourceDurationUs;
    }

    public void setSourceDurationUs(long sourceDurationUs) {
        this.sourceDurationUs = sourceDurationUs;
    }

    public String getAudioId() {
        return audioId;
    }

    public int getVolume() {
        return volume;
    }

    public final void setFrom(int from) {
        mFrom = from;
    }

    public final int getFrom() {
        return mFrom;
    }

    public long getSourceStartUs() {
        return sourceStartUs;
    }

    public void setWaveform(float[] waveform) {
        this.waveform = waveform;
    }

    /**
     * Fades are capped at the clip's length or 10 s, whichever is smaller: a 4 s clip gives
     * 4,000,000 µs, and a 30 s clip gives 10,000,000 µs.
     */
    public long getFadeLimitUs() {
        final long usToMs = 1000;
        long duration = getEndTimeUs() - getStartTimeUs();
        return Math.min(duration, 10000 * usToMs);
    }

    /**
     * Fraction of the fade limit, for example a 1 s fade-in on a 4 s clip gives 0.25.
     */
    public float getFadeInRatio() {
        return (float) fadeInUs / getFadeLimitUs();
    }

    public float getFadeOutRatio() {
        return (float) fadeOutUs / getFadeLimitUs();
    }

    /**
     * Arrays of length 0 or 1 come back as they are; otherwise a slice is copied. With 100 samples
     * over a 10 s source, a 5 s clip at speed 1 that starts 2 s into the source gets 50 samples
     * taken from index 20. Slots past the end of the source array stay 0.
     */
    public float[] getWaveform() {
        if (waveform == null || waveform.length <= 1) {
            return waveform;
        }

        if (sourceDurationUs <= 0) {
            return null;
        }

        // 进行单位变换
        int recordCount = (int) ((waveform.length * getDurationUs() * speed) / sourceDurationUs);
        if (recordCount <= 0) {
            return null;
        }

        int startPos = (int) (waveform.length * sourceStartUs / sourceDurationUs);

        float[] recordData = new float[recordCount];
        for (int i = 0; i < recordCount && i < waveform.length - startPos; i++) {
            recordData[i] = waveform[startPos + i];
        }
        return recordData;
    }

    public FloatBuffer getWaveformBuffer() {
        return waveformBuffer;
    }

    public float getSpeed() {
        return speed;
    }

    public void setWaveformBuffer(FloatBuffer waveformBuffer) {
        this.waveformBuffer = waveformBuffer;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getWavePath() {
        return wavePath;
    }

    public void setWavePath(String wavePath) {
        this.wavePath = wavePath;
    }

    public void setSourceStartUs(long sourceStartUs) {
        this.sourceStartUs = sourceStartUs;
    }

    public void setFadeInUs(long fadeInUs) {
        this.fadeInUs = fadeInUs;
    }

    public void setFadeOutUs(long fadeOutUs) {
        this.fadeOutUs = fadeOutUs;
    }
}
