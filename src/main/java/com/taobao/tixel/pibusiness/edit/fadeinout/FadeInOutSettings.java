/*
 * Callback for recording the most recent fade-in and fade-out durations, in milliseconds.
 */
package com.taobao.tixel.pibusiness.edit.fadeinout;

public interface FadeInOutSettings {
    interface DurationSetter {

        void setLastFadeInDuring( long timeInMSec);
        void setLastFadeOutDuring( long timeInMSec);
    }
}
