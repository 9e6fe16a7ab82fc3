// Stand-in for outside code: prepares the extra info of a link-log entry.
package com.alibaba.android.umbrella.link.export;

import java.util.HashMap;
import java.util.Map;

public final class ExtInfoConverter {
    private ExtInfoConverter() {
    }

    /** A copy without null keys or values; empty for null. */
    public static Map<String, Object> convert(Map<String, Object> extInfo) {
        Map<String, Object> out = new HashMap<>();
        if (extInfo != null) {
            for (Map.Entry<String, Object> e : extInfo.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    out.put(e.getKey(), e.getValue());
                }
            }
        }
        return out;
    }
}
