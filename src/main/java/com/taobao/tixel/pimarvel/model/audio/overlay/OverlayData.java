/*
 * Holds overlay settings: a mode string defaulting to "overlay" and a 500,000 µs duration.
 */
package com.taobao.tixel.pimarvel.model.audio.overlay;

import com.taobao.tixel.pimarvel.model.base.BaseData;

public class OverlayData extends BaseData {
    public String mMode = "overlay";
    public long mDurationUs = 500000L;
}
