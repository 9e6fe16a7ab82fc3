// Stand-in for the video SDK's interactive lifecycle listener interface.
package com.taobao.avplayer.common;

import com.taobao.avplayer.DWLifecycleType;

/** Told when the video moves between the phases before, during and after playback. */
public interface IDWLifecycleListener {
    void onLifecycleChanged(DWLifecycleType lifecycleType);
}
