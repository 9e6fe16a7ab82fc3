/*
 * Resolves the variables and function calls inside a LayoutCondition's expressions.
 * LayoutCondition.resolve builds one per call, passing the caller's context map as variables and
 * the parent node as layoutNode. Plain keys are looked up in that map, "$."-prefixed keys are
 * looked up in page options, node attributes or engine global data, and function calls are sent to
 * a filter class registered on the target node's engine.
 */
package com.taobao.tao.flexbox.layoutmanager.module.condition;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.core.ExpressionContext;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.PathResolver;
import com.taobao.tao.flexbox.layoutmanager.filter.FilterInvoker;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Expression context used to resolve the expressions of a LayoutCondition.
 */
class ConditionContext implements ExpressionContext {
    final LayoutCondition node;
    final Map variables;
    final LayoutNode layoutNode;

    ConditionContext(LayoutCondition node, Map variables, LayoutNode layoutNode) {
        this.node = node;
        this.variables = variables;
        this.layoutNode = layoutNode;
    }

    @Override
    public Object callFunction(String name, List params) {
        // After the prefix is dropped, the rest only yields a result when splitting on '.' gives
        // exactly two parts: "fmt.date" calls method "date" of the filter registered as "fmt".
        // "a.b.c" or an unknown filter name returns null.
        String qualifiedName = name.substring(2); // skip the two-character prefix
        List<String> pair = Arrays.asList(LayoutUtils.split(qualifiedName, '.'));
        if (pair != null && pair.size() == 2) {
            Class filter = node.targetNode.getEngine().getFilterClass(pair.get(0));
            if (filter != null) {
                return FilterInvoker.invokeFilter(node.targetNode.getEngine(), pair.get(0), filter, pair.get(1), params);
            }
        }
        return null;
    }

    @Override
    public Object resolveVariable(String key) {
        // Routing examples: "." gives the whole variables map, "$.vm.title" gives "title" from the
        // page options, "$.attrs.width" gives attribute "width" of layoutNode, "$.user.id" gives
        // "user.id" from the engine global data, and "item.id" gives "item.id" from variables.
        if (".".equals(key)) {
            return variables;
        }
        if (key.startsWith("$")) {
            // global variables start with "$."
            if ('.' == key.charAt(1)) {
                key = key.substring(2);
                if(key.startsWith("vm.")) {
                    // VM variable, resolve in page
                    return PathResolver.resolvePath(null, node.targetNode.getRoot().getOptions(), key.substring(3));
                }
                if(key.startsWith("attrs.")) {
                    String attrKey = key.substring(6);
                    return layoutNode.getAttr(attrKey);
                }
                // Normal global variable, resolve in engine
                return PathResolver.resolvePath(null, node.targetNode.getEngine().getGlobalData(), key);
            }
            // A key that starts with "$" but has no '.' after it resolves to null rather than
            // falling through to variables.
            return null;
        }
        return PathResolver.resolvePath(null, variables, key);
    }
}
