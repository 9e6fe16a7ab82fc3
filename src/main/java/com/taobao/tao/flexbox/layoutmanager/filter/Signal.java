/*
 * Keeps, for each engine, a table of the latest value of every named signal and a list of
 * receivers bound to node attributes. handleFilter("listen") returns an unbound Receiver, and bind
 * registers it. emit stores the value and pushes it into each matching receiver's node, which then
 * lays out and renders its whole page again from the root. clean drops both tables of an engine.
 */
package com.taobao.tao.flexbox.layoutmanager.filter;

import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Named values shared by the nodes of one engine. The "signal" filter "listen(name)" gives a
 * Receiver; a node attribute set to it follows the signal: each emit sets the new value on that
 * attribute and lays the page out again. "get(name)" reads the current value.
 */
public class Signal {
    /**
     * Both maps are keyed weakly by engine. Each is read and written only inside a block
     * synchronized on that map itself.
     */
    private static final WeakHashMap<RenderManager, Map<String, Object>> values = new WeakHashMap<RenderManager, Map<String, Object>>();
    private static final WeakHashMap<RenderManager, List<Receiver>> receivers = new WeakHashMap<RenderManager, List<Receiver>>();

    public static class Receiver {
        final RenderManager engine;
        final String signal;
        LayoutNode node;
        String attr;

        Receiver(RenderManager engine, String signal) {
            this.engine = engine;
            this.signal = signal;
        }

        /**
         * Nothing is registered until bind runs. Binding the same receiver twice adds it twice, so
         * one emit would then update the node twice.
         */
        public void bind(LayoutNode node, String attr) {
            this.node = node;
            this.attr = attr;
            synchronized (receivers) {
                List<Receiver> list = receivers.get(engine);
                if (list == null) {
                    list = new ArrayList<Receiver>();
                    receivers.put(engine, list);
                }
                list.add(this);
            }
        }

        /**
         * List.remove drops a single occurrence. Clearing node makes any later onValue a no-op,
         * even for a receiver already picked by an emit in progress.
         */
        public void detach() {
            synchronized (receivers) {
                List<Receiver> list = receivers.get(engine);
                if (list != null) {
                    list.remove(this);
                }
            }
            node = null;
        }

        void onValue(Object value) {
            // Reads node once into a local, so a detach on another thread cannot null it between
            // the check and the use. Layout runs only when setExtra returns true.
            LayoutNode n = node;
            if (n != null && n.setExtra(attr, value)) {
                n.markLayoutDirty(true);
                n.getRoot().layout();
                n.getRoot().renderWith(n.getContext());
            }
        }
    }

    public static Object get(RenderManager engine, String name) {
        synchronized (values) {
            Map<String, Object> map = values.get(engine);
            return map != null ? map.get(name) : null;
        }
    }

    /**
     * The value is stored before any receiver runs, so get called from inside onValue already sees
     * the new value.
     */
    public static void emit(RenderManager engine, String name, Object value) {
        synchronized (values) {
            Map<String, Object> map = values.get(engine);
            if (map == null) {
                map = new HashMap<String, Object>();
                values.put(engine, map);
            }
            map.put(name, value);
        }
        // Matching receivers are copied out under the lock and called after it is released. Layout
        // and render then run without the lock held, and a receiver can bind or detach from inside
        // onValue without a ConcurrentModificationException.
        List<Receiver> targets = new ArrayList<Receiver>();
        synchronized (receivers) {
            List<Receiver> list = receivers.get(engine);
            if (list != null) {
                for (Receiver r : list) {
                    if (r.signal.equals(name)) {
                        targets.add(r);
                    }
                }
            }
        }
        for (Receiver r : targets) {
            r.onValue(value);
        }
    }

    /**
     * After this, get returns null for that engine and emit starts a fresh table.
     */
    public static void clean(RenderManager engine) {
        synchronized (values) {
            values.remove(engine);
        }
        synchronized (receivers) {
            receivers.remove(engine);
        }
    }

    /**
     * A missing or null signal name gives "" for every filter. get falls back to the second
     * parameter when nothing is stored or the stored value is null.
     */
    public static Object handleFilter(RenderManager engine, String name, List params) {
        Object signal = Utils.arg(params, 0);
        if (signal == null) {
            return "";
        }
        if ("listen".equals(name)) {
            return new Receiver(engine, signal.toString());
        }
        if ("get".equals(name)) {
            Object v = get(engine, signal.toString());
            return v != null ? v : Utils.arg(params, 1);
        }
        return "";
    }
}
