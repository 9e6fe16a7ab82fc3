/*
 * Holds a number as either an int or a double, flagged by isInt. This way the native value made by
 * materialize keeps the same representation as its source, whether that is a Java constructor or
 * an adopted handle.
 */
package com.taobao.hyengine.hyquickjs.a.value;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.context.ScriptContext;

public class JsNumber extends JsValue {
    private int intValue = 0;
    private double doubleValue = 0;
    private boolean isInt = false;

    public JsNumber(double value) {
        isInt = false;
        doubleValue = value;
    }

    public JsNumber(int value) {
        isInt = true;
        intValue = value;
    }

    /**
     * Reads the tag of an adopted handle. A tag other than 0 or 7 leaves isInt false and
     * doubleValue 0.
     */
    public JsNumber(ScriptContext context, long handle) {
        super(context, handle);
        int tag = QuickJS.getValueTag(getHandle());
        // tag 0: int, tag 7: float64
        if (tag == 0) {
            isInt = true;
            intValue = QuickJS.getValueInt(getHandle());
        } else {
            if (tag == 7) {
                isInt = false;
                doubleValue = QuickJS.getValueFloat64(getHandle());
            }
        }
    }

    @Override
    public void materialize(ScriptContext context) {
        super.materialize(context);
        setHandle(isInt ? QuickJS.createValueInt(context.getContextPointer(), intValue) : QuickJS.createValueFloat64(context.getContextPointer(), doubleValue));
    }

    @Override
    public String toString() {
        // Formats according to the representation: new JsNumber(2) gives "2", while new
        // JsNumber(2.0) gives "2.0".
        return isInt ? String.valueOf(intValue) : String.valueOf(doubleValue);
    }
}
