// Stand-in for the effect library's PCM sample-rate converter (linear interpolation instead of its filter bank).
package com.taobao.ugcvision.liteeffect.media.audio.math;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts little-endian signed PCM read from {@code in} at {@code srcRate} into PCM at
 * {@code dstRate} written to {@code out}; the whole conversion runs in the constructor. Streams
 * are flushed but left open.
 */
public class AudioResampler {

    /**
     * @param srcBytes  bytes per input sample (1..4)
     * @param dstBytes  bytes per output sample (1..4)
     * @param channels  interleaved channels
     * @param maxFrames most input frames read
     * @param attenuation dB taken off the output level
     * @param dither    dither type, not used here
     * @param twoPass   two-pass normalisation, not used here
     */
    public AudioResampler(InputStream in, OutputStream out, int srcRate, int dstRate, int srcBytes, int dstBytes,
                          int channels, int maxFrames, double attenuation, int dither, boolean twoPass) throws IOException {
        if (srcRate <= 0 || dstRate <= 0 || channels <= 0 || srcBytes < 1 || srcBytes > 4 || dstBytes < 1 || dstBytes > 4) {
            throw new IllegalArgumentException("bad resampler format");
        }
        double[][] src = read(new BufferedInputStream(in), srcBytes, channels, maxFrames);
        int srcFrames = src.length;
        double gain = Math.pow(10, -attenuation / 20);
        long dstFrames = srcFrames == 0 ? 0 : (long) Math.floor((srcFrames - 1) * (double) dstRate / srcRate) + 1;
        OutputStream bout = new BufferedOutputStream(out);
        double maxOut = (1L << (dstBytes * 8 - 1)) - 1;
        for (long i = 0; i < dstFrames; i++) {
            double pos = i * (double) srcRate / dstRate;
            int i0 = (int) pos;
            int i1 = Math.min(i0 + 1, srcFrames - 1);
            double frac = pos - i0;
            for (int c = 0; c < channels; c++) {
                double v = (src[i0][c] * (1 - frac) + src[i1][c] * frac) * gain;
                long s = Math.round(Math.max(-1, Math.min(1, v)) * maxOut);
                if (dstBytes == 1) {
                    bout.write((int) (s + 128) & 0xff);
                } else {
                    for (int b = 0; b < dstBytes; b++) {
                        bout.write((int) (s >> (8 * b)) & 0xff);
                    }
                }
            }
        }
        bout.flush();
    }

    private static double[][] read(InputStream in, int bytes, int channels, int maxFrames) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buf = new byte[64 * 1024];
        long limit = (long) maxFrames * bytes * channels;
        int n;
        while (all.size() < limit && (n = in.read(buf)) > 0) {
            all.write(buf, 0, (int) Math.min(n, limit - all.size()));
        }
        byte[] data = all.toByteArray();
        int frames = data.length / (bytes * channels);
        double scale = (double) (1L << (bytes * 8 - 1));
        double[][] samples = new double[frames][channels];
        int p = 0;
        for (int f = 0; f < frames; f++) {
            for (int c = 0; c < channels; c++) {
                long v;
                if (bytes == 1) {
                    v = (data[p] & 0xff) - 128;
                } else {
                    v = 0;
                    for (int b = 0; b < bytes; b++) {
                        v |= (long) (data[p + b] & 0xff) << (8 * b);
                    }
                    v = (v << (64 - bytes * 8)) >> (64 - bytes * 8);
                }
                p += bytes;
                samples[f][c] = v / scale;
            }
        }
        return samples;
    }
}
