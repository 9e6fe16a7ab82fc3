/*
 * Wraps another PlatformSensor and falls back to a stored 16-float matrix when there is no source.
 */
package com.taobao.android.librace.platform.sensor;

import android.os.Handler;

import androidx.annotation.Keep;

import com.taobao.android.librace.platform.PlatformSensor;

import java.util.TimerTask;

public class GenericSensor implements PlatformSensor {
    private PlatformSensor source;
    private float[] matrix;

    private Handler mUIHandler;

    private TimerTask reconnectTask;
    private TimerTask releaseTask;


    /**
     * With no source, copies the stored matrix into ret. With an open source, pushes releaseTask
     * back to 5000 ms from now and delegates to it. With a closed source, runs reconnectTask on
     * the calling thread and returns 0.
     */
    @Keep
    @Override
    public long getValue(int type, float[] ret) {
        if (source == null) {
            System.arraycopy(matrix, 0, ret, 0, 16);
            return 0;
        } else if (source.isOpened()) {
            mUIHandler.removeCallbacks(releaseTask);
            mUIHandler.postDelayed(releaseTask, 5000);
            return source.getValue(type, ret);
        } else {
            reconnectTask.run();
            mUIHandler.postDelayed(releaseTask, 5000);
            return 0;
        }
    }

    @Override
    public boolean isOpened() {
        return source != null ? source.isOpened() : false;
    }
}
