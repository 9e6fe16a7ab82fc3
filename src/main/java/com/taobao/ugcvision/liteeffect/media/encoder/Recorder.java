package com.taobao.ugcvision.liteeffect.media.encoder;

/**
 * Records the rendered frames into a video encoder: after each frame is drawn into the encoder's
 * input surface its output is drained into the file; stopping ends the stream (when the recording
 * succeeded), frees the encoder and tells the callback once.
 */
public class Recorder {

    public interface EncodeCallback {
        void onEncodeFinish(boolean success);
    }

    private final VideoEncoder encoder;
    private final EncodeCallback callback;
    private volatile boolean recording = true;

    public Recorder(VideoEncoder encoder, EncodeCallback callback) {
        this.encoder = encoder;
        this.callback = callback;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Hands the frame just drawn into the encoder's input surface on to the file. */
    public void drawFrame() {
        if (recording) {
            encoder.drainEncoder(false);
        }
    }

    public void stopRecording(boolean success) {
        if (!recording) {
            return;
        }
        recording = false;
        boolean finished = success;
        try {
            if (success) {
                encoder.drainEncoder(true);
            }
        } catch (RuntimeException e) {
            finished = false;
        } finally {
            encoder.release();
        }
        if (callback != null) {
            callback.onEncodeFinish(finished);
        }
    }
}
