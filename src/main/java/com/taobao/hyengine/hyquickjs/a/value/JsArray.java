/*
 * Wraps a native script array, either creating a new one pre-filled with undefined or adopting an
 * existing handle that JsValue.fromHandle found to be an array.
 */
package com.taobao.hyengine.hyquickjs.a.value;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.context.ScriptContext;

public class JsArray extends JsObject {
    public JsArray(ScriptContext vmContext, int size) {
        super(vmContext, QuickJS.createValueArray(vmContext.getContextPointer()));
        // Fills indices 0 to size-1, so size 3 stores undefined at 0, 1 and 2; a size of 0 or less
        // leaves the array empty.
        for (int i = 0; i < size; i++) {
            JsValue value = JsNullish.createUndefined();
            value.materialize(vmContext);
            QuickJS.setValueProperty(vmContext.getContextPointer(), getHandle(), i, value.getHandle());
            // One temporary wrapper is made per slot and destroyed right after its store, so none
            // outlives the loop.
            value.delete();
        }
    }

    public JsArray(ScriptContext vmContext, long handle) {
        super(vmContext, handle);
    }
}
