/*
 * Encodes frames drawn into an input surface as H.264 and writes them to an MP4 muxer, optionally
 * with an audio track from an AudioEncoder. The constructor configures and starts the codec, then
 * creates the surface and the muxer. setAudioEncoder adds the audio track while the muxer is still
 * unstarted. drainEncoder moves encoded output into the muxer. On the first output-format change
 * it adds the video track, starts the muxer and writes the audio samples. With endOfStream it also
 * prepares any remaining audio, signals end of input and polls until end of stream. release stops
 * and frees the codec, muxer and surface.
 */
package com.taobao.ugcvision.liteeffect.media.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.ugcvision.liteeffect.ConfigReader;
import com.taobao.ugcvision.liteeffect.EncoderLog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * This class wraps up the core components used for encoder.
 */
public final class VideoEncoder {
    private AudioEncoder audioEncoder;
    /**
     * A running video timestamp that grows by a fixed frame duration for each written sample; the
     * codec's own timestamps are overwritten.
     */
    private long presentationTimeUs = 0;
    private MediaCodec.BufferInfo bufferInfo;
    private MediaCodec codec;
    private Surface inputSurface;
    private MediaMuxer muxer;
    /**
     * Stays -1 until the output format arrives in drainEncoder.
     */
    private int trackIndex;
    /**
     * Guards sample writes in drainEncoder and the muxer stop in release.
     */
    private boolean muxerStarted;
    /**
     * drainEncoder divides by this value, so it must be nonzero.
     */
    private int mFrameRate = 0;

    /**
     * Configures encoder, muxer, and an input surface
     **/
    public VideoEncoder(int width, int height, int bitRate,
                        int frameRate, int iframeInterval,
                        File outputFile) throws IOException {
        mFrameRate = frameRate;
        bufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // Surface color format makes the codec take frames from the surface created below instead
        // of input byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iframeInterval);
        // Profile and level are requested unless ConfigReader turns them off.
        if (!ConfigReader.disableProfileSetting()) {
            format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
        }
        if (!ConfigReader.disableLevelSetting()) {
            format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel51);
        }
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);

        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        // The input surface must be created after configure and before start.
        inputSurface = codec.createInputSurface();
        codec.start();
        try {
            muxer = new MediaMuxer(outputFile.toString(),
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            codec.stop();
            codec.release();
            codec = null;
            inputSurface.release();
            inputSurface = null;
            throw e;
        }
        trackIndex = -1;
        muxerStarted = false;
    }

    public void setAudioEncoder(AudioEncoder audioEncoder) {
        // A null argument leaves audio off; otherwise the audio track is added now, before
        // drainEncoder starts the muxer.
        if (audioEncoder != null) {
            this.audioEncoder = audioEncoder;
            audioEncoder.initAudioTrack(muxer);
        }
    }

    /**
     * Returns the encoder's input surface.
     */
    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Extracts all pending data from the encoder and forwards it to the muxer.
     * If endOfStream is not set, this returns when there is no more data to drain.
     * If it is set, we send EOS to the encoder, and then iterate
     * until we see EOS on the output.
     * Calling this with endOfStream set should be done once, right before
     * stopping the muxer.
     */
    public void drainEncoder(boolean endOfStream) {
        if (endOfStream) {
            if (audioEncoder != null) {
                //audio录制完毕，准备最末尾的音频
                audioEncoder.prepareAudio();
            }
            // Tells the surface-fed codec that no more frames follow, so it eventually emits a
            // buffer flagged end of stream.
            codec.signalEndOfInputStream();
        }
        while (true) {
            // The array is fetched again each time INFO_OUTPUT_BUFFERS_CHANGED breaks the inner
            // loop.
            ByteBuffer[] encoderOutputBuffers = codec.getOutputBuffers();
            while (true) {
                // A timeout of 0 returns immediately, with INFO_TRY_AGAIN_LATER when no output is
                // ready.
                int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 0);
                if (encoderStatus != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        // re-fetch the output buffers
                        break;
                    } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // The muxer accepts tracks only before start, so a second format change
                        // cannot be handled.
                        if (muxerStarted) {
                            throw new RuntimeException("format changed twice");
                        }
                        MediaFormat newFormat = codec.getOutputFormat();
                        trackIndex = muxer.addTrack(newFormat);

                        muxer.start();
                        muxerStarted = true;
                        //写入音频数据
                        if (audioEncoder != null) {
                            // All audio is written at once, right after start and before any video
                            // sample.
                            audioEncoder.writeAudioSamples();
                        }
                    } else {
                        if (encoderStatus < 0) {
                            GpuLog.w("VideoEncoderCore", "unexpected result from encoder.dequeueOutputBuffer: " +
                                    encoderStatus);
                        } else {
                            ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                            if (encodedData == null) {
                                String message = "encoderOutputBuffer " + encoderStatus + " was null";
                                EncoderLog.logError("VideoEncoderCore", "drainEncoder", message);
                                return;
                            }
                            // Codec config data already reaches the muxer through the output
                            // format given to addTrack, so such buffers are not written; they are
                            // still released below.
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                bufferInfo.size = 0;
                            }
                            if (bufferInfo.size != 0) {
                                if (!muxerStarted) {
                                    String message = "muxer hasn't started";
                                    EncoderLog.logError("VideoEncoderCore", "drainEncoder", message);
                                    return;
                                }
                                encodedData.position(bufferInfo.offset);
                                encodedData.limit(bufferInfo.offset + bufferInfo.size);
                                // At 30 fps each frame adds 1000000 / 30 = 33333 µs with integer
                                // division, so the first written frame is stamped 33333, not 0.
                                presentationTimeUs += 1000 * 1000 / mFrameRate;
                                bufferInfo.presentationTimeUs = presentationTimeUs;
                                muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
                            }
                            // Every dequeued buffer is returned to the codec, whether or not it
                            // was written.
                            codec.releaseOutputBuffer(encoderStatus, false);
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                if (!endOfStream) {
                                    EncoderLog.logError("VideoEncoderCore", "drainEncoder", "reached end of stream unexpectedly");
                                }
                                return;
                            }
                        }
                    }
                } else if (!endOfStream) {
                    // Without endOfStream, an empty output means the drain is done. With it, the
                    // loop keeps polling until the end-of-stream buffer appears.
                    return;
                }
            }
        }
    }

    public void release() {
        // The codec is freed first, then the muxer (stopped only if started), then the surface. If
        // one step throws, the remaining steps are skipped and the error is only printed.
        try {
            if (codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }
            if (muxer != null) {
                if (muxerStarted) {
                    muxer.stop();
                    muxerStarted = false;
                }
                muxer.release();
                muxer = null;
            }
            if (inputSurface != null) {
                inputSurface.release();
                inputSurface = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
