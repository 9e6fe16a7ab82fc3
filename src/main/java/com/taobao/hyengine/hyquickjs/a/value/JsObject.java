/*
 * Wraps a script object through native property reads and writes keyed by name or index. The
 * prototype field lives only on the Java side: setPrototype and clearPrototype change it without
 * any native call.
 */
package com.taobao.hyengine.hyquickjs.a.value;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.context.ScriptContext;

public class JsObject extends JsValue {
    private JsPrototype prototype = null;

    public JsObject() {
    }

    public JsObject(ScriptContext context) {
        super(context, QuickJS.createValueObject(context.getContextPointer()));
    }

    public JsObject(ScriptContext vmContext, long handle) {
        super(vmContext, handle);
    }

    public JsValue getProperty(ScriptContext vmContext, String key) {
        // The result is typed by tag through fromHandle, so it may be a JsArray, a JsFunction or a
        // primitive wrapper.
        long handle = QuickJS.getValueProperty(vmContext.getContextPointer(), getHandle(), key);
        return JsValue.fromHandle(vmContext, handle);
    }

    public void setPrototype(JsPrototype prototype) {
        this.prototype = prototype;
    }

    /**
     * Unlike setProperty, this does not materialize value, so value must already hold a handle.
     */
    public boolean setIndexed(ScriptContext context, int index, JsValue value) {
        return QuickJS.setValueProperty(context.getContextPointer(), getHandle(), index, value.getHandle());
    }

    public boolean setProperty(ScriptContext context, String key, JsValue value) {
        // A zero handle marks a Java-side value such as new JsString("x"), which is created in
        // this context before the store.
        if (value.getHandle() == 0) {
            value.materialize(context);
        }
        return QuickJS.setValueProperty(context.getContextPointer(), getHandle(), key, value.getHandle());
    }

    public boolean clearPrototype(ScriptContext scriptContext) {
        // Always reports success.
        prototype = null;
        return true;
    }
}
