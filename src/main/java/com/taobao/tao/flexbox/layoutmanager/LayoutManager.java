/*
 * Parses a JSON layout bundle into a main LayoutManager with named sub-managers, and builds trees
 * of view resolvers from a manager's node tree. parse reads the '.' metadata entry, the main entry
 * and every other entry, then links each sub-manager back to the main one so getSubManager can
 * reach siblings. render registers actions and, for tab bar activities, event handlers, runs
 * static initialisation, then lets createResolver recurse through the nodes, applying attrs, event
 * expressions, filters and merged styles, before the root binds data. renderAsync registers
 * actions and leaves the rest to ResolverLoadTask. All instances share static state: the
 * application context, view event listeners, weakly held resolvers, and the component map that
 * getComponent reads once a latch opens.
 */
package com.taobao.tao.flexbox.layoutmanager;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.tabbar.TabBarActivity;
import com.taobao.tao.flexbox.layoutmanager.actionservice.BaseTask;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.flexbox.layoutmanager.drawable.DrawableFactory;
import com.taobao.tao.flexbox.layoutmanager.expression.ExpressionEvaluator;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;
import com.taobao.tao.flexbox.layoutmanager.module.ModuleManager;
import com.taobao.tao.flexbox.layoutmanager.playback.CallbackRegistry;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.CellResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.HeaderResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.ListViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.TemplateResolver;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;
import com.taobao.uikit.feature.view.TListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Each instance owns one node tree together with its styles, default data and action spec; the
 * main instance of a parsed bundle also holds the bundle metadata and the sub-manager map.
 */
public class LayoutManager {
    /**
     * Root node rebuilt by createLayoutManager with only the class, type, children, bindattrs and
     * attrs keys; createResolver walks it recursively.
     */
    JSONObject layoutJson;
    /**
     * Style groups from _styles, keyed by a dot followed by the class name, which is the form
     * getStyleGroup looks up.
     */
    private JSONObject styleJson;
    /**
     * This component's own _ac block; bindAction registers its name and code, and getName prefers
     * its name over actionConfig.
     */
    private JSONObject actionSpec;
    /**
     * The ac block of the bundle's '.' entry, which parse sets on the main manager only.
     */
    private JSONObject actionConfig;
    /**
     * The component's _data object, set on the root resolver before its data is bound.
     */
    JSONObject defaultValue;
    /**
     * Like debuggerUrl, copied from the '.' entry onto the main manager only.
     */
    private String md5;
    private String debuggerUrl;


    /**
     * Non-main components of the bundle, keyed by entry name; only the main manager holds this
     * map.
     */
    private HashMap<String, LayoutManager> subManagers;
    /**
     * The main manager points to itself and every sub-manager points to it, so all of them reach
     * the same sub-manager map.
     */
    private LayoutManager mainManager;
    /**
     * Together with pullToRefreshFeature, handed to a built-in ListViewResolver in createResolver,
     * and only when forceCreate is true.
     */
    private WeakReference<TListView> listViewRef;
    private com.taobao.uikit.feature.features.a<ListView> pullToRefreshFeature;
    private static boolean skipExposureTrack;

    public enum ActivityStatus {
        CREATED,
        STARTED,
        RESUMED,
        PAUSED,
        STOPPED,
        DESTROYED
    }

    ;

    /**
     * Private, so instances come from createLayoutManager, which is called by parse; parse then
     * fills in the bundle-level fields on the main manager.
     */
    private LayoutManager(JSONObject layoutJson, JSONObject styleJson, JSONObject defaultValue, JSONObject actionSpec) {
        this.layoutJson = layoutJson;
        this.styleJson = styleJson;
        this.defaultValue = defaultValue;
        this.actionSpec = actionSpec;
    }


    private static boolean initialized = false;
    private static boolean debugMode = false;

    /**
     * Components by name, read by getComponent only after it has waited on initLatch.
     */
    private static HashMap<String, LayoutManager> layoutManagers;
    private static CountDownLatch initLatch;

    /**
     * Application context, stored by init the first time it registers callbacks.
     */
    public static Context context;

    /**
     * Becomes non-null when init registers both callback objects; init checks it to make that
     * registration happen once.
     */
    private static ComponentCallbacks componentCallbacks;
    private static Application.ActivityLifecycleCallbacks activityCallbacks;
    // 已注册的 ViewResolver
    static WeakHashMap<BaseViewResolver, Boolean> resolverRegistry = new WeakHashMap<>();

    /**
     * Tells each listener in viewEventListeners, in list order, to clean up.
     */
    public static void onCleanup() {
        for (ViewEventListener listener : viewEventListeners) {
            listener.onClean();
        }
    }

    /**
     * Receivers for onCleanup and dispatchEvent; onEvent gets the root resolver, the event name
     * and the caller's params unchanged.
     */
    public interface ViewEventListener {
        void onClean();

        void onEvent(ViewResolver resolver, String eventName, Object... params);
    }

    ;

    private static ArrayList<ViewEventListener> viewEventListeners = new ArrayList<>();

    /**
     * Weak keys let a resolver that is never unregistered drop out once it is garbage collected;
     * registering the same resolver again only overwrites its entry.
     */
    public static void registerResolver(BaseViewResolver resolver) {
        resolverRegistry.put(resolver, true);
    }

    public static void dispatchEvent(ViewResolver root, String eventName, Object... interceptParams) {
        for (ViewEventListener listener : viewEventListeners) {
            listener.onEvent(root, eventName, interceptParams);
        }
    }

    public static void unregisterResolver(BaseViewResolver resolver) {
        resolverRegistry.remove(resolver);
    }

    /**
     * Registers the _ac name as bundle and its code as scenario with the BaseTask for this
     * context; without an _ac block nothing is registered. Both createRootResolver and createAsync
     * call it.
     */
    private void bindAction(Context context) {
        if (actionSpec != null) {
            String scenario = actionSpec.getString("code");
            String bundle = actionSpec.getString("name");
            BaseTask.getInstance(context).registerAction(bundle, scenario);
        }
    }

    /**
     * onResolved receives the root resolver, or null when createAsync is given a null context.
     */
    public interface ViewResolverCallback {
        void onResolved(ViewResolver rootResolver);
    }

    ;

    /**
     * Builds the root synchronously: it registers actions and handlers and runs init, then builds
     * the tree with forceCreate true, so only this call can pass the list view down. Any exception
     * is logged and becomes null, while createResolver itself rethrows.
     */
    private ViewResolver createRootResolver(Context context, boolean allowListView, JSONObject data, int viewWidth, JSONObject options) {
        bindAction(context);
        bindEventHandlers(context);
        init(context);
        try {
            BaseViewResolver rootResolver = createResolver(context, layoutJson, allowListView, true, options);
            if (rootResolver != null) {
                // attachedObjects may still be null here if nothing was attached.
                CallbackRegistry.putCallbacks(rootResolver, attachedObjects);
                // 绑定LayoutManager
                rootResolver.setLayoutManager(this);
                // The root always gets uid 0; children get their index in the parent's children
                // array.
                rootResolver.setUid(0);
                rootResolver.setRootView(true);
                // Example: a root with no positive style width, on a screen whose width is 1080,
                // gets a node width of 1080 from DataUriDecoder.
                if (rootResolver.getStyleWidth() <= 0) {
                    rootResolver.setNodeWidth(DataUriDecoder.getScreenWidth(context));
                }
                if (rootResolver.getStyleHeight() <= 0 && viewWidth > 0) {
                    rootResolver.setNodeHeight(viewWidth);
                }

                // The default values are set on the resolver before bindData runs with the
                // caller's data.
                rootResolver.setDefaultValue(defaultValue);
                rootResolver.bindData(data);
            }
            return rootResolver;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("layout: " + e.getMessage());
            return null;
        }
    }

    /**
     * A null context short-circuits: the callback, if present, gets null and no task starts.
     * Otherwise the action is registered here and ResolverLoadTask delivers the result through the
     * callback.
     */
    private void createAsync(Context context, boolean allowListView, JSONObject data, int viewWidth, JSONObject options, ViewResolverCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onResolved(null);
            }
            return;
        }
        bindAction(context);

        new ResolverLoadTask(this, context, allowListView, options, viewWidth, data, callback).execute(new Void[0]);

    }

    /**
     * Acts only for TabBarActivity contexts. It reads packagename and the android-eventHandler and
     * android-filterHandler names from the root attrs and registers a listener bound to this
     * manager for each name that is non-empty. With no attrs, nothing is registered.
     */
    final void bindEventHandlers(Context context) {
        if (context instanceof TabBarActivity) {
            String eventHandlerName = null;
            String filterHandlerName = null;
            JSONObject attrs = layoutJson.getJSONObject("attrs");
            if (attrs != null) {
                String bundle = attrs.getString("packagename");
                eventHandlerName = attrs.getString("android-eventHandler");
                filterHandlerName = attrs.getString("android-filterHandler");
                if (!TextUtils.isEmpty(eventHandlerName)) {
                    LayoutUtils.registerHandler(bundle, eventHandlerName, new EventHandlerListener(this));
                }

                if (!TextUtils.isEmpty(filterHandlerName)) {
                    LayoutUtils.registerHandler(bundle, filterHandlerName, new FilterHandlerListener(this));
                }

            }
        }
    }

    public static void clean() {
        DataUriDecoder.clean();
        ExpressionEvaluator.clean();
    }


    /**
     * Copies five node keys into a fresh root object; a missing key is stored with a null value,
     * so the root always contains a type key. _styles, _data and _ac go into their own fields, and
     * a JSONException is logged and yields null.
     */
    private static LayoutManager createLayoutManager(JSONObject data) {
        LayoutManager lm = null;
        try {
            JSONObject styleJson = data.getJSONObject("_styles");
            JSONObject layoutJson = new JSONObject();
            layoutJson.put("class", data.getString("class"));
            layoutJson.put("type", data.getString("type"));
            layoutJson.put("children", data.getJSONArray("children"));
            layoutJson.put("bindattrs", data.getJSONObject("bindattrs"));
            layoutJson.put("attrs", data.getJSONObject("attrs"));
            JSONObject defaultValue = data.getJSONObject("_data");
            JSONObject actionSpec = data.getJSONObject("_ac");
            lm = new LayoutManager(layoutJson, styleJson, defaultValue, actionSpec);
        } catch (JSONException e) {
            Logger.e("createLayoutManager: " + e.getMessage());
        }
        return lm;
    }

    /**
     * The four subsystem inits run on every call. The callback registration and the static context
     * are set only when componentCallbacks is still null. The application context must be an
     * Application for the cast to succeed.
     */
    static void init(Context context) {
        RenderManager.initialize(context);

        ContextHelper.init(context);
        ModuleManager.init(context);

        DrawableFactory.init(context);

        if (componentCallbacks == null) {
            componentCallbacks = new MemoryCallbacks();
            context.registerComponentCallbacks(componentCallbacks);
            activityCallbacks = new ActivityCallbacks();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(activityCallbacks);
            LayoutManager.context = context.getApplicationContext();
        }
    }

    /**
     * Top-level keys split three ways: '.' carries md5, ac and debugger, 'main' becomes the
     * returned manager, and any other key becomes a sub-manager under that name. For example,
     * entries '.', main and cart give a main manager whose subManagers hold cart.
     */
    public static LayoutManager parse(String jsonText) {
        LayoutManager mainManager = null;
        HashMap<String, LayoutManager> subManagers = null;
        String md5 = null;
        JSONObject actionSpec = null;
        String debuggerUrl = null;

        try {
            JSONObject result = JSON.parseObject(jsonText);
            if (result == null) {
                return null;
            }
            // Metadata is applied only after the loop, so it does not matter where '.' appears
            // among the keys.
            Set<Map.Entry<String, Object>> entries = result.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
                if (entry.getKey().equals(".")) {
                    JSONObject obj = (JSONObject) entry.getValue();
                    md5 = obj.getString("md5");
                    actionSpec = obj.getJSONObject("ac");
                    debuggerUrl = obj.getString("debugger");
                    continue;
                }
                LayoutManager manager = createLayoutManager((JSONObject) entry.getValue());
                if (entry.getKey().equals("main")) {
                    mainManager = manager;
                    continue;
                }
                if (subManagers == null) {
                    subManagers = new HashMap<>();
                }
                subManagers.put(entry.getKey(), manager);

            }
            // Without a main entry, the metadata and any sub-managers are discarded and null is
            // returned.
            if (mainManager != null) {
                mainManager.md5 = md5;
                mainManager.actionConfig = actionSpec;
                mainManager.debuggerUrl = debuggerUrl;
                mainManager.subManagers = subManagers;
                mainManager.mainManager = mainManager;

                if (subManagers != null) {
                    Iterator<LayoutManager> subIterator = subManagers.values().iterator();
                    while (subIterator.hasNext()) {
                        LayoutManager sub = subIterator.next();
                        sub.mainManager = mainManager;
                    }
                }
            }
        } catch (JSONException e) {
            Logger.e("createLayoutManager: " + e.getMessage());
        }

        return mainManager;
    }

    /**
     * Waits on initLatch before reading layoutManagers; an interrupt or any other exception from
     * the wait is only logged, and the lookup still runs. Returns null when the map is unset or
     * lacks the name.
     */
    public static LayoutManager getComponent(String componentName) {
        try {
            initLatch.await();
        } catch (InterruptedException e) {
            Logger.e("getComponent " + componentName + e.getMessage());
        } catch (Exception e) {
            Logger.e("getComponent " + componentName + e.getMessage());
        }

        if (layoutManagers != null) {
            return layoutManagers.get(componentName);
        }
        return null;
    }

    /**
     * Style group keys carry a leading dot, so class card is stored under .card.
     */
    private JSONObject getStyleGroup(String styleClassName) {
        return styleJson.getJSONObject("." + styleClassName);
    }

    /**
     * Synchronous render with list views disallowed and no options; returns null if building
     * fails.
     */
    public ViewResolver render(Context context, JSONObject data, int viewWidth) {
        return createRootResolver(context, false, data, viewWidth, null);
    }

    // 按节点 type 创建 ViewResolver：模板节点直接返回模板生成的结果，其余节点继续解析属性、样式和子节点
    public BaseViewResolver createResolver(Context context, JSONObject data, boolean allowListView, boolean forceCreate, JSONObject options) {
        BaseViewResolver resolver = null;
        // Only cell and header nodes let their children use list views; the allowListView argument
        // itself is passed only to templates.
        boolean allowListViewChildren = false;
        // Set to false once a template supplies the resolver, which then skips attribute, style
        // and child processing here.
        boolean buildin = true;
        try {
            if (data.containsKey("type")) {
                resolver = ResolverFactory.create(context, data.getString("type"));
                // An unknown type returns null, and the parent's child loop skips that child.
                if (resolver == null) {
                    return null;
                }
                if (resolver instanceof TemplateResolver) {
                    try {
                        ViewResolver templateResolver = ((TemplateResolver) resolver).getViewResolver(this, data, allowListView, options);
                        resolver = (BaseViewResolver) templateResolver;
                        buildin = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                // forceCreate is true only on the root call from createRootResolver, so nested
                // list views never receive these.
                if (buildin && forceCreate && resolver instanceof ListViewResolver) {
                    // 传递ListView入口
                    ((ListViewResolver) resolver).setListView(listViewRef);
                    ((ListViewResolver) resolver).setCustomPullToRefreshFeature(pullToRefreshFeature);
                }
                if (resolver instanceof CellResolver || resolver instanceof HeaderResolver) {
                    allowListViewChildren = true;
                }
            }

            if (buildin) {
                resolver.setOptions(options);
                JSONObject bindAttrs = data.getJSONObject("bindattrs");
                HashMap<String, String> expressions = null;
                if (bindAttrs != null) {
                    Iterator<Map.Entry<String, Object>> iterator = bindAttrs.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> entry = iterator.next();
                        // Keys that start with on, plus link, are gathered as event expressions;
                        // their values must be strings for the cast.
                        if (entry.getKey().startsWith("on") || entry.getKey().equals("link")) {
                            if (expressions == null) {
                                expressions = new HashMap<>();
                            }
                            expressions.put(entry.getKey(), (String) entry.getValue());
                        }
                    }
                    if (!bindAttrs.isEmpty()) {
                        resolver.setBindAttr(bindAttrs);
                    }
                }

                // attrs are scanned after bindattrs, so on a shared key the attrs expression wins:
                // bindattrs onclick=a with attrs onclick=b leaves onclick=b.
                JSONObject attrs = data.getJSONObject("attrs");
                if (attrs != null) {
                    Set<Map.Entry<String, Object>> entries = attrs.entrySet();
                    Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> entry = iterator.next();
                        if (entry.getKey().startsWith("on") || entry.getKey().equals("link")) {
                            if (expressions == null) {
                                expressions = new HashMap<>();
                            }
                            expressions.put(entry.getKey(), (String) entry.getValue());
                        }
                    }
                    if (attrs.containsKey("id")) {
                        resolver.setId(attrs.getString("id"));
                    }
                    resolver.setAttr(attrs);
                }
                // expressions stays null when no key qualifies; filters is this manager's list and
                // may also be null.
                resolver.bindEvent(expressions);
                resolver.bindFilter(filters);
                String clazz = data.getString("class");
                if (clazz != null) {
                    HashMap styles = getStyles(clazz);
                    resolver.setStyle(styles);
                }

                JSONArray children = data.getJSONArray("children");
                if (children != null) {
                    // Each child's uid is its index in the JSON array, so dropped children leave
                    // gaps: children [A, unknown, C] give uids 0 and 2.
                    for (int i = 0; i < children.size(); i++) {
                        JSONObject child = children.getJSONObject(i);
                        BaseViewResolver c = createResolver(context, child, allowListViewChildren, false, options);
                        if (c != null) {
                            c.setUid(i);
                            resolver.addChild(c);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return resolver;
    }

    /**
     * Asynchronous counterpart of render, with list views disallowed; createAsync handles a null
     * context.
     */
    public void renderAsync(Context context, JSONObject data, int viewWidth, JSONObject options, ViewResolverCallback callback) {
        createAsync(context, false, data, viewWidth, options, callback);
    }

    /**
     * Handed to CallbackRegistry with the root resolver in createRootResolver; kept free of
     * duplicates by equals.
     */
    ArrayList<Object> attachedObjects;

    /**
     * Behaves the same as addAttachedObjectOnce: an object already in the list is ignored.
     */
    public void addAttachedObject(Object callback) {
        addAttachedObjectOnce(callback);

    }

    public void addAttachedObjectOnce(Object callback) {
        if (attachedObjects == null) {
            attachedObjects = new ArrayList<>();
        }
        if (!attachedObjects.contains(callback)) {
            attachedObjects.add(callback);
        }
    }

    /**
     * Given to every built-in resolver through bindFilter; addFilter keeps it free of duplicates
     * by equals.
     */
    private ArrayList<Object> filters;

    public JSONObject getLayoutJson() {
        return layoutJson;
    }

    /**
     * Prefers the component's own _ac name, then the bundle's ac name (present only on the main
     * manager), and otherwise returns null.
     */
    public String getName() {
        if (actionSpec != null) {
            return actionSpec.getString("name");
        }
        if (actionConfig != null) {
            return actionConfig.getString("name");
        }

        return null;
    }

    public ArrayList<Object> getFilters() {
        return filters;
    }

    public void addFilterObject(Object callback) {
        addFilter(callback);
    }

    public void addFilter(Object callback) {
        if (filters == null) {
            filters = new ArrayList<>();
        }
        if (!filters.contains(callback)) {
            filters.add(callback);
        }
    }

    public JSONObject getDefaultValue() {
        return defaultValue;
    }

    /**
     * The name main resolves to mainManager; any other name is looked up in the main manager's
     * map, so managers from the same bundle reach their siblings. Returns null without a main
     * manager or a matching name.
     */
    public LayoutManager getSubManager(String referName) {
        if (referName.equals("main")) {
            return mainManager;
        }
        if (mainManager != null && mainManager.subManagers != null) {
            return mainManager.subManagers.get(referName);
        }
        return null;
    }

    /**
     * Merges the style groups of each space-separated class in order, so a later class overrides
     * an earlier one on the same key: "a b" with .a color red and .b color blue gives blue.
     * Unmatched classes are skipped, and if none match the result is an empty map.
     */
    public HashMap getStyles(String className) {
        String[] splitClassName = LayoutUtils.split(className, ' ');

        HashMap results = new HashMap();
        for (String name : splitClassName) {
            JSONObject jsonObject = getStyleGroup(name);
            if (jsonObject != null) {
                results.putAll(jsonObject);
            }
        }
        return results;
    }
}
