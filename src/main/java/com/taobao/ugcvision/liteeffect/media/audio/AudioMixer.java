/*
 * Mixes the audio of several AudioWrapper inputs into one AAC file at outputPath. convert runs the
 * stages in order. decodeInputs turns each input into a raw PCM file. encodeToM4a reads those
 * files chunk by chunk, mixes each set of chunks using the first two volumes and a fade-out ratio,
 * and feeds a 44.1 kHz stereo AAC encoder whose frames are written out with ADTS headers. The
 * shared mCancelled flag, set by cancel from any thread, is checked between stages and on each
 * encode pass; any failure or cancel deletes the temporary PCM files and the output.
 */
package com.taobao.ugcvision.liteeffect.media.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.ugcvision.liteeffect.EncoderLog;
import com.taobao.ugcvision.liteeffect.LiteEffectUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioMixer {
    private AudioWrapper[] wrappers;
    private float[] volumes;
    private String outputPath;
    private long durationUs;
    private boolean keepSource;
    /**
     * Reset to false at the start of each convert and read by both the decode and encode stages,
     * so a cancel from another thread stops work partway through a stage.
     */
    private AtomicBoolean mCancelled = new AtomicBoolean(false);

    public AudioMixer(AudioWrapper[] wrappers, String outputPath, long durationUs, boolean keepSource) {

        this.wrappers = wrappers;
        // Only indexes 0 and 1 are filled, so at least two wrappers are required here, and mixing
        // later uses just these two volumes.
        volumes = new float[wrappers.length];
        volumes[0] = wrappers[0].getVolume();
        volumes[1] = wrappers[1].getVolume();
        this.outputPath = outputPath;
        this.durationUs = durationUs;
        this.keepSource = keepSource;
    }

    private void deleteTempPcm() {
        // Collects only PCM paths that still point to valid files, then deletes them in one call;
        // used after both success and cancel.
        List<String> pathList = new ArrayList<>();
        for (AudioWrapper wrapper : wrappers) {
            if (LiteEffectUtils.isFileValid(wrapper.pcmPath)) {
                pathList.add(wrapper.pcmPath);
            }

        }
        LiteEffectUtils.deleteFilesByPath(pathList.toArray(new String[pathList.size()]));
    }

    private boolean decodeInputs() {
        //convert inputs to pcm raw data
        for (AudioWrapper wrapper : wrappers) {
            // Stops at the first failed input, leaving later inputs undecoded; the cancel flag and
            // keepSource are passed through to the converter.
            if (!AudioPcmConverter.convertAudioToPcm(wrapper, outputPath, mCancelled, keepSource)) {
                return false;
            }
        }
        return true;
    }

    //convert pcm file to m4a file
    private boolean encodeToM4a() {
        MediaCodec encoder = null;
        BufferedOutputStream bos;
        FileOutputStream stream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            int size = wrappers.length;
            //place streams to wrappers
            for (AudioWrapper wrapper : wrappers) {
                // A wrapper without a valid PCM file keeps a null stream and is mixed as silence
                // below.
                if (LiteEffectUtils.isFileValid(wrapper.pcmPath)) {
                    wrapper.setPcmStream(new FileInputStream(wrapper.pcmPath));
                } else {
                    EncoderLog.logMessage("LiteEffectAudioMixer", "pcmToM4a", "pcmPath not valid");
                }
            }
            byte[][] byteDataArray = new byte[size][];
            // Each chunk is 8192 bytes of PCM; readData is reused for every read, so each chunk is
            // copied out before the next read.
            byte[] readData = new byte[8192];
            int encBufferSize = 8192;
            // Mono inputs are widened to stereo below because the encoder is set up for 2 channels
            // at 44100 Hz.
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 512000);
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            ByteBuffer[] encInputBuffers = encoder.getInputBuffers();
            ByteBuffer[] encOutputBuffers = encoder.getOutputBuffers();
            MediaCodec.BufferInfo encoderOutputInfo = new MediaCodec.BufferInfo();
            stream = new FileOutputStream(new File(outputPath));
            bos = new BufferedOutputStream(stream, 512000);
            bufferedOutputStream = bos;
            long presentationTimeUs = 0;
            boolean sawEncInputEOS = false;
            boolean sawEncOutputEOS = false;
            boolean isFirstAudioFrame = true;
            //beginning of main iterator
            while (true) {
                if (sawEncOutputEOS) {
                    break;
                }
                if (mCancelled.get()) {
                    break;
                }
                // Once EOS has been queued, no more input buffers are requested; the 10000 µs
                // timeouts keep each pass from blocking.
                int encInputBufferIndex = sawEncInputEOS ? -1 : encoder.dequeueInputBuffer(10000);
                while (encInputBufferIndex >= 0) {
                    // Once the counter passes durationUs, an empty EOS buffer is queued. The outer
                    // loop then exits once the encoder emits its end-of-stream output.
                    if (presentationTimeUs > durationUs) {
                        encoder.queueInputBuffer(encInputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        sawEncInputEOS = true;
                        break;
                    }
                    ByteBuffer encInputBuffer = encInputBuffers[encInputBufferIndex];
                    encInputBuffer.clear();
                    // The fade-out setting is taken from the first wrapper only and applied to
                    // both volumes.
                    AudioWrapper curAudioWrapper = wrappers[0];
                    //Get data Of InputPcm
                    for (int i = 0; i < size; i++) {
                        AudioWrapper audioWrapper = wrappers[i];
                        int readCount;
                        //Insert silent data to ensure that the audio starts at startTime
                        if (presentationTimeUs < audioWrapper.from * 1000L) {
                            // A fresh byte array is all zeros, i.e. silence.
                            byteDataArray[i] = new byte[encBufferSize];
                        } else if (audioWrapper.pcmStream != null && (readCount = audioWrapper.pcmStream.read(readData)) != -1) {
                            // A short read, such as the last one from a file, has its tail zeroed
                            // so bytes left from the previous chunk are not mixed in.
                            Arrays.fill(readData, readCount, readData.length, (byte) 0);
                            byteDataArray[i] = Arrays.copyOf(readData, readData.length);
                            if (audioWrapper.getChannelCount() == 1) {
                                // High sample depth uses expandPairs instead of monoToStereo.
                                byteDataArray[i] = audioWrapper.isHighSampleDepth() ? AudioPcmConverter.expandPairs(byteDataArray[i]) : AudioPcmConverter.monoToStereo(byteDataArray[i]);
                            }
                        } else {
                            // Missing or exhausted streams contribute silence, so a shorter input
                            // ends quietly while the other keeps playing.
                            byteDataArray[i] = new byte[encBufferSize];
                        }
                        encInputBuffer.limit(byteDataArray[i].length);
                    }
                    long remainTime = durationUs - presentationTimeUs;
                    double ratio = 1;
                    // Example: durationUs 10,000,000 and fadeOutTimeBeforeEnd 2,000,000; at
                    // presentationTimeUs 9,000,000, remainTime is 1,000,000 and the ratio is 0.5.
                    // remainTime cannot be negative here because EOS is queued above once the
                    // counter passes durationUs.
                    if (curAudioWrapper.fadeOutTimeBeforeEnd > 0 && remainTime < curAudioWrapper.fadeOutTimeBeforeEnd) {
                        ratio = (remainTime * 1.0f) / curAudioWrapper.fadeOutTimeBeforeEnd;
                    }
                    //Start mixing the two pcm
                    byte[] mixedChunkPcmData = AudioPcmConverter.mixAudio(byteDataArray, volumes[0] * ratio, volumes[1] * ratio);
                    // A null mix ends feeding for this pass; output draining below still runs.
                    if (mixedChunkPcmData == null) {
                        break;
                    }
                    encInputBuffer.put(mixedChunkPcmData);
                    // Input presentation time is always 0; the output side keeps its own counter.
                    encoder.queueInputBuffer(encInputBufferIndex, 0, mixedChunkPcmData.length, 0, 0);
                    encInputBufferIndex = encoder.dequeueInputBuffer(10000);
                }
                int encOutputBufferIndex = encoder.dequeueOutputBuffer(encoderOutputInfo, 10000);
                // Drains until no buffer is ready or the end-of-stream buffer arrives; that last
                // buffer is handled after the loop.
                while (encOutputBufferIndex >= 0 && (encoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                    // Codec config data is released without being written; each written frame
                    // carries its own ADTS header instead.
                    if ((encoderOutputInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        encoder.releaseOutputBuffer(encOutputBufferIndex, false);
                        encOutputBufferIndex = encoder.dequeueOutputBuffer(encoderOutputInfo, 10000);
                        continue;
                    }
                    int bufferSize = encoderOutputInfo.size + 7;//7 bytes are reserved for the ADTS header
                    ByteBuffer encOutputBuffer = encOutputBuffers[encOutputBufferIndex];
                    encOutputBuffer.position(encoderOutputInfo.offset);
                    encOutputBuffer.limit(encoderOutputInfo.offset + encoderOutputInfo.size);
                    byte[] encodeBytes = new byte[bufferSize];
                    // The header fills bytes 0 to 6, and the encoded frame is copied in after it.
                    AudioPcmConverter.writeAdtsHeader(encodeBytes, bufferSize);
                    encOutputBuffer.get(encodeBytes, 7, encoderOutputInfo.size);
                    encOutputBuffer.position(encoderOutputInfo.offset);
                    bos.write(encodeBytes, 0, encodeBytes.length);
                    bos.flush();
                    // The counter advances once per written frame except the first, by
                    // 1024*1000000/44100 = 23219 µs in integer math. It is this output-side
                    // counter that decides when input EOS is sent.
                    if (isFirstAudioFrame) {
                        isFirstAudioFrame = false;
                    } else {
                        presentationTimeUs += (1024 * 1000000) / 44100;//duration of one 1024-sample frame at 44.1 kHz
                    }
                    encoderOutputInfo.presentationTimeUs = presentationTimeUs;
                    encoder.releaseOutputBuffer(encOutputBufferIndex, false);
                    encOutputBufferIndex = encoder.dequeueOutputBuffer(encoderOutputInfo, 10000);
                }
                // A buffer index still valid here carries the end-of-stream flag, which ends the
                // main loop.
                if (encOutputBufferIndex >= 0) {
                    sawEncOutputEOS = true;
                    encoder.releaseOutputBuffer(encOutputBufferIndex, false);
                }
            }
            encoder.stop();
            encoder.release();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            EncoderLog.logException("LiteEffectAudioMixer", "pcmToM4a", e);
            if (encoder != null) {
                encoder.release();
            }
            return false;
        } finally {
            // Runs on success, failure and cancel, closing the output and every PCM stream.
            LiteEffectUtils.closeQuietly(stream, bufferedOutputStream);
            for (AudioWrapper wrapper : wrappers) {
                LiteEffectUtils.closeQuietly(wrapper.pcmStream);
            }
        }
    }

    private void onCancelled() {
        // Removes the temporary PCM files and whatever output was already written.
        deleteTempPcm();
        if (!TextUtils.isEmpty(outputPath)) {
            LiteEffectUtils.deleteFilesByPath(outputPath);
        }
    }

    public boolean convert() {
        // Clears any earlier cancel so the mixer can run again; a cancel made before this call has
        // no effect.
        mCancelled.set(false);
        if (wrappers == null || wrappers.length == 0) {
            //noinspection ConstantConditions
            onCancelled();
            return false;
        }
        // Cancel is checked before each stage and once more at the end, so a cancel during
        // encoding still removes the finished output.
        if (mCancelled.get() || !decodeInputs()) {
            //noinspection ConstantConditions
            onCancelled();
            return false;
        }
        if (mCancelled.get() || !encodeToM4a()) {
            //noinspection ConstantConditions
            onCancelled();
            return false;
        }
        if (mCancelled.get()) {
            //noinspection ConstantConditions
            onCancelled();
            return false;
        }
        // On success only the temporary PCM files are removed; the output file stays.
        deleteTempPcm();
        GpuLog.debug("LiteEffectAudioMixer", "convert success: " + outputPath);
        return true;
    }

    public void cancel() {
        // Only sets the flag; the running convert notices it at its next check and cleans up on
        // its own.
        mCancelled.set(true);
    }
}
