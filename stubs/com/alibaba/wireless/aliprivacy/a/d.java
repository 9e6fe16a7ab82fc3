// Stand-in for outside code: the privacy permission core, written from its callers.
package com.alibaba.wireless.aliprivacy.a;

import java.util.HashMap;

/** Where the privacy core sends its analytics events. */
public interface d {
    void a(String eventName, int eventId, String page, HashMap<String, String> args);
}
