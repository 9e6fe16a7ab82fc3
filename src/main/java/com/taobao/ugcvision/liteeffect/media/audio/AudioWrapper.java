/*
 * Holds one audio clip of a track: where it sits on the timeline (from and to), its source file
 * and the offset to read from, plus temporary state for the decoded PCM file, its stream and its
 * format. The factory methods build a wrapper from an audio model, or from a video model after
 * first extracting the video's audio into a temporary file. getChannelCount and isHighSampleDepth
 * read the PCM format, and clear removes the temporary files and closes the stream.
 */
package com.taobao.ugcvision.liteeffect.media.audio;

import android.media.MediaFormat;
import android.util.Log;

import com.taobao.ugcvision.core.script.models.AudioModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.liteeffect.LiteEffectUtils;

import java.io.File;
import java.io.FileInputStream;

public class AudioWrapper {
    public long from;//音频片段在轨道上的起始
    public long to;//音频片段在轨道上的结束
    public String src;//音频片段在磁盘上的地址
    public long seekTime;//音频片段的截取起始
    public final AudioMode audioMode;
    public final String bindDataName;
    public final String resourceId;
    public final long fadeOutTimeBeforeEnd;

    //临时属性
    public boolean isPending;
    public String pcmPath;//解码临时文件地址
    public FileInputStream pcmStream;//解码文件的输入流buffer
    public MediaFormat pcmFormat;//解码文件的格式

    private float mVolume = 1.0f;//音量系数

    public static AudioWrapper fromAudio(AudioModel audioModel) {
        return new AudioWrapper(audioModel.from, audioModel.to, audioModel.src,
                audioModel.seekTime, AudioMode.FROM_AUDIO, audioModel.bindDataName,
                audioModel.resourceId, audioModel.fadeOutTimeBeforeEnd);
    }

    /**
     * The extractor already starts at the video's seekTime and covers to minus from, so the
     * wrapper gets a seek time of 0; src is null when extraction failed.
     */
    public static AudioWrapper fromVideo(VideoModel videoModel) {
        AudioExtractor extractor = new AudioExtractor(videoModel.src, videoModel.seekTime, videoModel.to - videoModel.from);
        String audioPath = extractor.extract();
        return new AudioWrapper(videoModel.from, videoModel.to, audioPath,
                0, AudioMode.FROM_VIDEO, videoModel.bindDataName,
                videoModel.resourceId, videoModel.fadeOutTimeBeforeEnd);
    }

    public AudioWrapper(long from, long to, String src, long seekTime, AudioMode audioMode,
                        String bindDataName, String resourceId, long fadeOutTimeMsBeforeEnd) {
        this.from = from;
        this.to = to;
        this.src = src;
        this.seekTime = seekTime;
        this.audioMode = audioMode;
        this.bindDataName = bindDataName;
        this.resourceId = resourceId;
        fadeOutTimeBeforeEnd = fadeOutTimeMsBeforeEnd;
    }

    public void setPcmPath(String pcmPath) {
        this.pcmPath = pcmPath;
    }

    public void setPcmStream(FileInputStream pcmStream) {
        this.pcmStream = pcmStream;
    }

    /**
     * Falls back to 2 when no PCM format is set or when the stored count is zero or negative.
     */
    public int getChannelCount() {
        if (pcmFormat == null) {
            return 2;
        }
        int channelCount = LiteEffectUtils.getIntOrDefault(pcmFormat, MediaFormat.KEY_CHANNEL_COUNT, 2);
        return channelCount <= 0 ? 2 : channelCount;
    }

    /**
     * Returns true when the PCM file or its format is missing, or when the estimate throws, so
     * high depth is the default answer.
     */
    public boolean isHighSampleDepth() {
        if (!LiteEffectUtils.isFileValid(pcmPath)) {
            return true;
        }

        if (pcmFormat == null) {
            return true;
        }
        try {
            long sampleRate = LiteEffectUtils.getIntOrDefault(pcmFormat, MediaFormat.KEY_SAMPLE_RATE, 44100);
            int channelCount = getChannelCount();
            // Estimates bits per sample from file size and duration in microseconds: a 10 s stereo
            // 44100 Hz file of 1,764,000 bytes gives 14,112,000 bits / 10 s = 1,411,200 bit/s, and
            // / 2 / 44100 = 16, above 12, so it counts as high depth. A missing duration defaults
            // to 1 µs, which makes the estimate very large.
            double bitCountPerSample = new File(pcmPath).length() * 8 / ((LiteEffectUtils.getLongOrDefault(pcmFormat, MediaFormat.KEY_DURATION, 1L) / 1000.0) / 1000.0);
            double sampleDepth = bitCountPerSample / channelCount / sampleRate;
            Log.d("AudioWrapper", pcmPath + " sample depth: " + sampleDepth);
            return sampleDepth > 12;
        } catch (Throwable t) {
            t.printStackTrace();
            return true;
        }
    }

    public void clear() {
        // Deletes the PCM file, and for FROM_VIDEO wrappers also src, which is the temporary file
        // made by fromVideo.
        LiteEffectUtils.deleteFilesByPath(pcmPath);

        //如果是视频分离的音频，需要删除临时文件
        if (audioMode == AudioMode.FROM_VIDEO) {
            LiteEffectUtils.deleteFilesByPath(src);
        }

        LiteEffectUtils.closeQuietly(pcmStream);
    }

    public float getVolume() {
        return mVolume;
    }

    public AudioWrapper setPcmFormat(MediaFormat pcmFormat) {
        this.pcmFormat = pcmFormat;
        return this;
    }

    public void setPending(boolean pending) {
        isPending = pending;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setVolume(float mVolume) {
        this.mVolume = mVolume;
    }

    @Override
    public String toString() {
        return "AudioWrapper{" +
                "from=" + from +
                ", to=" + to +
                ", src='" + src + '\'' +
                ", seekTime=" + seekTime +
                ", audioMode=" + audioMode +
                ", bindDataName='" + bindDataName + '\'' +
                ", resourceId='" + resourceId + '\'' +
                ", fadeOutTimeMsBeforeEnd=" + fadeOutTimeBeforeEnd +
                ", isPending=" + isPending +
                ", pcmPath='" + pcmPath + '\'' +
                ", pcmFis=" + pcmStream +
                ", pcmFormat=" + pcmFormat +
                '}';
    }

    //音频来源
    public enum AudioMode {
        UNKNOWN,
        FROM_AUDIO,//模版中带的来自mp3的音频
        FROM_VIDEO,//来自视频的音频
        FROM_MIXER,//来自混音的音频
    }
}
