// Stand-in for the marvel engine's native frame generator: hands frames of the asked size to the callback
// on a worker thread, one per 1/fps from the start time, until the callback has enough (true) or the stop time.
package com.alibaba.marvel.toolbox;

import com.alibaba.marvel.java.OnFrameCallback;

import java.nio.ByteBuffer;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ToolBox.class)
public class ShadowMarvelToolBox {
    /** Frames given when no stop time is set (the stand-in does not decode, so it knows no length). */
    private static final int UNBOUNDED_FRAMES = 10;

    @Implementation
    protected static void cGenerateVideoFrame(Map<String, String> param, OnFrameCallback listener) {
        int width = Integer.parseInt(param.get("imgWidth"));
        int height = Integer.parseInt(param.get("imgHeight"));
        float fps = Float.parseFloat(param.get("fps"));
        long start = Long.parseLong(param.get("startTimeUs"));
        long stop = Long.parseLong(param.get("stopTimeUs"));
        long step = (long) (1_000_000L / (fps > 0 ? fps : 1f));
        Thread worker = new Thread(() -> {
            for (int i = 0; stop < 0 ? i < UNBOUNDED_FRAMES : start + i * step <= stop; i++) {
                ByteBuffer pixels = ByteBuffer.allocate(width * height * 4);
                byte shade = (byte) (0x40 + (i * 0x20) % 0x80);
                for (int p = 0; p < width * height; p++) {
                    pixels.put(shade).put(shade).put(shade).put((byte) 0xff);
                }
                pixels.rewind();
                if (listener.onFrame(pixels, start + i * step, i)) {
                    break;
                }
            }
            listener.onEnd();
        }, "marvel-frames");
        worker.setDaemon(true);
        worker.start();
    }
}
