// Stand-in for outside code: the weex runtime (no JS engine in this build), written from its callers.
package com.taobao.weex.ui.action;

import java.util.HashMap;
import java.util.Map;

/** What the page said about one component: its ref, type, parent, styles and attributes. */
public class BasicComponentData {
    public String mRef;
    public String mComponentType;
    public String mParentRef;
    private final Map<String, Object> styles = new HashMap<>();
    private final Map<String, Object> attributes = new HashMap<>();
    private final java.util.Set<String> events = new java.util.LinkedHashSet<>();

    public BasicComponentData(String ref, String componentType, String parentRef) {
        mRef = ref;
        mComponentType = componentType;
        mParentRef = parentRef;
    }

    public Map<String, Object> getStyles() {
        return styles;
    }

    public Map<String, Object> getAttrs() {
        return attributes;
    }

    public java.util.Set<String> getEvents() {
        return events;
    }
}
