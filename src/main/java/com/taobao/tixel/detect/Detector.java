/*
 * Base contract for frame detectors. analyzeAsync returns a long for a timed frame and may deliver
 * a ResourceView to an optional consumer, and analyze is analyzeAsync with no consumer. Subclasses
 * also take a standing result callback and a device orientation, and they must implement release.
 */
package com.taobao.tixel.detect;

import androidx.annotation.Nullable;

import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.PassRef;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.tixel.function.TimedConsumer;

public abstract class Detector
{
    public static class DetectConfig
    {
        // 检测模式
        public int mode;
        public boolean withFaceInfo;
        public String authCode;
    }

    public Detector()
    {

    }

    /**
     * In FaceDetectWorker, a null consumer sends the result to the callback set through
     * setResultCallback.
     */
    public final long analyze(@PassRef TimedImage<?> frame)
    {
      return this.analyzeAsync(frame, null);
    }

    public abstract long analyzeAsync(@PassRef TimedImage<?> frame, @Nullable TimedConsumer<ResourceView> consumer);

    public abstract void setResultCallback(@Nullable TimedConsumer<ResourceView> callback);

    public abstract void release();

    public abstract void setDeviceOrientation(int angleInDegree);
}
