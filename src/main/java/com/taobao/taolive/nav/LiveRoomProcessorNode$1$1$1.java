package com.taobao.taolive.nav;

import java.util.ArrayList;

/**
 * Starts empty and nothing here adds to it, so queryFilter accepts every query.
 */
class LiveRoomProcessorNode$1$1$1 extends ArrayList<String> {
    final LiveRoomUriFilter uriFilter;

    LiveRoomProcessorNode$1$1$1(LiveRoomUriFilter liveRoomUriFilter) {
        super();
        this.uriFilter = liveRoomUriFilter;
    }
}
