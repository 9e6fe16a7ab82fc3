/*
 * Static helpers for bootstrapping a session. They build the encoder factory from configuration
 * flags, generate mission ids and grab a poster frame. For encoderType 1 the factory gets the
 * export x264 and MediaCodec options plus the audio bitrate. For type 0 it gets the recording x264
 * options, and any other type gets only the packed snap size. The x264 strings are adjusted by
 * literal text replacement for the ultrafast preset and for the maximum bitrate.
 */
package com.taobao.taopai.business.session;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.taobao.taopai.media.DefaultEncoderFactory;
import com.taobao.tixel.android.media.MediaMetadataUtils;
import com.taobao.tixel.api.settings.TixelFlags;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.nle.TrackFinder;
import com.taobao.tixel.option.IntChoiceOption;

import io.reactivex.Single;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

class DefaultSessionBootstrapHelper {

    static DefaultEncoderFactory createDefaultEncoderFactory(SessionConfiguration sessionConfig, int encoderType, IntChoiceOption snapSize) {
        // Defaults to no ultrafast preset.
        return createDefaultEncoderFactory(sessionConfig, encoderType, snapSize, false);
    }

    /**
     * @param ultraFast     是否快准备法
     */
    static DefaultEncoderFactory createDefaultEncoderFactory(SessionConfiguration sessionConfig, int encoderType, IntChoiceOption snapSize, boolean ultraFast) {
        // A maxBitrate of -1 leaves maxrate untouched, because only positive values are
        // substituted.
        return createDefaultEncoderFactory(sessionConfig, encoderType, snapSize, ultraFast, -1);
    }

    /**
     * 生成各个编解码的工厂
     *
     * @param ultraFast     是否快准备法
     * @param maxBitrate    x264模式的最大码率，默认填-1
     * @return 各个编解码的工厂
     */
    static DefaultEncoderFactory createDefaultEncoderFactory(SessionConfiguration sessionConfig, int encoderType, IntChoiceOption snapSize, boolean ultraFast, int maxBitrate) {
        // The snap size option is read as a packed 32-bit value and passed as-is to the factory.
        int packedPointSize = sessionConfig.getBitSet32(snapSize);
        DefaultEncoderFactory encoderFactory = new DefaultEncoderFactory(encoderType, packedPointSize);

        if (encoderType == 1) {
            // 导出
            String x264ExportConfig = sessionConfig.getString(TixelFlags.EXPORTER_VIDEO_X264_OPTIONS);
            // Each option is applied only when its flag holds a non-null string, so any missing
            // flag is simply skipped.
            if (x264ExportConfig != null) {
                encoderFactory.setX264EncoderOptions(updateX264Options(x264ExportConfig, ultraFast, maxBitrate));
            }
            String mediaCodecExportConfig = sessionConfig.getString(TixelFlags.EXPORTER_VIDEO_CODEC_OPTIONS);
            if (mediaCodecExportConfig != null) {
                encoderFactory.setVideoMediaCodecOptions(mediaCodecExportConfig);
            }

            encoderFactory.setExportAudioBitrate(sessionConfig.getInteger(TixelFlags.EXPORTER_AUDIO_BITRATE));
        } else if (encoderType == 0) {
            // 录制
            String x264Config = sessionConfig.getString(TixelFlags.IMPORTER_VIDEO_X264_OPTIONS);
            if (x264Config != null) {
                encoderFactory.setX264EncoderOptions(updatePreset(x264Config, ultraFast));
            }
        }
        return encoderFactory;
    }

    static String generateMissionId() {
        // Builds a yyyyMMddHHmmss timestamp, a dash and six random letters or digits. The random
        // suffix separates ids created within the same second.
        return getCurrentDateFormat() + "-" + getRandomString(6);
    }

    private static String getCurrentDateFormat() {
        // A new formatter is made per call, so no SimpleDateFormat instance is shared between
        // threads. It uses the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());
    }

    static Single<Bitmap> getPosterImageInternal(SessionClient sessionClient) {
        // The cast requires a DefaultSessionClient; any other client type throws
        // ClassCastException.
        DefaultSessionClient defaultSessionClient = (DefaultSessionClient) sessionClient;
        final Document document = (Document) defaultSessionClient.getProject().getDocument();
        final VideoTrack videoTrack = TrackFinder.findVideoTrack(document);
        if (videoTrack == null) {
            // A missing video track is reported as an error through the Single rather than thrown.
            return Single.error(new NullPointerException("no video track"));
        }
        final String path = videoTrack.getPath();
        // The in-point is scaled by 1000 and truncated. For example, 1.5 becomes 1500.
        final int time = (int) (videoTrack.getInPoint() * 1000);
        // fromCallable defers extracting the frame until subscription, so it runs on the
        // subscriber's scheduler.
        return Single.fromCallable(() -> MediaMetadataUtils.getKeyFrame(path, time, -1));
    }

    private static String getRandomString(int length) {
        // 随机字符串
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // 产生随机数
        Random random = new Random();
        StringBuilder randomLetter = new StringBuilder();
        // @length为随机字符串的长度
        for (int i = 0; i < length; i++) {
            // 62 is the length of the alphabet string, so every index drawn is valid.
            int number = random.nextInt(62);
            randomLetter.append(str.charAt(number));
        }
        return randomLetter.toString();
    }

    private static String updatePreset(String x264Config, boolean ultraFast) {
        // Null or empty configs come back unchanged. Otherwise every occurrence of "veryfast" in
        // the string is replaced.
        if (!TextUtils.isEmpty(x264Config) && ultraFast) {
            // 只替换veryfast
            return x264Config.replace("veryfast", "ultrafast");
        } else {
            return x264Config;
        }
    }

    private static String updateX264Options(String x264Options, boolean ultraFast, int maxBitrate) {
        String options = x264Options;
        if (ultraFast) {
            // Only the exact text "preset=veryfast" is swapped; any other preset is left as it is.
            options = options.replace("preset=veryfast", "preset=ultrafast");
        }
        if (maxBitrate > 0) {
            // Only the literal "maxrate=4000000" is rewritten. For example, 2000000 turns it into
            // "maxrate=2000000", while a config with a different maxrate value is left unchanged.
            options = options.replace("maxrate=4000000", "maxrate=" + maxBitrate);
        }
        return options;
    }

}
