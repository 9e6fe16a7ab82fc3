/*
 * Holds a string either as Java text waiting for materialize or as an adopted native handle that
 * is read on demand.
 */
package com.taobao.hyengine.hyquickjs.a.value;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.context.ScriptContext;

public class JsString extends JsValue {
    private String stringValue = null;

    public JsString(ScriptContext context, long handle) {
        super(context, handle);
    }

    public JsString(String value) {
        stringValue = value;
    }

    @Override
    public void materialize(ScriptContext context) {
        super.materialize(context);
        setHandle(QuickJS.createValueString(context.getContextPointer(), stringValue));
    }

    @Override
    public String toString() {
        return getString();
    }

    public String getString() {
        // Java-side text takes precedence. Otherwise each call asks the native side through the
        // bound context, so an adopted string needs a non-null context.
        if (stringValue != null) {
            return stringValue;
        }
        return QuickJS.getValueString(getContext().getContextPointer(), getHandle());
    }
}
