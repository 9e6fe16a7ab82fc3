/*
 * The callback contract for recording the most recent fade-in and fade-out durations.
 */
package com.taobao.tixel.magicwand.business.edit.fadeinout;

import kotlin.Metadata;

@Metadata
public interface FadeInOut {

    @Metadata
    public interface FadeInOutListener {

        void setLastFadeInDuring(long during);

        void setLastFadeOutDuring(long during);
    }
}
