/*
 * Wraps a script function: one constructor builds a native function tied to this Java object, and
 * the other adopts an existing handle. call converts Java arguments to native handles, invokes the
 * function and wraps the result through JsValue.fromHandle. defineGlobal then publishes the
 * function on the global object under its stored name.
 */
package com.taobao.hyengine.hyquickjs.a.value;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.context.ScriptContext;

import java.lang.reflect.Type;

public class JsFunction extends JsObject {
    private String mName = null;
    private boolean registered = false;

    public JsFunction(ScriptContext context, JsPrototype prototype, String key) {
        // The context is bound before the native function is created. The native call receives
        // this object, the method name onCallFunction, its descriptor, and the return and
        // parameter types.
        bindContext(context);
        setHandle(QuickJS.createValueFunction(context.getContextPointer(), context, this, "onCallFunction", "(Lcom/taobao/hyengine/hyquickjs/jsi/js/Arguments;)Lcom/taobao/hyengine/hyquickjs/jsi/js/JSValue;", JsValue.class, new Type[]{JsArguments.class}, false));
        mName = key;
        setPrototype(prototype);
    }

    public JsFunction(ScriptContext vmContext, long handle) {
        super(vmContext, handle);
    }

    /**
     * Throws if the context is disposed. Any argument not yet bound to a context is materialized
     * into vmContext first, and a null array becomes an empty one. thisJS must be non-null, since
     * its handle is read.
     */
    public JsValue call(ScriptContext vmContext, JsValue thisJS, JsValue[] arguments) {
        if (vmContext.isDisposed()) {
            throw new RuntimeException("JSContext disposed");
        }

        long[] argumentPointer;
        if (arguments != null) {
            argumentPointer = new long[arguments.length];
            for (int index = 0; index < arguments.length; index++) {
                JsValue argument = arguments[index];
                if (argument.getContext() == null) {
                    argument.materialize(vmContext);
                }
                argumentPointer[index] = arguments[index].getHandle();
            }
        } else {
            argumentPointer = new long[0];
        }

        // For example, arguments {new JsNumber(2)} is materialized as a native int before its
        // handle is passed in.
        return fromHandle(vmContext, QuickJS.invokeValueFunction(vmContext.getContextPointer(), getHandle(), thisJS.getHandle(), argumentPointer));
    }

    // Sets the global property named after this function to this function.
    public boolean defineGlobal(ScriptContext vmContext) {
        // mName is set only by the key constructor, so a function adopted from a handle keeps it
        // null.
        return QuickJS.setValueProperty(vmContext.getContextPointer(), vmContext.getGlobalObject().getHandle(), mName, getHandle());
    }
}
