/*
 * Static checks for the GPU view: check and fail report a failed condition through GpuLog and
 * TLog, and isColorFormatSupported scans a codec's color format list.
 */
package com.taobao.gpuviewx;

import android.media.MediaCodecInfo;

import com.taobao.tao.log.TLog;

public final class GpuChecks {

    /**
     * Returns condition unchanged, so the call can sit inside an if; a false condition also runs
     * fail(error).
     */
    public static final boolean check(boolean condition, Object error) {
        if (!condition) {
            fail(error);
        }

        return condition;
    }

    public static final void fail(Object error) {

        GpuLog.e("illegal", error);
        logError(error);
    }

    public static void logError(Object error) {
        if (error != null) {
            // Any Throwable from TLog is caught, so reporting an error never throws to the caller.
            try {
                TLog.loge("GPUView", "checkError", error.toString());
            } catch (Throwable exception) {
                GpuLog.e("commitError", "TLog failed");
            }
        }

    }

    public static boolean isColorFormatSupported(int colorFormat, MediaCodecInfo.CodecCapabilities capabilities) {
        int[] formats;
        int count = (formats = capabilities.colorFormats).length;

        for(int i = 0; i < count; ++i) {
            int lcf = formats[i];
            if(lcf == colorFormat) {
                return true;
            }
        }

        return false;
    }
}
