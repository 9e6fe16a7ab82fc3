// Stand-in for the marvel engine's native player: preparing reports the project prepared (on the main thread, as
// the engine's callback arrives), its length is where the project's timeline ends, and its screen capture hands the
// callback the current picture at the asked size (the selected sub-project's picture, else the first main clip's; grey
// when there is none).
package com.alibaba.marvel;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.marvel.java.OnScreenCaptureCallback;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(Viewer.class)
public class ShadowMarvelViewer {
    @RealObject
    private Viewer real;

    @Implementation
    protected int cPrepare() {
        new Handler(Looper.getMainLooper()).post(() -> ReflectionHelpers.callInstanceMethod(Viewer.class, real, "nativeCallbackPrepare"));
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
                project.getEditor(), ReflectionHelpers.<String>getField(project.getEditor(), "selectedProject"));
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
