/*
 * Static front end over native routines for frame extraction, reverse video, media inspection,
 * audio separation, waveform generation and bitrate recommendation. Each public method either
 * turns its parameter object into a Map<String,String> with toMap or passes plain values. It then
 * forwards to the matching private native method, together with any callback. Results come back
 * through the callbacks, through a caller-supplied map or JString, or as a return value. The
 * native library backing these methods must be loaded before any call, or the JVM throws
 * UnsatisfiedLinkError.
 */
package com.alibaba.marvel.toolbox;

import androidx.annotation.Keep;

import com.alibaba.marvel.java.JString;
import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.java.OnNativeDataCallback;
import com.alibaba.marvel.java.OnRevertCallback;

import java.util.Map;

/**
 * @hide
 */
@Keep
public class ToolBox {
    /**
     * Default lower and upper bounds handed to the native bitrate recommendation when the caller
     * gives none.
     */
    private static final int MinBitrate = 3500;
    private static final int MaxBitrate = 8000;

    /**
     * 根据传入的媒体路径截取预览帧图片
     *
     * @param param frameParam
     */
    public static void generateProjectFrame(FrameParam param, OnFrameCallback listener) {
        // toMap runs before the native call, so a null param fails with NullPointerException in
        // Java and never reaches native code.
        cGenerateProjectFrame(param.toMap(), listener);
    }

    /**
     * 根据传入的媒体路径快速截取指定本地预览帧图片
     *
     * @param param frameParam
     */
    public static void generateVideoFrame(FrameParam param, OnFrameCallback listener) {
        cGenerateVideoFrame(param.toMap(), listener);
    }

    public static void generateReverseVideo(String input, String output){
        cGenerateReverseVideo(input, output);
    }

    public static void generateRevert(String inputPath, String outPath, OnRevertCallback listener) {
        cGenerateRevert(inputPath, outPath, listener);
    }

    /**
     * 根据传入的媒体路径 快速分析本地对应资源 将资源详细信息写入 result，用于调试
     *
     * @param resourcePath 资源的本地路径,
     * @param result       资源信息输出
     */
    public static void getResourceInfo(String resourcePath, Map<String, String> result) {
        // The native side writes its results into the caller's map instead of returning them;
        // test_getResourceInfo, for example, passes an empty HashMap and logs it afterwards.
        cGetResourceInfo(resourcePath, result);
    }

    /**
     * 获取多媒体资源信息
     *
     * @param resourcePath 资源的本地路径
     * @return 媒体资源信息字符串
     */
    public static String getMediaInfo(String resourcePath) {
        return cGetMediaInfo(resourcePath);
    }

    /**
     * 判断媒体资源是否支持相关功能
     *
     * @param resPath 资源的本地路径
     * @param detail 详细错误信息
     */
    public static int isMediaUnSupported(String resPath, JString detail) {
        // detail is passed to native code along with the path, and the int result is returned
        // unchanged, with no mapping in Java.
        return cIsMediaUnSupported(resPath, detail);
    }

    /**
     * 判断是否为隔行视频
     *
     * @param resPath 资源的本地路径
     */
    public static int isVideoInterlaced(String resPath) {
        return cIsVideoInterlaced(resPath);
    }

    /**
     * 分离音频
     *
     * @param separateParam separateParam实例
     * @param listener      listener实例
     */
    public static void separateAudio(SeparateParam separateParam, OnNativeDataCallback listener) {
        cSeparateAudio(separateParam.toMap(), listener);
    }

    /**
     * 生成音频波形
     *
     * @param param     param实例
     * @param listener  listener实例
     */
    public static void generateAudioWaveform(AudioWaveformParam param, OnNativeDataCallback listener) {
        cGenerateAudioWaveform(param.toMap(), listener);
    }

    /**
     * 同步生成音频波形
     *
     * @param audioData     音频数据
     * @param channelCount  声道数
     * @param sampleRate    采样率
     * @param pointCount    生成点数
     * @param durationUs    音频时长
     * @return              音频波形点数组
     */
    public static float[] generateAudioWaveform(byte[] audioData,
                                                int channelCount, int sampleRate,
                                                int pointCount, int durationUs) {
        // Synchronous counterpart of the callback version: the PCM bytes and format values go
        // straight to native code, and the float array it returns is handed back unchanged.
        return cGenerateAudioWaveformSync(audioData, channelCount, sampleRate, pointCount, durationUs);
    }

    public static int getRecommendBitrate(int width, int height, int fps) {
        // Fills in the default bounds, so getRecommendBitrate(720, 1280, 30) forwards as (720,
        // 1280, 30, 3500, 8000).
        return getRecommendBitrate(width, height, fps, MinBitrate, MaxBitrate);
    }

    public static int getRecommendBitrate(int maxWidth, int maxHeight, int fps, int minBitrate,
                                          int maxBitrate) {
        // Java does no clamping or validation here; the width, height, fps and both bounds reach
        // native code as given.
        return cGetRecommendBitrate(maxWidth, maxHeight, fps, minBitrate, maxBitrate);
    }

    private static native int cIsMediaUnSupported(String resPath, JString detail);

    private static native int cIsVideoInterlaced(String resPath);

    private static native void cSeparateAudio(Map<String, String> separateParam, OnNativeDataCallback listener);

    private static native void cGetResourceInfo(String resourcePath, Map<String, String> result);

    private static native String cGetMediaInfo(String resourcePath);

    private static native void cGenerateProjectFrame(Map<String, String> frameParam, OnFrameCallback listener);

    private static native void cGenerateVideoFrame(Map<String, String> frameParam, OnFrameCallback listener);

    private static native void cGenerateReverseVideo(String input, String output);

    private static native void cGenerateRevert(String inputPath, String outPath, OnRevertCallback listener);

    private static native void cGenerateAudioWaveform(Map<String, String> param, OnNativeDataCallback listener);

    private static native float[] cGenerateAudioWaveformSync(byte[] pcmData, int channelCount,
                                                             int sampleRate, int pointCount, int durationUs);

    private static native int cGetRecommendBitrate(int width, int height, int fps,
                                                   int minRate, int maxRate);
}
