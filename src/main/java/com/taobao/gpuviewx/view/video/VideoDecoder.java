/*
 * Decodes one video track with MediaExtractor and MediaCodec, rendering frames onto the Surface
 * passed in. setDataSource opens the file, seeks to the start offset and starts the codec.
 * advanceTo then turns a time into a frame index and alternately feeds samples and drains frames
 * until currentFrame reaches it. seekToTime repositions the extractor and flushes the codec.
 * Decoding, setup and release share mLock.
 */
package com.taobao.gpuviewx.view.video;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.taobao.gpuviewx.GpuChecks;
import com.taobao.gpuviewx.GpuLog;
import com.taobao.gpuviewx.GpuViewConfig;

import java.io.File;
import java.nio.ByteBuffer;

import org.json.JSONObject;

public final class VideoDecoder {

    public interface DecoderCallback {
        void onEndOfStream();

        void onPrepared();
    }

    private MediaCodec codec = null;
    private MediaExtractor extractor = null;
    private MediaCodec.BufferInfo bufferInfo;
    private Surface surface;

    private int trackIndex;
    private long durationUs;
    private long startTimeUs;
    /**
     * Absolute sample time in microseconds (start offset included) at which feedInputBuffers stops
     * queuing.
     */
    private long targetTime;

    private String filePath;

    private boolean prepared = false;

    private boolean inputEos = false;
    private boolean outputEos = false;

    /**
     * Index of the last frame drained; it starts from the frame at the start offset and rises by
     * one per drained output buffer.
     */
    private int currentFrame = -1;
    private int mFrameRate;

    private int mVideoWidth;
    private int mVideoHeight;
    private int rotationDegrees;

    private DecoderCallback listener;

    public void setListener(DecoderCallback listener) {
        this.listener = listener;
    }

    /**
     * Taken around feeding, draining, setDataSource and release so the codec is not released
     * during use.
     */
    private final byte[] mLock = new byte[0];

    public VideoDecoder(Surface surface) {
        this.surface = surface;
    }

    /**
     * Any exception, including a missing format key, is caught and reported as false.
     */
    private boolean prepare() {
        try{
            inputEos = false;
            outputEos = false;
            File file = new File(filePath);
            if (!file.canRead()) {
                GpuLog.e("VideoDecoder", "Unable to read " + file);
                return false;
            }
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
            extractor = new MediaExtractor();
            extractor.setDataSource(file.toString());
            trackIndex = selectTrack(extractor);
            if (trackIndex < 0) {
                GpuLog.e("VideoDecoder", "No video track found in " + file);
                return false;
            }
            extractor.selectTrack(trackIndex);
            MediaFormat mediaFormat = extractor.getTrackFormat(trackIndex);
            mVideoWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            mVideoHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);

            if (mVideoWidth <= 0 || mVideoHeight <= 0) {
                return false;
            }

            mFrameRate = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            durationUs = mediaFormat.getLong(MediaFormat.KEY_DURATION);
            extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // Integer microseconds per frame: at 30 fps that is 33333, so a 2,000,000 µs start
            // gives frame 60. A frame rate of 0 throws here and prepare returns false.
            currentFrame = (int) (startTimeUs / (1000000 / mFrameRate));
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                GpuLog.e("VideoDecoder", "No mime found in " + file);
                return false;
            }
            //如果codec为空再去初始化，因为prepare可能多次调用
            if (codec == null){
                // A codec left from an earlier call is reused and only the extractor is rebuilt.
                codec = MediaCodec.createDecoderByType(mime);

                int format = resolveColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                MediaCodecInfo.CodecCapabilities caps = codec.getCodecInfo().getCapabilitiesForType(mime);
                if (GpuChecks.isColorFormatSupported(format, caps)) {
                    mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, format);
                    GpuLog.i("VideoDecoder", "set decode color format to type " + format);
                }

                // On a configure or start failure the codec is released and nulled so a later
                // prepare creates it again.
                try {
                    codec.configure(mediaFormat, surface, null, 0);
                    codec.start();
                } catch (Throwable t) {
                    codec.release();
                    codec = null;
                    throw t;
                }
            }
            bufferInfo = new MediaCodec.BufferInfo();

            prepared = true;

            if (listener != null) {
                listener.onPrepared();
            }
            return true;
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return false;
    }

    @SuppressLint("DefaultLocale")
    private void feedInputBuffers() {
        if (!inputEos && isPrepared()) {
            synchronized (mLock) {
                try{
                    // Timeout 0 never blocks: it fills as many free input buffers as are ready
                    // right now.
                    int index = codec.dequeueInputBuffer(0);
                    while (index >= 0 && isPrepared()){
                        ByteBuffer buffer = codec.getInputBuffer(index);
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            // A negative size means no samples are left, so an empty buffer
                            // carrying the end-of-stream flag is queued once.
                            codec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputEos = true;
                            GpuLog.d("VideoDecoder", "sent input EOS");
                            break;
                        } else {
                            int trackIndex = extractor.getSampleTrackIndex();
                            if (trackIndex != this.trackIndex) {
                                GpuLog.w("VideoDecoder", "got sample from track " + trackIndex + ", expected " + this.trackIndex);
                            }
                            long presentationTimeUs = extractor.getSampleTime();

                            codec.queueInputBuffer(index, 0, size, presentationTimeUs, 0);
                            extractor.advance();
                            // Stops after queuing the first sample at or past targetTime, so input
                            // does not run far ahead of the requested time.
                            if (presentationTimeUs >= targetTime) {
                                break;
                            }
                        }
                        index = codec.dequeueInputBuffer(0);
                    }
                }catch (Throwable t){
                    t.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private void drainOutputBuffers() {
        if (!outputEos && isPrepared()) {
            synchronized (mLock) {
                try{
                    // At most one output buffer per call; decodeUntilFrame loops to collect more.
                    int index = codec.dequeueOutputBuffer(bufferInfo, 0);
                    if (index >= 0) {
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            if (listener != null) {
                                listener.onEndOfStream();
                            }
                            outputEos = true;
                        }
                        // Empty buffers, such as a bare end-of-stream marker, are released without
                        // rendering to the Surface, but still count toward currentFrame.
                        boolean doRender = (bufferInfo.size != 0);
                        codec.releaseOutputBuffer(index, doRender);
                        currentFrame++;
                    }
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
            }
        }
    }

    private int timeToFrame(long timeUs) {
        if (timeUs > durationUs || mFrameRate <= 0) {
            return -1;
        }
        // Floating frame length: at 30 fps, 1,500,000 µs gives frame 45. Times past durationUs, or
        // a frame rate of 0 or less, return -1.
        return (int) (timeUs / (1E6 / mFrameRate));
    }

    /**
     * 指定机型 硬编硬晓的颜色格式
     */
    private int resolveColorFormat(int defaultFormat) {
        // 如果机型设置的硬编硬解码的颜色格式存在，就使用
        String colorFormatName = null;
        // The config is a JSON object mapping Build.MODEL to a colour-format integer written as
        // text. Bad JSON, a missing model or a non-numeric value all fall back to defaultFormat.
        String config = GpuViewConfig.getConfigOrDefault("decodeColorFmt4Model", null);
        if (config != null) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(config);
            } catch (Exception e) {
                return defaultFormat;
            }
            String models = Build.MODEL;
            if (models != null) {
                colorFormatName = jsonObject.optString(models, null);
            }
        }
        if (colorFormatName == null) {
            return defaultFormat;
        }
        try {
            return Integer.parseInt(colorFormatName);
        } catch (Exception e) {
            return defaultFormat;
        }
    }

    /**
     * Spins without waiting until enough frames are drained, output ends or release clears
     * prepared.
     */
    private void decodeUntilFrame( int frame) {
        while (currentFrame < frame) {
            if (outputEos || !isPrepared()) {
                break;
            }
            if (!inputEos) {
                feedInputBuffers();
            }
            if (!outputEos) {
                drainOutputBuffers();
            }
        }
    }

    /**
     * Takes the first track whose MIME starts with "video/" and records its rotation when the
     * format has one.
     */
    private int selectTrack(MediaExtractor extractor) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                if (format.containsKey("rotation-degrees")) {
                    rotationDegrees = format.getInteger("rotation-degrees");
                }
                return i;
            }
        }
        return -1;
    }

    public long getDurationMs() {
        return durationUs / 1000L;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean advanceTo(long timeMs) {
        if (!prepared) {
            return false;
        }
        // timeMs is relative to the start offset: with a 2000 ms offset, 500 ms gives 2,500,000
        // µs, frame 75 at 30 fps.
        targetTime = startTimeUs + (timeMs * 1000L);
        int newFrame = timeToFrame(targetTime);
        if (newFrame >= 0) {
            decodeUntilFrame(newFrame);
            return true;
        }
        return false;
    }

    public void seekToTime(long time) {
        if (null != extractor && null != codec){
            try{
                inputEos = false;
                outputEos = false;

                long timeUs = (time * 1000L) + startTimeUs;
                if (mFrameRate > 0) {
                    // Set one below the target frame so the next decode to that frame drains at
                    // least one output buffer.
                    currentFrame = (int) (timeUs / (1000000 / mFrameRate)) - 1;
                } else {
                    currentFrame = -1;
                }
                // Seeking to the previous sync frame plus flush discards queued input and output
                // so decoding restarts cleanly there.
                extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                codec.flush();
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public void release() {
        // Cleared before taking the lock so feed and drain loops that check isPrepared stop early.
        prepared = false;
        synchronized (mLock){
            try{
                if (codec != null) {
                    codec.stop();
                    codec.release();
                }
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
            try{
                if (extractor != null) {
                    extractor.release();
                }
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
    }

    public boolean setDataSource(String path, long startTime) {
        synchronized (mLock){
            // startTime is in milliseconds; zero or negative keeps the previous offset.
            if (startTime > 0) {
                this.startTimeUs = startTime * 1000;
            }
            this.filePath = path;
            return prepare();
        }
    }
}
