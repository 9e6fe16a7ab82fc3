package com.taobao.tixel.api.export;

/**
 * What one recording writes: the output file, the video size and bit rate, the size and transform
 * of the frames fed in, the audio format and the speed (2 records twice as fast).
 */
public class RecordingSettings {
    public String path;
    public int videoWidth;
    public int videoHeight;
    public int videoBitRate;
    public int videoInputWidth;
    public int videoInputHeight;
    public float[] videoTransform;
    /** The frames come from instant shooting. */
    public boolean videoSourceOptions;
    public int audioSampleRate;
    public int audioChannelCount;
    public float speed = 1f;
    /** The recorder's mode (video stabilization); 0 leaves the recorder's own. */
    public int recordMode;
}
