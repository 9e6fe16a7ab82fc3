/*
 * Declares named runtime options as interface constants, each built by an option factory from a
 * key and, for most, a default value. Fields in an interface are implicitly public static final,
 * so each option is created once when the interface is initialized. Bit-flag options pair a name
 * array with a value array at matching indices, and IntChoiceOption takes both arrays plus a
 * default mask.
 */
package com.taobao.tixel.api.settings;

import com.taobao.tixel.option.BooleanOption;
import com.taobao.tixel.option.IntChoiceOption;
import com.taobao.tixel.option.IntOption;
import com.taobao.tixel.option.StringOption;

public interface TixelFlags
{
    BooleanOption RECORDER_VIDEO_REAL_FRAME_RATE = BooleanOption.create("recorderVideoEncoderUseRealFrameRate", true);


    BooleanOption USE_BASIC_COMPOSITOR = BooleanOption.create("useBasicCompositorImpl", false);
    BooleanOption USE_NATIVE_COMPOSITOR = BooleanOption.create("useNativeCompositorImpl", false);

    /**
     * Use only the legacy camera.
     */
    BooleanOption CAPTURE_LEGACY_CAMERA_ONLY = BooleanOption.create("capture/legacy-camera-only", false);

    /**
     * Use the stable camera client.
     */
    BooleanOption CAPTURE_STABLE_CAMERA_CLIENT = BooleanOption.create("capture/stable-camera-client", false);

    /**
     * Set this option if the device is known to not handle the recording hint well.
     */
    BooleanOption CAPTURE_RECORDING_HINT_BROKEN = BooleanOption.create("capture/recording-hint-broken", false);

    String[] ENCODER_FLAG_NAMES = {"media-codec", "use-color-description"};
    /**
     * Values match ENCODER_FLAG_NAMES by index, so media-codec is bit 1 and use-color-description
     * is bit 4.
     */
    int[] ENCODER_FLAG_VALUES = {1, 4};

    /**
     * The importer default of 4 sets only use-color-description, while the exporter default of 0
     * below sets neither flag.
     */
    IntChoiceOption IMPORTER_DEFAULT_ENCODER_FLAGS = IntChoiceOption.create("importerDefaultEncoderFactoryFlags", 4, ENCODER_FLAG_NAMES, ENCODER_FLAG_VALUES);
    IntChoiceOption EXPORTER_DEFAULT_ENCODER_FLAGS = IntChoiceOption.create("exporterDefaultEncoderFactoryFlags", 0, ENCODER_FLAG_NAMES, ENCODER_FLAG_VALUES);

    String[] IMPORTER_MEDIA_POLICY_NAMES = {"video-encoder-thread", "fix-video-timestamp", "fix-close-order", "noop-finalize", "fix-dec-color-desc"};
    /**
     * Values match the names by index. Integer.MIN_VALUE is 0x80000000 and 1073741824 is
     * 0x40000000, so all five values are distinct single bits.
     */
    int[] IMPORTER_MEDIA_POLICY_VALUES = {1, 2, 1073741824, Integer.MIN_VALUE, 4};
    /**
     * The default -1073741818 is 0xC0000006, that is 0x80000000 | 0x40000000 | 4 | 2. It sets
     * noop-finalize, fix-close-order, fix-dec-color-desc and fix-video-timestamp, and leaves
     * video-encoder-thread clear.
     */
    IntChoiceOption IMPORTER_MEDIA_POLICIES = IntChoiceOption.create("importerMediaPolicies", -1073741818, IMPORTER_MEDIA_POLICY_NAMES, IMPORTER_MEDIA_POLICY_VALUES);


    /**
     * Here the values are declared before the names, but indices still pair 1 with
     * video-encoder-thread and 2 with fix-video-timestamp.
     */
    int[] EXPORTER_FLAG_VALUES = {1, 2};
    String[] EXPORTER_FLAG_NAMES = {"video-encoder-thread", "fix-video-timestamp"};

    /**
     * The default EXPORTER_FLAG_VALUES[1] is 2, which enables only fix-video-timestamp. Interface
     * constants initialize in textual order, so the array is already set when this line runs.
     */
    IntChoiceOption EXPORTER_FLAGS = IntChoiceOption.create("exporterFlags", EXPORTER_FLAG_VALUES[1], EXPORTER_FLAG_NAMES, EXPORTER_FLAG_VALUES);

    /* media-codec options */
    StringOption EXPORTER_VIDEO_CODEC_OPTIONS = StringOption.create("exporter/video/media-codec/options");
    StringOption RECORDER_VIDEO_CODEC_OPTIONS = StringOption.create("recorder/video/media-codec/options");

    /* x264 options */
    StringOption EXPORTER_VIDEO_X264_OPTIONS = StringOption.create("exporter/video/x264/options");

    IntOption EXPORTER_AUDIO_BITRATE = IntOption.create("exporter/audio/bitrate", 128000);

    StringOption IMPORTER_VIDEO_X264_OPTIONS = StringOption.create("importer/video/x264/options");

    BooleanOption ENABLE_GRAPHICS_DEVICE_REPORT = BooleanOption.create("enableGraphicsDeviceReport", true);

    BooleanOption MEDIA_PLAYER_SEEK_MODE_SUPPORT = BooleanOption.create("mediaPlayerSeekModeSupport", true);

    BooleanOption RECORDER_MULTI_THREAD_RENDER = BooleanOption.create("recorderMultiThreadRender", true);

    BooleanOption COMPOSITOR_RACE_RENDERER = BooleanOption.create("compositor/race-renderer", true);

    BooleanOption VIDEO_COMPOSITOR_RESIZABLE_STAGE = BooleanOption.create("video-compositor/resizable-stage", true);

    BooleanOption TRANSCODER_USER_CANCEL_ALL = BooleanOption.create("transcoderUserCancelAll", true);
}
