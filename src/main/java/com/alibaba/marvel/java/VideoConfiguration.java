/*
 * Holds one export's video settings in public final fields, filled through the nested Builder. The
 * Builder starts from the DEFAULT_ constants, VeryFast speed and H264; each chained setter changes
 * one field or adds one map entry and returns the same Builder. build() passes the Builder to the
 * private constructor, which reads every field once, and createDefault is simply build() on a
 * fresh Builder.
 */
package com.alibaba.marvel.java;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/** Immutable video settings of an export, made with the Builder. */
@Keep
public final class VideoConfiguration {
    public static final int DEFAULT_WIDTH = 720;
    public static final int DEFAULT_HEIGHT = 1280;
    public static final int DEFAULT_FPS = 30;
    public static final int DEFAULT_BPS = 8000;
    public static final int DEFAULT_IFI = 1;

    public final int width;
    public final int height;
    public final int fps;
    public final int bps;
    public final int ifi;
    public final EncodeSpeed encodeSpeed;
    public final VideoEncodeFormat videoEncodeFormat;
    public final boolean softwareCodec;
    public final boolean ignoreDefaultPolicy;
    public final boolean newMovWriteBoxEnable;
    public final long functionType;
    public final String templateId;
    public final Map<String, String> extraMetaData;
    public final Map<String, String> encoderStrConfig;
    public final Map<String, Long> encoderI64Config;
    public final Map<String, Double> encoderDblConfig;

    /**
     * Copies the four maps into new HashMaps, so setter calls made on the same Builder after
     * build() leave an already built configuration unchanged; the other fields are primitives,
     * enums or a String and are taken as they are.
     */
    private VideoConfiguration(Builder builder) {
        width = builder.width;
        height = builder.height;
        fps = builder.fps;
        bps = builder.bps;
        ifi = builder.ifi;
        encodeSpeed = builder.encodeSpeed;
        videoEncodeFormat = builder.videoEncodeFormat;
        softwareCodec = builder.softwareCodec;
        ignoreDefaultPolicy = builder.ignoreDefaultPolicy;
        newMovWriteBoxEnable = builder.newMovWriteBoxEnable;
        functionType = builder.functionType;
        templateId = builder.templateId;
        extraMetaData = new HashMap<>(builder.extraMetaData);
        encoderStrConfig = new HashMap<>(builder.encoderStrConfig);
        encoderI64Config = new HashMap<>(builder.encoderI64Config);
        encoderDblConfig = new HashMap<>(builder.encoderDblConfig);
    }

    public static VideoConfiguration createDefault() {
        return new Builder().build();
    }

    @Keep
    public static class Builder {
        private int width = DEFAULT_WIDTH;
        private int height = DEFAULT_HEIGHT;
        private int fps = DEFAULT_FPS;
        private int bps = DEFAULT_BPS;
        private int ifi = DEFAULT_IFI;
        /**
         * Fields without an initializer start at Java defaults: the three booleans false,
         * functionType 0 and templateId null, and build() keeps them so unless a setter ran.
         */
        private EncodeSpeed encodeSpeed = EncodeSpeed.VeryFast;
        private VideoEncodeFormat videoEncodeFormat = VideoEncodeFormat.H264;
        private boolean softwareCodec;
        private boolean ignoreDefaultPolicy;
        private boolean newMovWriteBoxEnable;
        private long functionType;
        private String templateId;
        private final Map<String, String> extraMetaData = new HashMap<>();
        private final Map<String, String> encoderStrConfig = new HashMap<>();
        private final Map<String, Long> encoderI64Config = new HashMap<>();
        private final Map<String, Double> encoderDblConfig = new HashMap<>();

        public VideoConfiguration build() {
            return new VideoConfiguration(this);
        }

        /**
         * No range check is made here or in build(), so a zero or negative size is stored as
         * given.
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setBps(int bps) {
            this.bps = bps;
            return this;
        }

        public Builder setIfi(int ifi) {
            this.ifi = ifi;
            return this;
        }

        /**
         * A null speed or format is stored too; nothing puts back the VeryFast or H264 default.
         */
        public Builder setEncodeSpeed(EncodeSpeed speed) {
            this.encodeSpeed = speed;
            return this;
        }

        public Builder setVideoEncodeFormat(VideoEncodeFormat format) {
            this.videoEncodeFormat = format;
            return this;
        }

        public Builder setUseSoftWareCodec(boolean softwareCodec) {
            this.softwareCodec = softwareCodec;
            return this;
        }

        public Builder setIgnoreDefaultPolicy(boolean ignore) {
            this.ignoreDefaultPolicy = ignore;
            return this;
        }

        public Builder setNewMovWriteBoxEnable(boolean enable) {
            this.newMovWriteBoxEnable = enable;
            return this;
        }

        public Builder setFunctionType(long functionType) {
            this.functionType = functionType;
            return this;
        }

        public Builder setTemplateId(String templateId) {
            this.templateId = templateId;
            return this;
        }

        /**
         * A repeated key replaces the earlier value, since each call is a plain HashMap put.
         */
        public Builder setExtraMetaData(String key, String value) {
            extraMetaData.put(key, value);
            return this;
        }

        /**
         * The three overloads fill separate maps chosen by argument type, so one key can hold a
         * string, a long and a double at once; an int literal, as in setEncoderConfig("k", 5),
         * resolves to the long overload and lands in encoderI64Config, while 5.0 goes to
         * encoderDblConfig.
         */
        public Builder setEncoderConfig(String key, String value) {
            encoderStrConfig.put(key, value);
            return this;
        }

        public Builder setEncoderConfig(String key, long value) {
            encoderI64Config.put(key, value);
            return this;
        }

        public Builder setEncoderConfig(String key, double value) {
            encoderDblConfig.put(key, value);
            return this;
        }
    }
}
