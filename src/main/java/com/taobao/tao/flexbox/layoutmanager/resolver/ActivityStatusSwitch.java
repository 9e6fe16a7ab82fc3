/*
 * Table indexed by LayoutManager.ActivityStatus ordinal in which PAUSED maps to 1, every other
 * status stays 0, and a missing PAUSED constant is ignored.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.taobao.tao.flexbox.layoutmanager.LayoutManager;

class ActivityStatusSwitch {
    static final int[] $SwitchMap$com$taobao$tao$flexbox$layoutmanager$LayoutManager$ActivityStatus = new int[LayoutManager.ActivityStatus.values().length];

    static {
        try {
            $SwitchMap$com$taobao$tao$flexbox$layoutmanager$LayoutManager$ActivityStatus[LayoutManager.ActivityStatus.PAUSED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
