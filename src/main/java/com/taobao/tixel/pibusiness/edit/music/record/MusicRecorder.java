/*
 * Captures mono 16-bit microphone audio on its own thread, encodes it with MediaCodec and writes
 * each AAC frame behind a 7-byte ADTS header. startRecord launches the thread. stopRecord clears
 * the shared volatile recording flag, which makes the loop send end-of-stream, drain the encoder
 * and exit, and then joins the thread. Every recorded chunk also becomes one peak point in the
 * growing wave array, and a copy of the whole array is posted to the listener.
 */
package com.taobao.tixel.pibusiness.edit.music.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Records the microphone into an AAC (ADTS) file. While recording, the listener receives the
 * waveform so far (one peak value in 0..1 per chunk) on the main thread.
 */
public class MusicRecorder {

    public interface RecordListener {
        void onWaveData(FloatBuffer floatBuffer);
    }

    private static final String TAG = "MusicRecorder";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 96000;
    /** 1024 samples per waveform point, about 23 ms. */
    private static final int SAMPLES_PER_POINT = 1024;

    private final String aacPath;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read on the recording thread for each chunk, so a listener set mid-recording applies from
     * the next chunk.
     */
    private volatile RecordListener listener;
    private volatile boolean recording;
    private Thread thread;
    /**
     * Peak points, written only on the recording thread. The array starts at 256 and doubles when
     * full; 256 points cover 256 × 1024 / 44100, about 5.9 s.
     */
    private float[] wave = new float[256];
    private int waveSize;

    public MusicRecorder(String aacPath) {
        this.aacPath = aacPath;
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    public String getAacPath() {
        return aacPath;
    }

    public synchronized void startRecord() {
        // A second call while recording does nothing. The flag is cleared again in record's
        // finally block, so a failed recording does not block the next start.
        if (recording) {
            return;
        }
        recording = true;
        waveSize = 0;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, TAG);
        thread.start();
    }

    /**
     * Blocks until the file is complete.
     */
    public synchronized void stopRecord() {
        recording = false;
        if (thread != null) {
            try {
                // Waits for the encoder to drain. If this thread is interrupted, the flag is
                // restored and the method returns without waiting further.
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    private void record() {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The buffer is at least 8192 bytes, which is four reads of 1024 samples at 2 bytes each.
        int bufferSize = Math.max(minBuffer, SAMPLES_PER_POINT * 2 * 4);
        AudioRecord audioRecord = null;
        MediaCodec codec = null;
        FileOutputStream out = null;
        try {
            File file = new File(aacPath);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            audioRecord.startRecording();

            byte[] pcm = new byte[SAMPLES_PER_POINT * 2];
            long samples = 0;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer in = codec.getInputBuffer(inIndex);
                        in.clear();
                        // Once recording is false, the read counts as 0 and this input buffer
                        // carries end-of-stream. A negative error code from read ends input the
                        // same way.
                        int read = recording ? audioRecord.read(pcm, 0, Math.min(pcm.length, in.remaining())) : 0;
                        // Taken before samples grows, so the first chunk is at 0 µs. After one
                        // full chunk of 2048 bytes it is 1024 × 1000000 / 44100 = 23219 µs.
                        long ptsUs = samples * 1000000L / SAMPLE_RATE;
                        if (read > 0) {
                            in.put(pcm, 0, read);
                            samples += read / 2;
                            addWavePoint(pcm, read);
                            codec.queueInputBuffer(inIndex, 0, read, ptsUs, 0);
                        } else {
                            codec.queueInputBuffer(inIndex, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex >= 0) {
                    // Codec config buffers are not written; only frames with data go to the file,
                    // each with its own header.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer encoded = codec.getOutputBuffer(outIndex);
                        // The length put in the header includes the 7 header bytes.
                        byte[] frame = new byte[info.size + 7];
                        writeAdtsHeader(frame, frame.length);
                        encoded.position(info.offset);
                        encoded.get(frame, 7, info.size);
                        out.write(frame);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    // The loop ends only when the encoder returns its end-of-stream buffer, which
                    // follows the end-of-stream input.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "record failed", e);
            // The partial file is deleted; the stream itself is closed later in finally.
            new File(aacPath).delete();
        } finally {
            recording = false;
            if (audioRecord != null) {
                try {
                    // stop throws IllegalStateException when recording never started; it is caught
                    // so that release still runs.
                    audioRecord.stop();
                } catch (IllegalStateException ignored) {
                }
                audioRecord.release();
            }
            if (codec != null) {
                try {
                    codec.stop();
                } catch (IllegalStateException ignored) {
                }
                codec.release();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void addWavePoint(byte[] pcm, int length) {
        // The bytes are read as little-endian 16-bit samples.
        ShortBuffer shorts = ByteBuffer.wrap(pcm, 0, length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int peak = 0;
        while (shorts.hasRemaining()) {
            // Math.abs on the int turns -32768 into 32768, which scales to exactly 1; the min
            // below caps the value at 1.
            peak = Math.max(peak, Math.abs((int) shorts.get()));
        }
        if (waveSize == wave.length) {
            float[] bigger = new float[wave.length * 2];
            System.arraycopy(wave, 0, bigger, 0, waveSize);
            wave = bigger;
        }
        wave[waveSize++] = Math.min(1f, peak / 32768f);
        // The listener is read once into a local, and the array is copied, because the recording
        // thread keeps writing wave after the post. Example: the 300th point posts a buffer of 300
        // values.
        final RecordListener l = listener;
        if (l != null) {
            final FloatBuffer copy = FloatBuffer.allocate(waveSize);
            copy.put(wave, 0, waveSize);
            copy.flip();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onWaveData(copy);
                }
            });
        }
    }

    /** ADTS header for AAC LC, 44.1 kHz, mono. */
    private static void writeAdtsHeader(byte[] packet, int packetLength) {
        int profile = 2;
        int freqIdx = 4;
        int chanCfg = 1;
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        // The frame length is split over three bytes: its top bits here in byte 3, bits 3 to 10 in
        // byte 4, and its low 3 bits at the top of byte 5.
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLength >> 11));
        packet[4] = (byte) ((packetLength & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLength & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }
}
