/*
 * Builds child PathResolver instances from a NodeContext and computes the keys used to match old
 * children with new ones. create passes on this resolver's factory, data and options, and either
 * reuses its resolved parent attributes or builds new ones from the node's "parentattrs".
 * computeKey uses one of two key schemes, chosen by a feature flag. isSameNode and updateItem let
 * an existing child be reused: the child matches by attribute-map identity and then receives the
 * new item.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.FeatureFlags;

import java.util.Map;

/**
 * 创建子节点
 */

class ChildNodeFactory implements PathResolver.NodeAdapter {
    /**
     * The parent resolver; every child made here gets its data, options and a new instance from
     * its factory, and records it as parent.
     */
    final PathResolver resolver;

    ChildNodeFactory(final PathResolver resolver) {
        this.resolver = resolver;
    }

    public PathResolver create(final NodeContext context) {
        Map newParentAttrs;
        // This is a reference comparison. If the child's parent attrs are the very map this
        // resolver was built with, its already resolved parent attributes are reused.
        if (context.parentAttrs == resolver.parentAttrs) {
            newParentAttrs = resolver.resolvedParentAttrs;
        } else {
            // Otherwise the child starts from a fresh map; a node without a "parentattrs" entry
            // gets an empty one.
            newParentAttrs = new JSONObject();
            Map parentAttrs = (Map) context.attrs.get("parentattrs");
            if (parentAttrs != null) {
                newParentAttrs.putAll(parentAttrs);
            }
        }

        return new PathResolver(resolver.factory.get(),
                resolver.data,
                context.parentAttrs,
                context.attrs,
                context.item,
                resolver.options,
                newParentAttrs,
                resolver,
                context.scopeName,
                context.key);
    }

    /**
     * Under the flag, each key is a ScopedValue tied to the attribute map, using the first present
     * of: the explicit key, extraAttrs "key" (parent path only), the repeat item, or the map
     * itself. Without the flag a plain key or item is returned, or null.
     */
    public Object computeKey(final PathResolver parent, final NodeContext nodeContext) {
        if (FeatureFlags.isNewDiff2Enabled()) {
            if (nodeContext != null) {
                if (null != nodeContext.key) {
                    return new NodeDiff.ScopedValue(nodeContext.attrs, nodeContext.key);
                } else if (PathResolver.getAttr(nodeContext.attrs, "repeat") != null) {
                    return new NodeDiff.ScopedValue(nodeContext.attrs, nodeContext.item);
                } else {
                    return new NodeDiff.ScopedValue(nodeContext.attrs, nodeContext.attrs);
                }
            } else if (null != parent) {
                if (null != parent.key) {
                    return new NodeDiff.ScopedValue(parent.attrs, parent.key);
                } else if (parent.extraAttrs != null && parent.extraAttrs.containsKey("key")) {
                    return new NodeDiff.ScopedValue(parent.attrs, parent.extraAttrs.get("key"));
                } else if (PathResolver.getAttr(parent.attrs, "repeat") != null) {
                    return new NodeDiff.ScopedValue(parent.attrs, parent.item);
                } else {
                    return new NodeDiff.ScopedValue(parent.attrs, parent.attrs);
                }
            }

            // Reached only when both nodeContext and parent are null.
            return null;
        }

        if (nodeContext != null) {
            return nodeContext.key;
        } else {
            Object repeat = PathResolver.getAttr(parent.attrs, "repeat");
            Map bindAttrs = (Map) parent.attrs.get("bindattrs");

            // A repeated node whose bindattrs has no "key" is keyed by its item. If bindattrs does
            // define "key", this is skipped and extraAttrs supplies the key.
            if (repeat != null && (bindAttrs == null || !bindAttrs.containsKey("key"))) {
                return parent.item;
            }

            if (parent.extraAttrs != null) {
                return parent.extraAttrs.get("key");
            }
        }

        return null;
    }

    public boolean isSameNode(final PathResolver pathResolver2, NodeContext nodeContext) {
        // This compares references, not equals, so two equal but distinct attribute maps count as
        // different nodes.
        return pathResolver2.attrs == nodeContext.attrs;
    }

    public void updateItem(final PathResolver child, NodeContext nodeContext) {
        child.setItem(nodeContext.item);
    }
}
