/*
 * Detector base that fixes mode and authCode from a DetectConfig at construction and declares a
 * listener interface for detection begin and end timestamps.
 */
package com.taobao.tixel.detect;

public abstract class ConfiguredDetector extends Detector
{
    public final int mode;
    public final String authCode;

    public interface DetectListener
    {
        void onDetectBegin(long timestamp);

        void onDetectEnd(long timestamp);
    }

    public ConfiguredDetector(DetectConfig config)
    {
        this.authCode = config.authCode;
        this.mode = config.mode;
    }
}
