/*
 * Base class for resolvers that turn one template element into a Yoga layout node, plus either an
 * Android View or a set of three drawables painted into a FlatViewGroup ancestor. A bind goes
 * through bindData, then calculateLayout, then render. updateViewHierarchy expands "repeat"
 * clones, evaluates "if", and writes expression results into boundDataMap. onBindData parses the
 * merged styles into viewParams and copies them onto the node. layout runs Yoga, and render
 * creates the view or drawables, applies style and attributes, and attaches them to the nearest
 * ancestor that owns a view. Resolvers share the parent/children tree, the cloneFrom link from
 * repeat copies to their template, and the static-then-bound maps that getStyles and getAttrs
 * merge. Events go either to an action service ("$://" handlers) or to registered callbacks, the
 * parent chain and LayoutManager.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.Keep;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaConstants;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaOverflow;
import com.taobao.android.layoutmanager.error.MtopErrorConverter;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.ResolverFactory;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.SavedKeys;
import com.taobao.tao.flexbox.layoutmanager.ViewResolverModel;
import com.taobao.tao.flexbox.layoutmanager.actionservice.ActionService;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.ContextHelper;
import com.taobao.tao.flexbox.layoutmanager.ErrorViews;
import com.taobao.tao.flexbox.layoutmanager.databinding.ExpressionEvaluator;
import com.taobao.tao.flexbox.layoutmanager.drawable.DrawableFactory;
import com.taobao.tao.flexbox.layoutmanager.playback.CallbackRegistry;
import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;
import com.taobao.tao.flexbox.layoutmanager.expression.ExpressionParser;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;
import com.taobao.tao.flexbox.layoutmanager.tracking.PageTracker;
import com.taobao.tao.flexbox.layoutmanager.utils.DataUriDecoder;
import com.taobao.tao.flexbox.layoutmanager.utils.DrawableUtils;
import com.taobao.tao.flexbox.layoutmanager.utils.ReflectionUtils;
import com.taobao.tao.flexbox.layoutmanager.view.FlatViewGroup;
import com.taobao.uikit.extend.component.TBErrorView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

@Keep
public abstract class BaseViewResolver implements ViewResolver {
    protected Context context;
    protected View view;
    protected YogaNode node;
    /**
     * Slot 0 holds the background built by DrawableFactory, slot 1 the content from
     * onCreateDrawable, and slot 2 the foreground overlay; the array is only allocated for
     * resolvers where canbeDrawable returns true.
     */
    protected Drawable[] drawable;
    protected AttrParams viewParams;
    /**
     * False while an "if" expression or an empty repeat array hides this element; hidden resolvers
     * skip binding and rendering and are detached by doRender.
     */
    protected boolean isShown = true;
    protected JSONObject options;

    /**
     * cellIndex is the index handed to expression evaluation for this element's list cell or
     * repeat item; index is this resolver's own position among repeat copies, where 0 is the
     * template itself.
     */
    protected int cellIndex;
    protected int index;
    protected JSONObject data;
    private JSONObject clickTrack;
    private JSONObject exposureTrack;
    /**
     * Set only on copies made by cloneViewResolver and points at the template; lookups such as
     * findRootViewResolver and isGridChild follow it when a copy has no parent of its own.
     */
    protected BaseViewResolver cloneFrom;

    protected Component component;

    /**
     * Attribute name to expression; the "repeat" and "if" keys control expansion and visibility
     * and are skipped when ordinary values are bound.
     */
    protected HashMap<String, String> dataBindingTemplate;
    /**
     * Root-only expressions that mention "$.index"; getBoundData evaluates them with the parent's
     * cellIndex instead of this resolver's.
     */
    private HashMap<String, String> indexDataBindingTemplate;
    /**
     * Static style map; handleNinePatchPadding may add padding entries to it, and "class" bindings
     * replace it through setStyle.
     */
    protected HashMap<String, Object> cachedStyle;
    protected JSONObject cachedAttr;

    /**
     * Event name to handler string; "link", "onclick", "onlongpress" and "oncreate" are read in
     * this class, and every handler is run through handleEvent.
     */
    protected HashMap<String, String> eventHandlerCallbacks;
    protected ViewGroupResolver parent;

    protected int uid;
    private JSONObject outAttrMapping;//外部的attr映射关系
    /**
     * True for the copies a repeat expression creates; such copies read their own array element by
     * index instead of expanding the array again.
     */
    protected boolean isExpandedView = false;
    protected boolean isRootView = false;
    protected JSONObject defaultValue;
    private Object tag;
    private ViewResolverModel viewModel;
    protected View attachedParent;
    /**
     * Size forced by setNodeWidth/setNodeHeight; the -1 start value means unset, and
     * applyStyleForNode only uses these when the style gives no width or height and the value is
     * above 0.
     */
    private float nodeWidth = -1;
    private float nodeHeight = -1;
    private LayoutManager rootLayoutManager;
    private LayoutManager layoutManager;
    /**
     * Set once the first view or drawable has been created, so a later bind never calls
     * onCreateView again, even when view was never assigned.
     */
    private boolean viewDrawableCreateCalled = false;
    /**
     * Stays true while no style-like key is data-bound and no "class" binding has run; while true,
     * viewParams is parsed once and style is not reapplied on rebind.
     */
    boolean hasFixedStyles = true;
    /**
     * Values from evaluated binding expressions; they override both cachedStyle and cachedAttr in
     * getStyles and getAttrs.
     */
    protected HashMap<String, Object> boundDataMap;
    /**
     * Whether the view or drawables are currently inserted into an ancestor; attach only
     * repositions when this is set, and detach does nothing when it is clear.
     */
    protected boolean attached;
    protected boolean listItemView = false;
    private String id;

    private View emptyView;

    private TBErrorView tbErrorView;

    private com.taobao.uikit.extend.component.a.c error;
    private boolean skipExposureTrack = false;

    private String pageName;

    protected ArrayList<Object> filterHandler;

    /**
     * Public Context-only constructor that cloneViewResolver looks up through ResolverFactory and
     * calls reflectively to build repeat copies.
     */
    @Keep
    public BaseViewResolver(Context context) {
        this.context = context;
        viewModel = new ViewResolverModel(this);
    }

    public abstract View onCreateView();

    /**
     * Subclasses that return true are painted as drawables inside a FlatViewGroup ancestor instead
     * of getting their own view.
     */
    protected boolean canbeDrawable() {
        return false;
    }

    public abstract Drawable onCreateDrawable();

    @Override
    public final View getView() {
        return view;
    }

    /**
     * Returns a fresh map of static attributes overlaid by bound values, so a bound key replaces
     * the static one; changing the result leaves this resolver untouched.
     */
    @Override
    public HashMap<String, Object> getAttribute() {
        HashMap<String, Object> allAttrMap = cachedAttr == null ? new HashMap<String, Object>() : new HashMap<String, Object>(cachedAttr);
        if (boundDataMap != null) {
            allAttrMap.putAll(boundDataMap);
        }
        return allAttrMap;
    }

    /**
     * Inserts this node into the parent's Yoga node at a position equal to the number of earlier
     * siblings that are shown and already attached. For example, with siblings A shown and
     * attached, B hidden, then this, it goes in at 1. Slider parents take only their first child
     * node.
     */
    void attachNode() {
        if (parent != null && parent.node != null && parent.needAddYogaNodeChild()) {
            // slider的yoga节点只挂一个子节点
            if (parent instanceof SliderResolver) {
                if (parent.node.getChildCount() == 0) {
                    parent.node.addChildAt(node, parent.node.getChildCount());
                }
                return;
            }
            int count = 0;
            for (BaseViewResolver child : parent.children) {
                if (child == this) {
                    parent.node.addChildAt(node, count);
                    return;
                }
                if (child.isShown && child.node != null && child.node.getParent() != null) {
                    ++count;
                }
            }
        }
    }

    /**
     * Walks up the parent chain looking for a TBNavResolver; when the topmost resolver is a repeat
     * copy, the search goes on from the template it was cloned from.
     */
    final boolean isTBNavChild(BaseViewResolver resolver) {
        BaseViewResolver parent;
        while (resolver != null && (parent = resolver.parent) != null) {
            if (parent instanceof TBNavResolver) {
                return true;
            }
            resolver = parent;
        }
        if (resolver.cloneFrom != null) {
            return isTBNavChild(resolver.cloneFrom);
        }
        return false;
    }

    /**
     * Marks the element shown and makes its view visible, posting the change when called off the
     * main thread. It then re-inserts the Yoga node at the position attachNode would choose, so
     * the element takes space again in the next layout.
     */
    void showNode() {
        isShown = true;
        if (view != null && view.getVisibility() != View.VISIBLE) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.post(new BaseViewVisibleRunnable(this));
            }
        }
        // A node that already has a parent is in the tree already, and adding it twice would fail
        // in Yoga.
        if (node != null && node.getParent() != null) return;
        if (node == null) return;
        if (parent != null && parent.node != null) {
            int count = 0;
            if (parent.node.indexOf(node) == -1) {
                for (BaseViewResolver child : parent.children) {
                    if (child == this) {
                        parent.node.addChildAt(node, count);
                        break;
                    }
                    if (child.isShown && child.node != null && child.node.getParent() != null) {
                        ++count;
                    }
                }
            }
        }
    }


    /**
     * Hides the view (posting off the main thread) and removes the node from the parent's Yoga
     * node, so the element takes no space in the next layout.
     */
    void hideNode() {
        isShown = false;
        if (view != null && view.getVisibility() != View.GONE) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                view.setVisibility(View.GONE);
            } else {
                view.post(new HideViewRunnable(this));
            }
        }
        if (node != null && node.getParent() == null) return;
        if (node == null) return;
        if (parent != null && parent.node != null) {
            int index = parent.node.indexOf(node);
            if (index != -1) {
                parent.node.removeChildAt(index);
            }
        }
    }


    public void addChild(BaseViewResolver child) {
        throw new UnsupportedOperationException(this + " can not add child");
    }

    /**
     * The node comes from DrawableUtils and is handed back by cleanYogaNode; attachNode links it
     * under the parent right away.
     */
    protected void initYogaNode() {
        node = DrawableUtils.obtainNode();
        attachNode();
    }

    protected void onDataReady(BaseViewResolver changedResolver) {

    }

    public void removeChild(BaseViewResolver resolver) {
        throw new UnsupportedOperationException(this + " can not remove child");
    }

    protected boolean needNode() {
        return true;
    }

    /**
     * Evaluates every binding except "repeat" and "if" against the given data and stores
     * successful results in boundDataMap.
     */
    void doBindDataInternal(JSONObject jsonObject) {
        if (dataBindingTemplate != null) {
            for (Map.Entry<String, String> entry : dataBindingTemplate.entrySet()) {
                final String key = entry.getKey();
                final String value = entry.getValue();
                if (key.equals("repeat") || key.equals("if")) {
                    continue;
                }
                ExpressionEvaluator.Result result = ExpressionEvaluator.evaluateResult(value, jsonObject, options, cellIndex, filterHandler);
                // A "class" binding replaces the static style set with the styles of the evaluated
                // class name, and marks styles as no longer fixed so they are parsed and applied
                // again.
                if (key.equals("class")) {
                    if (result.result != null && result.result instanceof String) {
                        setupDynamicStyles((String) result.result);
                        hasFixedStyles = false;
                    }
                    continue;
                }
                if (result.success) {
                    // The map is created on the first successful evaluation even when its result
                    // is null, which later makes setupTrackInfo treat a missing "trackinfo" as
                    // cleared.
                    if (boundDataMap == null) {
                        boundDataMap = new HashMap<>();
                    }
                    if (result.result == null) continue;
                    // An empty string does not override a value already given by static style or
                    // attributes; for example, an empty bound "width" leaves a styled width in
                    // force.
                    if (result.result instanceof String && TextUtils.isEmpty((CharSequence) result.result)) {
                        if (cachedStyle != null && cachedStyle.containsKey(key)) {
                            continue;
                        }
                        if (cachedAttr != null && cachedAttr.containsKey(key)) {
                            continue;
                        }
                    }
                    boundDataMap.put(key, result.result);
                }
            }
        }
    }

    private void createViewOrDrawableIfNeeded(boolean relayout) {
        if (canbeDrawable()) {
            onCreateOrBindDrawable(relayout);
        } else {
            onCreateOrBindView(relayout);
        }
    }

    protected void onViewOrDrawableCreated() {
        //bind onCreate event
        if (eventHandlerCallbacks != null) {
            final String onCreate = eventHandlerCallbacks.get("oncreate");
            if (onCreate != null) {
                handleEvent(this, onCreate);
            }
        }
    }

    /**
     * Creates the three-slot array and the content drawable on the first call. Style is reapplied
     * on creation, when styles are dynamic, or on relayout. Attributes are only reapplied on a
     * non-relayout pass, because relayout only changes geometry.
     */
    private void onCreateOrBindDrawable(boolean relayout) {
        boolean created = false;
        if (drawable == null) {
            drawable = new Drawable[3];
            drawable[1] = onCreateDrawable();
            created = true;
        }
        if (created || !hasFixedStyles || relayout) {
            applyStyleForDrawable();
        }
        if (!relayout) {
            applyAttrForDrawable(getAttrs());
        }
        if (created) {
            onViewOrDrawableCreated();
            viewDrawableCreateCalled = true;
        }
    }

    /**
     * Mirrors onCreateOrBindDrawable for view-backed resolvers and also wires the click handlers
     * when the view is first created.
     */
    private void onCreateOrBindView(boolean relayout) {
        boolean created = false;
        if (view == null && !viewDrawableCreateCalled) {
            view = onCreateView();
            if (view != null) {
                // Clearing the default background means applyStyleForView passes null to
                // DrawableFactory on its first style pass.
                view.setBackgroundDrawable(null);
            }
            created = true;
            if (eventHandlerCallbacks != null) {
                final String linkUrl = eventHandlerCallbacks.get("link");
                if (linkUrl != null) {
                    view.setOnClickListener(new LinkClickListener(this, linkUrl));
                }
                // setOnClickListener replaces any earlier listener, so when both "link" and
                // "onclick" are present, the onclick handler is the one that runs.
                final String onclick = eventHandlerCallbacks.get("onclick");
                if (onclick != null) {
                    view.setOnClickListener(new EventClickListener(this, onclick));
                }
                final String onLongpress = eventHandlerCallbacks.get("onlongpress");
                if (onLongpress != null) {
                    view.setOnLongClickListener(new EventLongClickListener(this, onLongpress));
                }
            }
        }
        if (created || !hasFixedStyles || relayout) {
            applyStyleForView();
        }
        if (!relayout) {
            applyAttrForView(getAttrs());
        }
        if (created) {
            onViewOrDrawableCreated();
            viewDrawableCreateCalled = true;
        }
    }

    /**
     * Copies the repeat position down to descendants. Children of a repeated parent take the
     * parent's index. A root element takes its own index when it or its template repeats, and
     * otherwise inherits like any other child. For example, a text inside the third copy of a
     * repeated row gets cellIndex 2. List item views keep the cellIndex set for them.
     */
    private void updateCellIndex() {
        if (!listItemView && parent != null) {
            //如果其父元素绑定了for表达式，cellIndex等于父元素的index
            if (parent.getRepeat() != null || (parent.cloneFrom != null && parent.cloneFrom.getRepeat() != null)) {
                cellIndex = parent.index;
            } else {
                if (isRootView) {
                    //如果自己是模板的根元素，判断自己是否有for表达式
                    if (getRepeat() != null) {
                        cellIndex = index;
                    } else {
                        if (cloneFrom != null && cloneFrom.getRepeat() != null) {
                            cellIndex = index;
                        } else {
                            cellIndex = parent.cellIndex;
                        }
                    }
                } else {
                    cellIndex = parent.cellIndex;
                }
            }
        }
    }

    /**
     * Opens the sub-template named by "src" as a pop layer, sized to the screen height minus the
     * status bar and anchored to the nearest cell or root resolver; nothing happens when the
     * layout manager has no such sub-manager.
     */
    private void handlePopLayer(BaseViewResolver rootResolver, JSONObject jsonObject) {
        final String src = jsonObject.getString("src");
        BaseViewResolver cellResolver = rootResolver.findRootOrCellViewResolver();
        LayoutManager subManager = cellResolver.getLayoutManager().getSubManager(src);
        if (subManager != null) {
            PopLayerResolver popLayerResolver = (PopLayerResolver) subManager.
                    createResolver(rootResolver.getView().getContext(), rootResolver.getData(),
                            DataUriDecoder.getScreenHeight() - DataUriDecoder.getStatusBarHeight(rootResolver.getView().getContext()));
            popLayerResolver.setAnchorResolver(cellResolver);
            popLayerResolver.show(rootResolver.getView(), true);
        }
    }

    /**
     * Packs attrs, data, page data, card data, options, environment, params, time, card index and
     * the anchor view's geometry into an "event" object and invokes the named action
     * asynchronously. Inside a pop layer, the anchor is the resolver the layer was opened from, so
     * data and page come from the underlying page.
     */
    private void handleActionServiceEvent(String actionName, JSONObject params, PlaybackCallback callback) {
        String serviceName = actionName;
        JSONObject eventObj = new JSONObject();
        BaseViewResolver rootResolver = findRootViewResolver();
        BaseViewResolver anchorResolver;
        if (rootResolver instanceof PopLayerResolver) {
            anchorResolver = ((PopLayerResolver) rootResolver).getAnchorResolver();
            rootResolver = anchorResolver.findRootViewResolver();
        } else {
            anchorResolver = this;
        }
        eventObj.put("attrs", getAttrs());
        eventObj.put("data", anchorResolver.getData());
        eventObj.put("pageData", rootResolver.getData());
        // Taken before the call so the callback can tell whether the page had no data when the
        // action started.
        boolean pageDataEmpty = rootResolver.getData() == null;
        BaseViewResolver cellResolver = anchorResolver.findRootOrCellViewResolver();
        if (cellResolver != null && cellResolver.isCellChild()) {
            eventObj.put("cardData", cellResolver.getData());
        }
        eventObj.put("options", rootResolver.getOptions());
        eventObj.put("env", ContextHelper.getEnv());
        if (params != null) {
            eventObj.put("params", params);
        }
        eventObj.put("eventTime", System.currentTimeMillis());
        JSONObject dataInfo = new JSONObject();
        dataInfo.put("cardIndex", cellIndex);
        eventObj.put("dataInfo", dataInfo);
        if (anchorResolver.getView() != null) {
            View anchorView = anchorResolver.getView();
            JSONObject viewInfo = new JSONObject();
            viewInfo.put("x", anchorView.getX());
            viewInfo.put("y", anchorView.getY());
            viewInfo.put("width", anchorView.getWidth());
            viewInfo.put("height", anchorView.getHeight());
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            viewInfo.put("windowX", location[0]);
            viewInfo.put("windowY", location[1]);
            anchorView.getLocationOnScreen(location);
            viewInfo.put("screenX", location[0]);
            viewInfo.put("screenY", location[1]);
            viewInfo.put("scale", DataUriDecoder.getScale(context));
            eventObj.put("view", viewInfo);
        }
        JSONObject args = new JSONObject();
        args.put("event", eventObj);
        ActionService.CallContext callContext = new ActionService.CallContext(getContext(), "native");
        ActionServiceCallback serviceCallback = new ActionServiceCallback(this, args, anchorResolver, pageDataEmpty, rootResolver, callback);
        ActionService actionService;
        // A dotted name such as "a.b" goes to the global service as-is; a bare name is prefixed
        // with the root layout manager's namespace and sent to the per-context service.
        if (actionName.contains(".")) {
            actionService = ActionService.getGlobalInstance();
        } else {
            //未带命名空间的action加上根LayoutManager的命名空间
            serviceName = anchorResolver.getRootLayoutManager().getNamespace() + "." + actionName;
            actionService = ActionService.getInstance(context);
        }
        actionService.invoke(serviceName, callContext, args, true, serviceCallback);
    }

    /**
     * Returns the array element at this resolver's index. A non-object element is wrapped as {".":
     * element}. Bound values are then added only for keys the element lacks. Any failure, such as
     * an index past the end, returns null.
     */
    JSONObject getRepeatData(JSONObject jsonObject, JSONArray jsonArray) {
        if (jsonArray == null) return null;
        try {
            Object object = jsonArray.get(index);
            JSONObject data;
            if (object instanceof JSONObject) {
                data = (JSONObject) object;
            } else {
                data = new JSONObject();
                data.put(".", object);
            }
            HashMap boundData = getBoundData(jsonObject);
            if (boundData != null) {
                for (Object entry : boundData.entrySet()) {
                    Map.Entry finalEntry = (Map.Entry) entry;
                    if (!data.containsKey(finalEntry.getKey())) {
                        data.put((String) finalEntry.getKey(), finalEntry.getValue());
                    }
                }
            }
            return data;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Counts exposures in the bound data under "currentExposureNum". With maxNum 3, the first
     * three calls return false and raise the count to 3, and the fourth returns true. A missing
     * maxNum (-1) means no limit.
     */
    boolean exceedMaxExposureNum() {
        if (data == null) return false;
        int maxNum = getMaxExposureNum();
        if (maxNum > -1) {
            int currentNum = data.getIntValue("currentExposureNum");
            if (currentNum < maxNum) {
                data.put("currentExposureNum", currentNum + 1);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts maxNum as an Integer or a numeric String from the exposure track info; -1 means no
     * limit.
     */
    private int getMaxExposureNum() {
        if (exposureTrack != null) {
            final Object maxNum = exposureTrack.get("maxNum");
            if (maxNum != null) {
                if (maxNum instanceof Integer) {
                    return (Integer) maxNum;
                } else {
                    return Integer.parseInt((String) maxNum);
                }
            }
        }
        return -1;
    }

    /**
     * 传入的jsonObject支持包含绑定的数据
     */
    protected UpdateResult updateViewHierarchy(JSONObject jsonObject) {
        // cellIndex must be set before any expression below is evaluated, because every evaluation
        // receives it.
        updateCellIndex();
        final String repeatExpression = getRepeat();
        UpdateResult result = null;
        JSONArray jsonArray = null;
        // Only the template (not an expanded copy) with a parent expands the array; the template
        // renders element 0 and its copies render elements 1 to n-1.
        if (repeatExpression != null && parent != null && !isExpandedView) {
            result = new UpdateResult();
            result.resolvers = new ArrayList<>();
            if (jsonObject != null) {
                Object object = ExpressionEvaluator.evaluate(repeatExpression, jsonObject, options, index, filterHandler);
                if (object instanceof JSONArray) {
                    jsonArray = (JSONArray) object;
                }
            }
            final ArrayList<BaseViewResolver> resolvers = parent.getClonedChildren(this);
            int size = resolvers == null ? 0 : resolvers.size();
            // An empty or non-array result hides the template and returns every existing copy with
            // expanded=false, so the caller removes them.
            if (jsonArray == null || jsonArray.size() == 0) {
                //如果for表达式计算数据jsonArray的size == 0，原有cloned视图隐藏即可
                if (resolvers != null) {
                    result.resolvers.addAll(resolvers);
                    result.expanded = false;
                }
                hideNode();
            } else {
                showNode();
                // Example: an array of 4 with no copies gives size 0 and toClone 3; the template's
                // index becomes 0, the new copies get indices 1, 2 and 3, and they are inserted
                // after the template.
                if (jsonArray.size() > size + 1) {
                    //如果for表达式计算数据比已clone的数量多，需要clone
                    final int toClone = jsonArray.size() - size - 1;
                    for (int i = 0; i < toClone; i++) {
                        BaseViewResolver resolver = cloneViewResolver();
                        resolver.isExpandedView = true;
                        result.resolvers.add(resolver);
                    }
                    //处理要插入的view的位置
                    if (size == 0) {
                        //如果cloned数量为0，插入本view后面，修改自己的index为0
                        index = 0;
                        result.lastResolver = this;
                    } else {
                        //往最后一个cloned view后面插入
                        result.lastResolver = resolvers.get(size - 1);
                    }
                    for (int i = 0; i < result.resolvers.size(); i++) {
                        //修改新clone的index
                        result.resolvers.get(i).index = size + i + 1;
                    }
                    result.expanded = true;
                } else if (jsonArray.size() < size + 1) {
                    //如果for表达式计算数据jsonArray的size < 已clone的数量，需要移除一定的view，修改index
                    for (int i = size - 1; i > jsonArray.size() - 2; i--) {
                        result.resolvers.add(resolvers.get(i));
                    }
                    for (int i = 0; i < jsonArray.size() - 1; i++) {
                        //修改index
                        resolvers.get(i).index = i + 1;
                    }
                    result.expanded = false;
                } else {
                    //如果for表达式计算数据jsonArray的size和已clone的数量相同，仅从0开始修改index
                    index = 0;
                    for (int i = 0; i < size; i++) {
                        resolvers.get(i).index = i + 1;
                    }
                }
            }
        }
        if (repeatExpression != null) {
            JSONObject repeatData;
            // The template reads its element from the array it just evaluated; an expanded copy
            // evaluates the expression again and picks its own index.
            if (!isExpandedView) {
                repeatData = getRepeatData(jsonObject, jsonArray);
            } else {
                //如果是展开的view，通过自己的index从数组中获取数据
                if (jsonObject != null) {
                    Object dataObject = ExpressionEvaluator.evaluate(repeatExpression, jsonObject, options, index, filterHandler);
                    if (dataObject instanceof JSONArray) {
                        repeatData = getRepeatData(jsonObject, (JSONArray) dataObject);
                    } else {
                        repeatData = getRepeatData(jsonObject, null);
                    }
                } else {
                    repeatData = getRepeatData(jsonObject, null);
                }
            }
            doBindData(repeatData);
        } else {
            // A root with a "databinding" outer attribute binds only to the evaluated sub-object,
            // and bypasses doBindData's clearing of tracking state.
            if (hasDataBinding()) {
                checkIfExpressionState(jsonObject);
                if (isShown) {
                    data = getBindingData(jsonObject);
                    onBindData();
                }
            } else {
                doBindData(jsonObject);
            }
        }
        return result;
    }

    protected void cleanYogaNode() {
        DrawableUtils.recycleNode(node);
        node = null;
    }

    /**
     * Builds a new instance of the same subclass that shares this resolver's template maps,
     * options and layout manager by reference. It returns null when no constructor is registered
     * or reflection fails. Static style goes through setStyle, so nine-patch padding is not looked
     * up again for the copy.
     */
    BaseViewResolver cloneViewResolver() {
        BaseViewResolver result = null;
        try {
            Constructor constructor = ResolverFactory.getConstructor(this.getClass());
            if (constructor == null) {
                return null;
            }
            result = (BaseViewResolver) constructor.newInstance(context);
            result.cloneFrom = this;
            result.outAttrMapping = outAttrMapping;
            result.isExpandedView = isExpandedView;
            result.isRootView = isRootView;
            result.layoutManager = layoutManager;
            result.defaultValue = defaultValue;
            result.uid = uid;
            result.hasFixedStyles = hasFixedStyles;
            result.id = id;
            result.options = options;
            if (cachedStyle != null) {
                result.setStyle(cachedStyle);
            }
            if (cachedAttr != null) {
                result.setAttr(cachedAttr);
            }
            result.dataBindingTemplate = dataBindingTemplate;
            result.indexDataBindingTemplate = indexDataBindingTemplate;
            result.filterHandler = filterHandler;
            result.bindEvent(eventHandlerCallbacks);
        } catch (IllegalAccessException e) {
            Logger.e("cloneViewResolver: " + e.getMessage());
        } catch (InstantiationException e) {
            Logger.e("cloneViewResolver: " + e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.e("cloneViewResolver: " + e.getMessage());
        }
        return result;
    }

    /**
     * The order matters: bound values must exist before viewParams is parsed from the merged
     * styles, and viewParams must be parsed before it is copied onto the Yoga node.
     */
    protected void onBindData() {
        doBindDataInternal(data);
        interceptData();
        setupViewParams();
        applyStyleForNode();
        setupTrackInfo();
        onDataReady(null);
    }

    /**
     * Copies viewParams onto the Yoga node, creating the node if needed. A negative width or
     * height means unset and falls back to a positive setNodeWidth/setNodeHeight value. Position
     * edges equal to -1 and non-positive min, max and flex values are left untouched on the node.
     */
    void applyStyleForNode() {
        if (!needNode()) return;
        if (node == null) {
            initYogaNode();
        }
        if (viewParams.flexWrap != null) {
            node.setWrap(viewParams.flexWrap);
        }
        node.setFlexDirection(viewParams.flexDirection);
        if (this instanceof ScrollViewResolver) {
            node.setOverflow(YogaOverflow.SCROLL);
        }
        if (viewParams.justifyContent != null) {
            node.setJustifyContent(viewParams.justifyContent);
        }
        if (viewParams.alignItems != null) {
            node.setAlignItems(viewParams.alignItems);
        }
        if (viewParams.alignContent != null) {
            node.setAlignContent(viewParams.alignContent);
        }
        if (viewParams.width >= 0) {
            node.setWidth(viewParams.width);
        } else {
            if (nodeWidth > 0) {
                node.setWidth(nodeWidth);
            }
        }
        if (viewParams.height >= 0) {
            node.setHeight(viewParams.height);
        } else {
            if (nodeHeight > 0) {
                node.setHeight(nodeHeight);
            }
        }
        if (viewParams.alignSelf != null) {
            node.setAlignSelf(viewParams.alignSelf);
        }
        if (viewParams.minWidth > 0) {
            node.setMinWidth(viewParams.minWidth);
        }
        if (viewParams.minHeight > 0) {
            node.setMinHeight(viewParams.minHeight);
        }
        if (viewParams.maxWidth > 0) {
            node.setMaxWidth(viewParams.maxWidth);
        }
        if (viewParams.maxHeight > 0) {
            node.setMaxHeight(viewParams.maxHeight);
        }
        if (viewParams.flex > 0) {
            node.setFlex(viewParams.flex);
        }
        if (viewParams.flexGrow > 0) {
            node.setFlexGrow(viewParams.flexGrow);
        }
        if (viewParams.flexShrink > 0) {
            node.setFlexShrink(viewParams.flexShrink);
        }
        node.setMargin(YogaEdge.LEFT, viewParams.marginLeft);
        node.setMargin(YogaEdge.TOP, viewParams.marginTop);
        node.setMargin(YogaEdge.RIGHT, viewParams.marginRight);
        node.setMargin(YogaEdge.BOTTOM, viewParams.marginBottom);
        if (viewParams.positionType != null) {
            node.setPositionType(viewParams.positionType);
        }
        if (viewParams.left != -1) {
            node.setPosition(YogaEdge.LEFT, viewParams.left);
        }
        if (viewParams.top != -1) {
            node.setPosition(YogaEdge.TOP, viewParams.top);
        }
        if (viewParams.right != -1) {
            node.setPosition(YogaEdge.RIGHT, viewParams.right);
        }
        if (viewParams.bottom != -1) {
            node.setPosition(YogaEdge.BOTTOM, viewParams.bottom);
        }

        // Lists skip node padding; applyStyleForView puts their padding on the list view itself.
        if (isList()) {
            return;
        }

        node.setPadding(YogaEdge.LEFT, viewParams.paddingLeft);
        node.setPadding(YogaEdge.TOP, viewParams.paddingTop);
        node.setPadding(YogaEdge.RIGHT, viewParams.paddingRight);
        node.setPadding(YogaEdge.BOTTOM, viewParams.paddingBottom);
    }

    /**
     * "trackinfo" may be a JSON string or an object holding "click", "exposure" and "page". A
     * string that fails to parse is ignored and leaves the previous values. When bound values
     * exist but "trackinfo" is absent, all three are cleared. The page name falls back to options
     * "pageName".
     */
    void setupTrackInfo() {
        if (boundDataMap != null) {
            Object trackObject = boundDataMap.get("trackinfo");
            if (trackObject != null) {
                if (trackObject instanceof String) {
                    try {
                        trackObject = JSON.parseObject((String) trackObject);
                    } catch (JSONException e) {
                        Logger.e("setupTrackInfo:" + e.getMessage());
                    }
                }
                if (trackObject instanceof JSONObject) {
                    final JSONObject jsonObject = (JSONObject) trackObject;
                    clickTrack = jsonObject.getJSONObject("click");
                    LayoutUtils.prepareTrackParams(clickTrack);
                    exposureTrack = jsonObject.getJSONObject("exposure");
                    LayoutUtils.prepareTrackParams(exposureTrack);
                    pageName = jsonObject.getString("page");
                }
            } else {
                pageName = null;
                exposureTrack = null;
                clickTrack = null;
            }
        }
        if (pageName == null && options != null) {
            pageName = options.getString("pageName");
        }
    }

    /**
     * Bounds come from the node's computed size, so this has to run after layout. alpha in 0..1 is
     * scaled to 0..255; for example, 0.5 gives 127 after truncation.
     */
    protected void applyStyleForDrawable() {
        int width = (int) node.getLayoutWidth();
        int height = (int) node.getLayoutHeight();
        drawable[0] = DrawableFactory.createDrawable(drawable[0], viewParams);
        if (drawable[0] != null) {
            drawable[0].setBounds(0, 0, width, height);
        }
        // The overlay is made once, and made again as a GradientDrawable when a borderRadius > 0
        // meets a ColorDrawable, because a ColorDrawable cannot round its corners.
        if (viewParams.foregroundColor != 1) {
            if (drawable[2] == null || (viewParams.borderRadius > 0 && !(drawable[2] instanceof GradientDrawable))) {
                if (viewParams.borderRadius > 0) {
                    drawable[2] = new GradientDrawable();
                    ((GradientDrawable) drawable[2]).setColor(viewParams.foregroundColor);
                } else {
                    drawable[2] = new ColorDrawable(viewParams.foregroundColor);
                }
            }
            if (viewParams.borderRadius > 0) {
                ((GradientDrawable) drawable[2]).setCornerRadius(viewParams.borderRadius);
            }
            drawable[2].setBounds(0, 0, width, height);
        }
        int alpha = (int) (viewParams.alpha * 255);
        if (drawable[0] != null) {
            drawable[0].setAlpha(alpha);
        }
        if (drawable[1] != null) {
            drawable[1].setAlpha(alpha);
        }
        if (drawable[2] != null) {
            drawable[2].setAlpha(alpha);
        }
    }

    /**
     * Converts the node's computed layout into LayoutParams, padding, margins, background, alpha,
     * visibility and enabled state on the view. New LayoutParams are only installed when the view
     * had none or the size differs from the measured size.
     */
    protected void applyStyleForView() {
        if (view == null) return;
        boolean actualWidthOfView = false;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            actualWidthOfView = true;
            // The LayoutParams type must match the container: cell children and headers live in a
            // RecyclerView grid or an AbsListView, and other views use margin params so margins
            // can be set.
            if (isCellChild() || this instanceof HeaderResolver) {
                if (isGridChild()) {
                    lp = new RecyclerView.LayoutParams(-1, -2);
                } else {
                    lp = new AbsListView.LayoutParams(-1, -2);
                }
            } else {
                lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        if (viewParams == null) setupViewParams();

        lp.width = (int) node.getLayoutWidth();
        lp.height = (int) node.getLayoutHeight();
        // Yoga can report 0 for a view it could not size; in that case an explicit style size is
        // used, and a height of 0 with flex 1 becomes -1 (MATCH_PARENT).
        if (lp.width == 0) {
            //yoga计算宽度为0，尝试使用自己的计算
            if (viewParams.width >= 0) {
                lp.width = viewParams.width;
            }
        }
        if (lp.height == 0) {
            if (viewParams.height >= 0) {
                lp.height = viewParams.height;
            }
            if (lp.height == 0 && viewParams.flex == 1) {
                lp.height = -1;
            }
        }

        boolean sizeChanged = lp.width != view.getMeasuredWidth() ||
                lp.height != view.getMeasuredHeight();

        boolean needNewParams = actualWidthOfView || sizeChanged;
        //scroll view的子元素尺寸变化时重新测量
        if (isScrollChild() && sizeChanged) {
            int wspec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
            int hspec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
            view.measure(wspec, hspec);
        }

        // Lists and the template root never keep a zero size: lists fill the parent when the width
        // or height is 0 or undefined, and a root with 0 height fills the parent's height.
        if (isList()) {
            if (lp.width == 0 || YogaConstants.isUndefined(lp.width)) {
                lp.width = -1;
                needNewParams = true;
            }
            if (lp.height == 0 || YogaConstants.isUndefined(lp.height)) {
                lp.height = -1;
                needNewParams = true;
            }
        }

        if (isRootView) {
            if (lp.height == 0) {
                lp.height = -1;
                needNewParams = true;
            }
        }

        // Ordinary view groups hold their padding in the Yoga node; leaf views and lists need it
        // on the view as well.
        if (!(this instanceof ViewGroupResolver) || isList()) {
            view.setPadding(viewParams.paddingLeft, viewParams.paddingTop, viewParams.paddingRight, viewParams.paddingBottom);
        }

        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins((int) node.getMargin(YogaEdge.LEFT).value,
                    (int) node.getMargin(YogaEdge.TOP).value,
                    (int) node.getMargin(YogaEdge.RIGHT).value,
                    (int) node.getMargin(YogaEdge.BOTTOM).value);
        }

        if (needNewParams) {
            view.setLayoutParams(lp);
        }

        // The current background is handed back to DrawableFactory, which receives the existing
        // drawable to build the new background from.
        Drawable viewDrawable = view.getBackground();
        viewDrawable = DrawableFactory.createDrawable(viewDrawable, viewParams);
        if (LayoutUtils.useLegacyBackgroundApi()) {
            view.setBackgroundDrawable(viewDrawable);
        } else {
            view.setBackground(viewDrawable);
        }

        if (viewParams.autoFocus && viewParams.enabled) {
            view.requestFocus();
        }
        view.setAlpha(viewParams.alpha);
        view.setVisibility(viewParams.visible ? View.VISIBLE : View.GONE);
        view.setEnabled(viewParams.enabled);
    }

    /**
     * Computes layout on the calling thread and posts the render to the UI thread; the context
     * must be an Activity or the cast fails.
     */
    public final void asyncBindData(JSONObject jsonObject) {
        calculateLayout(jsonObject);
        ((Activity) context).runOnUiThread(new AsyncBindRunnable(this));
    }

    boolean isSliderChild() {
        return parent instanceof SliderResolver;
    }

    boolean isTabHostChild() {
        return parent instanceof TabbarHostResolver;
    }

    boolean isViewPagerChild() {
        return parent instanceof ViewPagerResolver;
    }

    /**
     * True for list item views and for direct children of a CellResolver; such resolvers stop
     * upward attach and detach, and handleActionServiceEvent reads card data from them.
     */
    boolean isCellChild() {
        return this.listItemView || parent instanceof CellResolver;
    }

    boolean isScrollDescendant() {
        return parent != null && parent.isScrollChild();
    }

    boolean isScrollChild() {
        return parent instanceof ScrollViewResolver;
    }

    boolean isList() {
        return this instanceof ListViewResolver || this instanceof RecycleViewResolver;
    }

    /**
     * A repeat copy without a parent uses its template's parent. The element counts as a grid
     * child when its parent's parent is a RecycleViewResolver.
     */
    boolean isGridChild() {
        BaseViewResolver parentResolver = parent == null ? cloneFrom.parent : parent;
        return parentResolver.parent instanceof RecycleViewResolver;
    }

    /**
     * Takes over another resolver's layout result. Bound values and data are moved rather than
     * shared, and the source's fields are set to null. When the source is hidden, only the hidden
     * state is copied.
     */
    protected void copyLayoutResult(BaseViewResolver target) {
        isShown = target.isShown;
        if (!target.isShown) {
            return;
        }
        boundDataMap = target.boundDataMap;
        target.boundDataMap = null;
        if (viewParams == null) {
            viewParams = generateViewParams();
        }
        viewParams.copyFrom(target.viewParams);
        index = target.index;
        cellIndex = target.cellIndex;

        pageName = target.pageName;
        clickTrack = target.clickTrack;
        exposureTrack = target.exposureTrack;

        data = target.data;
        target.data = null;
        if (node == null) {
            initYogaNode();
        }
        node.copyLayout(target.node);
        onDataReady(target);
    }

    /**
     * Shows or hides the element only when an "if" binding exists; otherwise visibility stays as
     * it was.
     */
    void checkIfExpressionState(JSONObject data) {
        //bind if
        if (dataBindingTemplate != null && dataBindingTemplate.containsKey("if")) {
            if (checkIfExpressionStateInternal(data)) {
                showNode();
            } else {
                hideNode();
            }
        }
    }

    boolean checkIfExpressionStateInternal(JSONObject data) {
        return checkIfExpressionStateInternal(data, cellIndex);
    }

    /**
     * 判断自己是否满足根据data进行layout条件
     */
    boolean checkIfExpressionStateInternal(JSONObject data, int cellIndex) {
        boolean result = true;
        if (dataBindingTemplate != null) {
            final String ifExpression = dataBindingTemplate.get("if");
            if (ifExpression != null) {
                Object object;
                if (isRootView && parent != null && parent.getRepeat() != null && !isCellChild() && (data != null || getRepeat() == null)) {
                    object = ExpressionEvaluator.evaluate(ifExpression, parent.getData(), options, parent.index, filterHandler);
                } else {
                    object = ExpressionEvaluator.evaluate(ifExpression, data, options, cellIndex, filterHandler);
                }
                String expression = (String) object;
                Boolean value;
                try {
                    value = (Boolean) ExpressionParser.evaluate(expression);
                } catch (Exception e) {
                    Logger.e("LayoutManager", expression + " is not valid expression!");
                    value = false;
                }
                result = value;
            }
        }
        return result;
    }

    /**
     * Reverses attach. When the given parent has no view, the call moves up to its parent until a
     * view-owning ancestor is reached. It stops at a cell child or a TBNavResolver, which only
     * clear the flag. Drawable-only groups also detach their children, since those were painted
     * into the same ancestor.
     */
    protected void detach(BaseViewResolver parent) {
        if (!attached) return;
        if (parent != null) {
            if (parent.view != null) {
                if (view != null) {
                    if (parent.view instanceof FlatViewGroup) {
                        FlatViewGroup flatViewGroup = (FlatViewGroup) parent.view;
                        flatViewGroup.removeView(view);
                    } else if (parent.view instanceof ListView && this instanceof HeaderResolver) {
                        ((ListView) parent.view).removeHeaderView(((HeaderResolver) this).getInternalViewResolver().getView());
                    } else {
                        ((ViewGroup) parent.view).removeView(view);
                    }
                } else {
                    if (drawable != null) {
                        FlatViewGroup flatViewGroup = (FlatViewGroup) parent.view;
                        flatViewGroup.removeDrawable(drawable);
                    }
                    if (this instanceof ViewGroupResolver) {
                        ArrayList<BaseViewResolver> children = ((ViewGroupResolver) this).children;
                        if (children != null) {
                            for (BaseViewResolver child : children) {
                                child.detach(parent);
                            }
                        }
                    }
                }
                attached = false;
                attachedParent = null;
            } else {
                if (isCellChild()
                        || parent instanceof TBNavResolver) {
                    attached = false;
                } else {
                    detach(parent.parent);
                }
            }
        } else {
            attached = false;
        }
    }

    /**
     * 设定是否已经attach并设置正确的x/y值
     */
    protected void attach(BaseViewResolver parent, int x, int y, boolean relayout) {
        if (attached) {
            //非重新布局时，非cell child或者cell child有固定高度，只调整x/y
            if (!relayout) {
                if (!isCellChild()) {
                    updatePosition(x, y);
                    return;
                }
                if (cachedStyle == null || cachedStyle.get("height") != null) {
                    updatePosition(x, y);
                    return;
                }
            }
            // On relayout the view is asked to measure again; otherwise the new node size is
            // written straight into its LayoutParams.
            if (view != null && (view.getMeasuredHeight() != node.getLayoutHeight() || view.getMeasuredWidth() != node.getLayoutWidth())) {
                if (relayout) {
                    view.requestLayout();
                } else {
                    view.getLayoutParams().width = (int) node.getLayoutWidth();
                    view.getLayoutParams().height = (int) node.getLayoutHeight();
                }
            }
            updatePosition(x, y);
            return;
        }
        if (parent != null) {
            if (parent.view != null) {
                if (view != null) {
                    if (parent.view instanceof FlatViewGroup) {
                        FlatViewGroup flatViewGroup = (FlatViewGroup) parent.view;
                        flatViewGroup.attachChild(view, node, x, y);
                    } else if (parent.view instanceof ListView && this instanceof HeaderResolver) {
                        ((ListView) parent.view).addHeaderView(((HeaderResolver) this).getInternalViewResolver().getView());
                    } else {
                        ((ViewGroup) parent.view).addView(view);
                    }
                } else {
                    if (drawable != null) {
                        FlatViewGroup flatViewGroup = (FlatViewGroup) parent.view;
                        flatViewGroup.attachDrawable(drawable, node, x, y);
                    }
                }
                attachedParent = parent.view;
            } else if (!isCellChild() && !(parent instanceof TBNavResolver)) {
                //父元素没有view，累加其偏移后继续向上attach
                x += parent.node.getLayoutX();
                y += parent.node.getLayoutY();
                attach(parent.parent, x, y, relayout);
                return;
            }
        }
        attached = true;
    }

    /**
     * Adds the layout offsets of every ancestor between this resolver and the view it was attached
     * to, then moves the child there. Only a FlatViewGroup host supports this; other hosts rely on
     * their own layout.
     */
    private void updatePosition(int x, int y) {
        BaseViewResolver actualParent = parent;
        while (actualParent != null && actualParent.view != attachedParent) {
            x += actualParent.node.getLayoutX();
            y += actualParent.node.getLayoutY();
            actualParent = actualParent.parent;
        }
        if (actualParent == null || !(attachedParent instanceof FlatViewGroup)) return;
        FlatViewGroup flatViewGroup = (FlatViewGroup) attachedParent;
        if (view != null) {
            flatViewGroup.updateChildPosition(view, x, y);
        } else {
            if (drawable != null) {
                flatViewGroup.updateDrawablePosition(drawable, x, y);
            }
        }
    }

    /**
     * Shown elements are created if needed and attached; hidden ones are detached.
     */
    void doRender(boolean relayout) {
        if (isShown) {
            //创建View/Drawable
            createViewOrDrawableIfNeeded(relayout);
            attach(parent, 0, 0, relayout);
        } else {
            detach(parent);
        }
    }


    /**
     * Calling this off the main thread is only logged; the render still runs on the calling
     * thread.
     */
    @UiThread
    protected void render(boolean relayout) {
        if (!LayoutUtils.isMainThread()) {
            Logger.e("LayoutManager", "render must run in main thread");
        }

        doRender(relayout);
    }


    protected void applyAttrForView(HashMap attr) {
    }


    protected void applyAttrForDrawable(HashMap attr) {
    }

    @Override
    public int getIndexInParent() {
        return index;
    }

    @Override
    public ViewResolver findViewResolverById(String id) {
        if (id.equals(this.id)) {
            return this;
        }
        return null;
    }

    public ViewResolver findViewResolverByType(Class layoutManagerResolverClass) {
        if (getClass() == layoutManagerResolverClass) {
            return this;
        }
        return null;
    }

    @Override
    public ViewResolverModel getViewModel() {
        return viewModel;
    }

    /**
     * Finds the nearest ancestor that is a template root or carries a repeat expression. The
     * nearest cell or root resolver then rebinds the hierarchy for that ancestor, and exceptions
     * are printed rather than thrown.
     */
    public void refresh() {
        final BaseViewResolver rootInTemplateOrRepeat = findRootParentInTemplateOrRepeat();
        if (rootInTemplateOrRepeat != null) {
            try {
                final BaseViewResolver baseViewResolver = findRootOrCellViewResolver();
                baseViewResolver.refreshViewResolver(rootInTemplateOrRepeat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.e("resolver:" + this + " failed to refresh");
        }
    }

    /**
     * When called on the target itself, it runs a full bindData. Otherwise it updates the
     * hierarchy from this resolver's data, runs layout from this node, and renders from here.
     */
    public final void refreshViewResolver(BaseViewResolver viewResolver) {
        if (this == viewResolver) {
            bindData(data);
        } else {
            if (this instanceof ViewGroupResolver) {
                ((ViewGroupResolver) this).updateViewHierarchy(data, viewResolver);
            } else {
                updateViewHierarchy(data);
            }
            layout();
            render(false);
        }
    }

    /**
     * Same as the one-argument form, except that the render pass starts at renderResolver instead
     * of this resolver.
     */
    public final void refreshViewResolver(BaseViewResolver viewResolver, BaseViewResolver renderResolver) {
        if (this == viewResolver) {
            bindData(data);
        } else {
            if (this instanceof ViewGroupResolver) {
                ((ViewGroupResolver) this).updateViewHierarchy(data, viewResolver);
            } else {
                updateViewHierarchy(data);
            }
            layout();
            renderResolver.render(false);
        }
    }

    public void bindEvent(HashMap<String, String> eventMap) {
        eventHandlerCallbacks = eventMap;
    }

    public void bindFilter(ArrayList<Object> filter) {
        filterHandler = filter;
    }


    /**
     * A handler of the form "$://name?template" evaluates the template after "?" against this
     * data, parses it as JSON into params (left null if parsing fails), and calls the named
     * action, with "poplayer" handled locally. Any other handler goes to the callbacks registered
     * for the root resolver, then up the parent chain, then to LayoutManager.dispatchEvent.
     */
    private void handelEventInternal(BaseViewResolver viewResolver, String event, PlaybackCallback callback, Object... params) {
        //拦截
        interceptEvent(viewResolver, event, params);
        if (event.startsWith("$://")) {
            String actionServiceName = event.substring(4);
            JSONObject paramsObj = null;
            int index = actionServiceName.indexOf("?");
            if (index != -1) {
                String templateExpression = actionServiceName.substring(index + 1);
                final String x = (String) ExpressionEvaluator.evaluate(templateExpression, data, options, cellIndex, filterHandler);
                try {
                    paramsObj = JSON.parseObject(x);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                actionServiceName = actionServiceName.substring(0, index);
            }

            if (actionServiceName.equals("poplayer")) {
                handlePopLayer(this, paramsObj);
            } else {
                handleActionServiceEvent(actionServiceName, paramsObj, callback);
            }
        } else {
            ArrayList<Object> callbacks = CallbackRegistry.getCallbacks(findRootViewResolver());
            if (callbacks != null && !callbacks.isEmpty()) {
                // Expression parameters are replaced in the caller's array before any callback
                // runs, so every callback sees the evaluated values.
                if (event != null && params != null) {
                    for (int i = 0; i < params.length; i++) {
                        if (params[i] instanceof String && ExpressionEvaluator.isExpression((String) params[i])) {
                            try {
                                params[i] = ExpressionEvaluator.evaluate((String) params[i], data, options, cellIndex, filterHandler);
                            } catch (Exception e) {
                                Logger.e("handleEvent: " + e.getMessage());
                            }
                        }
                    }
                }

                for (Object callback1 : callbacks) {
                    Method method = CallbackRegistry.getMethod(callback1.getClass(), event);
                    if (method != null) {
                        try {
                            // The callback method receives the resolver alone, or the resolver and
                            // the whole parameter array; every exception is logged so the
                            // remaining callbacks still run.
                            if (params == null || params.length == 0) {
                                method.invoke(callback1, viewResolver);
                            } else {
                                method.invoke(callback1, viewResolver, params);
                            }
                        } catch (IllegalAccessException e) {
                            Logger.e("LayoutManager", "handleEvent: " + e.getMessage());
                        } catch (InvocationTargetException e) {
                            Logger.e("LayoutManager", "handleEvent: " + e.getMessage());
                        } catch (Exception e) {
                            Logger.e("LayoutManager", "handleEvent: " + e.getMessage());
                        }
                    }
                }
            }
            handleChildEvent(viewResolver, event, params);
            LayoutManager.dispatchEvent(viewResolver, event, params);
        }
    }

    /**
     * Any event raised inside a pop layer dismisses the layer first.
     */
    private void interceptEvent(BaseViewResolver viewResolver, String event, Object... params) {
        BaseViewResolver resolver = findRootViewResolver();
        if (resolver instanceof PopLayerResolver) {
            ((PopLayerResolver) resolver).dismiss();
        }
    }

    /**
     * Passes the event up one parent at a time; subclasses override this to react to events raised
     * by descendants.
     */
    protected void handleChildEvent(BaseViewResolver viewResolver, String event, Object... params) {
        if (parent != null) {
            parent.handleChildEvent(viewResolver, event, params);
        }
    }

    public void handleEvent(BaseViewResolver viewResolver, String event, Object... params
    ) {
        handelEventInternal(viewResolver, event, null, params);
    }

    public void handleEventWithCallback(BaseViewResolver viewResolver, String event, PlaybackCallback callback, Object... params) {
        handelEventInternal(viewResolver, event, callback, params);
    }

    /**
     * For a local "./" background image that resolves to a NinePatchDrawable, writes its padding
     * into cachedStyle as dp strings, overwriting any padding values the map already has. Copies
     * skip this because they receive the template's style map.
     */
    private void handleNinePatchPadding() {
        if (cloneFrom != null) {
            return;
        }
        HashMap<String, Object> styles = getStyles();
        if (styles == null) {
            return;
        }
        String backgroundImageValue = (String) styles.get("background-image");
        if (backgroundImageValue == null || !backgroundImageValue.startsWith("./")) {
            return;
        }
        final int resourceId = DataUriDecoder.getResourceId(context, backgroundImageValue);
        if (resourceId != 0) {
            Drawable drawable = context.getResources().getDrawable(resourceId);
            if (drawable instanceof NinePatchDrawable) {
                Rect drawRect = new Rect();
                ((NinePatchDrawable) drawable).getPadding(drawRect);
                if (cachedStyle == null) {
                    cachedStyle = new HashMap<>();
                }
                cachedStyle.put("padding-left", String.valueOf(DataUriDecoder.pxToDp(context, drawRect.left)));
                cachedStyle.put("padding-right", String.valueOf(DataUriDecoder.pxToDp(context, drawRect.right)));
                cachedStyle.put("padding-top", String.valueOf(DataUriDecoder.pxToDp(context, drawRect.top)));
                cachedStyle.put("padding-bottom", String.valueOf(DataUriDecoder.pxToDp(context, drawRect.bottom)));
            }
        }
    }

    /**
     * Keeps the given map by reference and may add padding entries to it.
     */
    public void setStyle(HashMap<String, Object> styles) {
        cachedStyle = styles;
        this.handleNinePatchPadding();
    }

    /**
     * Evaluates every binding except "repeat", "if" and saved keys, and drops null or empty-string
     * results. Index templates use the parent's cellIndex. Returns null only when neither template
     * map exists; otherwise it returns a map that may be empty.
     */
    HashMap getBoundData(JSONObject jsonObject) {
        HashMap results = null;
        if (dataBindingTemplate != null) {
            for (Map.Entry<String, String> entry : dataBindingTemplate.entrySet()) {
                final String key = entry.getKey();
                final String value = entry.getValue();
                if (key.equals("repeat") || key.equals("if") || isSavedKey(key)) {
                    continue;
                }
                if (results == null) {
                    results = new HashMap();
                }
                final Object result = ExpressionEvaluator.evaluate(value, jsonObject, options, cellIndex, filterHandler);
                if (result != null) {
                    if (!(result instanceof String && TextUtils.isEmpty((CharSequence) result))) {
                        results.put(key, result);
                    }
                }
            }
        }

        if (indexDataBindingTemplate != null) {
            for (Map.Entry<String, String> entry : indexDataBindingTemplate.entrySet()) {
                final String key = entry.getKey();
                final String value = entry.getValue();
                if (key.equals("repeat") || key.equals("if") || isSavedKey(key)) {
                    continue;
                }
                if (results == null) {
                    results = new HashMap();
                }
                final Object result = ExpressionEvaluator.evaluate(value, jsonObject, options, parent.cellIndex, filterHandler);
                if (result != null) {
                    if (!(result instanceof String && TextUtils.isEmpty((CharSequence) result))) {
                        results.put(key, result);
                    }
                }
            }
        }
        return results;
    }

    /**
     * With fixed styles, the first parse is reused on later binds; dynamic styles are parsed again
     * each time from getStyles.
     */
    void setupViewParams() {
        boolean dirty = false;
        if (viewParams == null) {
            viewParams = generateViewParams();
            dirty = true;
        }
        //如果为固定样式且viewParams已经初始化，复用上一次的计算结果
        if (!hasFixedStyles || dirty) {
            HashMap styles = getStyles();
            if (styles != null) {
                viewParams.parse(context, styles);
            }
        }
    }

    protected AttrParams generateViewParams() {
        return new AttrParams();
    }

    public AttrParams getViewParams() {
        return viewParams;
    }

    /**
     * Clearing the data also clears tracking and the page name, so a rebind with null data stops
     * click and exposure tracking.
     */
    protected void doBindData(JSONObject data) {
        this.data = data;

        if (data == null) {
            exposureTrack = null;
            clickTrack = null;
            pageName = null;
        }
        checkIfExpressionState(data);
        if (isShown) {
            onBindData();
        }
    }

    /**
     * For a template root, fills keys missing from the data with defaultValue, on a shallow copy
     * of the data. A default key is first renamed through an outer mapping expression when one
     * exists. A dotted key creates nested objects along its path; for example, default "a.b"=1 on
     * {} gives {"a":{"b":1}}. Existing values are never replaced. Null data is replaced by
     * defaultValue itself.
     */
    JSONObject mergeData(JSONObject jsonObject) {
        if (isRootView) {
            if (jsonObject == null) {
                jsonObject = defaultValue;
            } else if (defaultValue != null) {
                JSONObject targetJson = new JSONObject();
                targetJson.putAll(jsonObject);
                for (Map.Entry<String, Object> entry : defaultValue.entrySet()) {
                    String key = entry.getKey();
                    if (outAttrMapping != null && outAttrMapping.containsKey(key)) {
                        String value = outAttrMapping.getString(key);
                        value = ExpressionEvaluator.parseExpression(value)[0];
                        if (value != null) {
                            key = value;
                        }
                    }
                    final JSONObject targetJson4Current;
                    if (key.contains(".")) {
                        targetJson4Current = targetJson;
                        final String[] pathArray = key.split("\\.");
                        JSONObject finalJsonObject = targetJson4Current;
                        for (int i = 0; i < pathArray.length; i++) {
                            String innerKey = pathArray[i];
                            if (!finalJsonObject.containsKey(innerKey)) {
                                if (i == pathArray.length - 1) {
                                    try {
                                        finalJsonObject.put(innerKey, entry.getValue());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                                try {
                                    finalJsonObject.put(innerKey, new JSONObject());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (i != pathArray.length - 1) {
                                Object object = null;
                                try {
                                    object = finalJsonObject.get(innerKey);
                                    finalJsonObject = (JSONObject) object;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        if (!targetJson.containsKey(key)) {
                            try {
                                targetJson.put(key, entry.getValue());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                jsonObject = targetJson;
            }
        }
        return jsonObject;
    }

    /**
     * Moves "if", "repeat", "link" and "databinding" from the element that uses this template onto
     * the template root, so they act on it as if declared there.
     */
    void passOuterAttr(JSONObject outAttr) {
        if (isRootView && outAttr != null) {
            final String ifValue = outAttr.getString("if");
            if (ifValue != null) {
                if (dataBindingTemplate == null) {
                    dataBindingTemplate = new HashMap<>();
                }
                dataBindingTemplate.put("if", ifValue);
            }
            final String forValue = outAttr.getString("repeat");
            if (forValue != null) {
                if (dataBindingTemplate == null) {
                    dataBindingTemplate = new HashMap<>();
                }
                dataBindingTemplate.put("repeat", forValue);
            }
            final String linkValue = outAttr.getString("link");
            if (linkValue != null) {
                if (eventHandlerCallbacks == null) {
                    eventHandlerCallbacks = new HashMap<>();
                }
                eventHandlerCallbacks.put("link", linkValue);
                bindEvent(eventHandlerCallbacks);
            }
            final String databinding = outAttr.getString("databinding");
            if (databinding != null) {
                if (outAttrMapping == null) {
                    outAttrMapping = new JSONObject();
                }
                outAttrMapping.put("databinding", databinding);
            }
        }
    }

    /**
     * Adds outer attributes to the mapping without replacing existing keys, then rewrites every
     * binding expression through replaceOuterAttrs.
     */
    protected void updateOuterAttr(JSONObject outAttr) {
        if (isRootView && outAttr != null) {
            if (outAttrMapping == null) {
                outAttrMapping = outAttr;
            } else {
                mergeMap(outAttrMapping, outAttr);
            }
        }
        if (dataBindingTemplate != null && outAttr != null) {
            for (Map.Entry<String, String> entry : dataBindingTemplate.entrySet()) {
                entry.setValue(ExpressionEvaluator.replaceOuterAttrs(entry.getValue(), outAttr));
            }
        }
    }

    /**
     * Class names are looked up in the styles of the layout manager that owns the enclosing
     * template root.
     */
    private void setupDynamicStyles(String classValue) {
        BaseViewResolver rootInTemplate = findRootParentInTemplate();
        if (rootInTemplate != null) {
            setStyle(rootInTemplate.layoutManager.getStyles(classValue));
        } else {
            Logger.e("setupDynamicStyles rootInTemplate is NULL");
        }
    }

    /**
     * Returns the nearest template root at or above this resolver, or null when there is none.
     */
    public BaseViewResolver findRootParentInTemplate() {
        BaseViewResolver parent = this;
        while (parent != null && !parent.isRootView) {
            parent = parent.parent;
        }
        if (parent != null && parent.isRootView) {
            return parent;
        }
        return null;
    }

    /**
     * Stops at the first resolver that is either a template root or carries a repeat expression.
     */
    public BaseViewResolver findRootParentInTemplateOrRepeat() {
        BaseViewResolver parent = this;
        while (parent != null && !parent.isRootView && parent.getRepeat() == null) {
            parent = parent.parent;
        }
        if (parent != null && (parent.isRootView || parent.getRepeat() != null)) {
            return parent;
        }
        return null;
    }

    /**
     * Returns the nearest cell child at or above this resolver; when there is none, it returns the
     * whole tree's root from findRootViewResolver.
     */
    public BaseViewResolver findRootOrCellViewResolver() {
        BaseViewResolver parent = this;
        while (parent != null && !parent.isCellChild()) {
            if (parent.parent == null) {
                break;
            }
            parent = parent.parent;
        }
        if (parent.isCellChild()) {
            return parent;
        } else {
            return parent.findRootViewResolver();
        }
    }

    /**
     * Returns the top of the parent chain; when that top is a repeat copy, the search starts again
     * from its template.
     */
    public BaseViewResolver findRootViewResolver() {
        BaseViewResolver parent = this;
        while (parent != null) {
            if (parent.parent == null) {
                break;
            }
            parent = parent.parent;
        }
        if (parent.cloneFrom != null) {
            return parent.cloneFrom.findRootViewResolver();
        }
        return parent;
    }

    /**
     * Cached on first use, so a later change to the root's layout manager is not seen here.
     */
    public LayoutManager getRootLayoutManager() {
        if (rootLayoutManager == null) {
            rootLayoutManager = findRootViewResolver().getLayoutManager();
        }
        return rootLayoutManager;
    }


    void layout() {
        // NaN leaves the available width and height undefined, so Yoga sizes the tree from its own
        // style values.
        node.calculateLayout(Float.NaN, Float.NaN);
        layoutExtra();
    }

    protected void layoutExtra() {

    }

    /**
     * Binds, lays out and renders on the calling thread. Only the outermost root then shows the
     * error view when an error is set, shows the empty view for null or empty data, and hides both
     * otherwise.
     */
    @Override
    public final void bindData(JSONObject jsonObject) {
        calculateLayout(jsonObject);
        render(false);

        //最外层Root显示Error/Empty
        if (isRootView && parent == null) {
            if (jsonObject != null && !isEmptyData(jsonObject)) {
                hideErrorOrEmptyView();
            } else {
                if (error != null) {
                    showErrorView();
                } else {
                    showEmptyView();
                }

            }
        }
    }

    /**
     * Data holding "list" or "header" is empty only when the list is missing, not an array or
     * empty, and the header is missing, not an object or empty. For example,
     * {"list":[],"header":{"a":1}} is not empty. Otherwise the keys config, pagination, pageId and
     * success are ignored, and any other non-empty object, non-empty array or scalar value counts
     * as content.
     */
    private boolean isEmptyData(JSONObject jsonObject) {
        boolean isEmpty = jsonObject.isEmpty();
        if (isEmpty) return true;
        if (jsonObject.containsKey("list") || jsonObject.containsKey("header")) {
            return (jsonObject.get("list") instanceof JSONArray ? ((JSONArray) jsonObject.get("list")).isEmpty() : true) &
                    (jsonObject.get("header") instanceof JSONObject ? ((JSONObject) jsonObject.get("header")).isEmpty() : true);
        } else {
            Iterator<Map.Entry<String, Object>> iterator = jsonObject.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> jsonEntry = iterator.next();
                String key = jsonEntry.getKey();
                if (key.equals("config")
                        || key.equals("pagination")
                        || key.equals("pageId")
                        || key.equals("success")) {
                    continue;
                }
                Object object = jsonEntry.getValue();
                if (object instanceof JSONObject) {
                    if (!((JSONObject) object).isEmpty()) {
                        return false;
                    }
                } else if (object instanceof JSONArray) {
                    if (!((JSONArray) object).isEmpty()) {
                        return false;
                    }
                } else {
                    //其他类型的值一定是有值的
                    return false;
                }
            }
            return true;
        }
    }


    /**
     * Layout only runs when the element is still shown after the hierarchy update.
     */
    void calculateLayout(JSONObject jsonObject) {
        updateViewHierarchy(jsonObject);
        if (isShown) {
            layout();
        }
    }

    /**
     * Also writes the size straight to an existing node; applyStyleForNode reapplies it on later
     * binds when the style sets no width.
     */
    public void setNodeWidth(float nodeWidth) {
        this.nodeWidth = nodeWidth;
        if (node != null) {
            node.setWidth(nodeWidth);
        }
    }

    public void setNodeHeight(float nodeHeight) {
        this.nodeHeight = nodeHeight;
        if (node != null) {
            node.setHeight(nodeHeight);
        }
    }

    public void setRootView(boolean rootView) {
        isRootView = rootView;
    }

    private boolean hasDynamicSize() {
        return boundDataMap != null && (boundDataMap.containsKey("width") || boundDataMap.containsKey("height"));
    }

    /**
     * Compares this element's background-color with that of the nearest ancestor that declares
     * one, by exact string match; ancestors without a style map or without a background color are
     * skipped.
     */
    private boolean hasSameBackgroundWithParent() {
        if (cachedStyle == null) {
            return false;
        }
        String currentBgColor = (String) cachedStyle.get("background-color");
        if (currentBgColor == null) {
            return false;
        }
        BaseViewResolver parent = this.parent;
        while (parent != null) {
            if (parent.cachedStyle == null) {
                parent = parent.parent;
                continue;
            }
            String parentBgColor = (String) parent.cachedStyle.get("background-color");
            if (parentBgColor != null) {
                return parentBgColor.equals(currentBgColor);
            }
            parent = parent.parent;
        }
        return false;
    }

    /**
     * Merges styles with increasing priority: static style, then static attributes, then bound
     * values. A background color equal to the nearest ancestor's is dropped unless LayoutUtils
     * asks to keep it. The result is never null.
     */
    protected HashMap getStyles() {
        HashMap cachedStyles = null;
        if (cachedStyle == null) {
            if (cachedAttr != null) {
                cachedStyles = new HashMap<>(cachedAttr);
            }
        } else {
            cachedStyles = new HashMap<>(cachedStyle);
            if (cachedAttr != null) {
                cachedStyles.putAll(cachedAttr);
            }
        }
        if (boundDataMap != null) {
            if (cachedStyles == null) {
                cachedStyles = new HashMap<>(boundDataMap);
            } else {
                cachedStyles.putAll(boundDataMap);
            }
        }

        if (hasSameBackgroundWithParent() && !LayoutUtils.keepSameBackgroundColor()) {
            cachedStyles.remove("background-color");
        }
        return cachedStyles == null ? new HashMap() : cachedStyles;
    }

    /**
     * Bound values override static attributes; returns null when neither exists.
     */
    protected HashMap getAttrs() {
        HashMap allAttrMap = null;
        if (cachedAttr == null) {
            if (boundDataMap != null) {
                allAttrMap = new HashMap<>(boundDataMap);
            }
        } else {
            allAttrMap = new HashMap<>(cachedAttr);
            if (boundDataMap != null) {
                allAttrMap.putAll(boundDataMap);
            }
        }
        return allAttrMap;
    }

    public void setAttr(JSONObject jsonObject) {
        cachedAttr = jsonObject;
    }

    /**
     * Sends a button-click event with the name, args, nextPage and argsEx from the given info
     * under this resolver's page name; failures are logged.
     */
    public void trackClickEvent(JSONObject trackInfo) {
        if (trackInfo != null) {
            try {
                final String trackName = trackInfo.getString("name");
                final String trackARG1 = trackInfo.getString("args");
                final String nextPage = trackInfo.getString("nextPage");
                final String argsEx = trackInfo.getString("argsEx");
                PageTracker.trackButtonClick(pageName, trackName, trackARG1, nextPage, argsEx);
            } catch (Exception e) {
                Logger.e("trackClickEvent: " + e.getMessage());
            }
        }
    }

    protected void trackClickEvent() {
        trackClickEvent(clickTrack);
    }


    /**
     * Hidden elements report no exposure; the call goes through PageTracker's async tracking.
     */
    protected void trackExposureEvent() {
        if (!isShown) return;
        if (exposureTrack != null) {
            try {
                final String trackName = exposureTrack.getString("name");
                final String trackARG1 = exposureTrack.getString("args");
                final String argsEx = exposureTrack.getString("argsEx");
                PageTracker.trackEventAsync(pageName, trackName, trackARG1, argsEx);
            } catch (Exception e) {
                Logger.e("LayoutManager", "trackExposureEvent: " + e.getMessage());
            }
        }
    }

    public JSONObject getOptions() {
        return options;
    }

    public Object getOption(String key) {
        if (options != null) {
            return options.get(key);
        }
        return null;
    }

    public void setOptions(JSONObject options) {
        this.options = options;
    }

    public JSONObject getData() {
        return data;
    }

    public String getEventHandler(String name) {
        if (eventHandlerCallbacks != null) {
            return eventHandlerCallbacks.get(name);
        }
        return null;
    }

    @Override
    public ViewResolver getParent() {
        return parent;
    }

    public void onActivityStateChanged(LayoutManager.ActivityStatus status) {
    }

    protected void resume(boolean initData) {

    }

    protected void pause() {

    }

    public int getLayoutX() {
        if (node != null) {
            return (int) node.getLayoutX();
        } else {
            return 0;
        }
    }

    public int getLayoutY() {
        if (node != null) {
            return (int) node.getLayoutY();
        } else {
            return 0;
        }
    }

    /**
     * Parses the static "width" style as an integer and returns 0 when there is none; a bound
     * width is not considered.
     */
    public int getStyleWidth() {
        if (cachedStyle != null) {
            String widthValue = (String) cachedStyle.get("width");
            if (widthValue != null) {
                return Integer.parseInt(widthValue);
            }
        }
        return 0;
    }

    public int getStyleHeight() {
        if (cachedStyle != null) {
            String heightValue = (String) cachedStyle.get("height");
            if (heightValue != null) {
                return Integer.parseInt(heightValue);
            }
        }
        return 0;
    }


    /**
     * Reads the last Yoga result, so it needs a node and a completed layout pass.
     */
    public int getLayoutHeight() {
        return (int) node.getLayoutHeight();
    }

    public int getLayoutWidth() {
        return (int) node.getLayoutWidth();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Writes a text description of this resolver, then of every child between start and end
     * markers.
     */
    public void dump(StringBuilder builder) {
        buildInfo(builder);
        if (this instanceof ViewGroupResolver) {
            final ViewGroupResolver viewGroupResolver = (ViewGroupResolver) this;
            builder.append("--- children start ---\n");
            for (BaseViewResolver child : viewGroupResolver.children) {
                child.dump(builder);
            }
            builder.append("--- children end ---\n");
        }
    }

    private void buildInfo(StringBuilder builder) {
        builder.append("--- info start ---\n");
        builder.append("type: " + this.getClass().getSimpleName() + "\n");
        builder.append("view: " + this.view + "   drawable:" + this.drawable + " \n");
        builder.append("isShown: " + isShown + "\n");
        builder.append(node != null ? ("x:" + node.getLayoutX() + " y:" + node.getLayoutY() + " width:" + node.getLayoutWidth() + " height:" + node.getLayoutHeight()) : "node is empty");
        builder.append("\n");
        builder.append("attached:" + attached + "   attachedView:" + attachedParent + "\n");
        builder.append("--- info end ---\n");
    }

    /**
     * Calls the View method named removePerformClickCallback through reflection; failures are
     * logged.
     */
    void removePerformClickCallback() {
        if (view != null) {
            final Method method = ReflectionUtils.getMethod("removePerformClickCallback", View.class);
            if (method != null) {
                try {
                    method.invoke(view);
                } catch (IllegalAccessException e) {
                    Logger.e("LayoutManager", "failed to removePerformClick" + e.getMessage());
                } catch (InvocationTargetException e) {
                    Logger.e("LayoutManager", "failed to removePerformClick" + e.getMessage());
                }
            }
        }
    }

    protected void onVisibilityChanged(boolean fromWindow, int visibility) {

    }

    /**
     * Adds the empty view once, as a non-selectable footer on a ListView, at position 1 in a
     * FlatViewGroup that has children (appended otherwise), or as a plain child otherwise.
     */
    private void showEmptyView() {
        if (emptyView != null && emptyView.getParent() == null) {
            if (view instanceof ListView) {
                ((ListView) view).addFooterView(emptyView, null, false);
            } else if (view instanceof FlatViewGroup) {
                FlatViewGroup parent = (FlatViewGroup) view;
                if (parent.getChildCount() >= 1) {
                    parent.insertChild(emptyView, false, 1);
                } else {
                    parent.appendChild(emptyView, false);
                }
            } else {
                ((ViewGroup) view).addView(emptyView);
            }
        }
    }

    /**
     * Adds the error view once, as a footer on a ListView, appended to a FlatViewGroup, or as a
     * plain child otherwise.
     */
    private void showErrorView() {
        if (tbErrorView != null && tbErrorView.getParent() == null) {
            if (view instanceof ListView) {
                ((ListView) view).addFooterView(tbErrorView, null, false);
            } else if (view instanceof FlatViewGroup) {
                FlatViewGroup parent = (FlatViewGroup) view;
                parent.appendChild(tbErrorView, true);
            } else {
                ((ViewGroup) view).addView(tbErrorView);
            }
        }
    }


    /**
     * Clearing the error means the next empty bind shows the empty view instead of the error view.
     */
    public void hideErrorOrEmptyView() {
        error = null;
        if (tbErrorView != null && tbErrorView.getParent() != null) {
            if (view instanceof ListView) {
                ((ListView) view).removeFooterView(tbErrorView);
            } else {
                ((ViewGroup) view).removeView(tbErrorView);
            }
        }
        if (emptyView != null && emptyView.getParent() != null) {
            if (view instanceof ListView) {
                ((ListView) view).removeFooterView(emptyView);
            } else {
                ((ViewGroup) view).removeView(emptyView);
            }
        }
    }

    boolean hasDataBinding() {
        return isRootView && outAttrMapping != null && outAttrMapping.getString("databinding") != null;
    }

    /**
     * Returns the object the "databinding" expression selects from the data; any other result is
     * logged and gives null.
     */
    public JSONObject getBindingData(JSONObject jsonObject) {
        if (outAttrMapping == null) {
            return null;
        }
        String databinding = outAttrMapping.getString("databinding");
        if (databinding != null) {
            Object object = ExpressionEvaluator.evaluate(databinding, jsonObject, options, index, filterHandler);
            if (object instanceof JSONObject) return (JSONObject) object;
            Logger.e("LayoutManager", "databinding is empty");
        }
        return null;
    }

    public JSONObject getClickTrack() {
        return clickTrack;
    }

    public void setDefaultValue(JSONObject data) {
        this.defaultValue = data;
    }


    public JSONObject getDefaultValue() {
        return defaultValue;
    }

    /**
     * Only the outermost root keeps an error. The error view is created on first use and reused
     * afterwards. The left button is configured only when a listener is given.
     */
    public void setError(com.taobao.uikit.extend.component.a.c customError, String buttonName, View.OnClickListener onClickListener) {
        if (isRootView && parent == null) {
            if (tbErrorView == null) {
                tbErrorView = ErrorViews.createErrorView(context);
            }
            this.error = customError;
            tbErrorView.setError(customError);
            if (onClickListener != null) {
                tbErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, buttonName, onClickListener);
            }
        }
    }

    /**
     * Converts the response with MtopErrorConverter and delegates to the other setError overload.
     */
    public void setError(MtopResponse mtopResponse, String buttonName, View.OnClickListener onClickListener) {
        com.taobao.uikit.extend.component.a.c customError = MtopErrorConverter.toError(mtopResponse);
        setError(customError, buttonName, onClickListener);
    }

    /**
     * Only the outermost root keeps an empty view; a different view set here first removes the
     * previous one from the hierarchy.
     */
    public void setEmptyView(View view) {
        if (isRootView && parent == null) {
            //如果已有空view并且不是新设置的view，移除
            if (emptyView != view && emptyView != null) {
                if (emptyView.getParent() != null) {
                    if (this.view instanceof ListView) {
                        ((ListView) this.view).removeFooterView(emptyView);
                    } else {
                        ((ViewGroup) this.view).removeView(emptyView);
                    }
                }
            }
            emptyView = view;
        }
    }

    public Context getContext() {
        return context;
    }

    String getRepeat() {
        if (dataBindingTemplate != null) {
            return dataBindingTemplate.get("repeat");
        }
        return null;
    }

    public void setTag(Object object) {
        this.tag = object;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public void setSkipExposureTrack(boolean skipExposureTrack) {
        this.skipExposureTrack = skipExposureTrack;
    }

    public boolean isSkipExposureTrack() {
        return skipExposureTrack;
    }

    public boolean isShown() {
        return isShown;
    }

    protected boolean withoutEventHandler() {
        return eventHandlerCallbacks == null || eventHandlerCallbacks.isEmpty();
    }

    /**
     * Recomputes geometry and renders with relayout set, which reapplies style but not attributes.
     */
    public void relayout() {
        layout();
        render(true);
    }

    public ArrayList<Object> getFilterHandler() {
        return filterHandler;
    }

    public Object getTag() {
        return tag;
    }

    protected void interceptData() {

    }

    public boolean hasCacheView() {
        return false;
    }

    /**
     * Every value must be a String expression. On a template root, expressions mentioning
     * "$.index" go to the index map. Binding any style-like key turns off the fixed-style reuse.
     */
    public void setBindAttr(JSONObject jsonObject) {
        if (dataBindingTemplate == null) {
            dataBindingTemplate = new HashMap();
        }
        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            final String key = entry.getKey();
            final String value = (String) entry.getValue();
            final HashMap<String, String> rawTemplate;
            if (value.contains("$.index") && isRootView) {
                if (indexDataBindingTemplate == null) {
                    indexDataBindingTemplate = new HashMap();
                }
                rawTemplate = indexDataBindingTemplate;
            } else {
                rawTemplate = dataBindingTemplate;
            }
            rawTemplate.put(key, value);

            if (hasFixedStyles && isStyleKey(key)) {
                hasFixedStyles = false;
            }
        }
    }

    boolean isNonChild() {
        return parent == null;
    }


    /**
     * Result of repeat expansion: resolvers are copies to insert when expanded is true or to
     * remove when it is false, and lastResolver is the sibling after which new copies go.
     */
    static class UpdateResult {
        ArrayList<BaseViewResolver> resolvers;
        boolean expanded;
        BaseViewResolver lastResolver;
    }


    private boolean isStyleKey(String key) {
        return key.equals("html-text") || key.equals("text") || isCSSStyleKey(key);
    }

    /**
     * Prefix and substring rules catch whole families of keys; for example, "border-radius"
     * matches "border" and "text-color" matches "color".
     */
    private boolean isCSSStyleKey(String key) {
        return key.equals("width") || key.equals("height")
                || key.startsWith("background")
                || key.startsWith("padding") || key.startsWith("margin")
                || key.startsWith("border") || key.startsWith("font")
                || key.contains("color") || key.equals("enabled")
                || key.equals("top") || key.equals("left") || key.equals("right")
                || key.equals("bottom") || key.equals("animation");
    }

    private boolean isSavedKey(String key) {
        return SavedKeys.isSavedKey(key);
    }

    /**
     * Adds only the keys the target lacks, so existing mappings always win.
     */
    private void mergeMap(Map target, Map<String, Object> source) {
        for (Map.Entry entry : source.entrySet()) {
            if (!target.containsKey(entry.getKey())) {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
