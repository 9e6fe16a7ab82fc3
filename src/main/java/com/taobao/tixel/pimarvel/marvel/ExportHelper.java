/*
 * Builds encoder settings and starts one export of a Marvel project to a video file. startExport
 * derives a resolution from the aspect ratio and session values, then builds the audio and video
 * configurations. It attaches an ExportMonitorImpl that later copies the file from a temporary
 * path to the final one, sizes the editor canvas to match, and starts the export. The most recent
 * exporter is kept in a static field so cancelExport can reach it, and the monitor clears that
 * field when the export cancels, completes or fails.
 */
package com.taobao.tixel.pimarvel.marvel;

import android.util.Pair;

import com.alibaba.marvel.Project;
import com.alibaba.marvel.exporter.MediaExporter;
import com.alibaba.marvel.java.AudioConfiguration;
import com.alibaba.marvel.java.EncodeSpeed;
import com.alibaba.marvel.java.ExportMonitor;
import com.alibaba.marvel.java.VideoConfiguration;
import com.alibaba.marvel.java.VideoEncodeFormat;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pimarvel.util.PathUtil;

public class ExportHelper {

    /**
     * Most recently started exporter. It is volatile so writes from startExportWithConfig and the
     * monitor's end callbacks are seen by cancelExport on any thread. Each new export overwrites
     * it.
     */
    static volatile MediaExporter exporter;

    private static ExportMonitor createMonitor(Project project, String outputPath, String finalPath, ProjectManager.ExportCallback callback) {
        return new ExportMonitorImpl(project, callback, outputPath, finalPath);
    }

    static void startExport(Project project, String finalPath, float ratio, ProjectManager.ExportCallback callback) {
        startExportWithConfig(project, finalPath, callback, createVideoConfig(ratio));
    }

    private static void startExportWithConfig(Project project, String finalPath, ProjectManager.ExportCallback callback, VideoConfiguration videoConfig) {
        // The encoder writes to this temporary path first, and the monitor copies the result
        // toward finalPath on completion.
        String outPath = PathUtil.getQinpaiVideoPath();
        MediaExporter exporter = (new MediaExporter.Builder()).setAudioConfig(createAudioConfig()).setVideoConfig(videoConfig).setOutputPath(outPath).build();
        exporter.setMonitor(createMonitor(project, outPath, finalPath, callback));
        // The canvas takes the same width and height as the encoder, e.g. 720 by 1280 for ratio
        // 0.5625 at target 720.
        project.getMeEditor().setCanvasSize(videoConfig.width, videoConfig.height);
        // Stored before export begins, so cancelExport can stop this exporter as soon as it is
        // running.
        ExportHelper.exporter = exporter;
        project.export(exporter);
    }

    private static void addExtraMetaData(VideoConfiguration.Builder builder) {
        // Tags the output with fixed and session-derived key/value metadata. OW and OH come from
        // the session's width and height, not from the encoded size.
        builder.setExtraMetaData("MV", "bff515b78");
        builder.setExtraMetaData("OS", "Android");
        builder.setExtraMetaData("PD", QPSession.getBizLine());
        builder.setExtraMetaData("OW", String.valueOf(QPSession.getInt("width")));
        builder.setExtraMetaData("OH", String.valueOf(QPSession.getInt("height")));
    }

    static AudioConfiguration createAudioConfig() {
        // Fixed audio settings: 128000 bps, 44100 Hz, stereo.
        return (new AudioConfiguration.Builder()).setBps(128000).setFrequency(44100).setChannel(AudioConfiguration.ChannelType.CHANNEL_IN_STEREO).build();
    }

    static void cancelExport() {
        // Reads the volatile field once, so the null check and the cancel call use the same
        // instance.
        MediaExporter exporter = ExportHelper.exporter;
        if (exporter != null) {
            exporter.cancel();
        }

    }

    public static VideoConfiguration createVideoConfig(float ratio) {
        Pair size = computeResolution(ratio);
        // Only the frame rate comes from the session, defaulting to 24. Bitrate 15360, ultra-fast
        // speed, hardware codec and H.265 are fixed.
        VideoConfiguration.Builder builder = (new VideoConfiguration.Builder()).setFps(QPSession.getIntOrDefault("frame_rate", 24)).setSize(((Number) size.first).intValue(), ((Number) size.second).intValue()).setBps(15360).setEncodeSpeed(EncodeSpeed.UltraFast).setUseSoftWareCodec(false).setVideoEncodeFormat(VideoEncodeFormat.H265);
        addExtraMetaData(builder);
        return builder.build();
    }

    public static Pair<Integer, Integer> computeResolution(float ratio) {
        // An explicit resolution value in the session wins. Otherwise 1080 is used only when both
        // session width and height reach 1080, e.g. 1080x1920 gives 1080 while 720x1280 or
        // 1080x720 gives 720.
        if(QPSession.contains("resolution")) {
            return computeSize(ratio, QPSession.getIntOrDefault("resolution", 1080));
        } else {
            int width = QPSession.getInt("width");
            int height = QPSession.getInt("height");
            int targetSize;
            if(width >= 1080 && height >= 1080) {
                targetSize = 1080;
            } else {
                targetSize = 720;
            }

            return computeSize(ratio, targetSize);
        }
    }

    private static Pair<Integer, Integer> computeSize(float ratio, int targetSize) {
        int t1, t0;
        // Ratios are matched exactly against four presets, with the first value as width and the
        // second as height. At 720: 0.5625 gives 720x1280, 1.7777778 gives 1280x720, 1.0 gives
        // 720x720, and 0.75 gives 720x960.
        if(Float.compare(ratio, 0.5625F) == 0) {
            t0 = targetSize;
            t1 = targetSize  * 16 / 9;
        } else if(Float.compare(ratio, 1.7777778F) == 0) {
            t1 = targetSize;
            t0 = targetSize * 16 / 9;
        } else if(Float.compare(ratio, 1.0F) == 0) {
            t1 = targetSize;
            t0 = targetSize;
        } else if(Float.compare(ratio, 0.75F) == 0) {
            t0 = targetSize;
            t1 = targetSize * 4 / 3;
        } else {
            // Any other ratio, even one that differs only by rounding, falls back to 1080 by 1920
            // whatever targetSize is.
            t0 = 1080;
            t1 = 1920;
        }

        return new Pair<>(t0, t1);
    }
}
