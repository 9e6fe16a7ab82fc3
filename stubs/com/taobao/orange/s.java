// Stand-in for outside code: remote config service, written from its callers.
package com.taobao.orange;

import java.util.Map;

/** Told the namespace and the update's info map. */
public interface s {
    void onConfigUpdate(String namespace, Map<String, String> info);
}
