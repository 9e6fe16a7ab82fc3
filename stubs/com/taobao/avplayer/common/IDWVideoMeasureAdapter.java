// Stand-in for the video SDK's network speed / device measure adapter interface.
package com.taobao.avplayer.common;

import com.taobao.avplayer.DWContext;

/** The measured network speed and whether the device counts as low performance. */
public interface IDWVideoMeasureAdapter {
    int getNetSpeedValue();

    boolean isLowPerformance(DWContext dwContext);
}
