package com.taobao.tao.flexbox.layoutmanager.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The component class of each node type of a page description (the built-in ones are registered by
 * LayoutManagerInitializer). Types nobody registered are plain boxes.
 */
public class ComponentRegistry {
    private static final Map<String, Class<? extends Component>> types = new HashMap<String, Class<? extends Component>>();

    public static synchronized void register(String type, Class<? extends Component> cls) {
        types.put(type, cls);
    }

    public static synchronized Class<? extends Component> get(String type) {
        return types.get(type);
    }
}
