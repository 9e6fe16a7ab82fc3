package com.taobao.tao.flexbox.layoutmanager.core;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The view that shows one TNode page: it keeps the page's DSL address, its data and parameters,
 * and the engine that renders it.
 */
public class TNodeView extends FrameLayout {

    /** Told about the page's render: {@link #TS()} when it cannot be rendered, {@link #a(dc)} with its root node. */
    public interface b {
        void TS();

        void a(dc node);
    }

    private final df engine;
    private final String dsl;
    private final JSONObject data;
    private final Map<String, String> params;
    private final b listener;

    protected TNodeView(Context context, df engine, String dsl, JSONObject data, Map<String, String> params, b listener) {
        super(context);
        this.engine = engine;
        this.dsl = dsl;
        this.data = data;
        this.params = params != null ? params : new HashMap<String, String>();
        this.listener = listener;
    }

    /** Creates the view of the page at dsl, rendered by engine. */
    public static TNodeView a(Context context, df engine, String dsl, JSONObject data, Map<String, String> params, b listener) {
        return new TNodeView(context, engine, dsl, data, params, listener);
    }

    public df getEngine() {
        return engine;
    }

    public String getDsl() {
        return dsl;
    }

    public JSONObject getData() {
        return data;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
