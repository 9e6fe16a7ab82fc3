/*
 * Adds an audio track to a muxer and later copies audio samples into it. initAudioTrack first
 * tries to select an audio track from the source's single wrapper through an extractor, taking its
 * sample rate. If there is no such track, it adds a fixed AAC format and starts converting the
 * mixed audio in the background. prepareAudio, used only when no extractor was set up, waits for
 * or runs that conversion, opens the mixed file and writes it. writeAudioSamples copies samples
 * with computed timestamps up to the source's total time. initAudioTrack must run before the muxer
 * starts, and writing needs the muxer started.
 */
package com.taobao.ugcvision.liteeffect.media.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.ugcvision.liteeffect.LiteEffectUtils;
import com.taobao.ugcvision.liteeffect.media.audio.AudioWorker;
import com.taobao.ugcvision.liteeffect.media.audio.AudioWrapper;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * Writes an audio track into a muxer shared with the video encoder.
 */
public class AudioEncoder {
    /**
     * Set in initAudioTrack when the source has an audio track, or in prepareAudio from the mixed
     * file; prepareAudio treats null as the signal to use the mixed audio.
     */
    private MediaExtractor extractor;
    private int audioTrack;
    private AudioWorker audioSource;
    private MediaMuxer muxer;
    /**
     * Spaces the computed sample timestamps; stays 44100 unless the selected track's format gives
     * a sample rate.
     */
    private int sampleRate = 44100;

    public AudioEncoder(AudioWorker audioSource) {
        this.audioSource = audioSource;
    }

    public void initAudioTrack(MediaMuxer muxer) {
        this.muxer = muxer;
        AudioWrapper audioFormat = audioSource.getSingleWrapper();
        GpuLog.debug("LiteEffectController.AudioEncoder", "init  audio  audioFormat: " + audioFormat);
        if (audioFormat != null) {
            MediaExtractor mediaExtractor = new MediaExtractor();
            // A null result means no track matched the "audio/" prefix, so this extractor is
            // released and the fallback format is used.
            MediaFormat mediaFormat = LiteEffectUtils.selectMediaTrack(mediaExtractor, "audio/", audioFormat.src);
            if (mediaFormat != null) {
                this.extractor = mediaExtractor;
                sampleRate = LiteEffectUtils.getIntOrDefault(mediaFormat, MediaFormat.KEY_SAMPLE_RATE, 44100);
                // Index kept for every later writeSampleData call on this track.
                audioTrack = muxer.addTrack(mediaFormat);
                return;
            }
            mediaExtractor.release();
        }

        // Fallback AAC track; the mixed audio is produced by the converter
        int audioBitRate = 96000;
        int audioSampleRate = 44100;
        int audioChannelCount = 2;
        // The fallback is 44100 Hz stereo AAC-LC at 96000 bit/s, which matches the default
        // sampleRate field, so timestamp spacing agrees with this track.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, audioSampleRate, audioChannelCount);
        format.setInteger(MediaFormat.KEY_BIT_RATE, audioBitRate);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 500 * 1024);
        // A fixed two-byte csd-0 buffer is attached as codec-specific data, since no encoder
        // supplies a format for this track.
        ByteBuffer csd0 = ByteBuffer.allocate(2);
        csd0.put(0, (byte) 0x12);
        csd0.put(1, (byte) 0x10);
        format.setByteBuffer("csd-0", csd0);
        format.setInteger(MediaFormat.KEY_IS_ADTS, 1);
        audioTrack = muxer.addTrack(format);
        // Conversion starts only when none is running and no mixed result exists, so a repeated
        // init does not start a second one.
        if (!audioSource.isConverting() && !audioSource.hasMixedAudio()) {
            GpuLog.debug("LiteEffectController.AudioEncoder", "init start audio async-convert ");
            audioSource.startConvert();
        }
    }

    /**
     * Makes sure the mixed audio is available and writes its samples to the muxer.
     * Does nothing if an extractor was already set up when the track was added.
     */
    public void prepareAudio() {
        // If initAudioTrack already selected a source track, this method does nothing.
        if (extractor == null) {
            if (audioSource.isConverting()) {
                GpuLog.debug("LiteEffectController.AudioEncoder", "wait to audio async-convert finish");
                audioSource.getStatus();
                GpuLog.debug("LiteEffectController.AudioEncoder", "audio async-convert finished: " + audioSource.hasMixedAudio());
            }
            if (!audioSource.hasMixedAudio()) {
                // If no mixed result exists yet, the conversion runs synchronously on the calling
                // thread.
                audioSource.runConvert();
                GpuLog.debug("LiteEffectController.AudioEncoder", "audio sync-convert finished: " + audioSource.hasMixedAudio());
            }
            String mixedAudioPath = audioSource.getMixedAudioPath();
            // A null or empty path leaves extractor null, so writeAudioSamples only logs and
            // returns.
            if (!TextUtils.isEmpty(mixedAudioPath)) {
                try {
                    extractor = new MediaExtractor();
                    LiteEffectUtils.selectMediaTrack(extractor, "audio/", mixedAudioPath);
                } catch (Throwable e) {
                    e.printStackTrace();
                    GpuLog.debug("LiteEffectController.AudioEncoder", "AudioEncoderCore->mMediaExtractor err:" + e.getMessage());
                }
            }
            writeAudioSamples();
        }
    }

    public void writeAudioSamples() {
        if (extractor == null) {
            GpuLog.debug("LiteEffectController.AudioEncoder", "AudioEncoderCore->mMediaExtractor null");
            return;
        }
        // The total time is in milliseconds; samples whose computed time passes it are not
        // written.
        long audioDurationMills = audioSource.getTotalTime();
        try {
            long audioDurationUs = audioDurationMills * 1000;// 总时长，微秒
            // 500 KB, the same as KEY_MAX_INPUT_SIZE in the fallback format; a larger sample would
            // make readSampleData fail and end the copy.
            ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 500);
            MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();
            boolean needAdjust = true;
            long audioStartTimeUs = 0;
            for (; ; ) {
                // A negative size means the extractor has no more samples.
                int audioSize = extractor.readSampleData(byteBuffer, 0);
                if (audioSize >= 0) {
                    // The first sample keeps timestamp 0.
                    if (needAdjust) {
                        needAdjust = false;
                    } else {
                        // Every sample after the first is stamped 1024 samples later at the track's
                        // sample rate. At 44100 Hz that is 1024 * 1000000 / 44100 = 23219 µs with
                        // integer division, so the tenth sample gets 9 * 23219 = 208971 µs. The
                        // extractor's own sample times are not used.
                        long audioTimeUs = 1024 * 1000000L / sampleRate;//初始值是由 MediaFormat.KEY_SAMPLE_RATE 决定的
                        audioStartTimeUs += audioTimeUs;
                    }
                    // For example, with a total of 1000 ms (1000000 µs) at 44100 Hz, samples 0 to
                    // 43 are written (43 * 23219 = 998417 µs). Sample 44 would be at 1021636 µs,
                    // so the loop stops there.
                    if (audioStartTimeUs <= audioDurationUs) {
                        audioInfo.size = audioSize;
                        audioInfo.offset = 0;
                        audioInfo.flags = extractor.getSampleFlags();
                        audioInfo.presentationTimeUs = audioStartTimeUs;

                        muxer.writeSampleData(audioTrack, byteBuffer, audioInfo);
                        extractor.advance();
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (Throwable e) {
            GpuLog.debug("LiteEffectController.AudioEncoder", new Serializable[]{"writeSampleData ex", e});
        } finally {
            // The extractor is released on every exit, including exceptions, so it cannot be read
            // again afterwards.
            extractor.release();
        }
    }

}
