/*
 * Holds process-wide static adapter slots for config, events, hive events and video measuring;
 * each is null until some code assigns it.
 */
package com.taobao.avplayer;

import com.taobao.avplayer.common.IDWEventAdapter;
import com.taobao.avplayer.common.IDWVideoMeasureAdapter;
import com.taobao.avplayer.playercontrol.hiv.IHivEventAdapter;

public final class DWAdapterRegistry {
    static public IDWConfigAdapter configAdapter;
    static public IDWEventAdapter eventAdapter;
    static public IHivEventAdapter hiveEventAdapter;
    static public IDWVideoMeasureAdapter videoMeasureAdapter;
}
