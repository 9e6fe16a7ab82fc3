/*
 * Copies the audio track of a video into a raw ADTS AAC file. startConvert clears the cancel flag
 * and runs convertSafely in a Task, which calls convertToAac. convertToAac reads each compressed
 * audio sample, prefixes it with a 7-byte ADTS header and appends it to the output. Completion and
 * failure reach the listener through ThreadUtils.post. frameBuffer, sampleRateIndex and
 * channelCount are instance fields shared by all conversions, so one instance should run one
 * conversion at a time.
 */
package com.taobao.tixel.magicwand.common.audio;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.tixel.magicwand.common.video.TranscodeListener;
import com.taobao.tixel.util.thread.ThreadUtils;
import com.taobao.tixel.util.thread.task.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AacExporter {

    /**
     * Reused across samples and only grown, when a sample plus its 7 header bytes no longer fits.
     */
    private byte[] frameBuffer;

    /**
     * Ordered as the ADTS sampling-frequency index, so a rate's position here is the value written
     * into the header; 44100 is index 4.
     */
    private static final int[] sampleRates = new int[]{96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /**
     * Stays 13, one past the table's end, when no track rate has matched yet.
     */
    private int sampleRateIndex = 13;

    private int channelCount = 0;

    /**
     * Volatile because cancel() is called from another thread while the copy loop polls this flag.
     */
    private volatile boolean mIsCancel;

    private void notifyFailed(TranscodeListener listener, String videoPath, String errorMessage) {
        ThreadUtils.post(2, () -> doNotifyFailed(listener, videoPath, errorMessage));
    }

    private void notifyCompleteWithDuration(TranscodeListener listener, String videoPath, String aacPath, long durationMs) {
        ThreadUtils.post(2, () -> doNotifyCompleteWithDuration(listener, videoPath, aacPath, durationMs));
    }

    private static void doNotifyFailed(TranscodeListener listener, String videoPath, String errorMessage) {
        listener.onTranscodeFailed(videoPath, errorMessage);
    }

    private static void doNotifyCompleteWithDuration(TranscodeListener listener, String videoPath, String aacPath, long durationMs){
        listener.onVideoReady(videoPath, aacPath, durationMs);
    }


    /**
     * Throws FileNotFoundException for a missing input. An existing output is deleted because the
     * stream below opens in append mode. durationMs stays -1 if no audio track exists. Completion
     * is reported even after a cancel, with whatever was written.
     */
    private void convertToAac(String videoPath, String aacPath, TranscodeListener listener) throws IOException{
        File videoFile = new File(videoPath);
        File aacFile = new File(aacPath);

        if (!videoFile.exists()) {
            throw new FileNotFoundException(videoPath + "not found");
        }

        if (aacFile.exists()) {
            aacFile.delete();
        }

        MediaExtractor extractor = new MediaExtractor();
        long durationMs = -1;
        try {
            extractor.setDataSource(videoPath);

            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio")) {

                    // KEY_DURATION is in microseconds; dividing by 1000 gives milliseconds, e.g.
                    // 5_000_000 becomes 5000.
                    durationMs = format.getLong(MediaFormat.KEY_DURATION) / 1000;
                    readAudioFormat(format);

                    extractor.selectTrack(i);

                    // Fixed 30 KB read buffer for one compressed sample at a time.
                    ByteBuffer byteBuffer = ByteBuffer.allocate(30 * 1024);

                    FileOutputStream fos = new FileOutputStream(aacFile, true);
                    try {
                        int size;
                        while (!mIsCancel && (size = extractor.readSampleData(byteBuffer, 0)) >= 0) {
                            // leave 7 bytes in front of each sample for the ADTS header
                            if (frameBuffer == null || frameBuffer.length < size + 7) {
                                frameBuffer = new byte[size + 7];
                            }

                            // The sample lands after the header slot, and size then becomes the
                            // full frame length: a 400-byte sample gives 407.
                            byteBuffer.get(frameBuffer, 7, size);
                            size += 7;

                            writeAdtsHeader(size);
                            fos.write(frameBuffer, 0, size);
                            // Resets the buffer position so the next readSampleData writes from
                            // the start.
                            byteBuffer.clear();

                            extractor.advance();
                        }

                        fos.flush();
                    } finally {
                        fos.close();
                    }
                }
            }
        } finally {
            extractor.release();
        }
        notifyCompleteWithDuration(listener, videoPath, aacPath, durationMs);
    }

    /**
     * IOException, including the FileNotFoundException for a missing input, reaches the listener
     * through onTranscodeFailed with its message.
     */
    private void convertSafely(String videoPath, String aacPath, TranscodeListener listener) {
        try {
            convertToAac(videoPath, aacPath, listener);
        } catch (IOException e) {
            e.printStackTrace();

            notifyFailed(listener, videoPath, e.getMessage());
        }
    }

    /**
     * When the rate is non-positive or unlisted, sampleRateIndex keeps the value it already held,
     * possibly from an earlier conversion. The channel count is always overwritten.
     */
    private void readAudioFormat(MediaFormat format) {
        int sampleRate = MediaFormatSupport.getAudioSampleRate(format);
        if (sampleRate > 0) {
            for (int i = 0; i < sampleRates.length; i++) {
                if (sampleRate == sampleRates[i]) {
                    this.sampleRateIndex = i;
                    break;
                }
            }
        }

        this.channelCount = MediaFormatSupport.getAudioChannelCount(format);
    }

    /**
     * Fills bytes 0–6 with the ADTS header. 0xFFF is the sync word; 0xF9 marks MPEG-2 with no CRC;
     * 0x40 selects the AAC LC profile. The sampling index and 3-bit channel configuration are
     * split across bytes 2–3. The 13-bit frame length spans bytes 3–5, and the buffer fullness is
     * 0x7FF with one raw block. For size 407, 44100 Hz and stereo, byte 2 is 0x50, byte 4 is 50
     * and byte 5 is 255.
     */
    private void writeAdtsHeader(int size) {
        frameBuffer[0] = (byte)0xff;
        frameBuffer[1] = (byte)0xf9;
        frameBuffer[2] = (byte) (0x40 + (sampleRateIndex << 2) + (channelCount >> 2));
        frameBuffer[3] = (byte)(((channelCount & 3) << 6) + (size >> 11));
        frameBuffer[4] = (byte)((size & 0x7FF) >> 3);
        frameBuffer[5] = (byte)(((size & 7) << 5) + 31);
        frameBuffer[6] = (byte)0xfc;
    }

    /**
     * Clearing the flag here lets an exporter be reused after cancel(). Results arrive only
     * through the posted listener calls.
     */
    public void startConvert(String videoPath, String aacPath, TranscodeListener listener){
        mIsCancel = false;
        Task.fromRunnable(() -> convertSafely(videoPath, aacPath, listener)).start();
    }

    /**
     * Only stops the sample loop; the partially written file is still reported as complete.
     */
    public void cancel(){
        mIsCancel = true;
    }

}
