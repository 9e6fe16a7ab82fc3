/*
 * Represents null or undefined, with one boolean choosing which. The Java-side default is
 * undefined, and materialize creates the matching native constant.
 */
package com.taobao.hyengine.hyquickjs.a.value;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.context.ScriptContext;

public class JsNullish extends JsValue {
    private boolean isUndefined = true;

    public JsNullish() {
    }

    public JsNullish(boolean undefined) {
        isUndefined = undefined;
    }

    public JsNullish(ScriptContext vmContext, long handle) {
        super(vmContext, handle);

        // tag 3: undefined
        if (QuickJS.getValueTag(handle) != 3) {
            // Any tag other than 3, not just 2, is recorded as null.
            isUndefined = false;
        }
    }

    /**
     * Yields an unbound undefined with no handle; callers must materialize or bind it before use.
     */
    public static JsNullish createUndefined() {
        return new JsNullish(true);
    }

    @Override
    public void materialize(ScriptContext context) {
        super.materialize(context);
        setHandle(isUndefined ? QuickJS.createValueUndefined(context.getContextPointer()) : QuickJS.createValueNull(context.getContextPointer()));
    }
}
