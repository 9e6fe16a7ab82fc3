package com.taobao.tixel.magicwand.business.edit.record;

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
import java.nio.FloatBuffer;

/**
 * Records the microphone into an ADTS AAC file at outputPath. While recording, the peak level of
 * every read (0..1) is appended to one growing, array-backed FloatBuffer that is handed to the wave
 * listener; position() is the number of levels written so far.
 */
public class AudioRecorder {

    public interface WaveListener {
        void onWave(FloatBuffer buffer);
    }

    private static final String TAG = "AudioRecorder";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;

    private final String outputPath;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WaveListener waveListener;
    private volatile boolean recording;
    private Thread thread;
    private FloatBuffer waveBuffer = FloatBuffer.allocate(1024);

    public AudioRecorder(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setWaveListener(WaveListener listener) {
        this.waveListener = listener;
    }

    public void startRecord() {
        if (recording) {
            return;
        }
        recording = true;
        thread = new Thread(this::runRecord, TAG);
        thread.start();
    }

    /**
     * Stops the recording and waits until the file is complete.
     */
    public void stopRecord() {
        recording = false;
        Thread t = thread;
        thread = null;
        if (t != null) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void runRecord() {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(minBuffer, 4096);
        AudioRecord record = null;
        MediaCodec codec = null;
        FileOutputStream out = null;
        try {
            File file = new File(outputPath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "microphone not available");
                return;
            }
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            record.startRecording();

            byte[] pcm = new byte[bufferSize];
            long presentationUs = 0;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer in = codec.getInputBuffer(inIndex);
                        in.clear();
                        int read = recording ? record.read(pcm, 0, Math.min(pcm.length, in.capacity())) : 0;
                        if (read > 0) {
                            in.put(pcm, 0, read);
                            codec.queueInputBuffer(inIndex, 0, read, presentationUs, 0);
                            presentationUs += read / 2 * 1000000L / SAMPLE_RATE;
                            appendLevel(pcm, read);
                        } else {
                            codec.queueInputBuffer(inIndex, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer encoded = codec.getOutputBuffer(outIndex);
                        byte[] frame = new byte[info.size + 7];
                        writeAdtsHeader(frame, frame.length);
                        encoded.position(info.offset);
                        encoded.get(frame, 7, info.size);
                        out.write(frame);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "record failed", e);
        } finally {
            if (record != null) {
                try {
                    record.stop();
                } catch (RuntimeException ignored) {
                }
                record.release();
            }
            if (codec != null) {
                try {
                    codec.stop();
                } catch (RuntimeException ignored) {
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

    private void appendLevel(byte[] pcm, int length) {
        int peak = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)));
            if (sample > peak) {
                peak = sample;
            }
        }
        if (!waveBuffer.hasRemaining()) {
            FloatBuffer bigger = FloatBuffer.allocate(waveBuffer.capacity() * 2);
            waveBuffer.flip();
            bigger.put(waveBuffer);
            waveBuffer = bigger;
        }
        waveBuffer.put(peak / 32768f);
        final FloatBuffer current = FloatBuffer.wrap(waveBuffer.array().clone());
        current.position(waveBuffer.position());
        final WaveListener listener = waveListener;
        if (listener != null) {
            mainHandler.post(() -> listener.onWave(current));
        }
    }

    /**
     * ADTS header for AAC-LC, 44.1 kHz, mono.
     */
    private static void writeAdtsHeader(byte[] packet, int packetLen) {
        int profile = 2;
        int freqIdx = 4;
        int chanCfg = 1;
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }
}
