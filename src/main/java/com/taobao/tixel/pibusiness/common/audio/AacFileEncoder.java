/*
 * Encodes 16-bit PCM samples to AAC LC with the Android MediaCodec and writes each encoded frame,
 * with a 7-byte ADTS header in front, to a file. The constructor deletes any existing file, opens
 * a buffered stream on it, and then configures and starts the encoder. Failures during that setup
 * are reported through the listener's onError rather than thrown. Callers feed samples with encode
 * and end with finishWithSilence. That call appends silent frames, signals end of stream, closes
 * the file and codec, and reports the path and the accumulated duration in microseconds.
 */
package com.taobao.tixel.pibusiness.common.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.taobao.tixel.io.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * android硬编码，pcm转aac
 */
public class AacFileEncoder {

    private final int sampleRate;
    private final int channelCount;
    private final String mFilePath;
    private final EncoderListener listener;

    /**
     * 采样率表
     */
    public static final int[] SAMPLE_RATES = {96000, 88200,  64000, 48000, 44100, 32000,
            24000, 22050, 16000, 12000, 11025, 8000, 7350};


    /**
     * Position of sampleRate in SAMPLE_RATES, which is written into the ADTS header; for a rate
     * not in the table it keeps its default 0.
     */
    private int sampleRateIndex;

    private MediaCodec mMediaCodec;

    /**
     * Running sum of the queued input's duration in microseconds, passed to onFileSaved at the
     * end; the queued input buffers themselves are given timestamp 0.
     */
    private long presentationTimeUs;

    private BufferedOutputStream outputStream;

    private MediaCodec.BufferInfo bufferInfo;

    /**
     * Scratch array reused across output frames, holding the header and then the payload; it is
     * reallocated only when a frame needs more room than it has.
     */
    private byte[] adtsBuffer;

    /**
     * The callback is required, so a null one throws before any file or codec is touched. The
     * stream is opened before the codec because createEncoder closes and nulls outputStream when
     * the codec cannot be created.
     */
    public AacFileEncoder(int sampleRate, int channelCount, String fileName, EncoderListener callback) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.mFilePath = fileName;
        //callback必须提供，否则没有任何意义
        if (callback == null) {
            throw new RuntimeException("callback is invalid");
        } else {
            this.listener = callback;
        }

        //寻找采样率序号
        findSampleRateIndex();
        //初始化输出流
        initStream();
        //创建硬编码器
        createEncoder();
    }

    /**
     * 数据编码成AAC
     *
     * @param pcm       pcm数据
     * @param pcmBytes  采样数（short个数）
     * @param endStream 是否结束
     * @throws IOException 写文件失败
     */
    private void encodeFrame(short[] pcm, int pcmBytes, boolean endStream) throws IOException {

        if (outputStream == null) {
            throw new RuntimeException("bos is invalid");
        }

        // The timeout is 1000 µs. While no input buffer is free, output is drained so the codec
        // can free one, and the frame is tried again.
        int inputBufferIndex = mMediaCodec.dequeueInputBuffer(1000);
        while (inputBufferIndex < 0) {
            drainOutput();
            inputBufferIndex = mMediaCodec.dequeueInputBuffer(1000);
        }
        if (inputBufferIndex >= 0) {
            if (endStream) {
                mMediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                // The whole pcm array is copied, but the limit and the queued size cover only the
                // first pcmBytes samples at 2 bytes each. The array must fit in the input buffer,
                // whose requested maximum size is 80 KiB.
                ByteBuffer inputBuffer = mMediaCodec.getInputBuffer(inputBufferIndex);
                if (inputBuffer != null) {
                    inputBuffer.clear();
                    inputBuffer.asShortBuffer().put(pcm);
                    inputBuffer.position(0);
                    int size = pcmBytes * 2;
                    inputBuffer.limit(size);
                    // For example, 2048 samples of 44100 Hz stereo add 2048 * 1000000 / 88200 =
                    // 23219 µs, because integer division drops the fraction.
                    mMediaCodec.queueInputBuffer(inputBufferIndex, 0, size, 0, 0);
                    //微秒单位
                    presentationTimeUs += pcmBytes * 1000000L / ((long) sampleRate * channelCount);
                }
            }
        }

        // Collects whatever encoded frames are ready after this input, whether or not the stream
        // is ending.
        drainOutput();

        // Teardown runs in this order: the buffered bytes are flushed and the file closed, the
        // codec is stopped and released, and only then is the listener told the file is saved.
        if (endStream) {
            //编码结束
            outputStream.flush();
            outputStream.close();
            mMediaCodec.stop();
            mMediaCodec.release();
            if (listener != null) {
                listener.onFileSaved(mFilePath, presentationTimeUs);
            }
        }


    }

    /**
     * Takes each output buffer the codec has ready, waiting up to 1000 µs for each, and stops at
     * the first negative index, which includes format-change notices. Each data buffer is written
     * to the file as one ADTS frame; config and end-of-stream buffers are only released.
     */
    private void drainOutput() throws IOException {
        int outputBufferIndex = 0;
        do {
            outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 1000);
            if (outputBufferIndex >= 0) {
                ByteBuffer encodeData = mMediaCodec.getOutputBuffer(outputBufferIndex);
                if (encodeData != null) {
                    //如果是编码配置数据BUFFER_FLAG_CODEC_CONFIG， 则(bufferInfo.size=0), 只是作为编码启动时候的标志
                    if ((bufferInfo.flags & (MediaCodec.BUFFER_FLAG_CODEC_CONFIG | MediaCodec.BUFFER_FLAG_END_OF_STREAM)) == 0) { //aac音频流数据可以直接加入ADTS头然后写入文件.

                        // The ADTS frame length counts the 7 header bytes plus the payload.
                        int size = bufferInfo.size + 7;

                        if (adtsBuffer == null || adtsBuffer.length < size) {
                            adtsBuffer = new byte[size];
                        }

                        // Position and limit come from bufferInfo, so only this frame's bytes are
                        // read; they are placed right after the header.
                        encodeData.position(bufferInfo.offset);
                        encodeData.limit(bufferInfo.offset + bufferInfo.size);

                        writeAdtsHeader(adtsBuffer, size);

                        encodeData.get(adtsBuffer, 7, bufferInfo.size);

                        outputStream.write(adtsBuffer, 0, size);
                    }

                    // Each dequeued buffer is handed back, written or not, so the codec can reuse
                    // it.
                    mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                }
            }
        } while (outputBufferIndex >= 0);
    }

    /**
     * 寻找采样率对应的序号
     */
    private void findSampleRateIndex() {

        // Linear search in which the first match wins.
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (sampleRate == SAMPLE_RATES[i]) {
                sampleRateIndex = i;
                return;
            }
        }
    }

    /**
     * 创建编码器
     */
    private void createEncoder() {
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64_000);
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 80 * 1024);
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);

        // If creation or configuration throws, a partly created codec is released, so the null
        // check below sees the failure.
        try {
            mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            //只编码不解码
            mMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        } catch (Exception e) {
            e.printStackTrace();
            if (mMediaCodec != null) {
                mMediaCodec.release();
                mMediaCodec = null;
            }
        }

        // On failure the output stream is also closed and nulled, so later encodeFrame calls throw
        // instead of writing; the listener gets code 2.
        if (mMediaCodec == null) {
            IoUtils.safeClose(outputStream);
            outputStream = null;
            notifyError(2);
            return;
        }

        // bufferInfo is allocated only once the codec has started, and drainOutput refills it on
        // every dequeue.
        mMediaCodec.start();
        bufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * 初始化数据输出流
     */
    private void initStream() {
        // An existing file is deleted first, so the append-mode stream below starts on an empty
        // file. If deletion fails, code 0 is reported and outputStream stays null; if opening
        // fails, code 1 is reported.
        File file = new File(mFilePath);
        if (file.exists()) {
            if (!file.delete()) {
                notifyError(0);
                return;
            }
        }

        try {
            FileOutputStream fos = new FileOutputStream(file, true);
            outputStream = new BufferedOutputStream(fos);
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(1);
        }
    }

    private void notifyError(int code) {
        if (listener != null) {
            listener.onError(code);
        }
    }

    /**
     * 每帧的ADTS头字段，用来写入头
     *
     * @param packet   写入头的数组
     * @param packetLen 数组的长度
     */
    private void writeAdtsHeader(byte[] packet, int packetLen) {
        // Worked example for 44100 Hz stereo (index 4, channel configuration 2) and a 207-byte
        // frame: byte 2 = (1 << 6) + (4 << 2) + (2 >> 2) = 80, byte 3 = (2 << 6) + (207 >> 11) =
        // 128, byte 4 = 207 >> 3 = 25, byte 5 = (7 << 5) + 31 = 255. The 13-bit frame length is
        // split 2, 8 and 3 bits across bytes 3 to 5.
        int profile = 2; // AAC LC
        int freqIdx = sampleRateIndex; // sampling frequency
        int chanCfg = channelCount; // MPEG-4 Audio Channel Configuration
        packet[0] = (byte) 0xFF; // 1111 1111 = syncword
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    /**
     * 传入数据做aac编码
     *
     * @param pcm      pcm数据
     * @param pcmBytes pcm采样数（short个数）
     */
    public void encode(short[] pcm, int pcmBytes) {
        // Any exception, including the RuntimeException raised when outputStream is null, is
        // caught here and reported as code 3; nothing is thrown to the caller.
        try {
            encodeFrame(pcm, pcmBytes, false);
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(3);
        }
    }

    /**
     * packageSize is the number of shorts per silent frame. Twenty-four zero-filled frames are
     * queued before the end-of-stream frame, whose pcm and count are not used. On failure the
     * codec is released and code 3 is reported.
     */
    public void finishWithSilence(int packageSize){
        try{
            // 添加24帧静音后结束编码
            for (int j = 0; j < 24; j++) {
                encodeFrame(new short[packageSize], packageSize, false);
            }
            encodeFrame(null, -1,true);
        }catch (Exception e){
            e.printStackTrace();
            if (mMediaCodec != null) {
                mMediaCodec.release();
                mMediaCodec = null;
            }
            notifyError(3);
        }
    }
}
