// Stand-in for the device's video encoder that the lite effect renderer exports into (the hardware codec behind an
// input surface, and the muxer): it hands the renderer an input surface, on which the GL scene starts as on a device,
// counts each frame drawn into it, and at the end of the stream leaves at the output path a stand-in clip of the
// asked size and of the frames' length, written as the marvel exporter stand-in writes its videos (a device reads its
// size, length and first frame: a black one, the renderer draws no pictures here). The sound is not written.
package com.taobao.ugcvision.liteeffect.media.encoder;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.alibaba.marvel.ShadowMarvelExporter;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoEncoder.class)
public class ShadowVideoEncoder {
    private int width;
    private int height;
    private int frameRate;
    private File output;
    private Surface surface;
    private int frames;

    @Implementation
    protected void __constructor__(int width, int height, int bitRate, int frameRate, int iframeInterval, File outputFile) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.output = outputFile;
        this.surface = new Surface(new SurfaceTexture(false));
    }

    @Implementation
    protected void setAudioEncoder(AudioEncoder audioEncoder) {
    }

    @Implementation
    protected Surface getInputSurface() {
        return surface;
    }

    @Implementation
    protected void drainEncoder(boolean endOfStream) {
        if (!endOfStream) {
            frames++;
            return;
        }
        try {
            Bitmap first = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
            first.eraseColor(0xff000000);
            ShadowMarvelExporter.writeMp4(output);
            ShadowMarvelExporter.describe(output, width, height, frames * 1000L / frameRate, first);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    protected void release() {
        surface.release();
    }
}
