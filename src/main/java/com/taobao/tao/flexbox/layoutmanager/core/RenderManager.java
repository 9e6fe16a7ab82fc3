/*
 * Loads page definitions (DSL maps) for a URL, builds a root LayoutNode from them, and drives the
 * page through render, appear/disappear and destroy. render and renderNoPreload go through
 * renderByUrl to preloadRender or layoutRender, and both of those call tryRenderFromCache.
 * tryRenderFromCache tries a cached parse, then stored bytes, then a local file, and last asks
 * JsBundleLoader with a DslLoadCallback; every successful parse reaches renderWithMap, which
 * builds the root node and hands the rest of the render to applyConfig. A per-URL preload state
 * table, guarded by one lock, lets a later layout render reuse a finished preload or wait for a
 * running one. Every engine joins a static instance list when constructed and leaves it only
 * through releaseResources(true); RenderParams and its Builder carry the inputs, completed from
 * the container info resolved for the URL.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.os.TraceCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ContextHelper;
import com.taobao.tao.flexbox.layoutmanager.FeatureFlags;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.HostContextProvider;
import com.taobao.tao.flexbox.layoutmanager.adapter.navigation.NavigationHook;
import com.taobao.tao.flexbox.layoutmanager.ac.AcRegistry;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.ac.JsBundleLoader;
import com.taobao.tao.flexbox.layoutmanager.animation.sharedelement.SharedElementManager;
import com.taobao.tao.flexbox.layoutmanager.component.ComponentManager;
import com.taobao.tao.flexbox.layoutmanager.component.TabBarControllerComponent;
import com.taobao.tao.flexbox.layoutmanager.container.ContainerCache;
import com.taobao.tao.flexbox.layoutmanager.container.ContainerResolver;
import com.taobao.tao.flexbox.layoutmanager.drawable.DrawableFactory;
import com.taobao.tao.flexbox.layoutmanager.filter.ABUtils;
import com.taobao.tao.flexbox.layoutmanager.filter.ArrayUtils;
import com.taobao.tao.flexbox.layoutmanager.filter.DateFilters;
import com.taobao.tao.flexbox.layoutmanager.filter.MathUtils;
import com.taobao.tao.flexbox.layoutmanager.filter.OrangeUtils;
import com.taobao.tao.flexbox.layoutmanager.filter.Signal;
import com.taobao.tao.flexbox.layoutmanager.filter.StringUtils;
import com.taobao.tao.flexbox.layoutmanager.filter.ThemeUtils;
import com.taobao.tao.flexbox.layoutmanager.filter.Utils;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;
import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;
import com.taobao.tao.flexbox.layoutmanager.resource.ResourceInit;
import com.taobao.tao.flexbox.layoutmanager.tool.ToolMonitor;
import com.taobao.tao.flexbox.layoutmanager.util.CollectionUtils;
import com.taobao.tao.flexbox.layoutmanager.util.DrawableUtils;
import com.taobao.tao.flexbox.layoutmanager.util.JsonLoader;
import com.taobao.tao.flexbox.layoutmanager.util.ReflectionUtils;
import com.taobao.tao.flexbox.layoutmanager.util.SwitchCenter;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.PreloadDelegate;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * TNode 渲染引擎的核心类：负责加载 DSL、渲染页面，并分发页面的生命周期事件
 */
public class RenderManager {

    /**
     * Implemented by a host object so that checkResumeSkip can ask whether the host is on screen
     * right after the first render.
     */
    public interface LifecycleState {
        boolean isVisibleNow();

        boolean isAlive();
    }

    public static interface PageBindListener {
        void onPageBound(RenderManager engine);
    }

    /**
     * Set once by initialize, to the application context of the first Context it receives; it
     * stays null until an engine is initialised.
     */
    public static Context appContext;
    /**
     * Each constructor appends its engine here, and releaseResources(true) removes it again
     * through unregisterInstance; getAllInstances returns this live list itself, and no lock
     * guards it.
     */
    private static final List<RenderManager> instances = new ArrayList<RenderManager>();
    /**
     * Notified with onPageDestroy at the end of every releaseResources call;
     * CollectionUtils.isEmpty guards the null default, so nothing is called until a list is
     * assigned.
     */
    static List<RenderListener> globalListeners = null;

    /**
     * Built lazily from the engine context on the first renderWithMap call, then kept for every
     * later render of this engine.
     */
    private JSONObject globalData;
    private ComponentCallbacks componentCallbacks;
    /**
     * Created on the first setIntParam; getIntParam returns 0 for any key that is missing, so a
     * stored 0 and an absent key read the same.
     */
    private Map<String, Integer> intParams;
    private String name;
    /**
     * Written by applyConfig from the DSL root "version" attribute, falling back to 2; it reads 0
     * until a config has been applied.
     */
    private int version;

    /**
     * Set from params.context in preloadRender and layoutRender before initEngine runs, because
     * initEngine registers component callbacks on it and initialises helpers with it.
     */
    Context context;
    private Object host;

    /**
     * Maps a filter name to its class; the constructor registers nine defaults, and registering an
     * existing name again replaces the earlier class.
     */
    private HashMap<String, Class> filterClasses;

    /**
     * Ordered handler lists; addPlugin and addLatePlugin skip any handler that contains() already
     * finds, and the constructor adds three early and two late handlers.
     */
    List<MessageHandler> plugins;
    List<MessageHandler> latePlugins;

    private RenderRequest eventListener;

    /**
     * Becomes the first page that setCurrentPageIfEmpty sees while no valid current page exists,
     * so a later render does not replace a page that is still valid.
     */
    LayoutNode currentPage;
    /**
     * Each non-null result of a render callback is added once; invalidateAllPages marks these
     * pages but leaves them in the list, and removePage drops one.
     */
    final List<LayoutNode> pages = new ArrayList<LayoutNode>();
    /**
     * putPage and getPageByIndex both synchronise on this SparseArray, so index writes and reads
     * from different threads do not interleave.
     */
    SparseArray<LayoutNode> pageByIndex = new SparseArray<LayoutNode>();

    private RenderOptions renderingOptions = new RenderOptions();

    /**
     * Set by checkResumeSkip when the host is not visible as the current page finishes rendering;
     * onResume consumes it once.
     */
    private boolean skipNextResume = false;
    /**
     * destroying is true only while onDestroy waits for the page's "ondestroy" handling;
     * releaseResources(true) sets destroyed and clears destroying, and onDestroy ignores later
     * calls once either is set.
     */
    private boolean destroyed = false;
    private boolean destroying = false;

    private ToolMonitor monitor = new ToolMonitor(this);

    private boolean accessibilityEnabled;

    /**
     * Boxed so that null means the flag has not been read yet; isFastRenderEnabled reads it once
     * and then reuses the cached value.
     */
    private Boolean fastRenderEnabled;

    /**
     * Keeps renderWithMap from posting more than one DelayedCheckRunnable for this engine.
     */
    private boolean delayedCheckScheduled;

    /**
     * Created in the constructor; releaseResources destroys it in both modes, and reloadPage then
     * installs a fresh instance before rendering again.
     */
    private EngineHost acManager;

    private SharedElementManager dataBridge;

    private NavigationHook bridgeListener;

    /**
     * Registered at most once, when handleBadDsl decides not to retry, and unregistered only when
     * the engine is destroyed completely.
     */
    private SwitchCenter.SwitchListener badDslListener;

    /**
     * Both queue references are fetched lazily from the TaskCenter singleton by ensureWorkerQueue
     * and ensureJsQueue.
     */
    private TaskCenter.WorkerQueue workerQueue;

    private TaskCenter.JsQueue jsQueue;

    /**
     * handleBadDsl schedules a retry only while this count is below 3.
     */
    int retryCount;

    /**
     * Bound to the main looper, so retryRunnable always runs on the main thread whatever thread
     * handleBadDsl is called from.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    Runnable retryRunnable = new RetryRunnable(this);

    /**
     * Callback of the render whose result is the current page; reloadPage passes it to the new
     * render so the same listener receives the reloaded page.
     */
    private RenderCallback lastCallback;

    // 预加载状态：1 表示预加载进行中，2 表示不再使用预加载
    private final HashMap<String, Integer> preloadStates = new HashMap<String, Integer>();
    private static final int PRELOAD_STATE_RUNNING = 1;
    private static final int PRELOAD_STATE_DONE = 2;

    /**
     * Holds, per normalized URL, the preload entry with its done flag, stored result and waiter;
     * every access synchronises on preloadStates, so both maps change together.
     */
    private Map<String, PreloadDelegate.PreloadEntry> preloadResults = new HashMap<String, PreloadDelegate.PreloadEntry>();

    // 初始化渲染引擎：添加插件、注册默认的 filter 类，并把当前实例加入实例列表
    public RenderManager() {
        // Handlers run in the order added here; early handlers go to plugins and late ones to
        // latePlugins, and duplicates are skipped.
        addPlugin(new StylePlugin());
        addPlugin(new EventTracker());
        addPlugin(new ScrollPlugin());

        addLatePlugin(new ClickPlugin());
        addLatePlugin(new RenderPlugin(this));

        // register default filters
        registerFilter("utils", Utils.class);
        registerFilter("array", ArrayUtils.class);
        registerFilter("string", StringUtils.class);
        registerFilter("math", MathUtils.class);
        registerFilter("date", DateFilters.class);
        registerFilter("signal", Signal.class);
        registerFilter("config", OrangeUtils.class);
        registerFilter("ab", ABUtils.class);
        registerFilter("theme", ThemeUtils.class);

        // The ac host and the shared-element manager both receive this engine, so they are created
        // in the constructor before any render can use them.
        this.acManager = new EngineHost(this);

        dataBridge = new SharedElementManager(this);

        // Done last, so the static list only holds fully constructed engines; an engine stays in
        // it even if it never renders, until releaseResources(true).
        instances.add(this);
    }

    // DSL 有问题时先重试，超过次数后监听 badDSL 开关
    private void handleBadDsl(LayoutNode page) {
        // Retry while ShootPageCallback allows it for this DSL md5 and fewer than 3 retries were
        // counted; removing the pending runnable first keeps at most one retry queued.
        if (ShootPageCallback.shouldRetry(page.getDslMd5()) && retryCount < 3) {
            handler.removeCallbacks(retryRunnable);
            handler.post(retryRunnable);
        } else if (badDslListener == null) {
            badDslListener = new BadDslListener(this);
            SwitchCenter.getInstance().register("weitao_switch",
                    "badDSL",
                    badDslListener);
        }
    }

    // 根据页面属性更新埋点的 pagename 与 spm 参数
    private void updatePageTrackInfo(LayoutNode page) {
        if (page == null) {
            return;
        }
        // All three attributes default to null; empty strings are treated like missing values by
        // the TextUtils.isEmpty checks below.
        String pageName = LayoutUtils.getString(page.getAttr("pagename"), null);
        String spmCnt = LayoutUtils.getString(page.getAttr("spm"), null);
        String spmURL = LayoutUtils.getString(page.getAttr("spm-url"), null);

        if (!TextUtils.isEmpty(pageName)) {
            AdapterHub.getInstance().getPageTracker().updatePageName(page.getContext(), pageName);
        }

        // Properties are sent only when at least one spm value exists; for example spm "a.b" with
        // no spm-url sends the single entry spm-cnt = a.b.
        Map<String, String> properties = new HashMap<String, String>();
        if (!TextUtils.isEmpty(spmCnt)) {
            properties.put("spm-cnt", spmCnt);
        }
        if (!TextUtils.isEmpty(spmURL)) {
            properties.put("spm-url", spmURL);
        }
        if (properties.size() > 0) {
            AdapterHub.getInstance().getPageTracker().updatePageProperties(page.getContext(), properties);
        }
    }

    // 宿主当前不可见时，跳过下一次 onResume
    private void checkResumeSkip(LayoutNode page) {
        // Applies only to the current page and only when the host implements LifecycleState; a
        // host that is hidden at first render would otherwise get an extra resume event.
        if (host instanceof LifecycleState && page == currentPage) {
            if (!((LifecycleState) host).isVisibleNow()) {
                skipNextResume = true;
            }
        }
    }

    // 当前页面为空或已失效时，把 page 设为当前页面
    private void setCurrentPageIfEmpty(LayoutNode page) {
        // valid is cleared by invalidateAllPages, so after a reload the next rendered page takes
        // over as current.
        if (currentPage == null || !currentPage.valid) {
            this.currentPage = page;
        }
    }

    /**
     * Posts straight to the shared worker queue, with no engine needed; postRenderTask is the
     * instance form that caches the queue.
     */
    public static void postWorkerTask(Runnable task) {
        TaskCenter.getInstance().getWorkerQueue().post(task);
    }

    public static void postJsTask(Runnable task) {
        TaskCenter.getInstance().getJsQueue().post(task);
    }

    /**
     * Moves the page into this engine, resets its node context from params with renderStep 0, and
     * queues the render at the front of the worker queue; the page is returned before the queued
     * render has run.
     */
    LayoutNode prepareAndRender(LayoutNode page, RenderParams params, RenderCallback callback) {
        page.migrateEngine(this);
        setCurrentPageIfEmpty(page);
        page.nodeContext.context = params.context;
        page.nodeContext.options = params.options;
        page.nodeContext.renderStep = 0;
        page.nodeContext.width = params.width;
        page.nodeContext.height = params.height;

        enqueueRenderTask(page, params.renderUrl, params.data, callback, false);

        return page;
    }

    // 尝试复用预加载的结果：已完成则直接回调，未完成则等待；否则标记为不再预加载
    private PreloadDelegate.PreloadHitResult tryReusePreload(String url, PreloadDelegate.PreloadCallback callback) {
        // Cases, traced: state RUNNING with a finished entry calls the callback now and returns
        // REUSE; RUNNING with an unfinished entry adds the waiter and returns WAIT; RUNNING with
        // no entry returns NONE; absent or DONE is marked DONE and returns NONE, which blocks
        // later preloads of this URL.
        String normalizedUrl = PreloadDelegate.normalizeKey(url);
        // Shares its lock with finishPreload, so an entry cannot become done between the isDone
        // check and addWaiter; callbacks run while the lock is held.
        synchronized (preloadStates) {
            Integer preloadState = preloadStates.get(normalizedUrl);
            if (preloadState != null && preloadState == PRELOAD_STATE_RUNNING) {
                PreloadDelegate.PreloadEntry preloadEntry = null;
                if (preloadResults != null) {
                    preloadEntry = preloadResults.get(normalizedUrl);
                }

                if (preloadEntry == null) {
                    return PreloadDelegate.PreloadHitResult.NONE;
                }
                if (preloadEntry.isDone()) {
                    if (preloadEntry.getResult() != null) {
                        callback.onResult(preloadEntry.getResult());
                    } else {
                        callback.onEmpty();
                    }
                    return PreloadDelegate.PreloadHitResult.REUSE;
                }
                preloadEntry.addWaiter(callback);
                return PreloadDelegate.PreloadHitResult.WAIT;
            }
            preloadStates.put(normalizedUrl, PRELOAD_STATE_DONE);
            return PreloadDelegate.PreloadHitResult.NONE;
        }
    }

    // 初始数据依次取自：params.data、url 中的 initData、DSL 中的 "_data"
    private Object resolveInitData(RenderParams params, Map dslMap) {
        // The map passed in is the DSL main section, as renderWithMap calls it, so "_data" is read
        // from the main section; the "_data" fallback applies only when params.initData is empty.
        Object data = null;
        if (params.data != null) {
            data = params.data;
        } else {
            if (!TextUtils.isEmpty(params.initData)) {
                // parseAny may yield a JSONObject or a String holding encoded JSON; a String is
                // parsed a second time, and any other type leaves data null.
                Object k = JsonLoader.parseAny(params.initData);
                if (k instanceof JSONObject) {
                    data = k;
                } else if (k instanceof String) {
                    try {
                        data = JSON.parseObject((String) k);
                    } catch (Exception e) {
                        Logger.error("initData is invalid json" + k);
                    }
                }
            } else if (dslMap.containsKey("_data")) {
                data = dslMap.get("_data");
                // A plain Map is wrapped in a JSONObject, so the resolver always gets a JSONObject
                // when the DSL supplies a map.
                if (data instanceof Map && !(data instanceof JSONObject)) {
                    data = new JSONObject((Map) data);
                }
            }
        }
        // The result is never null; with no data source at all it is an empty JSONObject.
        if (data == null) {
            data = new JSONObject();
        }
        return data;
    }

    /**
     * Appends to the worker queue with submit; the request records at construction whether the
     * engine had no shown page yet.
     */
    final void enqueueRender(EngineHost.DispatchEvent p,
                             String name,
                             long startTime,
                             LayoutNode page,
                             String renderUrl,
                             Object initialData,
                             RenderCallback renderCallback,
                             Object extra, boolean force) {
        ensureWorkerQueue();
        workerQueue.submit(new RenderRequest(p, name, startTime, this, renderUrl, page, initialData, renderCallback, extra, force));
    }

    /**
     * Uses submitFirst, so this render runs ahead of requests already queued; it carries no
     * dispatch event, no name and a start time of 0.
     */
    private void enqueueRenderTask(LayoutNode page, String renderUrl, Object initialData, RenderCallback renderCallback, boolean forceUpgrade) {
        ensureWorkerQueue();
        workerQueue.submitFirst(new RenderRequest(null, null, 0l, this, renderUrl, page, initialData, renderCallback, null, forceUpgrade));
    }

    /**
     * startTime comes from System.nanoTime, so the cost is in nanoseconds; success reports step 3
     * with the page and failure reports step 2 with the result dropped; pageURL and pageName are
     * null when options are missing.
     */
    private void reportRenderComplete(RenderParams params, long startTime, LayoutNode result, boolean success) {
        HashMap props = new HashMap();
        props.put("url", params.renderUrl);
        props.put("pageURL", params.options != null ? params.options.get("url") : null);
        props.put("pageName", params.options != null ? params.options.get("pageName") : null);
        long stepCost;
        int step;
        if (success) {
            stepCost = System.nanoTime() - startTime;
            step = 3;
        } else {
            stepCost = System.nanoTime() - startTime;
            step = 2;
            result = null;
        }
        PerfReporter.reportStep(this, result, stepCost, step, props);
    }

    /**
     * Reports step 8 with the preload hit tip, such as the tip of NONE, REUSE or WAIT, plus the
     * load source known so far.
     */
    private void reportRenderType(RenderParams params, long startTime, String tip) {
        HashMap props = new HashMap();
        props.put("url", params.renderUrl);
        props.put("pageURL", params.options != null ? params.options.get("url") : null);
        props.put("pageName", params.options != null ? params.options.get("pageName") : null);
        props.put("source", params.source);
        props.put("type", tip);
        long stepCost = System.nanoTime() - startTime;
        PerfReporter.reportStep(this, null, stepCost, 8, props);
    }

    /**
     * Reports step 5 when a DSL was found and step 4 when none was, with the source label set by
     * the loaders.
     */
    private void reportLoadSource(RenderParams params, long startTime, boolean success) {
        HashMap props = new HashMap();
        props.put("url", params.renderUrl);
        props.put("pageURL", params.options != null ? params.options.get("url") : null);
        props.put("pageName", params.options != null ? params.options.get("pageName") : null);
        props.put("source", params.source);
        int step = success ? 5 : 4;
        long stepCost = System.nanoTime() - startTime;
        PerfReporter.reportStep(this, null, stepCost, step, props);
    }

    private void renderByUrl(RenderParams params, boolean allowPreload, RenderCallback callback) {

        // An empty renderUrl or params whose container resolution failed end the render at once:
        // the callback gets null and nothing is reported.
        if (TextUtils.isEmpty(params.renderUrl)) {
            Logger.info("renderUrl is empty ,url:" + params.url);
            if (callback != null) {
                callback.onRenderComplete(null);
            }
            return;
        }

        if (!params.valid) {
            Logger.info("renderContext invalid, url: " + params.url +
                    " renderUrl:" + params.renderUrl);
            if (callback != null) {
                callback.onRenderComplete(null);
            }
            return;
        }

        Logger.info("start render : " + params.url);

        // render passes true and renderNoPreload passes false, choosing between the preload path
        // and the normal layout path.
        if (allowPreload) {
            preloadRender(params, callback);
        } else {
            layoutRender(params, callback);
        }
    }

    // 预加载渲染
    private void finishPreload(String url, LayoutNode result) {
        // Runs when a preload render finishes; an empty key is ignored, and an entry is created
        // when it is missing, for example after clearPreloadState.
        String normalizedUrl = PreloadDelegate.normalizeKey(url);
        if (TextUtils.isEmpty(normalizedUrl)) {
            return;
        }
        synchronized (preloadStates) {
            PreloadDelegate.PreloadEntry preloadEntry = preloadResults.get(normalizedUrl);
            if (preloadEntry == null) {
                preloadEntry = new PreloadDelegate.PreloadEntry();
                preloadResults.put(normalizedUrl, preloadEntry);
            }
            preloadEntry.setDone(true);
            // A waiting layout render gets the result now and nothing is stored; otherwise the
            // result is kept for a later tryReusePreload, where a stored null becomes onEmpty.
            if (preloadEntry.getWaiter() != null) {
                if (result == null) {
                    preloadEntry.getWaiter().onEmpty();
                } else {
                    preloadEntry.getWaiter().onResult(result);
                }
            } else {
                preloadEntry.setResult(result);
            }
        }
    }

    private void preloadRender(final RenderParams params, final RenderCallback callback) {
        TraceCompat.beginSection("preload render");
        // false when the URL key is empty or the URL is already marked DONE; in that case nothing
        // is rendered and the callback is not invoked.
        boolean whetherInPreload = tryStartPreload(params.url);
        Logger.info("in preloadRender render. whether continue: " + whetherInPreload);
        if (whetherInPreload) {
            // The context must be set before initEngine, which registers component callbacks on
            // it; the options flag tells later stages that this is a preload.
            this.context = params.context;
            params.owner = this;
            setPreloadFlag(params, true);
            initEngine(params);
            final long startTime = System.nanoTime();
            // The wrapping callback records the outcome in the preload table before and after
            // passing it on.
            tryRenderFromCache(startTime, params, new PreloadRenderCallback(params, startTime, callback));
        }
        TraceCompat.endSection();
    }

    // 依次尝试：缓存的 DSL、本地读取的 DSL、本地 DSL 文件，最后从网络加载
    final boolean tryRenderFromCache(final long startTime, final RenderParams params, final RenderCallback callback) {
        // A null byte array makes handleRemoteDSL use the cached parse for the render URL, so a
        // cache hit renders without reading bytes.
        if (handleRemoteDSL(startTime, null, params, callback, false)) {
            return true;
        }
        // The local-preference decision is taken once and used both for reading stored bytes and
        // for choosing the local DSL file.
        boolean canPreferLocal = ShootPageCallback.isPreferLocal(params);
        byte[] loadBytes = ShootPageCallback.readDslBytes(params, canPreferLocal);
        if (loadBytes != null && loadBytes.length != 0) {
            return handleDSL(startTime, loadBytes, params, callback, false);
        }
        if (canPreferLocal && !TextUtils.isEmpty(params.localDslPath)) {
            return handleLocalDSL(startTime, params, callback);
        }
        // 没有命中预加载时强制刷新
        boolean forceRefresh = !isPreloaded(params);
        // For a preload, tryStartPreload has just marked the URL RUNNING, so forceRefresh is
        // false; for a layout render whose reuse check marked it DONE, forceRefresh is true. The
        // method returns true before the load finishes.
        JsBundleLoader.getInstance().loadBytes(
                params.renderUrl,
                forceRefresh,
                new DslLoadCallback(this, startTime, params, callback));
        return true;
    }

    final boolean isPreloaded(RenderParams params) {
        return isPreloadInProgress(params.url);
    }

    private void layoutRender(RenderParams params, RenderCallback callback) {
        TraceCompat.beginSection("layout render");
        // Navigation hook registration happens before the reuse check, so a reused preload result
        // still gets the hook.
        ensureTabListener(params);
        final long start = System.nanoTime();
        final LayoutRenderCallback layoutRenderCallback = new LayoutRenderCallback(params, start, callback);
        this.context = params.context;
        params.owner = this;
        // The reuse callback wraps the layout callback, so a reused or awaited preload result goes
        // through the same bookkeeping as a fresh render.
        PreloadDelegate.PreloadHitResult hitResult = tryReusePreload(params.url,
                new PreloadReuseCallback(this, params, layoutRenderCallback));
        // WAIT counts as a hit as well as REUSE, because the render will be completed by the
        // running preload.
        if (hitResult == PreloadDelegate.PreloadHitResult.REUSE || hitResult == PreloadDelegate.PreloadHitResult.WAIT) {
            PerfReporter.reportPreloadHit(this, true, params.renderUrl, "tnode");
            params.source = "reuse";
        }
        // Reported for every layout render, hit or not, using the tip of the hit result.
        reportRenderType(params, start, hitResult.getTip());
        Logger.info("in layout render.preload hit result is " + hitResult.getTip());

        // 没有可复用的预加载结果时，继续正常渲染
        if (hitResult == PreloadDelegate.PreloadHitResult.NONE) {
            setPreloadFlag(params, false);
            initEngine(params);
            tryRenderFromCache(start, params, layoutRenderCallback);
        }
        TraceCompat.endSection();
    }

    private void ensureTabListener(RenderParams params) {
        // Created once per engine and only when a navigation hook is installed;
        // releaseResources(true) unregisters it.
        if (bridgeListener == null && AdapterHub.getInstance().getNavigationHook() != null) {
            this.bridgeListener = AdapterHub.getInstance().getNavigationHook().createHook(this);
            AdapterHub.getInstance().getNavigationHook().register(bridgeListener);
        }
    }

    private void initEngine(RenderParams params) {
        TraceCompat.beginSection("init Engine");
        // Order matters: component callbacks need the context set by the caller, initialize runs
        // only on the first call in the process, and the rendering options are set up only when a
        // host context provider exists.
        registerComponentCallbacks();
        initialize(context);
        ContextHelper.init(context);
        ResourceInit.init(context);
        DrawableFactory.init(context);
        HostContextProvider hostContextProvider = AdapterHub.getInstance().getHostContextProvider();
        if (hostContextProvider != null) {
            renderingOptions.initOnce(hostContextProvider, this, params);
        }
        TraceCompat.endSection();
    }

    private void releaseBridgeListener() {
        if (bridgeListener != null) {
            AdapterHub.getInstance().getNavigationHook().unregister(bridgeListener);
            bridgeListener = null;
        }
    }

    private void destroyTabBar() {
        // Does nothing unless the feature flag is on; any exception from the lookup or onDestroy
        // is swallowed so that the release steps after it still run.
        if (!FeatureFlags.isApmEnabled()) {
            return;
        }
        try {
            if (currentPage != null) {
                TabBarControllerComponent controller = (TabBarControllerComponent) currentPage.getComponentByClass(TabBarControllerComponent.class);
                if (controller != null) {
                    controller.onDestroy();
                }
            }
        } catch (Exception ex) {
        }
    }

    private void invalidateAllPages() {
        // Pages stay in the list but are marked invalid and detached, which lets
        // setCurrentPageIfEmpty replace the current page on the next render.
        for (LayoutNode page : pages) {
            page.valid = false;
            page.detachComponent();
        }
    }

    private void unregisterComponentCallbacks() {
        // The null check pairs with registerComponentCallbacks, so registering and unregistering
        // are each done at most once per registration.
        if (componentCallbacks != null) {
            context.unregisterComponentCallbacks(componentCallbacks);
            componentCallbacks = null;
        }
    }

    private void registerComponentCallbacks() {
        if (componentCallbacks == null) {
            componentCallbacks = new ComponentCallbacksListener(this);
            context.registerComponentCallbacks(componentCallbacks);
        }
    }

    private void ensureWorkerQueue() {
        if (workerQueue == null) {
            workerQueue = TaskCenter.getInstance().getWorkerQueue();
        }
    }

    private void ensureJsQueue() {
        if (jsQueue == null) {
            jsQueue = TaskCenter.getInstance().getJsQueue();
        }
    }

    private void clearPreloadState() {
        // Clears both maps under the shared lock, so no entry is left without its state or state
        // without its entry.
        synchronized (preloadStates) {
            preloadStates.clear();
            preloadResults.clear();
        }
    }

    /**
     * Uses submitLast, the counterpart of enqueueRenderTask's submitFirst, so this render waits
     * behind everything already queued.
     */
    private void enqueueRenderTaskAsync(LayoutNode page, String renderUrl, Object initialData, RenderCallback renderCallback, boolean forceRefresh) {
        ensureWorkerQueue();
        workerQueue.submitLast(new RenderRequest(null, null, 0l, this, renderUrl, page, initialData, renderCallback, null, forceRefresh));
    }

    // 把是否为预加载写入 params.options
    private void setPreloadFlag(RenderParams params, boolean isPreload) {
        // A missing options map is created and stored back on params, so later reads of
        // params.options see the flag; an existing "preload" value is overwritten.
        if (params == null) {
            return;
        }
        Map opt = params.options;
        if (opt == null) {
            opt = new HashMap<String, Object>();
            params.options = opt;
        }
        opt.put("preload", isPreload);
    }

    /**
     * 释放引擎资源；destroy 为 true 时彻底销毁，并把本实例从实例列表中移除
     */
    final void releaseResources(boolean destroy) {
        // With destroy true, listeners and hooks are removed and the engine leaves the instance
        // list; with false only the preload state, tab bar, ac host and listener notification
        // steps run, which is what reloadPage uses.
        if (destroy) {
            if (badDslListener != null) {
                SwitchCenter.getInstance().unregister("weitao_switch", "badDSL", badDslListener);
                badDslListener = null;
            }
            releaseBridgeListener();
            monitor.destroy();
            DrawableUtils.clearDrawableCache(context);
            unregisterComponentCallbacks();
            if (AdapterHub.getInstance().getRenderHook() != null) {
                AdapterHub.getInstance().getRenderHook().onRelease(this);
            }
            AcRegistry.unregister(this);
            ComponentManager.release(this);
            Signal.clean(this);
            unregisterInstance(this);
        }
        // Preload state is cleared in both modes, while the shared PreloadDelegate state of this
        // engine is released only on full destroy.
        clearPreloadState();
        if (destroy) {
            PreloadDelegate.releaseFor(this);
        }
        destroyTabBar();
        // Pending ac work is flushed before the ac host is destroyed; after a non-destroying
        // release the caller must install a new ac host before rendering, as reloadPage does.
        acManager.flushPending();
        acManager.destroy();
        if (destroy) {
            destroyed = true;
            destroying = false;
        }
        // Listeners hear about every release, and the flag tells them whether the engine was
        // destroyed completely.
        if (!CollectionUtils.isEmpty(globalListeners)) {
            for (RenderListener listener : globalListeners) {
                listener.onPageDestroy(this, destroy);
            }
        }
    }

    /**
     * 应用 DSL 根节点 "." 中的配置：ac 代码、调试模式、版本号以及 register 列表。
     * 没有任何 register 项时直接回调 callback。
     */
    private void applyConfig(Map dsl, ConfigFallback callback) {
        // Settings are read from the DSL root node "."; a DSL without it skips all of them and
        // goes straight to onConfigMissing.
        Map root = (Map) dsl.get(".");
        boolean registered = false;
        if (root != null) {
            Map acConfig = (Map) root.get("ac");
            if (acConfig != null) {
                String code = (String) acConfig.get("code");
                String acName = (String) acConfig.get("name");
                String debugErrorMsg = (String) root.get("debugger");
                // ac code is loaded only while the ac host is not ready, so a reused host does not
                // load code twice; the debugger is set only when debugging is enabled.
                if (!acManager.isReady()) {
                    if (debugErrorMsg != null && LayoutUtils.isDebugEnabled(getAppContext())) {
                        acManager.setDebugger(acName, debugErrorMsg);
                    }
                    acManager.init();
                    acManager.loadCode(acName, code);
                }
            }
            // Dev mode is a static switch on ToolMonitor, so a "dev" DSL turns it on for every
            // engine, and nothing here turns it off.
            if ("dev".equals(root.get("mode"))) {
                ToolMonitor.setDevMode(true);
            }
            // 没有配置时默认版本为 2
            this.version = LayoutUtils.toInt(root.get("version"), 2);

            // Only entries whose type is "register" and whose platform is missing or "android" are
            // used; their value is split into a pair before registering the bridge.
            List registerList = (List) root.get("register");
            // A one-element array lets every RegisterCallback created in the loop share and change
            // the same flag.
            final boolean[] isRegistered = {false};
            if (registerList != null && !registerList.isEmpty()) {
                for (int i = 0; i < registerList.size(); i++) {
                    Map cfg = (Map) registerList.get(i);
                    Map attrs = (Map) cfg.get("attrs");
                    String type = (String) cfg.get("type");
                    String platform = (String) attrs.get("platform");
                    if ((platform == null || platform.equals("android")) && "register".equals(type)) {
                        String[] c = LayoutUtils.splitPair((String) attrs.get("value"));
                        LayoutUtils.registerBridge(c[0], c[1], new RegisterCallback(this, isRegistered, callback));
                        // Once any bridge registration has started, continuing the render is left
                        // to the register callbacks instead of onConfigMissing.
                        registered = true;
                    }
                }
            }
        }
        // Example: a register list holding only an entry with platform "ios" registers nothing, so
        // onConfigMissing runs synchronously here.
        if (!registered) {
            callback.onConfigMissing();
        }
    }

    // 解析 DSL 并渲染；dsl 为 null 时表示来自缓存
    private boolean handleRemoteDSL(long startTime, byte[] dsl, RenderParams params, RenderCallback callback, boolean needReport) {
        TraceCompat.beginSection("handleRemoteDSL");
        // dsl null asks ShootPageCallback for a cached parse; otherwise the bytes are parsed, and
        // a null map means this source failed.
        Map dslMap = ShootPageCallback.parseDsl(dsl, params.renderUrl, params.useCache);
        if (dslMap != null) {
            // Bytes with needReport are labelled "network"; bytes without it keep whatever source
            // label was already set.
            if (dsl == null) {
                params.source = "cache";
            } else if (needReport) {
                params.source = "network";
            }
            reportLoadSource(params, startTime, true);
            // A non-null node means the root was built and the render carries on through
            // applyConfig; the load success was reported before rendering began.
            LayoutNode renderResult = renderWithMap(params, dslMap, callback);
            if (renderResult != null) {
                TraceCompat.endSection();
                return true;
            } else {
                // A failed render is reported here, and returning false lets the caller fall back
                // to the local DSL file.
                reportRenderComplete(params, startTime, null, false);
            }
        }
        TraceCompat.endSection();
        return false;
    }

    /**
     * 处理下载得到的 DSL；没有内容时依次尝试已下载的 DSL 和本地 DSL 文件
     */
    boolean handleDownloadDsl(long startTime, RenderParams params, byte[] loadContent, RenderCallback callback) {
        TraceCompat.beginSection("handleDownloadDSL");
        boolean isComplete = false;
        // A null loadContent means nothing arrived, so the bytes already downloaded are used and
        // the render is not treated as a network load.
        boolean fromNetwork = loadContent != null;
        byte[] dslBytes = loadContent == null || loadContent.length == 0
                ? ShootPageCallback.loadDownloadedDsl(params) : loadContent;

        if (dslBytes != null && dslBytes.length != 0) {
            isComplete = handleDSL(startTime, dslBytes, params, callback, fromNetwork);
        } else if (!TextUtils.isEmpty(params.localDslPath)) {
            isComplete = handleLocalDSL(startTime, params, callback);
        } else {
            // With no bytes and no local file, the callback receives null and the missing DSL is
            // reported along with a failed load.
            if (callback != null) {
                callback.onRenderComplete(null);
                Logger.error("TNode", "node is null for no dsl");
            }
            reportLoadSource(params, startTime, false);
            PerfReporter.reportMissingDsl(this, params.renderUrl, params.options != null ? (String) params.options.get("url") : null);
        }
        TraceCompat.endSection();
        return isComplete;
    }

    // 从本地 DSL 文件加载并渲染
    private boolean handleLocalDSL(long startTime, RenderParams params, RenderCallback callback) {
        TraceCompat.beginSection("handleLocalDSL");
        // The local file is parsed by ShootPageCallback; the source label set by earlier steps is
        // left unchanged.
        Map dslMap = ShootPageCallback.loadLocalDsl(params);
        if (dslMap != null) {
            reportLoadSource(params, startTime, true);
            LayoutNode renderResult = renderWithMap(params, dslMap, callback);
            if (renderResult != null) {
                TraceCompat.endSection();
                return true;
            } else {
                reportRenderComplete(params, startTime, null, false);
            }
        }
        TraceCompat.endSection();
        return false;
    }

    // 渲染 DSL 字节；失败时回退到本地 DSL 文件，来自网络且成功时保存 DSL
    private boolean handleDSL(long startTime, byte[] dsl, RenderParams params, RenderCallback callback, boolean fromNetwork) {
        TraceCompat.beginSection("handleDSL");
        // Bytes that fail to parse or render fall back to the local DSL file when a path is set;
        // bytes from the network are saved only after a successful render start.
        boolean handled = handleRemoteDSL(startTime, dsl, params, callback, fromNetwork);
        if (!handled) {
            if (!TextUtils.isEmpty(params.localDslPath)) {
                handled = handleLocalDSL(startTime, params, callback);
            }
        } else if (fromNetwork) {
            ShootPageCallback.saveDsl(params, dsl);
        }
        TraceCompat.endSection();
        return handled;
    }

    // 开始渲染，这个渲染会加入预加载
    public void render(RenderParams params, RenderCallback callback) {
        renderByUrl(params, true, callback);
    }

    // 不触发预加载的渲染
    public void renderNoPreload(RenderParams params, RenderCallback callback) {
        renderByUrl(params, false, callback);
    }

    // 用解析后的 DSL 创建根节点并开始渲染
    LayoutNode renderWithMap(RenderParams params, Map dslMap, RenderCallback callback) {
        TraceCompat.beginSection("renderInternal");
        // The root node gets a resolver over the whole DSL, the main section, the resolved data
        // and the options.
        if (globalData == null) {
            globalData = ContextHelper.buildGlobalData(context);
        }
        params.dslMap = dslMap;
        try {
            // mainKey selects the section of the DSL used as the page; without one the "main"
            // section is used.
            Map mainMap = (Map) dslMap.get(params.mainKey == null ? "main" : params.mainKey);
            Object data = resolveInitData(params, mainMap);
            PathResolver globalVars = new PathResolver(this, dslMap, mainMap, mainMap, data, params.options, null, null, null, null);

            LayoutNode node = new LayoutNode(params, globalVars, null);
            // Stored on params before applyConfig, because the config callbacks may finish
            // synchronously and need the page.
            params.page = node;

            applyConfig(dslMap, new RenderAfterConfig(this, node, params, data, callback));

            // Posted at most once per engine, 500 ms later, and only when fast render is enabled
            // for the engine that owns these params.
            if (params.owner.isFastRenderEnabled() && !delayedCheckScheduled && LayoutUtils.isFastRenderAllowed(context)) {
                delayedCheckScheduled = true;
                LayoutUtils.postDelayed(new DelayedCheckRunnable(this), 500L);
            }

            TraceCompat.endSection();
            return node;
        } catch (Exception ex) {
            TraceCompat.endSection();
            ex.printStackTrace();
            if (callback != null) {
                callback.onRenderComplete(null);
            }
            return null;
        }
    }

    // 重置页面并重新渲染
    public void reloadPage(LayoutNode page) {
        // Read before the release, because whether the current page has a view decides between the
        // preload and no-preload paths below.
        boolean needReInit = currentPage.getView() == null;
        RenderParams params = page.getNodeContext();
        ShootPageCallback.resetDsl(params);
        releaseResources(false);
        invalidateAllPages();
        // The cached container for this render URL is dropped so the rebuilt params resolve it
        // again.
        ContainerCache.remove(params.renderUrl);
        // The rebuild uses the current page's params and builder, with the builder's context
        // refreshed from the current page.
        params = currentPage.getNodeContext();
        // releaseResources destroyed the old ac host, so a new one is needed before rendering
        // again.
        acManager = new EngineHost(this);
        RenderParams.Builder builder = params.builder;
        builder.context = currentPage.getContext();
        if (needReInit) {
            renderByUrl(builder.build(), true, lastCallback);
        } else {
            renderByUrl(builder.build(), false, lastCallback);
        }
    }

    public void removePage(LayoutNode page) {
        pages.remove(page);
    }

    public void postRenderTask(Runnable task) {
        // Instance form of postWorkerTask; the queue reference is cached on first use.
        ensureWorkerQueue();
        workerQueue.post(task);
    }

    public void postToJsQueue(Runnable task) {
        ensureJsQueue();
        jsQueue.post(task);
    }

    public void putPage(int index, LayoutNode page) {
        synchronized (pageByIndex) {
            pageByIndex.put(index, page);
        }
    }

    /**
     * Same as the package-level enqueueRender with no render callback.
     */
    public void enqueueRender(EngineHost.DispatchEvent p,
                              String name,
                              long startTime,
                              LayoutNode page,
                              String renderUrl,
                              Object initialData,
                              Object extra, boolean force) {
        enqueueRender(p, name, startTime, page, renderUrl, initialData, null, extra, force);
    }

    public void addPlugin(MessageHandler plugin) {
        if (this.plugins == null) {
            this.plugins = new ArrayList<MessageHandler>();
        }
        // contains uses equals, so a handler equal to one already added is ignored and the earlier
        // one keeps its place.
        if (!this.plugins.contains(plugin)) {
            this.plugins.add(plugin);
        }
    }

    public void setEventListener(RenderRequest e) {
        this.eventListener = e;
    }

    public void setIntParam(String key, Integer value) {
        if (intParams == null) {
            intParams = new HashMap<String, Integer>();
        }
        intParams.put(key, value);
    }

    public JSONObject getGlobalData() {
        return globalData;
    }

    public String getCurrentMd5() {
        if (currentPage != null) {
            // Reads "md5" from the root node "." of the current page's DSL; null when there is no
            // current page.
            return getDslMd5(currentPage.nodeData.dslMap);
        }
        return null;
    }

    public String getCurrentTime() {
        if (currentPage != null) {
            return getDslTime(currentPage.nodeData.dslMap);
        }
        return null;
    }

    /**
     * Example: autoRefresh false gives 1; autoRefresh true with scale 1.5 gives 1.5; autoRefresh
     * true with scale 1.0 uses the device scale from the scale provider.
     */
    public double getScale() {
        double scale = 1;
        if (getRenderingOptions() != null) {
            RenderOptions options = getRenderingOptions();
            if (options.getAutoRefresh()) {
                if (options.getScale() != 1.0) {
                    scale = options.getScale();
                } else {
                    scale = AdapterHub.getInstance().getScaleProvider().getDeviceScale(getContext());
                }
            }
        }
        return scale;
    }

    public RenderOptions getRenderingOptions() {
        return renderingOptions;
    }

    public ToolMonitor getMonitor() {
        return monitor;
    }

    public EngineHost getAcManager() {
        return acManager;
    }

    public boolean isFastRenderEnabled() {
        // The allowance check runs on every call, while the stored flag is read once and cached.
        if (!LayoutUtils.isFastRenderAllowed(context)) {
            return false;
        }
        if (fastRenderEnabled == null) {
            fastRenderEnabled = LayoutUtils.readFastRenderFlag(getContext());
        }
        return fastRenderEnabled;
    }

    public RenderRequest getEventListener() {
        return eventListener;
    }

    public PluginListener findEventPlugin() {
        // Returns the first early plugin that implements PluginListener; late plugins are not
        // searched, and null means none matched.
        for (MessageHandler plugin : plugins) {
            if (plugin instanceof PluginListener) {
                return (PluginListener) plugin;
            }
        }
        return null;
    }

    public SharedElementManager getDataBridge() {
        return dataBridge;
    }

    public LayoutNode getCurrentPage() {
        return currentPage;
    }

    public List<LayoutNode> getPages() {
        return pages;
    }

    /**
     * Late plugins keep their own list with the same duplicate rule as addPlugin.
     */
    public void addLatePlugin(MessageHandler plugin) {
        if (this.latePlugins == null) {
            this.latePlugins = new ArrayList<MessageHandler>();
        }
        if (!this.latePlugins.contains(plugin)) {
            this.latePlugins.add(plugin);
        }
    }

    @Deprecated
    public void setAcManager(EngineHost acManager) {
        this.acManager = acManager;
    }

    public Context getContext() {
        return this.context;
    }

    public Object getHost() {
        return host;
    }

    public Handler getJSHandler() {
        // jsQueue is assigned only by ensureJsQueue, which runs from postToJsQueue and here.
        ensureJsQueue();
        return this.jsQueue.getHandler();
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public LayoutNode getPageByIndex(int index) {
        synchronized (pageByIndex) {
            return pageByIndex.get(index);
        }
    }

    public boolean isAccessibilityEnabled() {
        return accessibilityEnabled;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void registerFilter(String name, Class handler) {
        if (filterClasses == null) {
            filterClasses = new HashMap<String, Class>();
        }
        filterClasses.put(name, handler);
    }

    public void registerAcFilter(String name, Class<? extends Object> cls) {
        // ac filters go to the current ac host, so after reloadPage swaps the host they must be
        // registered again.
        acManager.registerClass(name, cls);
    }

    public void onDestroy() {
        // Two steps: when the current page declares "ondestroy", the message is sent first and the
        // release is left to later code, with a timeout runnable after 2000 ms; otherwise
        // resources are released at once.
        if (!destroyed && !destroying) {
            if (currentPage != null && currentPage.getAttr("ondestroy") != null) {
                destroying = true;
                try {
                    // Exceptions from the page's handler are ignored so that the timeout release
                    // below is still scheduled.
                    sendMessage(0, this.currentPage, "ondestroy", null, null, null);
                } catch (Exception ex) {
                }

                // 超时后仍然释放资源
                LayoutUtils.postDelayed(new DestroyTimeoutRunnable(this), 2000L);
            } else {
                releaseResources(true);
            }
        }
    }

    public void onPause() {
        notifyPagePause(currentPage);
    }

    public void onResume() {
        // The skip applies only while the duplicate-appear fix flag is off; the flag is cleared so
        // only one resume is skipped.
        if (!FeatureFlags.isFixDuplicateAppearEnabled() && skipNextResume) {
            skipNextResume = false;
            return;
        }
        notifyPageResume(currentPage);
    }

    // 发送 appear 事件
    public void notifyPageResume(LayoutNode page) {
        try {
            Map extra = new HashMap();
            // Source 1 marks an appear caused by a tab switch and 2 any other appear.
            extra.put("source", TabBarControllerComponent.fromTabSwitch ? 1 : 2);
            extra.put("sourcePage", "page");
            if (page != null) {
                // Exceptions from the appear event are swallowed so the render hook and monitor
                // still run.
                page.sendPageAppear(extra, false, false);
            }
        } catch (Exception ex) {
        }

        // The render hook hears about attach only when there is a page, while the monitor is told
        // on every resume.
        if (page != null && AdapterHub.getInstance().getRenderHook() != null) {
            AdapterHub.getInstance().getRenderHook().onAttach(this);
        }

        monitor.onResume();
    }

    // 发送 disappear 事件
    public void notifyPagePause(LayoutNode page) {
        try {
            Map extra = new HashMap();
            extra.put("sourcePage", "page");
            if (page != null) {
                // Exceptions from the disappear event are swallowed, just as in notifyPageResume.
                page.sendPageDisappear(extra, false);
            }
        } catch (Exception ex) {
        }

        if (page != null && AdapterHub.getInstance().getRenderHook() != null) {
            AdapterHub.getInstance().getRenderHook().onDetach(this);
        }

        monitor.onPause();
    }

    // 在主线程发送消息
    public void postMessage(final int stage, final LayoutNode page, final String name, final String arg, final Map extra, final PlaybackCallback callback) {
        // Returns at once; the message is sent on the main thread through sendMessage inside
        // PostMessageRunnable.
        LayoutUtils.postOnMain(new PostMessageRunnable(this, stage, page, name, arg, extra, callback));
    }

    /**
     * Returns null for names never registered, including any name asked for before filters exist.
     */
    public Class getFilterClass(String name) {
        return filterClasses.get(name);
    }

    public int getIntParam(String key) {
        Map<String, Integer> params = this.intParams;
        if (params != null && params.containsKey(key)) {
            return this.intParams.get(key).intValue();
        }
        return 0;
    }

    public void sendMessage(int stage, LayoutNode page, String name, String arg, Map extra, PlaybackCallback callback) {
        // A null page is ignored; errors from dispatching are logged rather than thrown, and the
        // trace section is named after the message.
        if (page == null) {
            return;
        }
        try {
            TraceCompat.beginSection(name == null ? "sendMessage" : name);
            page.dispatchMessage(true, stage, page, name, arg, extra, callback);
        } catch (Exception exception) {
            Logger.error(exception.getMessage());
        } finally {
            TraceCompat.endSection();
        }
    }

    // 只在第一次设置时生效
    public void setHost(Object host) {
        if (this.host == null) {
            this.host = host;
        }
    }

    public void setName(String name) {
        // Like setHost, only the first non-null name is kept.
        if (this.name == null) {
            this.name = name;
        }
    }

    // 预加载开始；若该 url 已标记为不再预加载则返回 false
    private boolean tryStartPreload(String url) {
        // An empty key never starts a preload; otherwise the state becomes RUNNING and a fresh
        // entry replaces any earlier one, dropping its stored result and waiter.
        String normalizedUrl = PreloadDelegate.normalizeKey(url);
        if (TextUtils.isEmpty(normalizedUrl)) {
            return false;
        }
        synchronized (preloadStates) {
            Integer preloadState = preloadStates.get(normalizedUrl);
            if (preloadState != null && preloadState == PRELOAD_STATE_DONE) {
                return false;
            }
            preloadStates.put(normalizedUrl, PRELOAD_STATE_RUNNING);
            preloadResults.put(normalizedUrl, new PreloadDelegate.PreloadEntry());
            return true;
        }
    }

    final void markPreloadDone(String url) {
        String normalizedUrl = PreloadDelegate.normalizeKey(url);
        if (TextUtils.isEmpty(normalizedUrl)) {
            return;
        }
        synchronized (preloadStates) {
            // A DONE URL is refused by tryStartPreload and makes tryReusePreload return NONE; the
            // stored entry is kept.
            preloadStates.put(normalizedUrl, PRELOAD_STATE_DONE);
        }
    }

    private boolean isPreloadInProgress(String url) {
        String normalizedUrl = PreloadDelegate.normalizeKey(url);
        if (TextUtils.isEmpty(normalizedUrl)) {
            return false;
        }
        synchronized (preloadStates) {
            Integer preloadState = preloadStates.get(normalizedUrl);
            // RUNNING is the only state that counts; absent and DONE both return false.
            return preloadState != null && preloadState == PRELOAD_STATE_RUNNING;
        }
    }

    // 通过反射调用 LayoutManagerInitializer.setup 完成一次性初始化
    public static synchronized void initialize(Context context) {
        // Runs only the first time appContext is null; appContext is set before the reflective
        // setup call, so a setup failure is printed and never retried.
        if (appContext == null) {
            appContext = context.getApplicationContext();
            try {
                ReflectionUtils.getMethod("setup",
                        Class.forName("com.taobao.android.layoutmanager.LayoutManagerInitializer")).invoke(null);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static List<RenderManager> getAllInstances() {
        // The live static list is returned, so callers see later adds and removals.
        return instances;
    }

    private static void unregisterInstance(RenderManager e) {
        // Compares by identity and removes every occurrence through the iterator.
        for (Iterator<RenderManager> iter = instances.iterator(); iter.hasNext(); ) {
            RenderManager engine = iter.next();
            if (engine == e) {
                iter.remove();
            }
        }
    }

    public static String getDslMd5(Map node) {
        // Expects the DSL to have a root "." map; returns its "md5" value.
        Map attrs = (Map) node.get(".");
        return (String) attrs.get("md5");
    }

    public static String getDslTime(Map node) {
        Map attrs = (Map) node.get(".");
        // String.valueOf turns a missing time into the text "null".
        return String.valueOf(attrs.get("time"));
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void registerAcType(String name, Class<? extends Object> cls) {
        AcRegistry.registerType(name, cls);
    }

    public static void registerComponent(String type, Class<? extends Component> component) {
        ComponentRegistry.register(type, component);
    }

    public static interface RenderListener {
        public void onPageRender(RenderManager engine, RenderParams params);

        public void onPageDestroy(RenderManager engine, boolean destroyCompletely);
    }

    /**
     * Called when a normal layout render ends; the caller's callback runs first, then the page
     * bookkeeping, reporting and appear events.
     */
    class LayoutRenderCallback implements RenderCallback {
        private RenderParams params;
        private long startTime;
        private RenderCallback callback;

        public LayoutRenderCallback(RenderParams params, long startTime, RenderCallback callback) {
            this.params = params;
            this.startTime = startTime;
            this.callback = callback;
        }

        @Override
        public void onRenderComplete(LayoutNode result) {
            Logger.info("render complete from layout render,result is " + (result != null));
            RenderCallback callback = this.callback;
            if (callback != null) {
                callback.onRenderComplete(result);
            }
            if (result != null) {
                // The result may become the current page, and it is added to the page list only
                // once.
                setCurrentPageIfEmpty(result);
                if (!pages.contains(result)) {
                    pages.add(result);
                }
                // Reporting and the appear event wait for a page that has a view; a result without
                // a view only gets the current page and bad DSL steps.
                if (result.getView() != null) {
                    reportRenderComplete(params, startTime, result, true);
                    if (params.trackParams == null) {
                        params.trackParams = new HashMap();
                    }
                    // Track params go with the first appear and are then cleared, so a reused
                    // params object does not send them twice.
                    params.trackParams.put("source", TabBarControllerComponent.fromTabSwitch ? 1 : 2);
                    params.trackParams.put("sourcePage", "page");
                    result.sendPageAppear(params.trackParams, false, true);
                    updatePageTrackInfo(result);
                    checkResumeSkip(result);
                    PerfReporter.reportPageRendered(RenderManager.this, result);
                    params.trackParams = null;
                    // When the host fragment's arguments set "disappear_flag", the page is told at
                    // once that it has disappeared again, right after the appear.
                    if (currentPage == result && getHost() instanceof Fragment) {
                        try {
                            Bundle arguments = ((Fragment) getHost()).getArguments();
                            if (arguments != null && arguments.containsKey("disappear_flag")
                                    && arguments.getBoolean("disappear_flag")) {
                                Map extra = new HashMap();
                                extra.put("sourcePage", "page");
                                result.sendPageDisappear(extra, true);
                            }
                        } catch (Exception ex) {
                        }
                    }
                    if (context instanceof Activity) {
                        monitor.onPageRendered(acManager.isReady());
                    }
                }
                // Remembered only for the current page, so reloadPage calls the same callback.
                if (currentPage == result) {
                    lastCallback = this.callback;
                }
                handleBadDsl(result);
            } else {
                // On failure with no page shown yet, a postponed enter transition is started on
                // API 21 and above so the activity does not stay postponed.
                reportRenderComplete(params, startTime, null, false);
                if (context instanceof Activity && !((Activity) context).isFinishing()
                        && currentPage == null && Build.VERSION.SDK_INT >= 21) {
                    ((Activity) context).startPostponedEnterTransition();
                }
            }
        }
    }

    /**
     * Preload results are added to the page list and handed to the preload table, but do not
     * become the current page or send appear events here.
     */
    private class PreloadRenderCallback implements RenderCallback {
        private RenderParams params;
        private long startTime;
        private RenderCallback callback;

        public PreloadRenderCallback(RenderParams params, long startTime, RenderCallback callback) {
            this.params = params;
            this.startTime = startTime;
            this.callback = callback;
        }

        @Override
        public void onRenderComplete(LayoutNode result) {
            Logger.info("render complete from preload render,result is " + (result != null));
            RenderCallback callback = this.callback;
            if (callback != null) {
                callback.onRenderComplete(result);
            }
            if (result != null) {
                if (!pages.contains(result)) {
                    pages.add(result);
                }
                if (currentPage == result) {
                    lastCallback = this.callback;
                }
                // Hands the result to a waiting layout render or stores it; a null result is
                // recorded too, so a waiter receives onEmpty.
                finishPreload(params.url, result);
                handleBadDsl(result);
            } else {
                finishPreload(params.url, null);
                reportRenderComplete(params, startTime, null, false);
            }
        }
    }

    /**
     * applyConfig calls this when no bridge registration was started, to continue the render
     * without waiting.
     */
    interface ConfigFallback {
        void onConfigMissing();
    }

    /**
     * Request for a queued render of one page; the copy constructor drops the initial data and
     * callback.
     */
    public static class RenderRequest {
        public final EngineHost.DispatchEvent callback;
        public final RenderManager owner;
        public final String renderUrl;
        public final LayoutNode page;
        public final Object initialData;
        public final RenderCallback renderCallback;
        // 创建时引擎是否还没有已展示的页面
        public final boolean isNewPage;
        public final boolean force;
        public final Object extra;
        public final String name;
        public final long eventStartTime;

        public RenderRequest(EngineHost.DispatchEvent callback,
                             String name,
                             long eventStartTime,
                             RenderManager owner,
                             String renderUrl,
                             LayoutNode page,
                             Object initialData,
                             RenderCallback renderCallback,
                             Object extra,
                             boolean force) {

            this.callback = callback;
            this.owner = owner;
            this.renderUrl = renderUrl;
            this.page = page;
            this.initialData = initialData;
            this.renderCallback = renderCallback;
            // Captured when the request is built, that is at enqueue time, from the engine's
            // current page and its view.
            this.isNewPage = owner.getCurrentPage() == null || owner.getCurrentPage().getView() == null;
            this.force = force;
            this.extra = extra;
            this.name = name;
            this.eventStartTime = eventStartTime;
        }

        // 复制请求，但不带初始数据和回调
        public RenderRequest(RenderRequest e) {
            this.callback = e.callback;
            this.owner = e.owner;
            this.renderUrl = e.renderUrl;
            this.page = e.page;
            isNewPage = e.isNewPage;
            this.force = e.force;
            this.extra = e.extra;
            this.name = e.name;
            this.eventStartTime = e.eventStartTime;
            this.initialData = null;
            this.renderCallback = null;
        }
    }

    /**
     * 渲染完成的回调接口类
     */
    public static interface RenderCallback {
        public void onRenderComplete(LayoutNode result);
    }

    public static interface PluginListener {
        public void onPluginAdded(String name, MessageHandler plugin);

        public void onPluginRemoved(String name, MessageHandler plugin);
    }

    /**
     * 触发渲染所需的参数
     */
    public static class RenderParams {

        /**
         * source starts as "unknown" and is relabelled "cache", "network" or "reuse"; valid is
         * cleared only when container resolution fails; width and strategy use -1 for unset.
         */
        RenderManager owner;
        private LayoutNode page;
        private Map dslMap;
        Builder builder;
        private int width = -1;
        int flags = 0;
        int renderStep = 0;
        String source = "unknown";
        public int strategy = -1;
        boolean valid = true;
        final String url;
        ContainerResolver.ContainerInfo containerInfo;
        String initData;
        Context context;
        private String mainKey;
        public final String renderUrl;
        String localVersion;
        String localDslPath;
        private int height;
        private Map data;
        Map options;
        boolean useCache;
        private Map trackParams;
        public final boolean forceRefresh;

        /**
         * strategy value for local-first loading, chosen by the container strategy or by a
         * "policy" query parameter.
         */
        private static final int LocalFirst = 0;

        /**
         * url 能解析出有效的容器信息时，用其中的渲染地址、mainKey、本地 DSL 路径、本地版本和策略补全参数，
         * 并把 url 的 query 参数写入 options 的 "query" 中
         */
        RenderParams(Context ctx,
                     String url,
                     boolean useLocalFirst,
                     String mainKey,
                     String renderUrl,
                     String path,
                     int width,
                     int height,
                     Map data,
                     Map options,
                     boolean useCache,
                     Map trackParams,
                     boolean forceRefresh,
                     int strategy,
                     String version) {
            // With a non-null url the container info fills in the gaps: its render URL only when
            // none was given, its main key, DSL path and version whenever non-empty, and
            // local-first strategy.
            this.url = url;
            if (url != null) {
                ContainerResolver.ContainerInfo containerInfo = ContainerResolver.resolve(url, useLocalFirst);
                if (containerInfo != null) {
                    this.containerInfo = containerInfo;
                    this.valid = containerInfo.valid;

                    if (containerInfo.valid) {
                        String infoRenderUrl = containerInfo.getRenderUrl();
                        if (!TextUtils.isEmpty(infoRenderUrl) && renderUrl == null) {
                            renderUrl = infoRenderUrl;
                        }
                        String infoMainKey = containerInfo.getMainKey();
                        if (!TextUtils.isEmpty(infoMainKey)) {
                            mainKey = infoMainKey;
                        }
                        String localDslPath = containerInfo.getLocalDslPath();
                        if (!TextUtils.isEmpty(localDslPath)) {
                            path = localDslPath;
                        }
                        String localVersion = containerInfo.getLocalVersion();
                        if (!TextUtils.isEmpty(localVersion)) {
                            version = localVersion;
                        }
                        if ("localFirst".equals(containerInfo.getStrategy())) {
                            strategy = LocalFirst;
                        }
                        if (options == null) {
                            options = new HashMap();
                        }
                        // When no map is found under "query" a new one is stored; the URL's query
                        // parameters then overwrite same-named keys in it.
                        Map queryMap = LayoutUtils.toMap(options.get("query"), null);
                        if (queryMap == null) {
                            queryMap = new HashMap();
                            options.put("query", queryMap);
                        }
                        for (String key : containerInfo.uri.getQueryParameterNames()) {
                            queryMap.put(key, containerInfo.uri.getQueryParameter(key));
                        }
                        initData = containerInfo.initData;
                    }
                } else {
                    // A URL that resolves to no container makes the params invalid, which
                    // renderByUrl rejects.
                    this.valid = false;
                }
            }
            this.context = ctx;

            this.mainKey = mainKey;
            this.renderUrl = renderUrl;

            // A "policy=localFirst" query on the render URL sets local-first only while no
            // strategy has been chosen.
            if (strategy == -1 && this.renderUrl != null) {
                String policy = LayoutUtils.getQueryParam(this.renderUrl, "policy");
                if ("localFirst".equals(policy)) {
                    strategy = LocalFirst;
                }
            }
            this.localVersion = version;
            // Example: path "./pages/home.json?localVersion=3" with no version gives localVersion
            // "3" and localDslPath "pages/home.json".
            if (path != null) {
                int index = path.indexOf("?");
                if (index != -1) {
                    String queryVersion = LayoutUtils.getQueryParam(path, "localVersion");
                    if (this.localVersion == null) {
                        this.localVersion = queryVersion;
                    }
                    path = path.substring(0, index);
                }
                if (path.startsWith("./")) {
                    path = path.substring(2);
                }
                this.localDslPath = path;
            }

            this.width = width;
            this.height = height;
            this.data = data;
            this.options = options;
            this.useCache = useCache;
            this.trackParams = trackParams;
            this.forceRefresh = forceRefresh;
            this.strategy = strategy;
        }

        /**
         * Keeps the builder in step, because reloadPage rebuilds params from it and would
         * otherwise restore the old size.
         */
        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
            Builder builder = this.builder;
            if (builder != null) {
                builder.width = width;
                this.builder.height = height;
            }
        }

        public LayoutNode getPage() {
            return this.page;
        }

        public ContainerResolver.ContainerInfo getContainerInfo() {
            return this.containerInfo;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

        public Context getContext() {
            return this.context;
        }

        public static class Builder {
            private int height;
            private Map trackParams;
            private String localVersion;
            private String renderUrl;
            private String localDslPath;
            private boolean preferLocal;
            private String mainKey;
            private Map data;
            private Map options;
            private String url;
            private int width = -1;
            /**
             * Defaults: the cache is used, no forced refresh, width -1 and strategy -1 for unset.
             */
            private boolean useCache = true;
            private boolean forceRefresh = false;
            private int strategy = -1;
            private Context context;

            public Builder(Context context) {
                this.context = context;
            }

            public Builder setData(Map data_map) {
                this.data = data_map;
                return this;
            }

            public Builder setOptions(Map options) {
                this.options = options;
                return this;
            }

            /**
             * Each build resolves the container again and makes new params that keep a reference
             * back to this builder; a non-null options map is shared, so keys added by the params,
             * such as "query" or "preload", appear in the builder's map too.
             */
            public RenderParams build() {
                RenderParams params = new RenderParams(context, url, preferLocal, mainKey, renderUrl, localDslPath, width, height,
                        data, options, useCache, trackParams, forceRefresh, strategy, localVersion);
                params.builder = this;
                return params;
            }

            public Builder setTrackParams(Map extras) {
                this.trackParams = extras;
                return this;
            }

            public Builder setPreferLocal(boolean preferLocal) {
                this.preferLocal = preferLocal;
                return this;
            }

            public Builder setForceRefresh(boolean forceRefresh_boolean) {
                this.forceRefresh = forceRefresh_boolean;
                return this;
            }

            public Builder setUseCache(boolean useCache) {
                this.useCache = useCache;
                return this;
            }

            public Context getContext() {
                return this.context;
            }

            public Map getOptions() {
                return this.options;
            }

            public String getUrl() {
                return this.url;
            }

            public Builder setHeight(int height_int) {
                this.height = height_int;
                return this;
            }

            public Builder setWidth(int width_int) {
                this.width = width_int;
                return this;
            }

            @Deprecated
            public Builder setOptionsJson(JSONObject options_Json) {
                this.options = options_Json;
                return this;
            }

            public String getRenderUrl() {
                return this.renderUrl;
            }

            public Builder setUrl(String url) {
                this.url = url;
                return this;
            }

            public Builder setMainKey(String mainKey) {
                this.mainKey = mainKey;
                return this;
            }

            public Builder setRenderUrl(String renderUrl) {
                this.renderUrl = renderUrl;
                return this;
            }

            public Builder setLocalDslPath(String path) {
                this.localDslPath = path;
                return this;
            }

            public Builder setLocalVersion(String version) {
                this.localVersion = version;
                return this;
            }
        }
    }
}
