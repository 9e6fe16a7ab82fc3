// Stand-in for the marvel engine's native player: preparing reports the project prepared (on the main thread, as
// the engine's callback arrives), its length is where the project's timeline ends, and its screen capture hands the
// callback the current picture at the asked size (the selected sub-project's picture, else the main clip's at the play
// position; grey when there is none). Playing moves the play position with the clock from where it stands, reporting
// each frame (its progress, a share of the length) until paused or stopped; at the end, or at the time set to stop at,
// it completes. A seek moves the position and reports it.
package com.alibaba.marvel;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.marvel.java.OnScreenCaptureCallback;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(Viewer.class)
public class ShadowMarvelViewer {
    /** A frame's time at 30 frames a second. */
    private static final long FRAME_MS = 33;

    @RealObject
    private Viewer real;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable frame = this::frame;
    private long positionUs;
    private long autoStopUs = -1;
    private long clockMs;
    private boolean playing;

    /** A project of no length has nothing to play. */
    @Implementation
    protected int cStart() {
        if (!playing && cGetDurationUs() > 0) {
            playing = true;
            clockMs = SystemClock.uptimeMillis();
            callback("nativeCallbackStart");
            main.postDelayed(frame, FRAME_MS);
        }
        return 0;
    }

    @Implementation
    protected void cPause() {
        playing = false;
        main.removeCallbacks(frame);
    }

    @Implementation
    protected void cStop() {
        cPause();
        callback("nativeCallbackStop");
    }

    @Implementation
    protected void cDestroy() {
        cPause();
    }

    @Implementation
    protected void cSeekTo(long timeUs, int flag) {
        positionUs = Math.max(0, Math.min(timeUs, cGetDurationUs()));
        long at = positionUs;
        main.post(() -> ReflectionHelpers.callInstanceMethod(Viewer.class, real, "nativeCallbackSeek",
                ReflectionHelpers.ClassParameter.from(long.class, at)));
    }

    @Implementation
    protected long cGetCurrentTimeUs() {
        return positionUs;
    }

    @Implementation
    protected void cSetAutoStop(long timeUs) {
        autoStopUs = timeUs;
    }

    /** Shows the next frame; once the last one was shown, completes. */
    private void frame() {
        long now = SystemClock.uptimeMillis();
        long durationUs = cGetDurationUs();
        long endUs = autoStopUs >= positionUs ? Math.min(autoStopUs, durationUs) : durationUs;
        if (positionUs >= endUs) {
            playing = false;
            callback("nativeCallbackComplete");
            return;
        }
        positionUs = Math.min(positionUs + (now - clockMs) * 1000, endUs);
        clockMs = now;
        ReflectionHelpers.callInstanceMethod(Viewer.class, real, "nativeCallbackProgress",
                ReflectionHelpers.ClassParameter.from(float.class, (float) positionUs / durationUs));
        callback("nativeCallbackFrameUpdate");
        main.postDelayed(frame, FRAME_MS);
    }

    private void callback(String name) {
        ReflectionHelpers.callInstanceMethod(Viewer.class, real, name);
    }

    @Implementation
    protected int cPrepare() {
        main.post(() -> callback("nativeCallbackPrepare"));
        return 0;
    }

    @Implementation
    protected long cGetDurationUs() {
        Project project = ReflectionHelpers.getField(real, "project");
        if (project == null) {
            project = ShadowMarvelProject.byId(ReflectionHelpers.<Long>getField(real, "nativeProjectId"));
        }
        return project == null || project.getEditor() == null ? 0 : ShadowMarvelProject.durationUs(project.getEditor());
    }

    @Implementation
    protected void cScreenCapture(int width, int height, OnScreenCaptureCallback callback) {
        ByteBuffer pixels = ByteBuffer.allocate(width * height * 4);
        Project project = ReflectionHelpers.getField(real, "project");
        if (project == null) {
            project = ShadowMarvelProject.byId(ReflectionHelpers.<Long>getField(real, "nativeProjectId"));
        }
        Bitmap picture = project == null || project.getEditor() == null ? null : ShadowMarvelExporter.picture(
                project.getEditor(), ReflectionHelpers.<String>getField(project.getEditor(), "selectedProject"), positionUs);
        if (picture != null && width > 0 && height > 0) {
            Bitmap.createScaledBitmap(picture, width, height, true).copy(Bitmap.Config.ARGB_8888, false)
                    .copyPixelsToBuffer(pixels);
        } else {
            for (int p = 0; p < width * height; p++) {
                pixels.put((byte) 0x80).put((byte) 0x80).put((byte) 0x80).put((byte) 0xff);
            }
        }
        pixels.rewind();
        callback.onCapture(width, height, pixels);
    }
}
