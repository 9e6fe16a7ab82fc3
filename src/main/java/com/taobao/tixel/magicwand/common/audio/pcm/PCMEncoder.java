/*
 * Encodes 16-bit PCM samples to AAC with MediaCodec and appends each encoded frame to a file
 * behind a 7-byte ADTS header. The constructor finds the rate index, opens the output stream and
 * starts the encoder, and reports codes 0, 1 or 2 to the callback when a step fails. After that,
 * callers feed samples with encode and finish with sendEos. doEncode queues one input block and
 * then drains the ready output through drainOutput, and the end-of-stream call closes the file,
 * releases the codec and reports the path and the summed input duration.
 */
package com.taobao.tixel.magicwand.common.audio.pcm;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.taobao.tixel.util.file.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * pcm 数据编码为 AAC(ADTS) 写到本地文件上
 */
public class PCMEncoder {
    /**
     * A rate's position in this table is the ADTS frequency index written into every header.
     */
    private static final int[] SAMPLE_RATE_ARRAY = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private final IPCMEncode mEncodeCallBack;
    private final int mSampleRate;
    private final int mChannelCount;
    private final String mFilePath;
    /**
     * Stays 0, the index for 96000, when mSampleRate is not in the table.
     */
    private int mSampleRateIndex;
    /**
     * Created only once the encoder starts, and drainOutput fills it on each dequeue.
     */
    private MediaCodec.BufferInfo encodeBufferInfo;

    /**
     * mediaCodec 相关
     */
    private MediaCodec mMediaCodec;
    private BufferedOutputStream mBos;
    /**
     * Holds one header plus one encoded frame for writing. It is reused and grows only when a
     * frame does not fit.
     */
    private byte[] mChunkPCM;
    /**
     * Duration in microseconds, summed from the input sample counts in doEncode.
     */
    private long mAacFileDuration;

    public PCMEncoder(int sampleRate, int channelCount, String filePath, IPCMEncode callBack) {
        mSampleRate = sampleRate;
        mChannelCount = channelCount;
        mFilePath = filePath;
        // Checked before the init steps run, because each of them reports failure through this
        // callback.
        if (callBack == null) {
            throw new RuntimeException("callback is invalid");
        }
        mEncodeCallBack = callBack;
        initSampleIndex();
        initStream();
        initEncoder();
    }

    /**
     * 送去编码
     *
     * @param data 有效数据
     * @param size 有效数据大小
     */
    public void encode(short[] data, int size) {
        // Any exception, including the one that doEncode throws after a failed init, is only
        // printed, and the caller gets no return value.
        try {
            doEncode(data, size, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendEos(int minSize) {
        try {
            // 结束前先补送若干块静音数据，再发送 EOS
            final int eosCount = 24;
            for (int i = 0; i < eosCount; i++) {
                doEncode(new short[minSize], minSize, false);
            }
            doEncode(null, -1, true);
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure the codec is released and cleared.
            if (mMediaCodec != null) {
                mMediaCodec.release();
                mMediaCodec = null;
            }
        }
    }

    /**
     * 采样频率应该是准确数值
     */
    private void initSampleIndex() {
        for (int i = 0; i < SAMPLE_RATE_ARRAY.length; i++) {
            if (mSampleRate == SAMPLE_RATE_ARRAY[i]) {
                mSampleRateIndex = i;
                break;
            }
        }
    }

    /**
     * 初始化输出文件流
     */
    private void initStream() {
        File file = new File(mFilePath);
        if (file.exists()) {
            // If the old file cannot be deleted, this reports code 0 and mBos stays null.
            if (!file.delete()) {
                mEncodeCallBack.onEncodeFail(0);
                return;
            }
        }
        try {
            // Opened in append mode, but any old file was removed, so writing starts from an empty
            // file.
            FileOutputStream fos = new FileOutputStream(file, true);
            mBos = new BufferedOutputStream(fos);
        } catch (Exception e) {
            e.printStackTrace();
            mEncodeCallBack.onEncodeFail(1);
        }
    }

    private void initEncoder() {
        MediaFormat encodeFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mSampleRate, mChannelCount);
        encodeFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64 * 1000);
        // This asks for 80 KB input buffers, and doEncode copies the whole data array into one
        // buffer, so the array has to fit the buffer's real capacity.
        encodeFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 80 * 1024);
        encodeFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        try {
            mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mMediaCodec.configure(encodeFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            e.printStackTrace();
            if (mMediaCodec != null) {
                mMediaCodec.release();
                mMediaCodec = null;
            }
        }
        // Reached when create or configure threw. Clearing mBos makes every later doEncode call
        // throw at its first check.
        if (mMediaCodec == null) {
            IoUtils.safeClose(mBos);
            mBos = null;
            mEncodeCallBack.onEncodeFail(2);
            return;
        }
        // 准备ok
        mMediaCodec.start();
        encodeBufferInfo = new MediaCodec.BufferInfo();
    }

    private void doEncode(short[] data, int size, boolean isEnd) throws Exception {
        // mBos is null when initStream or initEncoder reported a failure. Every later call then
        // throws, and encode swallows the exception.
        if (mBos == null) {
            throw new RuntimeException("bos is invalid");
        }
        // While no input buffer frees up within 1 ms, output is drained so the codec can free one,
        // and the samples are tried again.
        int inputIndex = mMediaCodec.dequeueInputBuffer(1000);
        while (inputIndex < 0) {
            drainOutput();
            inputIndex = mMediaCodec.dequeueInputBuffer(1000);
        }
        if (inputIndex >= 0) {
            if (isEnd) {
                // eos 结束时给inputbuffer 送一个空的buffer
                mMediaCodec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                ByteBuffer buffer = mMediaCodec.getInputBuffer(inputIndex);
                if (buffer != null) {
                    buffer.clear();
                    // put copies the whole array, not just the first size samples, so data.length
                    // * 2 bytes must fit in the buffer.
                    buffer.asShortBuffer().put(data);
                    buffer.position(0);
                    // size counts shorts, so the byte count is twice that, and only those bytes
                    // are queued.
                    int inputSize = size * 2;
                    buffer.limit(inputSize);
                    // Every buffer is queued with presentation time 0, and the duration is kept
                    // separately in mAacFileDuration.
                    mMediaCodec.queueInputBuffer(inputIndex, 0, inputSize, 0, 0);
                    // The long math keeps size * 1000000 from overflowing an int. Example: 2048
                    // shorts at 44100 Hz with 2 channels add 2048000000 / 88200 = 23219 µs.
                    mAacFileDuration += (long) size * 1000000 / ((long) mSampleRate * mChannelCount);
                }
            }
        }

        // Drained after each input so encoded output does not pile up inside the codec.
        drainOutput();
        if (isEnd) {
            // 释放相关资源
            mBos.flush();
            mBos.close();
            mMediaCodec.stop();
            mMediaCodec.release();
            mEncodeCallBack.onEncodeSuccess(mFilePath, mAacFileDuration);
        }
    }

    private void drainOutput() throws Exception {
        int outIndex;
        do {
            // Waits up to 1 ms. Any negative result, whether a timeout or an info code such as a
            // format change, ends the loop.
            outIndex = mMediaCodec.dequeueOutputBuffer(encodeBufferInfo, 1000);
            if (outIndex >= 0) {
                ByteBuffer buffer = mMediaCodec.getOutputBuffer(outIndex);
                if (buffer != null) {
                    // The codec config buffer and the empty end-of-stream buffer are skipped,
                    // since each ADTS header already carries the profile, rate and channels.
                    if ((encodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0
                            && (encodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                        // For example, a 300-byte frame becomes a 307-byte packet, and 307 is also
                        // the length written into its header.
                        int byteSize = encodeBufferInfo.size + 7;
                        if (mChunkPCM == null || mChunkPCM.length < byteSize) {
                            mChunkPCM = new byte[byteSize];
                        }
                        // Bounds the buffer to this frame's bytes before they are copied in after
                        // the header.
                        buffer.position(encodeBufferInfo.offset);
                        buffer.limit(encodeBufferInfo.offset + encodeBufferInfo.size);
                        addADTS(mChunkPCM, byteSize);
                        buffer.get(mChunkPCM, 7, encodeBufferInfo.size);
                        mBos.write(mChunkPCM, 0, byteSize);
                    }
                    // Each dequeued buffer goes back to the codec, skipped ones included, so the
                    // codec can reuse it.
                    mMediaCodec.releaseOutputBuffer(outIndex, false);
                }
            }

        } while (outIndex >= 0);
    }

    /**
     * 添加ADTS头
     *
     * @param outPacket 输出数据包，前 7 字节写入头部
     * @param packetLength 含头部在内的包长度
     */
    private void addADTS(byte[] outPacket, int packetLength) {
        // Uses the same layout as the extractor's header. Example with rate index 3 (48000), 1
        // channel and length 307: byte 2 is 64+12+0 = 76, byte 3 is 64, byte 4 is 307>>3 = 38, and
        // byte 5 is (3<<5)+31 = 127.
        int profile = 2; // AAC LC
        outPacket[0] = (byte) 0xFF;
        outPacket[1] = (byte) 0xF9;
        outPacket[2] = (byte) (((profile - 1) << 6) + (mSampleRateIndex << 2) + (mChannelCount >> 2));
        outPacket[3] = (byte) (((mChannelCount & 3) << 6) + (packetLength >> 11));
        outPacket[4] = (byte) ((packetLength & 0x7FF) >> 3);
        outPacket[5] = (byte) (((packetLength & 7) << 5) + 0x1F);
        outPacket[6] = (byte) 0xFC;
    }
}
