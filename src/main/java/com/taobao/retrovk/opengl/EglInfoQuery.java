/*
 * Snapshots an EGL display into an EglInfo: vendor, version, the space-split extension and client
 * API lists, and, for each config, a flat array of attribute/value pairs. readInfo runs the string
 * queries first, then enumerates the configs and asks each one for every entry of eglAttributes.
 */
package com.taobao.retrovk.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

public class EglInfoQuery {

    /**
     * Attributes read for each config, in this order; the order fixes where each value lands in
     * the pair arrays.
     */
    private static final int[] eglAttributes = new int[]{
            EGL14.EGL_ALPHA_SIZE,
            EGL14.EGL_ALPHA_MASK_SIZE,
            EGL14.EGL_BIND_TO_TEXTURE_RGB,
            EGL14.EGL_BIND_TO_TEXTURE_RGBA,
            EGL14.EGL_BLUE_SIZE,
            0x3095,
            EGL14.EGL_COLOR_BUFFER_TYPE,
            EGL14.EGL_CONFIG_CAVEAT,
            EGL14.EGL_CONFIG_ID,
            EGL14.EGL_CONFORMANT,
            EGL14.EGL_DEPTH_SIZE,
            EGL14.EGL_GREEN_SIZE,
            EGL14.EGL_LEVEL,
            EGL14.EGL_LUMINANCE_SIZE,
            EGL14.EGL_MAX_PBUFFER_WIDTH,
            EGL14.EGL_MAX_PBUFFER_HEIGHT,
            EGL14.EGL_MAX_PBUFFER_PIXELS,
            EGL14.EGL_MAX_SWAP_INTERVAL,
            EGL14.EGL_MIN_SWAP_INTERVAL,
            EGL14.EGL_NATIVE_RENDERABLE,
            EGL14.EGL_NATIVE_VISUAL_ID,
            EGL14.EGL_NATIVE_VISUAL_TYPE,
            EGL14.EGL_RED_SIZE,
            EGL14.EGL_RENDERABLE_TYPE,
            EGL14.EGL_SAMPLE_BUFFERS,
            EGL14.EGL_SAMPLES,
            EGL14.EGL_STENCIL_SIZE,
            EGL14.EGL_SURFACE_TYPE,
            EGL14.EGL_TRANSPARENT_TYPE,
            EGL14.EGL_TRANSPARENT_RED_VALUE,
            EGL14.EGL_TRANSPARENT_GREEN_VALUE,
            EGL14.EGL_TRANSPARENT_BLUE_VALUE,
            0x3142,
            0x3301,
            0x3311,
            0x3312,
            0x3317,
            0x330A,
            0x331A,
    };

    /**
     * Expects a display already initialized with eglInitialize.
     */
    public static EglInfo readInfo(EGLDisplay display) {
        EglInfo info = new EglInfo();
        info.vendor = EGL14.eglQueryString(display, EGL14.EGL_VENDOR);
        info.version = EGL14.eglQueryString(display, EGL14.EGL_VERSION);
        String extStr = EGL14.eglQueryString(display, EGL14.EGL_EXTENSIONS);
        String clientAPIsStr = EGL14.eglQueryString(display, EGL14.EGL_CLIENT_APIS);

        // A null string leaves the array null rather than empty.
        if (extStr != null) {
            info.extensions = extStr.split(" ");
        }
        if (clientAPIsStr != null) {
            info.clientApis = clientAPIsStr.split(" ");
        }

        // At most 128 configs are fetched, and num_config reports how many were written, so
        // configCount never exceeds 128.
        EGLConfig[] configs = new EGLConfig[128];
        int[] num_config = new int[1];
        // If enumeration fails, configCount stays 0 and configs stays null.
        if (EGL14.eglGetConfigs(display, configs, 0, configs.length, num_config, 0)) {
            info.configCount = num_config[0];
            info.configs = new int[num_config[0]][];
            int[] value = new int[1];
            for (int i = 0; i < num_config[0]; i++) {
                EGLConfig config = configs[i];
                // Attribute j sits at pairs[2j] and its value at pairs[2j+1], so EGL_BLUE_SIZE (j
                // = 4) fills pairs[8] and pairs[9].
                int[] pairs = new int[eglAttributes.length * 2];
                for (int j = 0; j < eglAttributes.length; j++) {
                    // Reset so that an attribute the driver rejects is recorded as 0 rather than
                    // the previous attribute's value.
                    value[0] = 0;
                    int attr = eglAttributes[j];
                    EGL14.eglGetConfigAttrib(display, config, attr, value, 0);
                    pairs[j * 2 + 0] = attr;
                    pairs[j * 2 + 1] = value[0];
                }
                info.configs[i] = pairs;
            }
        }
        return info;
    }
}
