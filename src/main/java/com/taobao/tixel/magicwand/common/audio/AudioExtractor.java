/*
 * Copies the raw audio samples of a video file into a bare AAC stream on a background task,
 * putting a 7-byte ADTS header in front of each sample so the file can be played without a
 * container. startExtractAudio clears the cancel flag and runs doExtraAudio on a Task. For each
 * audio track, updateSampleRateIndex sets the rate index and channel count that addADTS then
 * writes into every header of that track. The outcome goes to the callback through
 * ThreadManager.post: completion after the extractor is released, or failure when an IOException
 * escapes.
 */
package com.taobao.tixel.magicwand.common.audio;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.tixel.magicwand.common.transcoder.ITranscoderResult;
import com.taobao.tixel.util.thread.ThreadManager;
import com.taobao.taopai.material.utils.thread.task.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioExtractor {
    /**
     * A rate's position in this table is its 4-bit ADTS sampling frequency index, so 96000 is 0
     * and 44100 is 4.
     */
    private static final int[] SAMPLE_RATE_ARRAY = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    /**
     * 13 lies past the end of the table. It stays 13 when the first track's rate is not positive
     * or not in the table, and goes into the header as it is.
     */
    private int mSampleRateIndex = 13;
    /**
     * Stays 0 until an audio track is read.
     */
    private int mChannelCount = 0;
    /**
     * Reused across samples and reallocated only when a sample plus its 7-byte header does not
     * fit.
     */
    private byte[] mSampleByte;
    /**
     * Volatile because cancelExtract sets it on the caller's thread while the task loop reads it.
     */
    private volatile boolean mIsCancel;

    /**
     * 异步提取音频
     * @param videoPath 视频地址
     * @param audioPath 需要保存替换的本地地址。如果指定了替换文件，且文件已存在。会覆盖当前文件
     * @param callback 异步执行结果回调
     */
    public void startExtractAudio(String videoPath, String audioPath, ITranscoderResult callback) {
        // Cleared so that a cancel from an earlier run does not stop this one.
        mIsCancel = false;
        Task.build(() -> {
            try {
                doExtraAudio(videoPath, audioPath, callback);
            } catch (IOException e) {
                e.printStackTrace();
                // The FileNotFoundException for a missing video also ends up here as a failure.
                notifyFail(callback, videoPath, e.getMessage());
            }
        }).start();
    }

    /**
     * 取消提取动作
     */
    public void cancelExtract() {
        mIsCancel = true;
    }

    /**
     * 提取音频
     */
    private void doExtraAudio(String videoPath, String audioPath, ITranscoderResult callback) throws IOException {
        File videoFile = new File(videoPath);
        File audioFile = new File(audioPath);
        if (!videoFile.exists()) {
            throw new FileNotFoundException(videoPath + "not found");
        }

        if (audioFile.exists()) {
            // The old file has to go because the stream below appends, so leftover bytes would
            // come before the new samples.
            audioFile.delete();
        }

        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(videoPath);
            // 音轨在此视频不同的 track 中 获取音轨
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
                if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("audio")) {
                    updateSampleRateIndex(mediaFormat);
                    mediaExtractor.selectTrack(i);//选择此音轨
                    // Each read fills this 30 KB buffer with one sample.
                    ByteBuffer byteBuffer = ByteBuffer.allocate(30 * 1024);
                    // 写文件时 追加写入 不覆盖
                    FileOutputStream fileOutputStream = new FileOutputStream(audioFile, true);
                    try {
                        while (!mIsCancel) {
                            // A negative size means the track has no more samples, which ends the
                            // loop.
                            int readSampleSize = mediaExtractor.readSampleData(byteBuffer, 0);
                            if (readSampleSize < 0) {
                                break;
                            }
                            // For example, a 371-byte sample needs 378 bytes, so a smaller array
                            // is replaced and a larger one is kept.
                            if (mSampleByte == null || mSampleByte.length < readSampleSize + 7) {
                                mSampleByte = new byte[readSampleSize + 7];
                            }
                            // 0-6 字段 加去ADTS 头文件
                            //读出byteBuffer中的数据放入到mSampleByte字节数组中   (0-6已经预留出来了 所以从第7位开始放)
                            byteBuffer.get(mSampleByte, 7, readSampleSize);
                            // 添加 头文件
                            addADTS(readSampleSize + 7);
                            //写入
                            fileOutputStream.write(mSampleByte, 0, readSampleSize + 7);
                            // clear rewinds the buffer for the next read, and advance moves to the
                            // next sample, without which the same sample would be read again.
                            byteBuffer.clear();
                            mediaExtractor.advance();
                        }
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }
                }
            }
        } finally {
            // Released even when reading throws. A cancel only ends the loop, so completion is
            // still reported with whatever was written.
            mediaExtractor.release();
        }
        // Completion happens only when no exception was thrown.
        notifyComplete(callback, videoPath, audioPath);
    }

    /**
     * 更新音频采样率和声道
     *
     * @param mediaFormat 音频类型
     */
    private void updateSampleRateIndex(MediaFormat mediaFormat) {
        int sampleRate = MediaFormatSupport.getAudioSampleRate(mediaFormat);
        if (sampleRate > 0) {
            for (int i = 0; i < SAMPLE_RATE_ARRAY.length; i++) {
                if (sampleRate == SAMPLE_RATE_ARRAY[i]) {
                    mSampleRateIndex = i;
                    break;
                }
            }
        }
        mChannelCount = MediaFormatSupport.getAudioChannelCount(mediaFormat);
    }


    /**
     * 添加ADTS头
     *
     * @param packetLength 含头部在内的包长度
     */
    private void addADTS(int packetLength) {
        // Worked example with rate index 4 (44100), 2 channels and length 378: byte 2 is 64+16+0 =
        // 0x50, byte 3 is 128+0 = 0x80, byte 4 is 378>>3 = 47 (0x2F), and byte 5 is (2<<5)+31 =
        // 0x5F.
        int profile = 2; // AAC LC
        mSampleByte[0] = (byte) 0xFF;
        // 0xFF and 0xF9 hold the 12-bit sync word, then the MPEG-2 id, layer 0 and the flag for no
        // CRC, which keeps the header at 7 bytes.
        mSampleByte[1] = (byte) 0xF9;
        // profile - 1 gives object type 1 (AAC LC) in the top two bits, followed by the 4-bit rate
        // index and the high bit of the channel count.
        mSampleByte[2] = (byte) (((profile - 1) << 6) + (mSampleRateIndex << 2) + (mChannelCount >> 2));
        // The 13-bit frame length, which counts the header, is split into its top 2 bits here, the
        // middle 8 bits in byte 4 and the low 3 bits in byte 5.
        mSampleByte[3] = (byte) (((mChannelCount & 3) << 6) + (packetLength >> 11));
        mSampleByte[4] = (byte) ((packetLength & 0x7FF) >> 3);
        mSampleByte[5] = (byte) (((packetLength & 7) << 5) + 0x1F);
        // The trailing 0x1F and 0xFC set the buffer fullness to all ones and the frame count field
        // to zero, which means one raw block per header.
        mSampleByte[6] = (byte) 0xFC;
    }

    /**
     * 执行完毕，异步回调通知外部
     *
     * @param callback 外部回调
     * @param srcPath  源路径
     * @param destPath 音频输出路径
     */
    private void notifyComplete(ITranscoderResult callback, String srcPath, String destPath) {
        // Posted rather than called on the task thread.
        ThreadManager.post(2, () -> callback.onTranscoderResult(srcPath, destPath));
    }

    /**
     * 执行失败回调
     *
     * @param callback 外部执行回调
     * @param videoPath 源地址
     * @param error    错误信息
     */
    private void notifyFail(ITranscoderResult callback, String videoPath, String error) {
        ThreadManager.post(2, () -> callback.onTranscoderFail(videoPath, error));
    }
}
