package com.taobao.tao.flexbox.layoutmanager.module.condition;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.core.ExpressionEvaluator;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

import java.util.Map;

/**
 * Defines a "condition" can be resolved in context to generate actual layout description
 */
public class LayoutCondition {

    String name; // condition name
    Object ifCondition; // "if" param, expression
    JSONObject initAttrs;
    JSONObject dynamicAttrs;
    JSONObject layoutAttrs; // target component's layout related attribute
    LayoutNode parentNode;
    LayoutNode targetNode; // node the attributes are applied to
    /**
     * A callback condition invokes its callback instead of resolving a node.
     */
    boolean callbackMode = false;// whether the condition is a callback
    EngineHost.DispatchEvent callback; // callback implementation

    /**
     * Builds an expression-driven condition. The layout attributes are applied and rendered before
     * this returns, so json, child and its context must already be usable.
     */
    public LayoutCondition(LayoutNode parent, JSONObject json, LayoutNode child, JSONObject initAttrs, JSONObject dynamicAttrs, JSONObject layoutConfig) {
        this.name = json.getString("name");
        this.ifCondition = json.get("if");
        this.parentNode = parent;
        this.targetNode = child;
        this.initAttrs = initAttrs;
        this.dynamicAttrs = dynamicAttrs;
        layoutAttrs = layoutConfig;

        // Runs once here, so layout extras are set before the first resolve call.
        applyLayoutAttrs();
    }

    /**
     * Builds a callback condition. It has no "if" expression and no attributes, and resolve only
     * invokes the callback.
     */
    public LayoutCondition(LayoutNode parent, String name, LayoutNode child, EngineHost.DispatchEvent callback) {
        this.name = name;
        this.parentNode = parent;
        this.targetNode = child;
        this.callback = callback;
        callbackMode = true;
    }
    public void applyLayoutAttrs() {
        if (layoutAttrs != null) {
            for (Map.Entry<String, Object> entry : layoutAttrs.entrySet()) {
                targetNode.setExtra(entry.getKey(), entry.getValue());
            }
            // Layout and render go to the cell or tab child rather than targetNode itself. This is
            // the same node that resolve returns.
            LayoutNode renderNode = targetNode.findCellOrTabChild();
            renderNode.layout();
            renderNode.renderWith(targetNode.getContext());
        }
    }
    /**
     * Resolve the target node if the "if" condition matches the given context.
     * In callback mode the callback is invoked instead and null is returned.
     */
    public LayoutNode resolve(LayoutNode parent, Map context) {
        if(callbackMode) {
            if(callback != null) {
                callback.handler.handle(callback, context);
            }
            return null;
        } else {
            // resolve if condition by expression
            ConditionContext expressionContext = new ConditionContext(this, context, parent);
            // A missing "if" means the condition always matches.
            if (ifCondition != null) {
                Object matched = ExpressionEvaluator.resolveValue(ifCondition, expressionContext);
                // A null or non-boolean result counts as false, so the node is not produced.
                if (!LayoutUtils.toBoolean(matched, false)) {
                    return null;
                }
            }

            // Static attrs are set before dynamic ones, so a dynamic attr with the same key
            // overwrites the static value.
            if (initAttrs != null) {
                for (Map.Entry<String, Object> entry : initAttrs.entrySet()) {
                    targetNode.setExtra(entry.getKey(), entry.getValue());
                }
            }

            if (dynamicAttrs != null) {
                for (Map.Entry<String, Object> entry : dynamicAttrs.entrySet()) {
                    Object value = ExpressionEvaluator.resolveValue(entry.getValue(), expressionContext);
                    targetNode.setExtra(entry.getKey(), value);
                }
            }

            return targetNode.findCellOrTabChild();
        }
    }
    /**
     * Equality uses only target node identity, name and mode; expressions and attrs are ignored.
     * name must be non-null on the receiving side.
     */
    @Override
    public boolean equals(@Nullable Object object) {
        if(object == this) {
            return true;
        }
        if(!(object instanceof LayoutCondition)) {
            return false;
        }
        LayoutCondition condition = (LayoutCondition)object;
        return (targetNode == condition.targetNode && name.equals(condition.name) && callbackMode == condition.callbackMode);
    }
    public String getName() {
        return name;
    }
}
