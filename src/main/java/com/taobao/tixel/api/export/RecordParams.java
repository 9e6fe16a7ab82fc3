package com.taobao.tixel.api.export;

/**
 * Recording settings of the shooting screens: the recorder's settings plus whether the video is
 * encoded in hardware (the MediaCodec recorder always is).
 */
public class RecordParams extends RecordingSettings {
    public boolean hardwareEncoding;
}
