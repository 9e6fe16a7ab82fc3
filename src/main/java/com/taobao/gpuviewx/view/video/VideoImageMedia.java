/*
 * Plays a video into an external OES texture that is drawn as image media. The constructor
 * attaches the texture, starts a frame-callback thread and a decoder thread, and feeds the decoder
 * through a Surface backed by a SurfaceTexture. It then steps decoding until a first frame arrives
 * and sizes the media from the rotated video. Each frame callback posts a FrameUpdater to the
 * render thread, and onPrepared posts the rotation into the matrix. Positions are divided by the
 * playback speed before they reach the decoder.
 */
package com.taobao.gpuviewx.view.video;

import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.gpuviewx.image.ImageMedia2;
import com.taobao.gpuviewx.core.RenderContextBase;
import com.taobao.gpuviewx.render.texture.ExternalTexture;
import com.taobao.gpuviewx.render.texture.Texture2;

import java.lang.ref.WeakReference;

public class VideoImageMedia extends ImageMedia2 implements SurfaceTexture.OnFrameAvailableListener, PlaybackControl, VideoDecoder.DecoderCallback {
    private final ExternalTexture videoTexture = new ExternalTexture();
    private RenderContextBase renderContext;
    // 是否有解码到第一帧
    boolean mValid = false;
    // 是否回收
    private boolean recycled = false;
    // 可能在不同的线程中创建、设置，用volatile进行同步
    private volatile boolean frameAvailable = false;
    // 是否alpha视频
    private boolean isAlphaVideo = false;
    // 设置视频播放速度
    private float playbackSpeed = 1.0f;
    // 视频第一帧显示的offsetTime
    private long offsetTime;
    // 默认25
    private float frameRate;
    // 初始化是否成功
    private boolean initialized;
    // 解码线程
    private HandlerThread decoderThread;
    // 帧可用回调线程
    private HandlerThread frameThread;
    // 是否在解码线程中获取视频帧，默认true
    private boolean decodeOnThread = true;

    // 在解码线程中seek获取视频帧
    private volatile FrameHandler frameHandler;
    // 用于接收解码的图像数据 GL_TEXTURE_EXTERNAL_OES
    SurfaceTexture mSurfaceTexture;
    // 基于mSurfaceTexture新建的surface，用于接收图像数据
    private Surface mSurface;
    // 解码
    VideoDecoder decoder;

    public VideoImageMedia(RenderContextBase context, String dataSource, long offsetMicrosecond, float frameRate, float playbackSpeed) {
        frameThread = new HandlerThread("VideoImageMedia_FrameUpdateThread");
        decoderThread = new HandlerThread("VideoImageMedia_DecoderThread");
        renderContext = context;
        // A non-positive frame rate falls back to 25 fps and a non-positive speed to 1, so the
        // divisions below never use zero.
        this.frameRate = frameRate > 0 ? frameRate : 25;
        this.playbackSpeed = playbackSpeed > 0 ? playbackSpeed : 1;
        this.offsetTime = 0;
        Matrix.setIdentityM(matrix, 0);
        // If attaching fails, no threads start and the surface, decoder and handler fields stay
        // null; the methods that use them check initialized first.
        initialized = renderContext.attachAll(videoTexture);
        if (initialized) {
            frameThread.start();
            decoderThread.start();
            frameHandler = new FrameHandler(decoderThread, this);
            // 帧可用回调在frameThread中执行
            mSurfaceTexture = new SurfaceTexture(videoTexture.getHandle());
            // The listener handler is bound to frameThread's looper, so onFrameAvailable runs
            // there rather than on the decoder or render thread.
            mSurfaceTexture.setOnFrameAvailableListener(this, new Handler(frameThread.getLooper()));

            mSurface = new Surface(mSurfaceTexture);
            decoder = new VideoDecoder(mSurface);
            decoder.setListener(this);
            // The start offset is scaled to source time by the playback speed, e.g. 2,000,000 µs
            // at speed 2 starts the decoder at 1,000,000 µs.
            initialized = decoder.setDataSource(dataSource, (long) (offsetMicrosecond / playbackSpeed));
            if (initialized) {
                // Keeps the constructor looping until a first frame is signalled, the media is
                // recycled or offsetTime passes the duration.
                decodeUpTo(0);
                int width;
                int height;
                // 判断视频可显示的宽高。
                if (Math.abs(decoder.getRotationDegrees() / 90) % 2 == 1) {
                    width = decoder.getVideoHeight();
                    height = decoder.getVideoWidth();
                } else {
                    width = decoder.getVideoWidth();
                    height = decoder.getVideoHeight();
                }
                // 计算渲染视口由于尺寸对齐造成的宽高比例。
                float widthRatio = 1 - ((16 - (width % 16)) % 16) * 1.0f / width;
                float heightRatio = 1 - ((16 - (height % 16)) % 16) * 1.0f / height;

                setSize(width, height);
                // 此处操作的是总的变换矩阵。
                Matrix.scaleM(matrix, 0, widthRatio, heightRatio, 1);
            }
        }
    }

    /**
     * Runs seeks on the decoder thread; the weak reference lets queued messages outlive the media
     * without keeping it reachable.
     */
    private static class FrameHandler extends Handler {
        private WeakReference<VideoImageMedia> videoRef;

        FrameHandler(HandlerThread thread, VideoImageMedia videoImageMedia) {
            super(thread.getLooper());
            videoRef = new WeakReference<>(videoImageMedia);
        }

        @Override public void handleMessage(Message msg) {
            int what = msg.what;
            // obj is unboxed before what is checked, so every message sent here must carry a Long,
            // as onControlled's do.
            long timestamp = (long) msg.obj;
            VideoImageMedia videoImageMedia = videoRef.get();
            if (what == 1 && videoImageMedia != null) {
                videoImageMedia.seekTo(timestamp);
            }
        }
    }

    // 在渲染线程中按视频旋转角度调整变换矩阵
    @Override public void onPrepared() {
        if (!initialized) {
            GpuLog.e("VideoImageMedia", "VideoImageMedia init failed");
            return;
        }
        renderContext.postToRenderThread(new RotationMatrixTask(this));
    }

    @Override public void onEndOfStream() {
    }

    @Override public boolean isValid() {
        return mValid && initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isAlphaVideo() {
        return isAlphaVideo;
    }

    public void setAlphaVideo(boolean alphaVideo) {
        isAlphaVideo = alphaVideo;
    }

    public void setDecodeOnThread(boolean decodeOnThread) {
        this.decodeOnThread = decodeOnThread;
    }

    @Override public Texture2 getRenderer() {
        return videoTexture;
    }

    /**
     * Seeks to the given position, on the decoder thread unless that is disabled.
     */
    @Override public void onControlled(long mRelativePositionUs) {
        // frameHandler exists only when initialized, so otherwise the call falls through to
        // seekTo, which just logs.
        if (decodeOnThread && initialized) {
            frameHandler.sendMessage(frameHandler.obtainMessage(1, mRelativePositionUs));
        } else {
            seekTo(mRelativePositionUs);
        }
    }

    private void seekTo(long mRelativePositionUs) {
        if (!initialized) {
            GpuLog.e("VideoImageMedia", "VideoImageMedia init failed");
            return;
        }
        // Converts playback time to source time, e.g. 3,000,000 µs at speed 1.5 becomes 2,000,000
        // µs.
        long tmpOffsetTimeUs = (long) (mRelativePositionUs / playbackSpeed);
        if (decoder != null) {
            decoder.advanceTo(tmpOffsetTimeUs);
        }
    }

    /**
     * Resets the decoder to the given position.
     */
    @Override public void onReset(long mRelativePositionUs) {
        if (!initialized) {
            GpuLog.e("VideoImageMedia", "VideoImageMedia init failed");
            return;
        }
        long tmpOffsetTimeUs = (long) (mRelativePositionUs / playbackSpeed);
        if (decoder != null) {
            decoder.seekToTime(tmpOffsetTimeUs);
        }
    }

    @Override public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // When the decoder surface has new data, post a texture update to the render thread
        if (!initialized) {
            GpuLog.e("VideoImageMedia", "VideoImageMedia init failed");
            return;
        }
        // Raising this flag ends the decodeUpTo loop in the constructor.
        frameAvailable = true;
        renderContext.postToRenderThread(new FrameUpdater(this));
    }

    @Override public void recycle() {
        mValid = false;
        recycled = true;
        if (initialized) {
            if (decoder != null) {
                decoder.release();
            }
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
            }
            if (mSurface != null) {
                mSurface.release();
            }
            // 回收相关资源
            renderContext.detachAsync(videoTexture);
        }
        notifyDestroyed();
        frameThread.quitSafely();
        decoderThread.quitSafely();
    }

    private void decodeUpTo(long usLeft) {
        if (!initialized) {
            return;
        }
        long tmpOffsetTimeUs = (long) (usLeft / playbackSpeed);
        long duration = decoder.getDurationMs();
        // 每帧间隔
        long frameTime = (long) (1000 / frameRate);
        // Each pass asks the decoder to advance one frame interval further until a frame callback,
        // recycle or the duration limit stops it.
        while (!frameAvailable && !recycled && offsetTime <= duration) {
            decoder.advanceTo(tmpOffsetTimeUs);
            tmpOffsetTimeUs += frameTime;
            offsetTime += frameTime;
        }
        GpuLog.d("VideoImageMedia", "offsetTime: " + offsetTime);
    }
}
