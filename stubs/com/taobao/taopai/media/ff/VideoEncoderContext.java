// Stand-in for the ffmpeg bindings (native, not in this build): a software video encoder (x264), which cannot be opened here, so callers use the platform encoder.
package com.taobao.taopai.media.ff;

import android.media.Image;

public class VideoEncoderContext extends CodecContext {
    private final String codecName;
    private int width;
    private int height;

    public VideoEncoderContext(String codecName) {
        this.codecName = codecName;
    }

    public String getCodecName() {
        return codecName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int open(Dictionary options) {
        width = options.getInt("video_size.width", 0);
        height = options.getInt("video_size.height", 0);
        return super.open(options);
    }

    /** Encodes one image into the packet; greater than 0 when a packet came out. */
    public int encode(Image image, Packet packet) {
        return ERROR_NOT_AVAILABLE;
    }

    /** Drains a delayed packet. */
    public int encode(Packet packet) {
        return ERROR_NOT_AVAILABLE;
    }
}
