package com.taobao.tao.flexbox.layoutmanager.ac;

import android.content.Context;
import android.util.SparseArray;

import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The action host of one engine: it runs the handlers that a page's events name. A handler
 * "$module.method" calls the public static method of a module registered under that name (see
 * AcRegistry, or a class registered on this host) with a DispatchEvent; the module answers through
 * the event's callback. A page's own script code ("ac") is kept with its name, but no script engine
 * runs it here, so messages addressed to the script are logged and dropped.
 */
public class EngineHost {
    /** Answers a module call; the data is a CallbackError when the call failed. */
    public interface ModuleCallback {
        void respond(DispatchEvent event, Object data);

        default void handle(DispatchEvent event, Object data) {
            respond(event, data);
        }

        default void invoke(DispatchEvent event, Object data) {
            respond(event, data);
        }

        default void onCallback(DispatchEvent event, Object data) {
            respond(event, data);
        }

        default void onError(DispatchEvent event, CallbackError error) {
            respond(event, error);
        }
    }

    /** A failed module call: an error code, a message and optional data. */
    public static class CallbackError {
        public String code;
        public String message;
        public final Object data;
        /** The failure's own message, before it was turned into one for the page. */
        public String originalMessage;

        public CallbackError(String code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        public CallbackError(String code, String message) {
            this(code, message, null);
        }
    }

    /** One call of a module method: its arguments, the engine, and where the answer goes. */
    public static class DispatchEvent {
        public final EngineHost host;
        public final RenderManager engine;
        public final Object args;
        public final ModuleCallback callback;
        /** The same callback, under the name that notifications use. */
        public final ModuleCallback handler;
        public LayoutNode node;

        public DispatchEvent(EngineHost host, Object args, ModuleCallback callback) {
            this.host = host;
            this.engine = host != null ? host.getEngine() : null;
            this.args = args;
            this.callback = callback;
            this.handler = callback;
        }

        public Context getContext() {
            if (node != null) {
                return node.getContext();
            }
            return engine != null ? engine.getContext() : null;
        }

        public void respond(Object data) {
            if (callback != null) {
                callback.respond(this, data);
            }
        }

        /** The string argument of the call under key, or def when the arguments don't hold it. */
        public String getOrDefault(String key, String def) {
            if (args instanceof java.util.Map) {
                Object v = ((java.util.Map) args).get(key);
                if (v != null) {
                    return String.valueOf(v);
                }
            }
            return def;
        }
    }

    /** A listener that a page registered for notifications: its call, and optional extra data. */
    public static class NotifyEntry {
        public final DispatchEvent callback;
        public final Object data;

        public NotifyEntry(DispatchEvent callback, Object data) {
            this.callback = callback;
            this.data = data;
        }
    }

    /** Sends messages to the page's script. */
    public class Dispatcher {
        public void dispatch(String name, LayoutNode node, DispatchEvent event, boolean async) {
            Logger.d("TNodeAc", "no script engine for " + name);
        }
    }

    private final RenderManager engine;
    private final Map<String, Class> classes = new HashMap<String, Class>();
    private final SparseArray<ModuleCallback> callbacks = new SparseArray<ModuleCallback>();
    private final Dispatcher dispatcher = new Dispatcher();
    private boolean ready;
    private boolean destroyed;
    private String codeName;
    private String code;

    public EngineHost(RenderManager engine) {
        this.engine = engine;
    }

    public RenderManager getEngine() {
        return engine;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public void init() {
        ready = true;
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void setDebugger(String name, String url) {
        Logger.d("TNodeAc", "debugger " + name + " at " + url + " is not attached: no script engine");
    }

    public void loadCode(String name, String code) {
        this.codeName = name;
        this.code = code;
    }

    public void registerClass(String name, Class cls) {
        classes.put(name, cls);
    }

    /** Answers for a callback id handed to the script; kept when retain is true. */
    public void invokeCallback(int methodId, boolean success, Object data, boolean retain) {
        ModuleCallback cb = callbacks.get(methodId);
        if (cb == null) {
            return;
        }
        if (!retain) {
            callbacks.remove(methodId);
        }
        cb.respond(new DispatchEvent(this, data, null), success ? data : new CallbackError("AC_ERR_FAILED", String.valueOf(data), data));
    }

    /** Calls "$module.method" (or "module.method") with args; false when no such module method exists. */
    public boolean callModule(String handler, LayoutNode node, Object args, ModuleCallback callback) {
        if (destroyed || handler == null) {
            return false;
        }
        int dot = handler.lastIndexOf('.');
        if (dot <= 0) {
            return false;
        }
        String module = handler.substring(0, dot);
        String method = handler.substring(dot + 1);
        Class cls = classes.get(module);
        if (cls == null) {
            cls = AcRegistry.getType(module);
        }
        if (cls == null) {
            Logger.e("TNodeAc", "no module " + module);
            return false;
        }
        try {
            Method m = cls.getMethod(method, DispatchEvent.class);
            DispatchEvent event = new DispatchEvent(this, args, callback);
            event.node = node;
            m.invoke(null, event);
            return true;
        } catch (NoSuchMethodException e) {
            Logger.e("TNodeAc", "no method " + handler);
            return false;
        } catch (Exception e) {
            Logger.e("TNodeAc", handler + " failed: " + e);
            if (callback != null) {
                callback.onError(new DispatchEvent(this, args, callback), new CallbackError("AC_ERR_FAILED", String.valueOf(e)));
            }
            return true;
        }
    }

    /** Nothing is queued for the script, so there is nothing to flush. */
    public void flushPending() {
    }

    public void destroy() {
        destroyed = true;
        callbacks.clear();
    }
}
