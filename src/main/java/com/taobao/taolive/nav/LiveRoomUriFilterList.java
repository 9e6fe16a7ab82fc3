/*
 * A one-entry UriFilter list whose filter is handed the list itself, so it can reach the processor
 * node.
 */
package com.taobao.taolive.nav;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;

class LiveRoomUriFilterList extends ArrayList<UriFilter> {
    final LiveRoomProcessorNode filterNode;

    LiveRoomUriFilterList(LiveRoomProcessorNode liveRoomProcessorNode) {
        super();
        this.filterNode = liveRoomProcessorNode;
        // filterNode is assigned first, so the filter never sees it null.
        add(new LiveRoomUriFilter(this));
    }
}
