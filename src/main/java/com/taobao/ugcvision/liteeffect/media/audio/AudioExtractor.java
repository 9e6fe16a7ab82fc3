/*
 * Copies the compressed audio samples of a media file, from a start time for a given duration,
 * into a new MP4 container without re-encoding. extract picks an audio track, seeks to the start
 * and builds an output path beside the source, and then muxSamples copies samples until the window
 * ends. detectFormat separately classifies existing files by their extension alone.
 */
package com.taobao.ugcvision.liteeffect.media.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.taobao.ugcvision.liteeffect.EncoderLog;
import com.taobao.ugcvision.liteeffect.LiteEffectUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioExtractor {

    /**
     * Returned for null paths, missing files, directories and any extension other than .mp3, .aac
     * and .m4a, which map to 0, 1 and 2.
     */
    public static int FORMAT_UNKNOWN = 4;

    private long startTimeUs;//分离起始
    private long mDuration;//分离时长
    private String mediaPath;//需要分离的媒体文件

    public static int detectFormat(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                if (path.endsWith(".mp3")) {
                    return 0;
                } else if (path.endsWith(".aac")) {
                    return 1;
                } else if (path.endsWith(".m4a")) {
                    return 2;
                }
            }
        }
        return FORMAT_UNKNOWN;
    }

    /**
     * Both times are passed in milliseconds and stored in microseconds, the unit of MediaExtractor
     * timestamps.
     */
    public AudioExtractor(String src, long seekTimeMs, long durationMs) {
        mediaPath = src;
        startTimeUs = seekTimeMs * 1000;
        mDuration = durationMs * 1000;
    }

    /**
     * Releases the extractor in every path through the try block, so callers must not use it
     * afterwards.
     */
    private boolean muxSamples(MediaExtractor extractor, MediaFormat format, String outputPath) {
        if (TextUtils.isEmpty(outputPath)) {
            return false;
        }
        MediaMuxer mediaMuxer = null;
        try {
            //提取的音频缓冲时间要大
            int maxInputSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
            String path = new File(outputPath).getAbsolutePath();
            mediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int writeAudioTrackIndex = mediaMuxer.addTrack(format);
            ByteBuffer byteBuffer = ByteBuffer.allocate(maxInputSize);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            mediaMuxer.start();
            while (true) {
                int readSampleCount = extractor.readSampleData(byteBuffer, 0);
                if (readSampleCount < 0) {
                    break;
                }
                bufferInfo.size = readSampleCount;
                bufferInfo.flags = extractor.getSampleFlags();
                bufferInfo.offset = 0;
                // Timestamps are copied unchanged, so the output keeps the source timeline and
                // does not start at zero.
                bufferInfo.presentationTimeUs = extractor.getSampleTime();
                mediaMuxer.writeSampleData(writeAudioTrackIndex, byteBuffer, bufferInfo);
                // The check comes after the write, so the first sample past the window is still
                // included: with a start of 1,000,000 µs and a duration of 3,000,000 µs, copying
                // stops after the first sample timed beyond 4,000,000 µs.
                if (bufferInfo.presentationTimeUs > (startTimeUs + mDuration)) {
                    break;
                }
                extractor.advance();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mediaMuxer != null) {
                mediaMuxer.stop();
                mediaMuxer.release();
            }
            extractor.release();
        }
        return false;
    }

    /**
     * Only AAC tracks get a path, a .m4a file named by the current time in milliseconds in the
     * source's directory; other codecs give null, and muxSamples then returns false.
     */
    private String buildOutputPath(MediaFormat mediaFormat) {
        String outputPath = null;
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(mime)) {
            outputPath = new File(new File(mediaPath).getParent(), System.currentTimeMillis() + ".m4a").getAbsolutePath();
        }
        return outputPath;
    }

    /**
     * 解析文件输出音频
     * @return 输出音频路径
     */
    public String extract() {
        String errInfo = null;
        if (TextUtils.isEmpty(mediaPath)) {
            errInfo = "invalid media file path";
        } else {
            MediaExtractor extractor = new MediaExtractor();
            MediaFormat audio = LiteEffectUtils.selectMediaTrack(extractor,"audio/", mediaPath);
            // The track must report a duration longer than the start time; otherwise there is
            // nothing to copy and the extractor is released here.
            if (audio != null && audio.containsKey(MediaFormat.KEY_DURATION) && audio.getLong(MediaFormat.KEY_DURATION) > startTimeUs) {
                // Seeking to the previous sync sample makes the copy begin on a sync frame at or
                // before the requested start.
                extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                String outputPath = buildOutputPath(audio);
                if (muxSamples(extractor, audio, outputPath)) {
                    return outputPath;
                } else {
                    return null;
                }
            } else {
                extractor.release();
                errInfo = "select file " + mediaPath + " has no audio track";
            }
        }
        EncoderLog.logError("AudioExtractor", "extract", errInfo);
        return null;
    }
}
