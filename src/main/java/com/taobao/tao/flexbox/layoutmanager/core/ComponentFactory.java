/*
 * Makes a new component for a node type from the class that ComponentRegistry holds for that type.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.log.Logger;

/**
 * Creates the component of a node type.
 */
public class ComponentFactory {
    public static Component createComponent(String type) {
        Class<? extends Component> cls = ComponentRegistry.get(type);
        // An unregistered type becomes a plain box rather than an error.
        if (cls == null) {
            return new DefaultComponent();
        }
        try {
            return cls.newInstance();
        } catch (Exception e) {
            // A class that cannot be instantiated yields null, unlike an unregistered type.
            Logger.e("TNode", "cannot create component " + type + ": " + e);
            return null;
        }
    }
}
