/*
 * An initially empty list of names that keeps the LiveRoomUriFilter given at construction.
 */
package com.taobao.taolive.nav;

import java.util.ArrayList;

class LiveRoomQueryNames extends ArrayList<String> {
    final LiveRoomUriFilter uriFilter;

    LiveRoomQueryNames(LiveRoomUriFilter liveRoomUriFilter) {
        super();
        this.uriFilter = liveRoomUriFilter;
    }
}
