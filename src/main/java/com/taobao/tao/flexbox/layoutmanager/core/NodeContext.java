/*
 * Mutable holder of one child node's attributes, parent attributes, item, scope, key and extra.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import java.util.Map;

public class NodeContext {
    public Map attrs;

    public Map parentAttrs;

    public Object item;

    public String scopeName;

    public Object key;

    public Object extra;
}
