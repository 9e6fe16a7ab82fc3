/*
 * Denoises interleaved 16-bit samples through the shared audio worker, which takes whole frames
 * only. The constructor registers a stream with a fixed id and a denoise processor. Each denoise
 * call appends the new samples to a growable buffer and runs every complete frame through the
 * worker. It copies each processed frame into the output array and moves the leftover partial
 * frame to the front for the next call.
 */
package com.taobao.tixel.magicwand.common.taoaudio.denoise;

import com.taobao.tixel.magicwand.common.taoaudio.worker.AudioWorkerHolder;

import java.nio.ShortBuffer;
import java.util.HashMap;

/**
 * 缓存输入的采样，按整帧送入降噪流处理
 */
public class Denoiser {
    private ShortBuffer inputBuffer;

    /**
     * Reused across calls while its length stays the same, so a caller gets the same array back
     * and must copy it before the next denoise call.
     */
    private short[] outputBuffer;
    private final DenoiseConfig config = new DenoiseConfig();
    private final short[] frame;

    public Denoiser() {
        // One frame holds every channel's samples interleaved: 480 × 2 = 960 shorts.
        frame = new short[config.frameSize * config.channelCount];
        setupStream();
    }

    /**
     * Returns how many samples are now buffered. The buffer's position marks the end of the valid
     * data.
     */
    private int appendSamples(short[] audioSample) {
        if (null == inputBuffer) {
            inputBuffer = ShortBuffer.allocate(audioSample.length * 2);
        } else if (inputBuffer.remaining() < audioSample.length) {
            // The new capacity is the buffered count plus twice the incoming length. This leaves
            // headroom so the next few calls do not reallocate.
            ShortBuffer grown = ShortBuffer.allocate(inputBuffer.position() + audioSample.length * 2);
            inputBuffer.flip();
            grown.put(inputBuffer);
            inputBuffer = grown;
        }
        inputBuffer.put(audioSample);
        return inputBuffer.position();
    }

    private void setupStream() {
        final int streamId = 123456;
        AudioWorkerHolder.worker.add_stream(streamId, config.frameSize, config.sampleRate, config.channelCount);
        AudioWorkerHolder.worker.add_stream_processor(streamId, "denoise", denoiseOptions());
    }

    private HashMap<String, String> denoiseOptions() {
        HashMap<String, String> options = new HashMap<>();
        options.put("inter_frames", "2");
        options.put("denoise_limit_db", "20");
        return options;
    }

    private int processBuffered() {
        int length = inputBuffer.position();
        // Rounds down to whole frames. For example, 2000 buffered shorts give 2000 / 960 = 2
        // frames, so 1920 shorts are processed. Fewer than 960 shorts give an empty output array.
        length /= (config.channelCount * config.frameSize);
        length *= (config.channelCount * config.frameSize);
        if (outputBuffer == null || outputBuffer.length != length) {
            outputBuffer = new short[length];
        }
        for (int i = 0; i < length / frame.length; ++i) {
            // Each frame is read from its absolute offset. After this loop the position no longer
            // marks the end of the data, so the caller must pass the earlier count to trimBuffer.
            inputBuffer.position(i * frame.length);
            inputBuffer.get(frame, 0, frame.length);
            AudioWorkerHolder.worker.process_stream(123456, frame, config.frameSize);
            // Whatever process_stream leaves in frame is copied into the output at the same
            // offset.
            System.arraycopy(frame, 0, outputBuffer, i * (frame.length), frame.length);
        }
        return length;
    }

    /**
     * size is the buffered count and offset the processed count. With 2000 and 1920, the 80
     * leftover shorts move to index 0 and the position ends at 80.
     */
    private void trimBuffer(int size, int offset) {
        short[] remain = new short[size - offset];
        inputBuffer.position(offset);
        inputBuffer.get(remain);
        inputBuffer.clear();
        inputBuffer.put(remain);
    }

    public short[] denoise(short[] audioSample) {
        // The order matters: append, then process whole frames, then trim using the count taken
        // before processing moved the position.
        trimBuffer(appendSamples(audioSample), processBuffered());
        return outputBuffer;
    }
}
