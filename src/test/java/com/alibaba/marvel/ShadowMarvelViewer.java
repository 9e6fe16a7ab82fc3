// Stand-in for the marvel engine's native screen capture: hands the callback a frame of the asked size
// (the engine renders the current picture; this one is a plain grey).
package com.alibaba.marvel;

import com.alibaba.marvel.java.OnScreenCaptureCallback;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Viewer.class)
public class ShadowMarvelViewer {
    @Implementation
    protected void cScreenCapture(int width, int height, OnScreenCaptureCallback callback) {
        ByteBuffer pixels = ByteBuffer.allocate(width * height * 4);
        for (int p = 0; p < width * height; p++) {
            pixels.put((byte) 0x80).put((byte) 0x80).put((byte) 0x80).put((byte) 0xff);
        }
        pixels.rewind();
        callback.onCapture(width, height, pixels);
    }
}
