package com.taobao.taolive.nav;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;

class LiveRoomProcessorNode$1 extends ArrayList<UriFilter> {
    final LiveRoomProcessorNode filterNode;

    LiveRoomProcessorNode$1(LiveRoomProcessorNode liveRoomProcessorNode) {
        super();
        this.filterNode = liveRoomProcessorNode;
        // The single URI filter, holding a reference back to this list.
        add(new LiveRoomUriFilter(this));
    }
}
