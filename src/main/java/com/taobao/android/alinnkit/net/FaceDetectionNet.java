package com.taobao.android.alinnkit.net;

import android.content.Context;

import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.entity.FaceDetectionReport;
import com.taobao.android.alinnkit.entity.NativeFaceInfo;
import com.taobao.android.alinnkit.intf.NetPreparedListener;

import java.nio.ByteBuffer;

/**
 * The face detection net of the on-device AI kit. Its model and native engine are not part of
 * this build, so preparing it fails and the callers go on without face data.
 */
public class FaceDetectionNet extends AliNNKitBaseNet {

    public enum FaceDetectMode {
        MOBILE_DETECT_MODE_IMAGE,
        MOBILE_DETECT_MODE_VIDEO
    }

    public enum FacePixelFormat {
        FACE_PIXEL_FORMAT_RGBA8888,
        FACE_PIXEL_FORMAT_NV21,
        FACE_PIXEL_FORMAT_Y
    }

    public static class FaceCreateConfig {
        public FaceDetectMode mode = FaceDetectMode.MOBILE_DETECT_MODE_VIDEO;
    }

    private float smoothThreshold;

    FaceDetectionNet() {
    }

    /**
     * Prepares the net and tells the listener; here it always fails, the engine being absent.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void prepareFaceNet(Context context, FaceCreateConfig config, String authCode,
                                      NetPreparedListener listener) {
        listener.onFailed(new UnsupportedOperationException("face detection engine not available"));
    }

    public void setSmoothThreshold(float threshold) {
        this.smoothThreshold = threshold;
    }

    public FaceDetectionReport[] inference(byte[] data, int width, int height, int imageRotation, int flags,
                                           int outputRotation, AliNNFlipType flipType, boolean track,
                                           NativeFaceInfo faceInfo) {
        return new FaceDetectionReport[0];
    }

    public FaceDetectionReport[] inferenceByteBuffer(ByteBuffer data, FacePixelFormat format, int width, int height,
                                                     int imageRotation, int flags, int outputRotation,
                                                     AliNNFlipType flipType, boolean track, NativeFaceInfo faceInfo) {
        return new FaceDetectionReport[0];
    }

    @Override
    public void release() {
    }
}
