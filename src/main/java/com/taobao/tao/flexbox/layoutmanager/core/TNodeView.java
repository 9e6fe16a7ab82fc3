package com.taobao.tao.flexbox.layoutmanager.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ViewFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The view that shows one TNode page: it keeps the page's DSL address, its data and parameters,
 * and the engine that renders it. The page is loaded and rendered when the view is made; the root
 * node's view fills this view. When the page cannot be rendered, the host's placeholder (from its
 * view factory) is shown, and tapping it renders again.
 */
public class TNodeView extends FrameLayout {

    /** Told about the page's render: {@link #TS()} when it cannot be rendered, {@link #a(LayoutNode)} with its root node. */
    public interface b {
        void TS();

        void a(LayoutNode node);
    }

    /** {@link b} under the names a page overlay uses: the page's root node, then that its view is ready. */
    public interface NodeViewListener extends b {
        void onViewReady();

        void onNodeUpdate(LayoutNode node);

        @Override
        default void TS() {
        }

        @Override
        default void a(LayoutNode node) {
            onNodeUpdate(node);
            onViewReady();
        }
    }

    /** {@link b} under the names its long-form callers use. */
    public interface RenderListener extends b {
        void onRenderFailed();

        void onRendered(LayoutNode node);

        @Override
        default void TS() {
            onRenderFailed();
        }

        @Override
        default void a(LayoutNode node) {
            onRendered(node);
        }
    }

    private final df engine;
    private final String dsl;
    private final JSONObject data;
    private final Map<String, String> params;
    /** The parameters as given, which the page reads as "$options.query.NAME" (objects keep their fields). */
    private final Map<String, ?> query;
    private final b listener;
    LayoutNode rootNode;

    protected TNodeView(Context context, df engine, String dsl, JSONObject data, Map<String, String> params, b listener) {
        this(context, engine, dsl, data, params, listener, params);
    }

    private TNodeView(Context context, df engine, String dsl, JSONObject data, Map<String, String> params, b listener,
                      Map<String, ?> query) {
        super(context);
        this.engine = engine;
        this.dsl = dsl;
        this.data = data;
        this.params = params != null ? params : new HashMap<String, String>();
        this.query = query != null ? query : this.params;
        this.listener = listener;
        engine.setHost(this);
        renderPage();
    }

    /** Creates the view of the page at dsl, rendered by engine. */
    public static TNodeView a(Context context, df engine, String dsl, JSONObject data, Map<String, String> params, b listener) {
        return new TNodeView(context, engine, dsl, data, params, listener);
    }

    /**
     * Creates the view of the page at url with an engine of its own. dslPath names a local copy
     * of the page; the page is loaded from url here.
     */
    public static TNodeView a(Context context, String url, String dslPath, JSONObject data, Map<String, ?> params, b listener) {
        Map<String, String> strings = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                strings.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        return new TNodeView(context, new df(), url, data, strings, listener, params);
    }

    /** The size the page asks for: at least width x height px. */
    public void aB(int width, int height) {
        setMinimumWidth(width);
        setMinimumHeight(height);
    }

    /** The same as {@link #a(Context, String, String, JSONObject, Map, b)}. */
    public static TNodeView create(Context context, String url, String dslPath, JSONObject data, Map<String, ?> params, b listener) {
        return a(context, url, dslPath, data, params, listener);
    }

    /** The same as {@link #aB(int, int)}. */
    public void setViewportSize(int width, int height) {
        aB(width, height);
    }

    void renderPage() {
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("query", new HashMap<String, Object>(query));
        options.put("url", dsl);
        RenderManager.RenderParams renderParams = new RenderManager.RenderParams.Builder(getContext())
                .setUrl(dsl)
                .setRenderUrl(dsl)
                .setData(data)
                .setOptions(options)
                .build();
        engine.renderNoPreload(renderParams, new PageRenderCallback(this));
    }

    void onPageRendered(LayoutNode node) {
        removeAllViews();
        if (node == null || node.getView() == null) {
            ViewFactory factory = AdapterHub.getInstance().getViewFactory();
            if (factory != null) {
                View placeholder = factory.createPlaceholder(getContext(), new RetryRender(this));
                if (placeholder != null) {
                    addView(placeholder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            if (listener != null) {
                listener.TS();
            }
            return;
        }
        rootNode = node;
        View root = node.getView();
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.a(node);
        }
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

    /** The root node of the rendered page, or null before it rendered. */
    public LayoutNode getRootNode() {
        return rootNode;
    }

    /** Shows the rendered page, or the placeholder, on the main thread. */
    static final class PageRenderCallback implements RenderManager.RenderCallback {
        final TNodeView view;

        PageRenderCallback(TNodeView view) {
            this.view = view;
        }

        @Override
        public void onRenderComplete(final LayoutNode result) {
            com.taobao.tao.flexbox.layoutmanager.LayoutUtils.postOnMain(new ShowResult(view, result));
        }
    }

    static final class ShowResult implements Runnable {
        final TNodeView view;
        final LayoutNode result;

        ShowResult(TNodeView view, LayoutNode result) {
            this.view = view;
            this.result = result;
        }

        @Override
        public void run() {
            view.onPageRendered(result);
        }
    }

    /** Renders the page again when its placeholder is tapped. */
    static final class RetryRender implements Runnable {
        final TNodeView view;

        RetryRender(TNodeView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.renderPage();
        }
    }
}
