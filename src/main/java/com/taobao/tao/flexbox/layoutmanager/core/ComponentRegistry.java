package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.component.TextComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * The component class of each node type of a page description. Types nobody registered are
 * plain boxes.
 */
public class ComponentRegistry {
    private static final Map<String, Class<? extends Component>> types = new HashMap<String, Class<? extends Component>>();

    static {
        types.put("text", TextComponent.class);
    }

    public static synchronized void register(String type, Class<? extends Component> cls) {
        types.put(type, cls);
    }

    public static synchronized Class<? extends Component> get(String type) {
        return types.get(type);
    }
}
