/*
 * MediaExporter sets up an MP4 export by turning video and audio configurations, an output path, a
 * scale type and a time range into string-keyed parameters on the base Exporter. Its fields are
 * private and have no setters, so they are filled only through the nested Builder, which supplies
 * defaults and then calls updateParam once before handing the exporter out. The static helpers
 * decide whether a video encode format can be used, with HEVC gated by a model whitelist read from
 * remote configuration. When choosing an encoder, updateParam either takes the configuration
 * literally or defers to CodecUtils.
 */
package com.alibaba.marvel.exporter;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.marvel.Exporter;
import com.alibaba.marvel.java.AudioConfiguration;
import com.alibaba.marvel.java.VideoConfiguration;
import com.alibaba.marvel.java.VideoEncodeFormat;
import com.alibaba.marvel.utils.CodecUtils;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * MediaExporter provides support to save project as a MP4 file
 */

@Keep
public class MediaExporter extends Exporter {

    private static final String TAG = "MediaExporter";

    private VideoConfiguration videoConfig;
    private AudioConfiguration audioConfig;
    private String outputPath;
    private int scaleType;

    private static final boolean TEST_LOCAL_PHONE_LIST = false;
    private static final String TEST_WHITELIST_PHONES = "[\"pbet00\",\"vivo x21a\",\"pbem00\",\"pcnm00\",\"pcrm00\",\"vivo x9plus\",\"pbbm30\",\"oppo r11s\",\"pckm00\",\"v1838a\",\"vivo nex a\",\"pchm30\",\"v1911a\",\"redmi k30\",\"sm-g6200\",\"pbbt30\",\"paam00\",\"redmi k30 5g\",\"oppo r11t\",\"rmx1991\",\"sm-a9100\",\"de106\",\"v1814a\",\"redmi k30 5g speed\",\"in2020\",\"mp1718\",\"mix 2s\",\"oppo r11s plust\",\"mi 8\",\"nx563j\",\"m2002j9e\",\"pdpm00\",\"redmi k30 pro\",\"v1941a\",\"mi 5x\",\"vivo nex a\",\"vivo z1\",\"vivo x9\",\"oppo r9s\"]";

    private long startTimeUs = -1;
    private long endTimeUs = -1;

    /**
     *
     * @return Null means that no whitelist config is available, Non-Null means that a string list
     */
    public static String[] getHevcWhitelistPhoneList() {
        // The lookup falls back to null when no value is configured. The value is read as a
        // bracketed list of quoted names: the regex strips quotes and brackets and the rest is
        // split on commas, so "[\"a\",\"b\"]" becomes {"a","b"}. Entries keep any surrounding
        // spaces.
        String configResult = OrangeConfig.getInstance().getConfig("marvel_android", "hevc_whitelist", null);
        return configResult != null ? configResult.replaceAll("\"|\\[|]", "").split(",") : null;
    }

    /**
     * H264 counts as supported exactly when a software codec is requested. H265 is supported only
     * without a software codec, and only on a model in the whitelist. Any other format falls
     * through to false.
     */
    public static boolean isVideoEncodeFormatSupported(VideoEncodeFormat format, boolean softwareCodec) {
        switch (format) {
            case H264:
                return softwareCodec;
            case H265:
                if (softwareCodec) return false;
                String [] whitelist = getHevcWhitelistPhoneList();
                // 脏检验，当whitelist为空时比较可能会出问题
                if (whitelist != null) {
                    String phoneModel = android.os.Build.MODEL;
                    // The model is lowercased and compared exactly, so whitelist entries match
                    // only if they are lowercase and spelled the same way.
                    phoneModel = phoneModel.toLowerCase();
                    for (String model : whitelist) {
                        if (model.equals(phoneModel)) {
                            return true;
                        }
                    }
                }
                return false;
        }
        return false;
    }

    /**
     * This expects videoConfig and audioConfig to be non-null, which Builder.build guarantees
     * before calling it. Fixed keys go first, then the extra metadata and the three encoder maps,
     * then the codec, format and flag keys, so a map key that repeats a fixed key is set again
     * later.
     */
    private void updateParam() {
        this.setParam("VideoWidth", this.videoConfig.width);
        this.setParam("VideoHeight", this.videoConfig.height);
        this.setParam("VideoIfi", this.videoConfig.ifi);
        this.setParam("VideoBps", this.videoConfig.bps);
        this.setParam("VideoFps", this.videoConfig.fps);

        this.setParam("AudioBps", this.audioConfig.bps);
        this.setParam("AudioChannel", this.audioConfig.channel);
        this.setParam("AudioFrequency", this.audioConfig.frequency);
        this.setParam("AudioSource", this.audioConfig.source);
        this.setParam("AudioEncoding", this.audioConfig.encoding);

        this.setParam("outputPath", this.outputPath);
        this.setParam("scaleType", this.scaleType);

        this.setParam("VideoEncodeSpeed", this.videoConfig.encodeSpeed.getValue());
        this.setParam("AudioEncodeSpeed", this.audioConfig.encodeSpeed.getValue());

        // Both times are -1 unless the Builder was given explicit values.
        this.setParam("ExporterStartTime", startTimeUs);
        this.setParam("ExporterEndTime", endTimeUs);

        // add extra meta data to param
        for (Map.Entry<String, String> entry : this.videoConfig.extraMetaData.entrySet()) {
            this.setParam(entry.getKey(), entry.getValue());
        }

        // add encoder config to param
        for (Map.Entry<String, String> entry : this.videoConfig.encoderStrConfig.entrySet()) {
            this.setParam(entry.getKey(), entry.getValue());
        }

        for (Map.Entry<String, Long> entry : this.videoConfig.encoderI64Config.entrySet()) {
            this.setParam(entry.getKey(), entry.getValue().longValue());
        }

        for (Map.Entry<String, Double> entry : this.videoConfig.encoderDblConfig.entrySet()) {
            this.setParam(entry.getKey(), entry.getValue().doubleValue());
        }

        // Encoder auto config strategy
        if (videoConfig.ignoreDefaultPolicy) {
            this.setParam("VideoEncodeSoftwareCodec", videoConfig.softwareCodec ? 1L : 0L);
            this.setParam("video_format", videoConfig.videoEncodeFormat.getValue());
        } else {
            CodecUtils.EncodeType encodeType = CodecUtils.getEncodeType(videoConfig.videoEncodeFormat, videoConfig.softwareCodec);
            boolean isSoftwareCodec = encodeType == CodecUtils.EncodeType.kH264Software;
            this.setParam("VideoEncodeSoftwareCodec", isSoftwareCodec ? 1L : 0L);
            VideoEncodeFormat format = encodeType == CodecUtils.EncodeType.kH265Hardware ? VideoEncodeFormat.H265 : VideoEncodeFormat.H264;
            this.setParam("video_format", format.getValue());
        }

        // Boolean options are stored as longs, 1 for true and 0 for false.
        this.setParam("mov_write_box_new", videoConfig.newMovWriteBoxEnable ? 1L : 0L);

        this.setParam("function_type", videoConfig.functionType);

        // template_id is set only when a template id is present; otherwise the key is left unset.
        if (videoConfig.templateId != null) {
            this.setParam("template_id", videoConfig.templateId);
        }
    }

    public MediaExporter() {
        super(Type.Media);
    }

    /**
     * The Builder gathers the settings, and build applies defaults and computes all parameters in
     * one step.
     */
    @Keep
    public static class Builder {
        private VideoConfiguration bVideoConfig;
        private AudioConfiguration bAudioConfig;
        private String bOutputPath;
        /**
         * With no setters called, scaleType stays 0 and both times stay -1.
         */
        private int scaleType = 0;

        private long startTimeUs = -1;
        private long endTimeUs = -1;

        public Builder setAudioConfig(AudioConfiguration audioConfig) {
            bAudioConfig = audioConfig;
            return this;
        }

        public Builder setEndTimeUs(long endTimeUs) {
            this.endTimeUs = endTimeUs;
            return this;
        }

        public Builder setOutputPath(String outputPath) {
            bOutputPath = outputPath;
            return this;
        }

        public Builder setScaleType(int scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder setStartTimeUs(long startTimeUs) {
            this.startTimeUs = startTimeUs;
            return this;
        }

        public Builder setVideoConfig(VideoConfiguration videoConfig) {
            bVideoConfig = videoConfig;
            return this;
        }

        public MediaExporter build() {
            MediaExporter exporter = new MediaExporter();
            // A null configuration is replaced by the class's createDefault instance.
            exporter.videoConfig = bVideoConfig != null ? bVideoConfig : VideoConfiguration.createDefault();
            exporter.audioConfig = bAudioConfig != null ? bAudioConfig : AudioConfiguration.createDefault();
            // TextUtils.isEmpty treats null and "" alike. Either one yields a path of the form
            // <external storage>/vivi/<current millis>.mp4.
            exporter.outputPath = !TextUtils.isEmpty(bOutputPath) ? bOutputPath :
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/vivi/" + System.currentTimeMillis() + ".mp4";
            exporter.scaleType = scaleType;
            exporter.startTimeUs = startTimeUs;
            exporter.endTimeUs = endTimeUs;
            // Parameters are computed only here, so later changes to the Builder or to the
            // configuration objects are not reflected in this exporter.
            exporter.updateParam();
            return exporter;
        }
    }
}
