/*
 * Mixes the clips of one audio track into a single AAC stream written to outputPath. convert runs
 * three stages in order. First each wrapper is decoded to a temporary PCM file. Then the PCM files
 * are read back in fixed-size chunks, placed on the timeline by their start offsets, mixed and fed
 * to a MediaCodec AAC encoder, and the encoded packets are written with ADTS headers. The shared
 * mCancelled flag is checked between stages and inside the encode loop, and on failure or
 * cancellation the PCM files and the output file are deleted.
 */
package com.taobao.ugcvision.liteeffect.media.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.ugcvision.liteeffect.EncoderLog;
import com.taobao.ugcvision.liteeffect.LiteEffectUtils;
import com.taobao.ugcvision.liteeffect.media.audio.mixer.AudioMixer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 将一个音轨的多个音频片段转码为一个aac
 */

public class AudioConverter {

    /**
     * Filled from the constructor argument, so the caller's later changes to its collection do not
     * reach this converter; the order here is the index order used in frameToMix.
     */
    private List<AudioWrapper> wrappers = new ArrayList<>();
    private String outputPath;//生成文件的地址
    private long maxDurationUs;//最长的音频时间
    private boolean checkSampleDepth;

    private AtomicBoolean mCancelled = new AtomicBoolean(false);

    /**
     * True for .mp3 files (format 0) and for anything detectFormat cannot classify, including
     * missing files and null paths; .aac and .m4a files give false.
     */
    public static boolean needsConversion(String path) {
        int format = AudioExtractor.detectFormat(path);
        return format == 0 || format == AudioExtractor.FORMAT_UNKNOWN;
    }

    public AudioConverter(Collection<AudioWrapper> wrappers, String outputPath,
                          long maxDurationMs, boolean checkSampleDepth) {
        this.wrappers.addAll(wrappers);
        this.outputPath = outputPath;
        maxDurationUs = maxDurationMs;
        this.checkSampleDepth = checkSampleDepth;
    }

    private void deleteTempFiles() {
        List<String> del = new ArrayList<>();
        for (AudioWrapper wrapper : wrappers) {
            if (LiteEffectUtils.isFileValid(wrapper.pcmPath)) {
                del.add(wrapper.pcmPath);
            }
        }
        String[] array = new String[del.size()];
        del.toArray(array);
        LiteEffectUtils.deleteFilesByPath(array);
    }

    /**
     * Stops at the first wrapper that fails and leaves the rest unconverted; convert then deletes
     * whatever PCM files already exist.
     */
    private boolean convertWrappers() {
        for (AudioWrapper wrapper : wrappers) {
            if (!AudioPcmConverter.convertAudioToPcm(wrapper, outputPath, mCancelled, checkSampleDepth)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true also when the loop ends because mCancelled was set, so a true result alone does
     * not mean the whole track was encoded.
     */
    private boolean pcmToM4a() {
        // Read buffers: mono PCM is read 4096 bytes at a time and stereo 8192, and both arrays are
        // reused for every wrapper and every frame.
        final byte[] SILENT_BAR_MONO = new byte[4096];
        final byte[] SILENT_BAR_STEREO = new byte[8192];

        FileOutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        byte[][] frameToMix;
        MediaCodec encoder = null;
        try {
            for (AudioWrapper wrapper : wrappers) {
                if (LiteEffectUtils.isFileValid(wrapper.pcmPath)) {
                    // A wrapper whose PCM file is missing keeps a null stream and adds only
                    // silence to the mix below.
                    wrapper.setPcmStream(new FileInputStream(wrapper.pcmPath));
                } else {
                    //这里预期是不应该发生，而是在转码环节应该已经把文件生成好
                    EncoderLog.logError("LiteEffectAudioConverter", "pcmToM4a", "pcmPath not valid");
                }
            }

            /**
             * 编码参数
             */
            MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                    44100, 2);
            // Output is fixed at 44100 Hz stereo AAC-LC at 96 kbit/s, whatever the formats of the
            // input clips.
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 512000);
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            ByteBuffer[] inputBuffers = encoder.getInputBuffers();
            ByteBuffer[] outputBuffers = encoder.getOutputBuffers();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            outputStream = new FileOutputStream(new File(outputPath));
            bufferedOutputStream = new BufferedOutputStream(outputStream, 500 * 1024);//buffer 500k
            // Timeline position used to place clips and to end the stream; it advances only as
            // encoded packets come out, not as input is queued.
            long presentationTimeUs = 0;

            int trackIndex = 0;
            int maxInputSize = 8192;
            boolean encodeDone = false;
            boolean outputDone = false;
            frameToMix = new byte[wrappers.size()][];
            while (!outputDone && !mCancelled.get()) {
                int inputBufIndex = encodeDone ? -1 : encoder.dequeueInputBuffer(10000);
                // Fills every free input buffer the encoder offers within the timeout, one mixed
                // frame each.
                while (inputBufIndex >= 0) {
                    // End of stream is queued once the timeline passes maxDurationUs; the encoder
                    // later emits a packet flagged END_OF_STREAM, which ends the outer loop.
                    if (presentationTimeUs > maxDurationUs) {
                        //输出结束标志位
                        encoder.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        encodeDone = true;
                        break;
                    } else {
                        ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
                        inputBuffer.clear();
                        for (int i = 0; i < wrappers.size(); i++) {
                            AudioWrapper audioWrapper = wrappers.get(i);
                            byte[] silentBar = audioWrapper.getChannelCount() == 1 ? SILENT_BAR_MONO : SILENT_BAR_STEREO;
                            // Clearing first means a short read at the end of a file leaves zeros
                            // after the data, and since the whole bar is copied, the tail is
                            // silence.
                            Arrays.fill(silentBar, (byte) 0);
                            // from is multiplied by 1000 before the comparison, so a clip with
                            // from = 2000 stays silent and its stream is not read until
                            // presentationTimeUs reaches 2,000,000.
                            if (presentationTimeUs < audioWrapper.from * 1000) {
                                frameToMix[i] = new byte[maxInputSize];
                            } else if (audioWrapper.pcmStream != null && audioWrapper.pcmStream.read(silentBar) != -1) {
                                frameToMix[i] = Arrays.copyOf(silentBar, silentBar.length);
                                // Mono chunks are turned into stereo before mixing because the
                                // encoder is set up for two channels; the high sample depth case
                                // uses a different helper.
                                if (audioWrapper.getChannelCount() == 1) {
                                    //声道转换，sample修正
                                    frameToMix[i] = audioWrapper.isHighSampleDepth() ? AudioPcmConverter.expandPairs(frameToMix[i]) : AudioPcmConverter.monoToStereo(frameToMix[i]);
                                }
                            } else {
                                // A clip whose stream is null or already at end of file adds
                                // silence for the rest of the track.
                                frameToMix[i] = new byte[maxInputSize];
                            }
                            inputBuffer.limit(frameToMix[i].length);
                        }

                        // If the mixer returns null, a zeroed 8192-byte frame is queued instead,
                        // so the dequeued input buffer is still handed back.
                        byte[] mixFrame = new AudioMixer.PcmMixer().mix(frameToMix);
                        if (mixFrame == null) {
                            mixFrame = new byte[maxInputSize];
                        }
                        inputBuffer.put(mixFrame);
                        int sampleSize = mixFrame.length;
                        encoder.queueInputBuffer(inputBufIndex, 0, sampleSize, 0, 0);
                        inputBufIndex = encoder.dequeueInputBuffer(10000);
                    }
                }
                int outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, 10000);
                while (outputBufferIndex >= 0) {
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                        encoder.releaseOutputBuffer(outputBufferIndex, false);
                        break;
                    }
                    // Codec config data is not audio and is not written; each packet below carries
                    // its own ADTS header instead.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        encoder.releaseOutputBuffer(outputBufferIndex, false);
                        outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, 10000);
                        continue;
                    }

                    int outPutSize = bufferInfo.size;
                    // Seven bytes, the ADTS header size without CRC, are reserved in front of each
                    // packet, and the encoder output is copied in after them.
                    int packetLen = outPutSize + 7;
                    ByteBuffer outPutBuffer = outputBuffers[outputBufferIndex];
                    outPutBuffer.position(bufferInfo.offset);
                    outPutBuffer.limit(bufferInfo.offset + outPutSize);
                    byte[] data = new byte[packetLen];
                    AudioPcmConverter.writeAdtsHeader(data, packetLen);
                    outPutBuffer.get(data, 7, outPutSize);
                    outPutBuffer.position(bufferInfo.offset);
                    bufferedOutputStream.write(data, 0, data.length);
                    bufferedOutputStream.flush();
                    // The first written packet leaves the clock at 0, and each later one adds
                    // 23219 µs, one 1024-sample AAC frame at 44100 Hz (1024 / 44100 s ≈ 23.22 ms);
                    // after 44 packets the clock is 43 × 23219 = 998,417 µs.
                    if (trackIndex != 0) {
                        presentationTimeUs += 23219;//23.22ms设置时间戳
                    } else {
                        trackIndex = 1;
                    }
                    bufferInfo.presentationTimeUs = presentationTimeUs;
                    encoder.releaseOutputBuffer(outputBufferIndex, false);
                    outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, 10000);
                }
            }

            encoder.stop();
            encoder.release();
            // Set to null so that the finally block does not stop and release the encoder a second
            // time.
            encoder = null;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            EncoderLog.logException("LiteEffectAudioConverter", "pcmToM4a", e);
        } finally {
            // Reached only on the exception path; stop may throw itself, and that is ignored so
            // release still runs.
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (Exception ignored) {
                }
                encoder.release();
            }
            LiteEffectUtils.closeQuietly(outputStream, bufferedOutputStream);
            // The PCM streams are closed on success and failure alike, before any temporary file
            // is deleted.
            for (AudioWrapper wrapper : wrappers) {
                LiteEffectUtils.closeQuietly(wrapper.pcmStream);
            }
        }
        return false;
    }

    private void onCancelled() {
        deleteTempFiles();
        if (!TextUtils.isEmpty(outputPath)) {
            LiteEffectUtils.deleteFilesByPath(outputPath);
        }
    }

    /**
     * Resets the cancel flag first, so a cancel call made before convert starts has no effect.
     * Returns true only when every stage succeeded and no cancel was seen; on success only the PCM
     * files are removed and the output is kept.
     */
    public boolean convert() {
        mCancelled.set(false);
        if (wrappers.isEmpty()) {
            onCancelled();
            return false;
        }
        if (mCancelled.get() || !convertWrappers()) {
            onCancelled();
            return false;
        }
        if (mCancelled.get() || !pcmToM4a()) {
            onCancelled();
            return false;
        }
        // Needed because pcmToM4a returns true even when its loop stopped for cancellation.
        if (mCancelled.get()) {
            onCancelled();
            return false;
        }
        deleteTempFiles();
        GpuLog.debug("LiteEffectAudioConverter", "convert success: " + outputPath);
        return true;
    }

    public void cancel() {
        // Only raises the flag; the running stage sees it at its next check, and convert then
        // deletes the partial files.
        mCancelled.set(true);
    }
}
