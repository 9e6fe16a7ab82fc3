/*
 * Immutable audio encoding settings assembled through Builder. The Builder starts from the
 * DEFAULT_ constants and lets callers override each value. Enum choices are kept both as enums and
 * as the int codes taken from value() at construction. createDefault uses every default;
 * createAllSupport changes only the frequency, to 8000, and the channel, to mono.
 */
package com.alibaba.marvel.java;

import androidx.annotation.Keep;

@Keep
public final class AudioConfiguration {
    public static final int DEFAULT_AUDIO_SOURCE = 1;
    public static final int DEFAULT_AUDIO_FREQUENCY = 44100;
    public static final int DEFAULT_AUDIO_BPS = 64000;
    public static final AudioConfiguration.ChannelType DEFAULT_AUDIO_CHANNEL = ChannelType.CHANNEL_IN_STEREO;
    public static final AudioConfiguration.EncodingType DEFAULT_AUDIO_ENCODING = EncodingType.ENCODING_AAC;
    public static final EncodeSpeed DEFAULT_ENCODE_SPEED = EncodeSpeed.VeryFast;

    public final int bps;
    public final int channel;
    public final AudioConfiguration.ChannelType channelType;
    public final int encoding;
    public final AudioConfiguration.EncodingType encodingType;
    public final int frequency;
    public final int source;
    public final EncodeSpeed encodeSpeed;

    /**
     * Copies the builder's values once, so later builder changes do not reach this object. A null
     * channel or encoding type throws NullPointerException here, because value() is called on it.
     */
    private AudioConfiguration(AudioConfiguration.Builder builder) {
        this.frequency = builder.frequency;
        this.source = builder.source;
        this.bps = builder.bps;
        this.encodingType = builder.encodingType;
        this.channelType = builder.channel;
        // E.g. the default ENCODING_AAC gives encoding 2, and CHANNEL_IN_STEREO gives channel 2.
        this.encoding = this.encodingType.value();
        this.channel = this.channelType.value();
        this.encodeSpeed = builder.encodeSpeed;
    }

    public static AudioConfiguration createAllSupport() {
        return (new AudioConfiguration.Builder()).setFrequency(8000).setChannel(ChannelType.CHANNEL_IN_MONO).build();
    }

    public static AudioConfiguration createDefault() {
        return (new AudioConfiguration.Builder()).build();
    }

    /**
     * Compares frequency, encoding and channel codes, bps and source. encodeSpeed is not compared,
     * so configurations that differ only in speed are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            if (obj instanceof AudioConfiguration) {
                AudioConfiguration audio = (AudioConfiguration) obj;
                return audio.frequency == this.frequency && audio.encoding == this.encoding &&
                    audio.channel == this.channel && audio.bps == this.bps && audio.source == this.source;
            }
            return false;
        }
    }

    /**
     * Each setter returns this for chaining. build can be called more than once, and each call
     * makes a separate AudioConfiguration from the current values.
     */
    @Keep
    public static class Builder {
        /**
         * Unlike the other fields, frequency takes its default from this initializer rather than
         * from the constructor.
         */
        private int frequency = DEFAULT_AUDIO_FREQUENCY;
        private AudioConfiguration.EncodingType encodingType;
        private AudioConfiguration.ChannelType channel;
        private int source;
        private int bps;
        private EncodeSpeed encodeSpeed;

        public Builder() {
            this.encodingType = DEFAULT_AUDIO_ENCODING;
            this.channel = DEFAULT_AUDIO_CHANNEL;
            this.source = DEFAULT_AUDIO_SOURCE;
            this.bps = DEFAULT_AUDIO_BPS;
            this.encodeSpeed = DEFAULT_ENCODE_SPEED;
        }

        public AudioConfiguration build() {
            return new AudioConfiguration(this);
        }

        public AudioConfiguration.Builder setBps(int bps) {
            this.bps = bps;
            return this;
        }

        public AudioConfiguration.Builder setChannel(AudioConfiguration.ChannelType channel) {
            this.channel = channel;
            return this;
        }

        public Builder setEncodeSpeed(EncodeSpeed speed) {
            this.encodeSpeed = speed;
            return this;
        }

        public AudioConfiguration.Builder setEncoding(AudioConfiguration.EncodingType encoding) {
            this.encodingType = encoding;
            return this;
        }

        public AudioConfiguration.Builder setFrequency(int frequency) {
            this.frequency = frequency;
            return this;
        }

        public AudioConfiguration.Builder setSource(int source) {
            this.source = source;
            return this;
        }
    }

    /**
     * value() gives the int code copied into AudioConfiguration.channel.
     */
    @Keep
    public enum ChannelType {
        CHANNEL_IN_MONO(1),
        CHANNEL_IN_STEREO(2);

        int type;

        private ChannelType(int type) {
            this.type = type;
        }

        public int value() {
            return this.type;
        }
    }

    /**
     * value() gives the int code copied into AudioConfiguration.encoding.
     */
    @Keep
    public enum EncodingType {
        ENCODING_PCM_16BIT(1),
        ENCODING_AAC(2),
        ENCODING_MP3(3);

        int type;

        private EncodingType(int type) {
            this.type = type;
        }

        public int value() {
            return this.type;
        }
    }
}
