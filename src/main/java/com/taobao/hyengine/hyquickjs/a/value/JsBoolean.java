/*
 * Holds a boolean that is either read at once from an adopted native handle or kept Java-side
 * until materialize creates the native boolean in a given context.
 */
package com.taobao.hyengine.hyquickjs.a.value;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.context.ScriptContext;

public class JsBoolean extends JsValue {
    private boolean value = false;

    public JsBoolean(ScriptContext context, long handle) {
        super(context, handle);
        value = QuickJS.getValueBoolean(handle);
    }

    public JsBoolean(boolean value) {
        this.value = value;
    }

    @Override
    public void materialize(ScriptContext context) {
        super.materialize(context);
        // Uses the stored value, so a value built with the plain constructor becomes a native
        // boolean only at this point.
        setHandle(QuickJS.createValueBoolean(context.getContextPointer(), value));
    }
}
