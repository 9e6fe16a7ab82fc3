package com.taobao.avplayer;

import java.util.Map;

/** The host's user tracking: one event of a page with the video's params and the event's own. */
public interface IDWUserTrackAdapter {
    void commit(String page, String eventType, String eventName, Map<String, String> pageParams, Map<String, String> eventParams);
}
