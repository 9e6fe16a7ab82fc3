/*
 * Decodes the first audio track of a media source into a raw PCM file with Android's MediaCodec,
 * and supplies byte-level helpers for PCM mixing, channel duplication and AAC ADTS headers.
 * convertAudioToPcm picks the track, names the output file and hands the extractor to decodeToPcm.
 * decodeToPcm feeds compressed samples in and drains decoded bytes to a temporary file. It then
 * either resamples that file to 44100 Hz through resampleFile or renames it to the final path. The
 * mixing and header helpers are static, keep no state, and are independent of the decode path.
 */
package com.taobao.ugcvision.liteeffect.media.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.ugcvision.liteeffect.EncoderLog;
import com.taobao.ugcvision.liteeffect.ErrorReporter;
import com.taobao.ugcvision.liteeffect.LiteEffectUtils;
import com.taobao.ugcvision.liteeffect.media.audio.math.AudioResampler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioPcmConverter {

    private static final String TAG = "LiteEffectAudioHelper";

    /**
     * Only these four spellings match, so a suffix such as ".MP4 " with trailing text or any other
     * extension is rejected.
     */
    public static final String[] MP4_SUFFIXES = new String[]{".mp4", ".MP4", ".mP4", ".Mp4"};

    /**
     * Returns false for null or empty input; otherwise true when the path ends with one of the
     * listed suffixes.
     */
    public static boolean isMp4Path(String src) {
        if (!TextUtils.isEmpty(src)) {
            for (String suffix : MP4_SUFFIXES) {
                if (src.endsWith(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes ownership of the extractor: it is always released before returning, either right after
     * end of stream or in the finally block. Returns false on any exception.
     */
    public static boolean decodeToPcm(MediaExtractor extractor, MediaFormat format, String resultPath,
                                      AudioWrapper audioWrapper, AtomicBoolean canceled, boolean isResample) {

        // Decoded bytes go to resultPath plus "temp" first, so resultPath only appears once the
        // rename or the resample has succeeded.
        final String saveDecodePath = resultPath + "temp";
        final File resultFile = new File(saveDecodePath);
        try {
            resultFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        MediaCodec mediaCodec = null;
        ByteBuffer[] codecInputBuffers;
        ByteBuffer[] codecOutputBuffers;
        MediaCodec.BufferInfo outBufferInfo;
        MediaCodec.BufferInfo inputBufferInfo;
        FileOutputStream fileOutputStream = null;
        boolean released = false;
        // Assumed rate until the decoder reports an output format; it decides below whether
        // resampling is needed.
        int sampleRate = 44100;
        try {
            // FROM_VIDEO sources always start at zero. Other modes start at seekTime, which is
            // scaled by 1000 to match the extractor's microsecond sample times.
            if (audioWrapper.audioMode == AudioWrapper.AudioMode.FROM_VIDEO) {
                extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            } else {
                extractor.seekTo(audioWrapper.seekTime * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            mediaCodec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            audioWrapper.setPcmFormat(format);
            mediaCodec.configure(format, null, null, 0);
            mediaCodec.start();
            codecInputBuffers = mediaCodec.getInputBuffers();
            codecOutputBuffers = mediaCodec.getOutputBuffers();

            outBufferInfo = new MediaCodec.BufferInfo();
            inputBufferInfo = new MediaCodec.BufferInfo();
            fileOutputStream = new FileOutputStream(saveDecodePath);
            boolean inputEOS = false;
            boolean outputDone = false;
            while (!outputDone && !canceled.get()) {
                if (!inputEOS) {
                    // Each pass tries to fill at most as many input buffers as the codec exposes,
                    // waiting up to 5 ms for each, and then drains the output before feeding
                    // again.
                    for (int i = 0; i < codecInputBuffers.length; i++) {
                        int inIndex = mediaCodec.dequeueInputBuffer(5 * 1000);

                        if (inIndex >= 0) {
                            ByteBuffer buffer = codecInputBuffers[inIndex];
                            buffer.clear();

                            int sampleSize = extractor.readSampleData(buffer, 0);
                            // A negative size means the extractor has no more samples, so an empty
                            // end-of-stream buffer tells the decoder to flush.
                            if (sampleSize < 0) {
                                mediaCodec.queueInputBuffer(inIndex, 0, 0, 0,
                                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                GpuLog.d(TAG, "audioToPcm input file EOF");
                                inputEOS = true;
                                break;
                            } else {
                                inputBufferInfo.offset = 0;
                                inputBufferInfo.size = sampleSize;
                                inputBufferInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                                // Timestamps are rebased to the seek point. For example, with
                                // seekTime 2000 a sample at 2,500,000 us becomes 500,000 us.
                                inputBufferInfo.presentationTimeUs = extractor.getSampleTime()
                                        - (audioWrapper.seekTime * 1000L);
                                //音频时长限制,如果超过音频的长度,则直接结束audio解析
                                long maxDurationLimit = (audioWrapper.to - audioWrapper.from) * 1000L;
                                // Once a rebased sample passes the clip length, input ends early.
                                // For example, from 1000 and to 4000 give a limit of 3,000,000 us,
                                // so a sample at 3,000,001 us stops feeding.
                                if ((inputBufferInfo.presentationTimeUs) > maxDurationLimit) {
                                    mediaCodec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    GpuLog.d(TAG, "audioToPcm"
                                            + " maxDurationLimit: "
                                            + "presentation = " + inputBufferInfo.presentationTimeUs
                                            + ", durationUs = " + maxDurationLimit);
                                    inputEOS = true;
                                    break;
                                }
                                mediaCodec.queueInputBuffer(inIndex, inputBufferInfo.offset, sampleSize,
                                        inputBufferInfo.presentationTimeUs, 0);
                                extractor.advance();
                            }
                        }
                    }
                }

                // Drains until the codec has nothing ready within 5 ms, or until the end-of-stream
                // buffer arrives.
                boolean outputEOS = false;
                while (!outputEOS) {
                    int outIndex = mediaCodec.dequeueOutputBuffer(outBufferInfo, 5 * 1000);

                    switch (outIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            // Before Lollipop the cached array is indexed directly, so it must be
                            // refreshed when the codec replaces its buffers.
                            codecOutputBuffers = mediaCodec.getOutputBuffers();
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            MediaFormat newFormat = mediaCodec.getOutputFormat();
                            // The real output rate is taken from here. A 48000 Hz stream therefore
                            // triggers resampling when isResample is set.
                            if (newFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                                sampleRate = newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                            }
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            outputEOS = true;
                            break;
                        default:
                            if (outIndex < 0) {
                                break;
                            }

                            ByteBuffer buffer;
                            // From Lollipop on, the per-index accessor is used, and the cached
                            // array matters only on older devices.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                buffer = mediaCodec.getOutputBuffer(outIndex);
                            } else {
                                buffer = codecOutputBuffers[outIndex];
                            }

                            // Copies exactly the number of valid bytes the codec reported for this
                            // buffer, then returns the buffer to the codec.
                            final byte[] chunk = new byte[outBufferInfo.size];
                            buffer.get(chunk);
                            buffer.clear();

                            fileOutputStream.write(chunk);
                            fileOutputStream.flush();

                            mediaCodec.releaseOutputBuffer(outIndex, false);
                            // The end-of-stream flag arrives on the last output buffer. Releasing
                            // here and setting released keeps the finally block from releasing a
                            // second time.
                            if ((outBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                outputEOS = true;
                                outputDone = true;
                                // On the normal path the extractor and codec are released here,
                                // after the last output buffer.
                                extractor.release();
                                mediaCodec.stop();
                                mediaCodec.release();
                                released = true;
                            }
                            break;
                    }
                }
            }

            boolean result;
            // Resampling runs only when requested and the rate differs from 44100; otherwise the
            // temporary file is simply renamed, so a 44100 Hz result is never reprocessed.
            if (isResample && sampleRate != 44100) {
                result = resampleFile(sampleRate, saveDecodePath, resultPath);
            } else {
                result = resultFile.renameTo(new File(resultPath));
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            EncoderLog.logException(TAG, "decodeAndSave", e);
            return false;
        } finally {
            LiteEffectUtils.closeQuietly(fileOutputStream);
            // Covers cancellation and exceptions, where the end-of-stream branch never ran. stop
            // can throw IllegalStateException if the codec never reached a started state, and that
            // is ignored so release still runs.
            if (!released) {
                extractor.release();
                if (mediaCodec != null) {
                    try {
                        mediaCodec.stop();
                    } catch (IllegalStateException ignored) {
                    }
                    mediaCodec.release();
                }
            }
        }
    }

    /**
     * Decodes the audio track of the wrapper's source into a PCM file placed next to the given path.
     */
    public static boolean convertAudioToPcm(AudioWrapper audioWrapper, String aacTempPath,
                                            AtomicBoolean canceledPtr, boolean isResample) {
        if (TextUtils.isEmpty(audioWrapper.src)) {
            GpuLog.e(TAG, "audioToPcm failed: src is empty.");
            return false;
        }

        MediaExtractor extractor = new MediaExtractor();
        MediaFormat mediaFormat = LiteEffectUtils.selectMediaTrack(extractor, "audio/", audioWrapper.src);
        // With no audio track, or no target path, the method returns true without setting a PCM
        // path, so the caller sees success but audioWrapper keeps no PCM file.
        if (mediaFormat == null || TextUtils.isEmpty(aacTempPath)) {
            EncoderLog.logFailure(TAG, "audioToPcm", "select audio file has no auido track");
            extractor.release();
            return true;
        }

        File aacTempFile = new File(aacTempPath);
        // The PCM file is named with the current millisecond time and placed in the parent
        // directory of aacTempPath.
        String pcmTempPath = new File(aacTempFile.getParent(), System.currentTimeMillis() + ".pcm").getAbsolutePath();
        if (!decodeToPcm(extractor, mediaFormat, pcmTempPath, audioWrapper, canceledPtr, isResample)) {
            return false;
        }
        // The path is recorded only after decoding fully succeeds.
        audioWrapper.setPcmPath(pcmTempPath);
        return true;
    }

    /**
     * Inputs are 16-bit little-endian PCM. A single buffer is returned unchanged, without applying
     * any gain.
     */
    public static byte[] mixAudio(byte[][] rawBytesList, double gainLeft, double gainRight) {
        if (rawBytesList == null || rawBytesList.length == 0) {
            return null;
        }

        byte[] result = rawBytesList[0];
        if (rawBytesList.length == 1) {
            return result;
        }

        // Sample count comes from the first buffer, so the other buffers must be at least as long.
        short[][] sampleList = new short[rawBytesList.length][rawBytesList[0].length / 2];
        // Only the first two buffers are decoded and mixed. Low byte first: bytes 0x34, 0x12 give
        // sample 0x1234.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < rawBytesList[0].length / 2; j++) {
                sampleList[i][j] = (short) (((rawBytesList[i][j * 2] & 0xff) | (rawBytesList[i][j * 2 + 1] & 0xff) << 8));
            }
        }

        int mixVal;
        short[] res = new short[rawBytesList[0].length / 2];
        for (int sampleIndex = 0; sampleIndex < res.length; sampleIndex++) {
            int left = (int) (sampleList[0][sampleIndex] * gainLeft);
            int right = (int) (sampleList[1][sampleIndex] * gainRight);
            // samples of the same sign are blended so the sum stays inside the 16-bit range
            if (left < 0 && right < 0) {
                // For two samples of the same sign, the product term is subtracted to soften the
                // sum. For example, 16384 and 16384 give 32768 - 268435456/32767 = 32768 - 8192 =
                // 24576, and two samples of -16384 give -24576. Mixed signs are added directly,
                // then clamped.
                mixVal = (int) (left + right - (long) left * right / -32768);
            } else if (left > 0 && right > 0) {
                mixVal = (int) (left + right - (long) left * right / 32767);
            } else {
                mixVal = left + right;
            }
            if (mixVal > 32767) {
                res[sampleIndex] = 32767;
            } else if (mixVal < -32768) {
                res[sampleIndex] = -32768;
            } else {
                res[sampleIndex] = (short) mixVal;
            }
        }


        result = shortsToBytes(res);
        return result;
    }

    /**
     * Doubles every 2-byte sample, so [a,b,c,d] becomes [a,b,a,b,c,d,c,d]. The input length must
     * be even, because an even index reads the following byte.
     */
    public static byte[] expandPairs(byte[] from) {
        byte[] dest = new byte[from.length * 2];
        for (int i = 0; i < from.length; i++) {
            if (i % 2 == 0) {
                dest[i * 2] = from[i];
                dest[i * 2 + 1] = from[i + 1];
            } else {
                dest[i * 2] = from[i - 1];
                dest[i * 2 + 1] = from[i];
            }
        }
        return dest;
    }

    /**
     * Repeats every single byte, so [a,b] becomes [a,a,b,b]. This suits 1-byte samples, unlike
     * expandPairs.
     */
    public static byte[] monoToStereo(byte[] from) {
        byte[] dest = new byte[from.length * 2];
        for (int i = 0; i < from.length; i++) {
            dest[i * 2] = from[i];
            dest[i * 2 + 1] = from[i];
        }
        return dest;
    }

    /**
     * short数组转换成byte数组
     *
     * @param src 远数组.
     * @return 返回byte数组.
     */
    public static byte[] shortsToBytes(short[] src) {
        int count = src.length;
        byte[] dest = new byte[count << 1];
        for (int i = 0; i < count; i++) {
            // Writes little-endian, low byte first, the same layout that mixAudio reads. For
            // example, 0x1234 becomes 0x34, 0x12.
            dest[i * 2 + 1] = (byte) ((src[i] & 0xff00) >> 8);
            dest[i * 2] = (byte) (src[i] & 0xff);
        }
        return dest;
    }

    /**
     * Returns true only if the resampler and both closes finish without throwing. Any Throwable is
     * reported and turned into false.
     */
    private static boolean resampleFile(int sampleRate, String saveDecodePath, String resultPath) {
        boolean result;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(new File(saveDecodePath));
            fos = new FileOutputStream(new File(resultPath));

            long startMills = System.currentTimeMillis();
            // The resampler does its work inside the constructor, reading the decoded file at
            // sampleRate and writing 44100 Hz output. The elapsed time is logged around it.
            new AudioResampler(fis, fos, sampleRate, 44100, 2, 2, 1, Integer.MAX_VALUE, 0.0, 0, true);
            android.util.Log.e("AudioPCM", "pcmResample cost ms: " + (System.currentTimeMillis() - startMills));

            fis.close();
            fos.close();
            result = true;
        } catch (Throwable throwable) {
            ErrorReporter.e("AudioConvertFail", "pcmResample err: " + throwable.getMessage());
            result = false;
            EncoderLog.logException(TAG, "Resample", throwable);
        } finally {
            LiteEffectUtils.closeQuietly(fis, fos);
        }
        return result;
    }

    /***
     * 为AAC添加ADTS头,这是ADTS AAC的标准头,后期可以转换成字节并读入内存做很多事
     * ADTS全称是(Audio Data Transport Stream)
     * 在视频录制初期不知道就算的情况下,我们需要根据实际长度为ADTS动态添加头
     * 有兴趣去了解ADTS头结构的,可以详细去了解一下,不懂为什么这么加也不影响使用.
     */
    public static void writeAdtsHeader(byte[] packet, int packetLen) {
        // Fills the first 7 bytes of packet, so packet must hold at least 7 bytes. Profile, rate
        // index and channel count are fixed, so the header always describes 2-channel AAC LC at
        // 44.1 kHz.
        int profile = 2; // AAC LC
        // AAC LC = 2 (BitField:2 AAC LC 编码)
        int freqIdx = 4; //44.1KHz(BitField:4 采样率的下标 现在一般都是44.1k)
        int chanCfg = 2;  //CPE(BitField:3 声道数量 一般都是单声道或双声道)
        // 3: 48000 4: 44100 5: 32000 6: 24000 7: 22050 8: 16000 9: 12000 10: 11025 11: 8000

        packet[0] = (byte) 0xFF; //(BitField:12 帧同步字)一帧的开头.总是0Xfff,全部1
        packet[1] = (byte) 0xF9; //(BitField:1)值为1(1bit) 0表示使用MPEG4 1表示使用MPEG2
        //(BitField:2) 表示值为0(2bit)
        //(BitField:1)保护位(1bit)是否进行CRC校验。0为需要循环检验，1为不需要
        // first byte ->>>  11111111
        // second byte ->>> 11111001
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        //根据不同的需要做与或运算
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        // packetLen is spread over 13 bits: the top 2 bits go into byte 3, bits 3 to 10 into byte
        // 4, and the low 3 bits into byte 5. For example, 1000 gives 0 in byte 3's low bits and
        // 125 in byte 4. Values of 8192 or more overflow into the channel bits of byte 3.
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);

        // The low 3 length bits fill the top of byte 5 and 0x1F sets its remaining 5 bits. For
        // example, packetLen 1000 gives 0x1F, and byte 2 is 64 + 16 + 0 = 0x50.
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);

        packet[6] = (byte) 0xFC;
    }
}
