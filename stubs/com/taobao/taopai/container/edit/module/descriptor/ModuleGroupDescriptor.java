// Stand-in for the taopai customization framework's tool descriptor: one entry of the video editor's tool list ({"groupName", "showType", properties...}).
package com.taobao.taopai.container.edit.module.descriptor;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ModuleGroupDescriptor {

    /** The module group the tool opens ("Cut", "Filter"...). */
    public String groupName;
    /** "Popup", "PopupSqueeze" (a panel on the page) or another value (a page of its own). */
    public String showType;

    private final Map<String, String> properties = new HashMap<>();

    /**
     * @return the descriptor of {@code json}, or null when it has no groupName
     */
    public static ModuleGroupDescriptor createFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        String groupName = json.optString("groupName", null);
        if (groupName == null) {
            return null;
        }
        ModuleGroupDescriptor descriptor = new ModuleGroupDescriptor();
        descriptor.groupName = groupName;
        descriptor.showType = json.optString("showType", "Popup");
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            descriptor.properties.put(key, json.optString(key));
        }
        return descriptor;
    }

    public String getProperty(String name, String defaultValue) {
        String value = properties.get(name);
        return value != null ? value : defaultValue;
    }
}
