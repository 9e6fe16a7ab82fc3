package com.taobao.tao.flexbox.layoutmanager.core;

/**
 * The TNode render engine under its short name, as the pages that host a TNode view hold it: one
 * engine per view, told when its page comes to the front, goes away and is destroyed. It is the
 * RenderManager; i and j register components and modules under the short names.
 */
public class df extends RenderManager {

    public df() {
    }

    /** Registers the component class of a node type. */
    public static void i(String type, Class<? extends Component> component) {
        registerComponent(type, component);
    }

    /** Registers a module that page handlers call as "$name.method". */
    public static void j(String name, Class<? extends Object> module) {
        registerAcType(name, module);
    }
}
