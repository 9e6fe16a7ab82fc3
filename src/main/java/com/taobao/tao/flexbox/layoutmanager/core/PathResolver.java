package com.taobao.tao.flexbox.layoutmanager.core;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.filter.FilterInvoker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * One node of a page description resolved against its data. A node definition is a map:
 * "name" (the component type), "attrs" (attribute values; a value that is a list is an expression
 * in postfix form, a "{{path}}" string reads the data), "children", and optionally "repeat" (an
 * expression giving a list: the node stands once per item, the item under the name "as", default
 * "item"), "bindattrs" and "parentattrs". Expressions read the node's item first, then the page
 * data, then the description's "_data"; "$options.x" reads the options and "$global.x" the
 * engine's global data.
 */
public class PathResolver implements ExpressionContext {
    /**
     * Creates and matches child nodes when the children of a node are computed again.
     */
    public interface NodeAdapter {
        PathResolver create(NodeContext context);

        Object computeKey(PathResolver parent, NodeContext context);

        boolean isSameNode(PathResolver node, NodeContext context);

        void updateItem(PathResolver child, NodeContext context);

        default PathResolver createNode(NodeContext context) {
            return create(context);
        }

        default Object getKey(PathResolver node, NodeContext context) {
            return computeKey(node, context);
        }

        default void updateNode(PathResolver node, NodeContext context) {
            updateItem(node, context);
        }

        default boolean isSameType(PathResolver node, NodeContext context) {
            return isSameNode(node, context);
        }
    }

    /** The owning engine, for child nodes. */
    public final WeakReference<RenderManager> factory;
    public WeakReference<RenderManager> engineRef;
    public WeakReference<LayoutNode> nodeRef;
    /** The whole page description, with its "." settings. */
    public final Map definitions;
    public final Map dslMap;
    /** The page data, shared by all nodes. */
    public Object data;
    /** The node definition. */
    public final Map attrs;
    /** The definition's own properties; "name" is the component type. */
    public final Map props;
    public final Map parentAttrs;
    public final Map resolvedParentAttrs;
    public final Map options;
    public final PathResolver parent;
    public final String scopeName;
    public final Object key;
    public final String name;
    /** {"attrs": the attribute values resolved against the data}. */
    public final JSONObject rawAttrs = new JSONObject();
    public Map extraAttrs;
    public Map trackMap;
    public Map nodeExtras;
    /** The data this node is bound to: its repeat item, or the page data. */
    public Object item;
    public Object animationValue;
    /** The child nodes once getChildren has computed them; empty before. */
    public List<PathResolver> children = new ArrayList<PathResolver>();
    private boolean childrenResolved;

    public PathResolver(RenderManager owner, Map definitions, Map parentAttrs, Map attrs, Object item, Map options,
                        Map resolvedParentAttrs, PathResolver parent, String scopeName, Object key) {
        this.factory = new WeakReference<RenderManager>(owner);
        this.engineRef = new WeakReference<RenderManager>(owner);
        this.definitions = parent != null ? parent.definitions : definitions;
        this.dslMap = this.definitions;
        this.data = parent != null ? parent.data : item;
        this.parentAttrs = parentAttrs;
        this.attrs = attrs != null ? attrs : new JSONObject();
        this.props = this.attrs;
        this.item = item;
        this.animationValue = item;
        this.options = options;
        this.resolvedParentAttrs = resolvedParentAttrs;
        this.parent = parent;
        this.scopeName = scopeName;
        this.key = key;
        Object n = this.attrs.get("name");
        this.name = n != null ? n.toString() : "node";
        Object track = this.attrs.get("track");
        this.trackMap = track instanceof Map ? (Map) track : null;
        resolveAttrs();
    }

    private void resolveAttrs() {
        JSONObject resolved = new JSONObject();
        if (resolvedParentAttrs != null) {
            resolved.putAll(resolvedParentAttrs);
        }
        Object declared = attrs.get("attrs");
        if (declared instanceof Map) {
            for (Object e : ((Map) declared).entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                resolved.put(String.valueOf(entry.getKey()), evaluate(entry.getValue()));
            }
        }
        Object bind = attrs.get("bindattrs");
        if (bind instanceof Map) {
            for (Object e : ((Map) bind).entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                resolved.put(String.valueOf(entry.getKey()), evaluate(entry.getValue()));
            }
        }
        rawAttrs.put("attrs", resolved);
    }

    /** A "{{path}}" string reads the data; a list is a postfix expression; a map is resolved value by value. */
    public Object evaluate(Object value) {
        if (value instanceof String) {
            String s = (String) value;
            if (s.startsWith("{{") && s.endsWith("}}") && s.length() > 4) {
                return resolve(s.substring(2, s.length() - 2).trim());
            }
            return s;
        }
        return ExpressionEvaluator.resolveValue(value, this);
    }

    public void setItem(Object item) {
        this.item = item;
        if (parent == null) {
            this.data = item;
        }
        this.animationValue = item;
        childrenResolved = false;
        resolveAttrs();
    }

    public String getName() {
        return name;
    }

    /** The scope path of this node's item, e.g. "item" or "list.2". */
    public String getCellName() {
        return scopeName;
    }

    public String getDataPath() {
        return scopeName != null ? scopeName : name;
    }

    public Map getAttributes() {
        return attrs;
    }

    /** The child nodes, with each repeated child standing once per item of its list. */
    public List<PathResolver> getChildren() {
        if (!childrenResolved) {
            List<PathResolver> out = new ArrayList<PathResolver>();
            Object defs = attrs.get("children");
            if (defs instanceof Collection) {
                for (Object d : (Collection) defs) {
                    if (!(d instanceof Map)) {
                        continue;
                    }
                    Map def = (Map) d;
                    Object repeat = getAttr(def, "repeat");
                    if (repeat != null) {
                        Object list = evaluate(repeat);
                        if (list instanceof Collection) {
                            Object as = def.get("as");
                            String scope = as != null ? as.toString() : "item";
                            int index = 0;
                            for (Object each : (Collection) list) {
                                out.add(new PathResolver(factory.get(), definitions, attrs, def, each, options,
                                        null, this, scope, index++));
                            }
                        }
                    } else {
                        out.add(new PathResolver(factory.get(), definitions, attrs, def, item, options, null, this,
                                scopeName, null));
                    }
                }
            }
            children = out;
            childrenResolved = true;
        }
        return children;
    }

    public Object getByPath(String path) {
        return resolve(path);
    }

    @Override
    public Object resolveVariable(String path) {
        if (path == null) {
            return null;
        }
        String p = path.startsWith("$.") ? path.substring(2) : path;
        if (p.startsWith("$options.")) {
            return resolvePath(null, options, p.substring("$options.".length()));
        }
        if (p.startsWith("$global.")) {
            RenderManager engine = engineRef != null ? engineRef.get() : null;
            return engine != null ? resolvePath(null, engine.getGlobalData(), p.substring("$global.".length())) : null;
        }
        // The item's own scope name ("item.title") reads the item itself.
        for (PathResolver r = this; r != null; r = r.parent) {
            if (r.scopeName != null && (p.equals(r.scopeName) || p.startsWith(r.scopeName + "."))) {
                return p.equals(r.scopeName) ? r.item : resolvePathOf(r.item, p.substring(r.scopeName.length() + 1));
            }
        }
        Object v = item instanceof Map ? resolvePathOf(item, p) : null;
        if (v == null && data instanceof Map) {
            v = resolvePathOf(data, p);
        }
        if (v == null && definitions != null) {
            // The page description's own "_data" holds the values a page shows when its data lacks them.
            v = resolvePathOf(definitions.get("_data"), p);
        }
        return v;
    }

    @Override
    public Object callFunction(String name, List args) {
        RenderManager engine = engineRef != null ? engineRef.get() : null;
        String filterName = name.startsWith("$.") ? name.substring(2) : name;
        int dot = filterName.indexOf('.');
        if (engine == null || dot < 0) {
            return "";
        }
        String group = filterName.substring(0, dot);
        return FilterInvoker.invokeFilter(engine, group, engine.getFilterClass(group), filterName.substring(dot + 1), args);
    }

    public static Object getAttr(Map node, String name) {
        if (node == null) {
            return null;
        }
        Object v = node.get(name);
        if (v == null) {
            Object a = node.get("attrs");
            if (a instanceof Map) {
                v = ((Map) a).get(name);
            }
        }
        return v;
    }

    public static Object resolve(Object scope, JSONObject data, String path) {
        return resolvePathOf(data, path);
    }

    public static Object resolvePath(Object scope, Map data, String path) {
        return resolvePathOf(data, path);
    }

    /** "a.b.0.c" and "a.b[0].c" through maps and lists; null where a step is missing. */
    static Object resolvePathOf(Object root, String path) {
        if (root == null || path == null) {
            return null;
        }
        Object cur = root;
        for (String part : path.replace('[', '.').replace("]", "").split("\\.")) {
            if (part.isEmpty()) {
                continue;
            }
            if (cur instanceof Map) {
                cur = ((Map) cur).get(part);
            } else if (cur instanceof List) {
                try {
                    int i = Integer.parseInt(part);
                    List l = (List) cur;
                    cur = i >= 0 && i < l.size() ? l.get(i) : null;
                } catch (NumberFormatException e) {
                    return "length".equals(part) ? ((List) cur).size() : null;
                }
            } else {
                return null;
            }
            if (cur == null) {
                return null;
            }
        }
        return cur;
    }
}
