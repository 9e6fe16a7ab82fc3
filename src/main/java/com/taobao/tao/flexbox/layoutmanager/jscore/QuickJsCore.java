/*
 * QuickJS-backed engine for the core's script layer. All instances share one static runtime and
 * loop: the first initJSCore creates them, and destroy tears them down once runtime.yK() returns
 * 0. initJSContext opens a context for each instance, runs the core script and attaches
 * Java-backed functions to the object the script returns. dispatchJS and applyModule look up the
 * global `$ac` object and its dispatch and register members on first use. Temporary values are
 * deleted right after use, and the held ones are released in destroy.
 */
package com.taobao.tao.flexbox.layoutmanager.jscore;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.os.TraceCompat;

import com.taobao.hyengine.hyquickjs.context.a_2;
import com.taobao.tao.flexbox.layoutmanager.ContextHelper;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

import java.util.List;
import java.util.Map;

public class QuickJsCore implements JsCoreEngine {
    /**
     * Shared by every instance. It is created only while null in initJSCore and disposed in
     * destroy when runtime.yK() returns 0.
     */
    private static com.taobao.hyengine.hyquickjs.a.c runtime = null;
    /**
     * Built around runtime in initJSCore; destroy calls exit on it before the runtime is disposed.
     */
    private static com.taobao.hyengine.hyquickjs.a.a.b runtimeLoop = null;
    private a_2 context;
    /**
     * The global `$ac` object, fetched lazily by initJsVariant; it stays null until dispatchJS or
     * applyModule first runs.
     */
    private com.taobao.hyengine.hyquickjs.a.a.h acObject;
    private com.taobao.hyengine.hyquickjs.a.a.h consoleObject;
    /**
     * `$ac.dispatch` and `$ac.register`, fetched in the same step as acObject.
     */
    private com.taobao.hyengine.hyquickjs.a.a.f dispatchFunction;
    private com.taobao.hyengine.hyquickjs.a.a.f registerFunction;
    /**
     * Java-backed functions created in initJSContext and attached to the script's export object;
     * they are kept here so destroy can release them.
     */
    private com.taobao.hyengine.hyquickjs.a.a.f callFunction;
    private com.taobao.hyengine.hyquickjs.a.a.f logFunction;
    private com.taobao.hyengine.hyquickjs.a.a.f loggerFunction;
    private com.taobao.hyengine.hyquickjs.a.a.f nanoTimeFunction;

    @Override
    public boolean applyModule(String moduleName, String moduleSource) {
        initJsVariant();
        com.taobao.hyengine.hyquickjs.a.a.j fun = context.cn(moduleSource, null);
        if (fun == null) {
            return false;
        }
        com.taobao.hyengine.hyquickjs.a.a.j[] args = new com.taobao.hyengine.hyquickjs.a.a.j[3];
        args[0] = new com.taobao.hyengine.hyquickjs.a.a.i(moduleName);
        args[1] = fun;
        com.taobao.hyengine.hyquickjs.a.a.h options = new com.taobao.hyengine.hyquickjs.a.a.h(context);
        com.taobao.hyengine.hyquickjs.a.a.d preload = new com.taobao.hyengine.hyquickjs.a.a.d(true);
        options.a(context, "preload", preload);
        args[2] = options;
        registerFunction.a(context, acObject, args);
        // The arguments are deleted only after the call returns; preload is deleted on its own
        // because it was created separately from options.
        args[0].delete();
        args[1].delete();
        preload.delete();
        args[2].delete();
        return true;
    }

    /**
     * Returns a new object whose `env` property holds value; value itself is not deleted here, and
     * initJSContext deletes both.
     */
    private static com.taobao.hyengine.hyquickjs.a.a.j wrapWithEnv(a_2 context, com.taobao.hyengine.hyquickjs.a.a.j value) {
        com.taobao.hyengine.hyquickjs.a.a.h envObject = new com.taobao.hyengine.hyquickjs.a.a.h(context);
        envObject.a(context, "env", value);
        return envObject;
    }

    // Converts plain Java values, maps and lists to JS values; other types yield null.
    private static com.taobao.hyengine.hyquickjs.a.a.j toJsValue(a_2 context, Object obj) {
        // Float, Double and Long go through doubleValue, so 1L becomes 1.0 and longs beyond 2^53
        // lose precision; any other Number, such as Integer or Short, goes through intValue.
        if (obj instanceof Number) {
            if (obj instanceof Float || obj instanceof Double || obj instanceof Long) {
                return new com.taobao.hyengine.hyquickjs.a.a.g(((Number) obj).doubleValue());
            }
            return new com.taobao.hyengine.hyquickjs.a.a.g(((Number) obj).intValue());
        } else if (obj instanceof Boolean) {
            return new com.taobao.hyengine.hyquickjs.a.a.d(((Boolean) obj).booleanValue());
        } else if (obj instanceof String) {
            return new com.taobao.hyengine.hyquickjs.a.a.i((String) obj);
        } else if (obj instanceof Map) {
            com.taobao.hyengine.hyquickjs.a.a.h map = new com.taobao.hyengine.hyquickjs.a.a.h(context);
            // The unchecked cast takes keys to be Strings. An entry whose value converts to null,
            // whether a null value or an unsupported type, is skipped, so {a:1, b:null} yields an
            // object holding only a.
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) obj).entrySet()) {
                com.taobao.hyengine.hyquickjs.a.a.j value = toJsValue(context, entry.getValue());
                if (value != null) {
                    map.a(context, entry.getKey(), value);
                    // Each converted child is deleted right after it is stored; the returned
                    // container is the caller's to delete.
                    value.delete();
                }
            }
            return map;
        } else if (obj instanceof List) {
            // The array is sized to the list. An unconvertible element leaves its index unset
            // instead of shifting later elements, so [1, null, 2] keeps 2 at index 2.
            com.taobao.hyengine.hyquickjs.a.a.c array = new com.taobao.hyengine.hyquickjs.a.a.c(context, ((List<Object>) obj).size());
            for (int i = 0; i < ((List<Object>) obj).size(); i++) {
                com.taobao.hyengine.hyquickjs.a.a.j value = toJsValue(context, ((List<Object>) obj).get(i));
                if (value != null) {
                    array.a(context, i, value);
                    value.delete();
                }
            }
            return array;
        }
        return null;
    }

    @Override
    public void destroy() {
        // Each held function is released with f, then g, then delete, and then set to null, so a
        // repeated destroy skips it.
        if (callFunction != null) {
            callFunction.f(context);
            callFunction.g(context);
            callFunction.delete();
            callFunction = null;
        }
        if (logFunction != null) {
            logFunction.f(context);
            logFunction.g(context);
            logFunction.delete();
            logFunction = null;
        }
        if (loggerFunction != null) {
            loggerFunction.f(context);
            loggerFunction.g(context);
            loggerFunction.delete();
            loggerFunction = null;
        }
        if (nanoTimeFunction != null) {
            nanoTimeFunction.f(context);
            nanoTimeFunction.g(context);
            nanoTimeFunction.delete();
            nanoTimeFunction = null;
        }
        // The two plain objects get g and delete but no f call, unlike the functions.
        if (acObject != null) {
            acObject.g(context);
            acObject.delete();
            acObject = null;
        }
        if (consoleObject != null) {
            consoleObject.g(context);
            consoleObject.delete();
            consoleObject = null;
        }
        if (dispatchFunction != null) {
            dispatchFunction.f(context);
            dispatchFunction.g(context);
            dispatchFunction.delete();
            dispatchFunction = null;
        }
        if (registerFunction != null) {
            registerFunction.f(context);
            registerFunction.g(context);
            registerFunction.delete();
            registerFunction = null;
        }
        // The context is released last, because every release above passes it; it is detached from
        // the shared runtime with runtime.d before being disposed.
        if (context != null) {
            runtime.d(context);
            context.dispose();
            context = null;
        }
        // runtime is read without a null check, so destroy requires that initJSCore has run. When
        // yK() returns 0, the loop is exited before the runtime is disposed, and both statics are
        // set to null so the next initJSCore builds a fresh pair.
        if (runtime.yK() == 0) {
            runtimeLoop.exit();
            runtimeLoop = null;
            runtime.dispose();
            runtime = null;
        }
    }

    /**
     * acObject doubles as the done marker, so all four fields are fetched together on the first
     * call and never again.
     */
    private void initJsVariant() {
        if (acObject == null) {
            com.taobao.hyengine.hyquickjs.a.a.h global = context.agl();
            acObject = (com.taobao.hyengine.hyquickjs.a.a.h) global.a(context, "$ac");
            consoleObject = (com.taobao.hyengine.hyquickjs.a.a.h) global.a(context, "console");
            dispatchFunction = (com.taobao.hyengine.hyquickjs.a.a.f) acObject.a(context, "dispatch");
            registerFunction = (com.taobao.hyengine.hyquickjs.a.a.f) acObject.a(context, "register");
            // Only the global handle is deleted here; the fetched members stay held until destroy.
            global.delete();
        }
    }

    @Override
    public void dispatchJS(String msg) {
        initJsVariant();
        com.taobao.hyengine.hyquickjs.a.a.j[] args = new com.taobao.hyengine.hyquickjs.a.a.j[]{new com.taobao.hyengine.hyquickjs.a.a.i(msg)};
        dispatchFunction.a(context, acObject, args);
        args[0].delete();
    }

    @Override
    public void initJSContext(Context androidContext, TNodeJSCore core,
            String jsCode, TNodeJSCore.AC ac, String componentName) {
        context = runtime.pC(componentName);
        context.agn();
        try {
            TraceCompat.beginSection("init core js");
            com.taobao.hyengine.hyquickjs.a.a.j script = context.cn(jsCode, "tnode.js");
            com.taobao.hyengine.hyquickjs.a.a.j[] args = new com.taobao.hyengine.hyquickjs.a.a.j[2];
            com.taobao.hyengine.hyquickjs.a.a.j contextObject = toJsValue(context, ContextHelper.getEnvInfo(androidContext));
            // Both slots point to one wrapper, so it is deleted once; the identity check below
            // prevents a second delete of the same object.
            args[0] = args[1] = wrapWithEnv(context, contextObject);
            // The value returned by context.cn is invoked with itself as the receiver, and its
            // result is treated as the export object.
            com.taobao.hyengine.hyquickjs.a.a.j result = ((com.taobao.hyengine.hyquickjs.a.a.f) script).a(context, script, args);
            com.taobao.hyengine.hyquickjs.a.a.h exportObj = (com.taobao.hyengine.hyquickjs.a.a.h) result;
            contextObject.delete();
            args[0].delete();
            if (args[1] != args[0]) {
                args[1].delete();
            }
            callFunction = new com.taobao.hyengine.hyquickjs.a.a.f(context, new CallFunction(this, ac), "_c");
            exportObj.a(context, "_c", callFunction);

            logFunction = new com.taobao.hyengine.hyquickjs.a.a.f(context, new LogFunction(this, core), "_log");
            exportObj.a(context, "_log", logFunction);
            loggerFunction = new com.taobao.hyengine.hyquickjs.a.a.f(context, new LoggerFunction(this, core), "_logger");
            exportObj.a(context, "_logger", loggerFunction);

            nanoTimeFunction = new com.taobao.hyengine.hyquickjs.a.a.f(context, new QuickJsNanoTimeFunction(this, ac), "_nanotime");
            exportObj.a(context, "_nanotime", nanoTimeFunction);

            // 回收JS端的export对象，已经持有其成员函数的引用
            exportObj.delete();
            script.delete();
            TraceCompat.endSection();
        } catch (Exception e) {
            e.printStackTrace();
            TraceCompat.endSection();
        }
    }

    @Override
    public void initJSCore(EngineHost engineHost, Handler handler) {
        if (runtime == null) {
            Bundle params = new Bundle();
            params.putString("name", "tnode");
            params.putString("version", "1.0");
            runtime = com.taobao.hyengine.hyquickjs.a.c.b(RenderManager.getAppContext(), params, handler);
            runtimeLoop = new com.taobao.hyengine.hyquickjs.a.a.b(runtime);
        }
    }
}
