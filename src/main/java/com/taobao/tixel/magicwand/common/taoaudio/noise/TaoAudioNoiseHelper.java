/*
 * Denoises 16-bit PCM input of any length by buffering it and feeding the shared worker fixed
 * ticks of channelCount × sampleSizePerTick samples. filterNoise calls putData to append the input
 * after any leftover samples. It then calls processData to denoise each whole tick in place and
 * gather the results. Last, processRemain moves the leftover samples to the buffer's front for the
 * next call.
 */
package com.taobao.tixel.magicwand.common.taoaudio.noise;

import com.taobao.tixel.magicwand.common.taoaudio.base.TaoAudioProvider;

import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.HashMap;

/**
 * 淘声智能降噪套件
 */
public class TaoAudioNoiseHelper {

    private final TaoAudioNoiseConfig mConfig;
    private ShortBuffer mShortBuffer;
    private short[] mProcessPcmData;
    /**
     * Scratch tick that the worker processes in place: 2 × 480 = 960 samples.
     */
    private final short[] mProcessPcmDataPerTick;

    public TaoAudioNoiseHelper() {
        mConfig = new TaoAudioNoiseConfig();
        mProcessPcmDataPerTick = new short[mConfig.channelCount * mConfig.sampleSizePerTick];
        initTaoAudioWorker();
    }

    /**
     * Returns whole ticks only. For example, a first call with 1000 samples returns 960 denoised
     * samples and keeps 40, and with under 960 buffered it returns an empty array. The returned
     * array is reused when the next call yields the same length, so copy it before calling again.
     */
    public short[] filterNoise(short[] inputData) {
        int sourceBufferSize = putData(inputData);

        int processBufferSize = processData();

        processRemain(sourceBufferSize, processBufferSize);

        return mProcessPcmData;
    }

    private void initTaoAudioWorker() {
        // The same stream id links add_stream, add_stream_processor and process_stream.
        TaoAudioProvider.sWorker.add_stream(123456, mConfig.sampleSizePerTick, mConfig.sampleRate, mConfig.channelCount);
        TaoAudioProvider.sWorker.add_stream_processor(123456, "denoise", createDenoiseParam());
    }

    private HashMap<String, String> createDenoiseParam() {
        HashMap<String, String> param = new HashMap<>();
        param.put("inter_frames", "2");
        param.put("denoise_limit_db", "20");
        return param;
    }

    private int putData(short[] inputData) {
        if (mShortBuffer == null) {
            // Sized from the first input at twice its length. A later input larger than the
            // free space after the carried remainder makes it grow, keeping the remainder.
            mShortBuffer = ShortBuffer.allocate(inputData.length * 2);
        } else if (mShortBuffer.remaining() < inputData.length) {
            // Example: a first input of 100 samples gives capacity 200. With those 100 carried, a
            // 300-sample input finds only 100 free, so a 400-sample buffer is made.
            ShortBuffer grown = ShortBuffer.allocate(mShortBuffer.position() + inputData.length);
            ((Buffer) mShortBuffer).flip();
            grown.put(mShortBuffer);
            mShortBuffer = grown;
        }
        mShortBuffer.put(inputData);
        // The position is the total buffered count: the remainder plus this input.
        return mShortBuffer.position();
    }

    private int processData() {
        int bufferSize = mShortBuffer.position();
        // 48000 / 100 × 2 = 960, equal to the tick array's length, so processBufferSize is a whole
        // number of ticks.
        int dataLimitPerTick = mConfig.sampleRate / 100 * mConfig.channelCount;
        int dataNumPerTick = bufferSize / dataLimitPerTick;

        int processBufferSize = dataNumPerTick * dataLimitPerTick;

        if (mProcessPcmData == null || mProcessPcmData.length != processBufferSize) {
            mProcessPcmData = new short[processBufferSize];
        }

        for (int i = 0; i < processBufferSize / mProcessPcmDataPerTick.length; i++) {
            ((Buffer) mShortBuffer).position(i * mProcessPcmDataPerTick.length);
            mShortBuffer.get(mProcessPcmDataPerTick, 0, mProcessPcmDataPerTick.length);

            TaoAudioProvider.sWorker.process_stream(123456, mProcessPcmDataPerTick, mConfig.sampleSizePerTick);

            System.arraycopy(mProcessPcmDataPerTick, 0, mProcessPcmData, i * mProcessPcmDataPerTick.length, mProcessPcmDataPerTick.length);
        }
        return processBufferSize;
    }

    private void processRemain(int sourceBufferSize, int processBufferSize) {
        int noProcessBufferSize = sourceBufferSize - processBufferSize;
        short[] remainData = new short[noProcessBufferSize];
        ((Buffer) mShortBuffer).position(processBufferSize);
        mShortBuffer.get(remainData);
        ((Buffer) mShortBuffer).clear();
        mShortBuffer.put(remainData);
    }
}
