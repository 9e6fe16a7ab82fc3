/*
 * Encoding reads the PCM file in blocks of FRAME_SAMPLES samples and turns each little-endian byte
 * block into shorts for an AacEncoder. The encoder's callback records either the duration or a
 * failure, and convert turns that into its return value. Decoding drives MediaExtractor and a
 * MediaCodec decoder in one loop: it feeds compressed samples, then drains decoded bytes to the
 * output file, and stops when end of stream comes out.
 */
package com.taobao.tixel.magicwand.common.audio.aac;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Converts between raw 16-bit little-endian mono PCM files and ADTS AAC files, on the device's
 * codecs (encoding goes through AacEncoder).
 */
public class PcmToAacConverter {

    /**
     * One read block holds this many 16-bit samples, so the byte buffer in convert is 2048 bytes.
     */
    private static final int FRAME_SAMPLES = 1024;

    /**
     * Encodes the PCM file at the given sample rate; returns the encoded duration in µs, or -1 on
     * failure.
     */
    public static long convert(File pcmFile, File aacFile, int sampleRate) {
        // These are one-element arrays because the anonymous callback can only capture effectively
        // final locals yet must write results back; durationUs stays -1 unless onEncodeFinished
        // runs.
        final long[] durationUs = {-1};
        final boolean[] failed = {false};
        AacEncoder encoder = new AacEncoder(sampleRate, 1, aacFile.getAbsolutePath(), new EncoderCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEncodeFinished(String filePath, long duration) {
                durationUs[0] = duration;
            }

            @Override
            public void onError(int reason) {
                failed[0] = true;
            }
        });
        try (InputStream in = new BufferedInputStream(new FileInputStream(pcmFile))) {
            byte[] bytes = new byte[FRAME_SAMPLES * 2];
            short[] samples = new short[FRAME_SAMPLES];
            int read;
            // readFully comes back short only at end of file. A read of 0 or 1 byte ends the loop,
            // and so does an error reported by the encoder.
            while (!failed[0] && (read = readFully(in, bytes)) > 1) {
                // An odd trailing byte is dropped: a last read of 2047 bytes gives 1023 samples.
                int count = read / 2;
                ByteBuffer.wrap(bytes, 0, count * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples, 0, count);
                encoder.encode(samples, count);
            }
            if (!failed[0]) {
                encoder.finish(FRAME_SAMPLES);
            }
        } catch (IOException e) {
            return -1;
        }
        // A reported error gives -1; otherwise the result is the value onEncodeFinished last
        // stored, which is still -1 if it has not run.
        return failed[0] ? -1 : durationUs[0];
    }

    /**
     * Encodes a 16 kHz PCM file.
     */
    public static void encodeToAac(File pcmFile, File aacFile) throws IOException {
        if (convert(pcmFile, aacFile, 16000) < 0) {
            throw new IOException("aac encoding failed: " + pcmFile);
        }
    }

    /**
     * Decodes the first audio track of an AAC file to raw 16-bit PCM.
     */
    public static void decodeToPcm(File aacFile, File pcmFile) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(pcmFile))) {
            extractor.setDataSource(aacFile.getAbsolutePath());
            MediaFormat format = null;
            // Only the first track whose MIME type starts with audio/ is selected, so the
            // extractor returns samples from that track alone.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            if (format == null) {
                throw new IOException("no audio track: " + aacFile);
            }
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            byte[] chunk = new byte[0];
            while (true) {
                if (!inputDone) {
                    // Both dequeues wait at most 10000 µs. A negative index means no buffer is
                    // ready, and the loop goes round again.
                    int in = decoder.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(in);
                        // A null input buffer is treated like the end of the extractor's data, so
                        // input is closed with the end-of-stream flag.
                        int size = buffer == null ? -1 : extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = decoder.dequeueOutputBuffer(info, 10000);
                if (outIndex >= 0) {
                    ByteBuffer buffer = decoder.getOutputBuffer(outIndex);
                    if (buffer != null && info.size > 0) {
                        // chunk starts empty and grows only when a decoded buffer is larger than
                        // any before it.
                        if (chunk.length < info.size) {
                            chunk = new byte[info.size];
                        }
                        buffer.position(info.offset);
                        buffer.get(chunk, 0, info.size);
                        out.write(chunk, 0, info.size);
                    }
                    decoder.releaseOutputBuffer(outIndex, false);
                    // The loop ends only when the end-of-stream flag, queued on the input side,
                    // comes out on an output buffer.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            // Try-with-resources has already closed the output stream here; decoder is null if the
            // failure came before it was created.
            if (decoder != null) {
                decoder.stop();
                decoder.release();
            }
            extractor.release();
        }
    }

    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int n = in.read(buffer, total, buffer.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }
}
