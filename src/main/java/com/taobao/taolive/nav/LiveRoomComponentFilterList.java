/*
 * An initially empty list of ComponentFilter entries that keeps a reference to the
 * LiveRoomProcessorNode passed at construction.
 */
package com.taobao.taolive.nav;

import com.taobao.android.nav.ComponentFilter;

import java.util.ArrayList;

class LiveRoomComponentFilterList extends ArrayList<ComponentFilter> {
    final LiveRoomProcessorNode filterNode;

    LiveRoomComponentFilterList(LiveRoomProcessorNode liveRoomProcessorNode) {
        super();
        this.filterNode = liveRoomProcessorNode;
    }
}
