/*
 * Turns PCM audio pulled from a reader into timestamped ByteBuffer samples, either by copying
 * bytes straight into a free output sample or, when input and output rates differ, by running them
 * through a resampler. configure must run before samples arrive, because it sets the byte size and
 * rates and creates or drops the resampler that consumeSample uses to pick a path. A running count
 * of emitted samples gives every output pts in microseconds. start and stop attach and detach the
 * optional input device, and close frees the resampler.
 */
package com.taobao.taopai.mediafw.impl;

import androidx.annotation.Nullable;

import com.taobao.taopai.media.ff.AVSupport;
import com.taobao.taopai.media.ff.ResampleContext;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedReader;
import com.taobao.tixel.android.media.MediaFormatUtils;
import com.taobao.tixel.api.input.InputReceiver;
import com.taobao.tixel.log.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class AudioBufferToSample extends AbstractUseBufferNode<ByteBuffer> implements TypedConsumerPort<ByteBuffer> {
    private static final String TAG = "AudioBufferToSample";

    private int sampleRate;

    /**
     * Rate of the emitted samples; only the resampling path uses it for pts.
     */
    private int outSampleRate;

    private int sampleByteSize;

    /**
     * Running total of samples emitted so far; each pts is derived from it, so it grows by the
     * count of every sample sent.
     */
    private long sampleCount;

    private final InputReceiver device;

    /**
     * Scratch buffer that holds the input for the resampler and swallows data when no output
     * sample is free, so at most 8192 bytes are read per call on those paths.
     */
    private final ByteBuffer fallback = ByteBuffer.allocateDirect(8192);

    private ResampleContext resampler;

    public AudioBufferToSample(MediaNodeHost host, @Nullable InputReceiver device) {
        super(host);
        this.device = device;
    }

    /**
     * Returns null when the PCM encoding has no matching sample format, when the channel count has
     * no default layout, or when configure reports a non-zero code; in that last case the
     * half-built context is closed first.
     */
    private static ResampleContext createResampler(int inSampleRate, int inFormat, int channelCount, int outSampleRate) {
        ResampleContext context = null;

        int sampleFormat = AVSupport.getSampleFormatFromAndroid(inFormat);

        if (-1 == sampleFormat) {
            Logger.fe(TAG, "unsupported pcm encoding: %d", inFormat);
        } else {
            long channelLayout = AVSupport.getDefaultChannelLayout(channelCount);

            if (0 == channelLayout) {
                Logger.fe(TAG, "unsupported channel count: %d", channelCount);
            } else {
                context = new ResampleContext();
                // Input and output share one layout and one sample format, so only the sample rate
                // is converted.
                int ret = context.configure(channelLayout, sampleFormat, inSampleRate, channelLayout, sampleFormat, outSampleRate);

                if (0 != ret) {
                    Logger.fe(TAG, "failed to create resampler: %d", ret);
                    context.close();
                    context = null;
                }
            }
        }

        return context;
    }

    /**
     * Returns the byte count read whether or not anything was sent; if no output sample is free,
     * the bytes read into fallback are discarded on the next clear.
     */
    private int readAndResample(TypedReader<ByteBuffer> reader) {
        ((Buffer) fallback).clear();

        int n = reader.readSample(fallback);

        if (0 < n) {
            MediaSample<ByteBuffer> targetSample = dequeueSample();

            if (null != targetSample) {
                // For example, with outSampleRate 44100 and 1024 samples already sent, pts = 1024
                // * 1000000 / 44100 = 23219 us after integer division.
                targetSample.pts = sampleCount * 1000_000 / outSampleRate;

                ByteBuffer out = targetSample.buffer;

                // Capacities and counts are in samples, not bytes, as the resampler expects.
                int outCapacity = out.capacity() / sampleByteSize;
                int inCount = n / sampleByteSize;
                int resampledCount = resampler.convert(out, outCapacity, fallback, inCount);

                ((Buffer) out).limit(resampledCount * sampleByteSize);

                Logger.fv(TAG, "readAndResample, sending sample pts=%d", sampleCount);

                enqueueSample(targetSample);

                sampleCount += resampledCount;

                // The resampler may hold more output than one buffer takes, so full buffers are
                // drained while free samples remain.
                readBuffered();
            }
        }

        return n;
    }

    /**
     * Sends only completely filled buffers and leaves any shorter remainder inside the resampler
     * for the next call.
     */
    private void readBuffered() {
        MediaSample<ByteBuffer> targetSample;

        while (null != (targetSample = dequeueSample())) {
            int outCapacity = targetSample.buffer.capacity() / sampleByteSize;
            int readableSampleCount = resampler.getOutSampleCount(0);

            if (readableSampleCount < outCapacity) {
                break;
            }

            targetSample.pts = sampleCount * 1000_000 / outSampleRate;

            int resampledCount = resampler.convert(targetSample.buffer, outCapacity, null, 0);

            ((Buffer) targetSample.buffer).limit(resampledCount * sampleByteSize);

            Logger.fv(TAG, "readBuffered sending sample pts=%d", sampleCount);

            enqueueSample(targetSample);

            sampleCount += resampledCount;
        }

        // The loop either ran out of free samples, leaving null, or stopped at one it could not
        // fill, which must be handed back.
        if (null != targetSample) {
            cancelSample(targetSample);
        }
    }

    /**
     * Replacing the settings closes any earlier resampler. If the rates match, or the resampler
     * cannot be built, resampler stays null and consumeSample copies data unchanged, with pts
     * based on sampleRate.
     */
    public void configure(int sampleRate, int pcmEncoding, int channelCount, int outSampleRate) {
        this.sampleRate = sampleRate;
        this.sampleByteSize = MediaFormatUtils.getAudioSampleByteSize(pcmEncoding, channelCount);
        this.outSampleRate = outSampleRate;

        if (null != resampler) {
            resampler.close();
            resampler = null;
        }

        if (outSampleRate != sampleRate) {
            this.resampler = createResampler(sampleRate, pcmEncoding, channelCount, outSampleRate);
        }
    }

    @Override
    public int consumeSample(TypedReader<ByteBuffer> reader) {
        int consumed;
        if (null == resampler) {
            consumed = readSampleFast(reader);
        } else {
            consumed = readAndResample(reader);
        }
        return consumed;
    }

    @Override
    public int start() {
        if (null != device) {
            device.startReceiving(this);
        }
        return 0;
    }

    @Override
    public int stop() throws InterruptedException, ExecutionException {
        if (null != device) {
            // Blocks until the device confirms it has stopped, so no samples arrive after stop
            // returns.
            Future<Void> future = device.stopReceiving(null);
            if (null != future) {
                future.get();
            }
        }
        return 0;
    }

    @Override
    public void close() {
        if (null != resampler) {
            resampler.close();
            resampler = null;
        }
    }

    /**
     * Copies input straight into a free sample and limits the buffer to the bytes read. A read of
     * zero or less hands the sample back. With no free sample, the input is still drained into
     * fallback and dropped, so the reader does not stall.
     */
    private int readSampleFast(TypedReader<ByteBuffer> reader) {
        int consumed;

        MediaSample<ByteBuffer> targetSample = dequeueSample();

        if (null != targetSample) {
            consumed = reader.readSample(targetSample.buffer);

            if (0 < consumed) {
                Logger.fw(TAG, "Node(%d, %s): read sample size %d", host.getID(), host.getName(), consumed);

                ((Buffer) targetSample.buffer).limit(consumed);

                // For example, 4096 bytes with a sampleByteSize of 4 count as 1024 samples.
                int sampleCount = consumed / sampleByteSize;

                targetSample.pts = this.sampleCount * 1000_000 / sampleRate;

                this.sampleCount += sampleCount;

                Logger.fv(TAG, "readSampleFast, sending sample pts=%d", this.sampleCount);

                enqueueSample(targetSample);
            } else {
                cancelSample(targetSample);
            }
        } else {
            Logger.fw(TAG, "Node(%d, %s): dropping audio sample", host.getID(), host.getName());

            ((Buffer) fallback).clear();

            consumed = reader.readSample(fallback);
        }

        return consumed;
    }
}
