/*
 * Adds recording inputs to ExportSession: a video source and a nullable audio source, with start
 * taking RecordingSettings and stop ending the run.
 */
package com.taobao.tixel.api.export;

import androidx.annotation.Nullable;

import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.tixel.api.capture.RaceMediaSource;

/**
 * A generic media data recorder.
 */
public abstract class Recorder extends ExportSession
{
    public abstract void setVideoSource(VideoOutputExtension videoSource);

    public abstract void setAudioSource(@Nullable RaceMediaSource audioSource);

    public abstract void start(RecordingSettings settings);

    public abstract void stop();
}
