/*
 * Base wrapper that pairs a native value handle with the context it lives in. A value either wraps
 * an existing handle or starts Java-side with handle 0 and no context until a subclass materialize
 * creates the native value; delete releases it. fromHandle turns a raw handle into the matching
 * subclass by reading its tag.
 */
package com.taobao.hyengine.hyquickjs.a.value;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.context.ScriptContext;

public class JsValue {
    /**
     * 0 means there is no native value yet, or it has already been deleted.
     */
    private long handle = 0;
    private ScriptContext context = null;
    public JsValue() {

    }

    public JsValue(long handle) {
        this.handle = handle;
    }

    public JsValue(ScriptContext context, long handle) {
        this.context = context;
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    public static JsValue fromHandle(ScriptContext vmContext, long handle) {
        JsValue value;

        int tag = QuickJS.getValueTag(handle);
        switch (tag) {
            // int
            case 0: {
                value = new JsNumber(vmContext, handle);
                break;
            }
            // bool
            case 1: {
                value = new JsBoolean(vmContext, handle);
                break;
            }
            // string
            case -7: {
                value = new JsString(vmContext, handle);
                break;
            }
            // float64
            case 7: {
                value = new JsNumber(vmContext, handle);
                break;
            }
            // object
            case -1: {
                // Object handles are split further: arrays are checked first, then functions, and
                // anything else becomes a plain object.
                if (QuickJS.isValueArray(vmContext.getContextPointer(), handle)) {
                    value = new JsArray(vmContext, handle);
                } else if (QuickJS.isValueFunction(vmContext.getContextPointer(), handle)) {
                    value = new JsFunction(vmContext, handle);
                } else {
                    value = new JsObject(vmContext, handle);
                }
                break;
            }
            // null, undefined
            case 2:
            case 3: {
                value = new JsNullish(vmContext, handle);
                break;
            }
            default: {
                // An unknown tag yields an undefined bound to the context but with handle 0, so
                // the incoming handle is not kept.
                value = JsNullish.createUndefined();
                value.bindContext(vmContext);
                break;
            }
        }
        return value;
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }

    public ScriptContext getContext() {
        return context;
    }

    public void delete() {
        // Unbound values and values whose context is disposed are left alone. After a real delete
        // both handle and context are cleared, so a second call returns early.
        if (context == null || context.isDisposed()) {
            return;
        }
        if (handle != 0) {
            QuickJS.destroyValue(context.getContextPointer(), handle);
            handle = 0;
        }
        context = null;
    }

    public void materialize(ScriptContext context) {
        // Subclasses call this first to bind the context, then set the handle they create.
        this.context = context;
    }

    public void bindContext(ScriptContext context) {
        this.context = context;
    }
}
