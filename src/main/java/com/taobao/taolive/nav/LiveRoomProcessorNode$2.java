package com.taobao.taolive.nav;

import com.taobao.android.nav.ComponentFilter;

import java.util.ArrayList;

/**
 * Nothing adds to this list, so filter skips the component checks.
 */
class LiveRoomProcessorNode$2 extends ArrayList<ComponentFilter> {
    final LiveRoomProcessorNode filterNode;

    LiveRoomProcessorNode$2(LiveRoomProcessorNode liveRoomProcessorNode) {
        super();
        this.filterNode = liveRoomProcessorNode;
    }
}
