/*
 * Reports EGL and OpenGL ES capability data as JSON through DeviceReporter. EGL info is keyed EGL
 * and tied to the OS build. GL capabilities get a key per GL major and minor version and are
 * resent when the GL version string changes.
 */
package com.taobao.tixel.device;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.retrovk.opengl.EglInfo;
import com.taobao.retrovk.opengl.GlCapabilities;
import com.taobao.taopai.tracking.Tracker;

public class GlReporter {
    private static String serializeEglInfo(EglInfo eglInfo) {
        return JSON.toJSONString(eglInfo);
    }

    private static String serializeGlInfo(GlCapabilities glCapabilities) {
        return JSON.toJSONString(glCapabilities);
    }

    public static void reportEgl(@NonNull Context context, @NonNull Tracker tracker, @NonNull EglInfo eglInfo) {
        DeviceReporter.reportWithBuildVersion(context, tracker, "EGL", () -> serializeEglInfo(eglInfo));
    }

    public static void reportGl(@NonNull Context context, @NonNull Tracker tracker, @NonNull GlCapabilities glCapabilities) {
        DeviceReporter.reportIfChanged(
                context,
                tracker,
                versionKey(glCapabilities.versionMajor, glCapabilities.versionMinor),
                glCapabilities.version,
                () -> serializeGlInfo(glCapabilities));
    }

    /**
     * For major 3 and minor 2 this gives OPENGL_ES_3_2, so each GL version keeps its own stored
     * report state.
     */
    private static String versionKey(int versionMajor, int versionMinor) {
        return "OPENGL_ES_" + versionMajor + "_" + versionMinor;
    }
}
