/*
 * Builds encoder settings for a project export and runs it through a MediaExporter, relaying
 * exporter callbacks to a listener by posting them with ThreadManager.post(2, ...). The export
 * size comes from getExportSize, and getVideoConfiguration derives the bitrate from that size and
 * tags the stream with session metadata. doExport writes to a temporary path. On completion the
 * monitor copies that file into the media store, deletes the temporary file and reports the
 * media-store path. The volatile mCurrentMediaExporter is set by doExport and cleared by the
 * complete, cancel and error callbacks, so cancelExport reaches only an export that is still
 * running.
 */
package com.taobao.tixel.magicwand.business.marvel;

import android.util.Pair;

import com.alibaba.marvel.Project;
import com.alibaba.marvel.exporter.MediaExporter;
import com.alibaba.marvel.java.AudioConfiguration;
import com.alibaba.marvel.java.EncodeSpeed;
import com.alibaba.marvel.java.ExportMonitor;
import com.alibaba.marvel.java.VideoConfiguration;
import com.alibaba.marvel.java.VideoEncodeFormat;
import com.alibaba.marvel.toolbox.ToolBox;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.export.progress.VideoExportStatHelper;
import com.taobao.tixel.magicwand.common.config.PathConfig;
import com.taobao.tixel.magicwand.common.env.EnvConfig;
import com.taobao.tixel.magicwand.common.ut.UTHelper;
import com.taobao.tixel.util.io.FileUtil;
import com.taobao.tixel.util.thread.ThreadManager;

import java.io.File;

public class MarvelExportHelper {

    /**
     * Resolves width and height from the aspect ratio, asks ToolBox for a recommended bitrate at
     * that size and the session frame rate, and selects hardware H265 at UltraFast speed. Metadata
     * is added to the builder before build() so it ends up in the built configuration.
     */
    static VideoConfiguration getVideoConfiguration(float ratio) {
        Pair<Integer, Integer> sizePair = getExportSize(ratio);
        int bps = ToolBox.getRecommendBitrate(sizePair.first, sizePair.second, Session.getFrameRate());
        VideoConfiguration.Builder builder = new VideoConfiguration.Builder()
                .setFps(Session.getFrameRate())
                .setSize(sizePair.first, sizePair.second)
                .setBps(bps)
                .setEncodeSpeed(EncodeSpeed.UltraFast)
                .setUseSoftWareCodec(false)
                .setVideoEncodeFormat(VideoEncodeFormat.H265);

        appendExtraInfo(builder);
        return builder.build();
    }

    /**
     * Writes session details as short-key metadata entries. Most values are converted with
     * String.valueOf, so a missing value still produces an entry. EI is always set to an empty
     * string.
     */
    private static void appendExtraInfo(VideoConfiguration.Builder builder) {
        builder.setExtraMetaData("AV", EnvConfig.EnvProperties().getVersion());
        builder.setExtraMetaData("MV", "b8ba3a83e");
        builder.setExtraMetaData("ET", String.valueOf(UTHelper.getStatCompatType(Session.templateType())));
        // The music and sticker extras are optional, and toString() would throw on null, so their
        // entries are added only when the extra is present.
        if (Session.getExtra("music_id") != null)
            builder.setExtraMetaData("MI", Session.getExtra("music_id").toString());
        builder.setExtraMetaData("OS", "Android");
        builder.setExtraMetaData("PD", "qinpai");
        if (Session.getExtra("sticker_id") != null)
            builder.setExtraMetaData("SI", Session.getExtra("sticker_id").toString());
        builder.setExtraMetaData("TI", String.valueOf(Session.templateId()));
        builder.setExtraMetaData("EI", "");
        builder.setExtraMetaData("VI", String.valueOf(Session.getId()));
        builder.setExtraMetaData("OW", String.valueOf(Session.displayWidth()));
        builder.setExtraMetaData("OH", String.valueOf(Session.displayHeight()));
    }

    /**
     * Fixed audio settings: 128000 bps, 44100 Hz, stereo, used for every export.
     */
    static AudioConfiguration getAudioConfiguration() {
        return new AudioConfiguration.Builder()
                .setBps(128000)
                .setFrequency(44100)
                .setChannel(AudioConfiguration.ChannelType.CHANNEL_IN_STEREO)
                .build();
    }

    /**
     * Written by doExport on the calling thread and cleared from exporter callbacks; volatile so
     * that cancelExport, which may run on another thread, sees the latest value.
     */
    private static volatile MediaExporter mCurrentMediaExporter;

    static void export(Project project, float ratio, MarvelManager.IProjectExportListener listener) {
        doExport(project, listener, getVideoConfiguration(ratio));
    }

    private static void doExport(Project project, MarvelManager.IProjectExportListener listener, VideoConfiguration
            videoConfiguration) {
        // Every export goes to this temporary path; the final file is the media-store copy made in
        // onComplete.
        final String outputPath = PathConfig.getExportTempPath();

        MediaExporter me = new MediaExporter.Builder()
                .setAudioConfig(getAudioConfiguration())
                .setVideoConfig(videoConfiguration)
                .setOutputPath(outputPath)
                .build();

        ExportMonitor monitor = getExportMonitor(outputPath, listener);

        me.setMonitor(monitor);
        // Stored before project.export starts, so cancelExport can reach this exporter while the
        // export is running.
        mCurrentMediaExporter = me;

        project.export(me);
    }

    private static ExportMonitor getExportMonitor(String outputPath, MarvelManager.IProjectExportListener listener) {
        return new ExportMonitor() {
            @Override
            public void onStart() {
                if (listener != null)
                    ThreadManager.post(2, listener::onStart);
            }

            @Override
            public void onProgress(float progress) {
                if (listener != null){
                    ThreadManager.post(2, () -> listener.onProjectExportProgress(progress));
                }
            }

            @Override
            public void onComplete() {
                // Cleared before the listener check, so cancelExport stops targeting a finished
                // exporter even when no one is listening.
                mCurrentMediaExporter = null;

                if (listener == null)
                    return;
                // Any exception from the copy, the delete or the stats call is reported as failure
                // with a null path. If the copy itself throws, the temporary file is not deleted.
                try {
                    File outputFile = new File(outputPath);
                    String outVideoPath = TPFileUtils.guardedCopyVideoToMediaStore(MagicWandApplication.getContext(), outputFile,
                            outputFile.getName(), "Camera");
                    FileUtil.delete(outputPath);

                    VideoExportStatHelper.statVideoInfo(outVideoPath);
                    ThreadManager.post(2, () -> listener.onProjectExportComplete(true, outVideoPath, ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    ThreadManager.post(2, () -> listener.onProjectExportComplete(false, null, ""));
                }
            }

            @Override
            public void onCancel() {
                // Only drops the exporter reference; no listener callback is posted for a cancel.
                mCurrentMediaExporter = null;
            }

            @Override
            public void onError(String module, String message, int errorCode, String detail) {
                mCurrentMediaExporter = null;
                if (listener != null) {
                    // The numeric error code is passed as text; module, message and detail are not
                    // forwarded.
                    ThreadManager.post(2, () -> listener.onProjectExportComplete(false, null,
                            String.valueOf(errorCode)));
                }
            }
        };
    }

    static void cancelExport() {
        // Read once into a local so the null check and cancel() act on the same exporter even if a
        // callback clears the field in between.
        MediaExporter exporter = mCurrentMediaExporter;
        if (exporter != null)
            exporter.cancel();
    }

    /**
     * A positive session resolution is used as the short side directly. Otherwise the short side
     * is 1080 only if both video dimensions are at least 1080. For example, 1920x1080 gives 1080,
     * and 1280x720 gives 720.
     */
    public static Pair<Integer, Integer> getExportSize(float ratio) {
        if (Session.getResolution() > 0) {
            return getExportSize(ratio, Session.getResolution());
        } else {
            return getExportSize(ratio, Session.videoHeight() < 1080 || Session.videoWidth() < 1080 ? 720 : 1080);
        }
    }


    /**
     * Matches the ratio exactly with Float.compare, so it must equal 9f/16f, 16f/9f, 1f or 3f/4f
     * bit for bit. Integer division truncates the long side: 9:16 at 720 gives 720x1280, and 3:4
     * at 1080 gives 1080x1440. Any other ratio falls back to 1080x1920 regardless of shortSize.
     */
    private static Pair<Integer, Integer> getExportSize(float ratio, int shortSize) {
        int width, height;
        if (Float.compare(ratio, 9f / 16f) == 0) {
            width = shortSize;
            height = 16 * shortSize / 9;
        } else if (Float.compare(ratio, 16f / 9f) == 0) {
            width = 16 * shortSize / 9;
            height = shortSize;
        } else if (Float.compare(ratio, 1f) == 0) {
            width = shortSize;
            height = shortSize;
        } else if (Float.compare(ratio, 3f / 4f) == 0) {
            width = shortSize;
            height = 4 * shortSize / 3;
        } else {
            width = 1080;
            height = 1920;
        }
        return new Pair<>(width, height);
    }
}
