/*
 * Node filter that matches layout nodes having a component whose id attribute equals the stored
 * id, and never asks a traversal to stop.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import android.text.TextUtils;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.component.Component;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode.NodeFilter;

final class IdNodeFilter implements NodeFilter {
    final String id;

    IdNodeFilter(String id) {
        this.id = id;
    }

    @Override
    public boolean shouldStop(Object node) {
        return rejects((LayoutNode) node);
    }

    @Override
    public boolean matches(Object node) {
        return matchesId((LayoutNode) node);
    }

    /**
     * Nodes without a component never match; the id attribute is read as a string that defaults to
     * null.
     */
    public boolean matchesId(LayoutNode node) {
        if ((Component) node.getComponent() != null) {
            // An empty or null target id matches nodes whose id is missing or empty, e.g. ""
            // matches a node lacking the attribute.
            if (TextUtils.isEmpty(id)) {
                return TextUtils.isEmpty(LayoutUtils.getString(node.getAttr("id"), null));
            }
            return TextUtils.equals(LayoutUtils.getString(node.getAttr("id"), null), id);
        } else {
            return false;
        }
    }

    public boolean rejects(LayoutNode node) {
        return false;
    }
}
