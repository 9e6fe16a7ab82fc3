/*
 * Turns a JSON array into list rows for a parent ListView or RecyclerView resolver, using this
 * resolver's children as cell templates. updateViewHierarchy evaluates the repeat expression,
 * creates the CellAdapter and ViewResolverPool, hands the array to the adapter and starts a
 * first-screen prefetch. render then attaches a ListView or RecyclerView adapter, and both of
 * those delegate to CellAdapter. CellAdapter maps each position to a view type, with type 0
 * reserved for a section header while one is shown. A background PrefetchTask clones templates and
 * lays out upcoming rows into a position-keyed cache. On bind, a cached layout is copied onto the
 * row's resolver and the spent resolver goes into a per-type pool; otherwise the row binds its
 * data directly, and loadingIndex, waitingIndex and loadLock let the main thread wait briefly for
 * a row still being laid out.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.Keep;
import androidx.core.util.Pools;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaEdge;
import com.taobao.android.layoutmanager.res.R;
import com.taobao.tao.flexbox.layoutmanager.expression.ExpressionEvaluator;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Cell container whose children are the row templates; it creates no view or drawable of its own
 * and adds no Yoga child nodes, since rows live inside the parent list view.
 */
@Keep
public class CellResolver extends ViewGroupResolver {

    //关键字模式下的最大模板类型数量，也是复用池数组的大小
    private static final int MAX_CELL_ITEM_TYPE_COUNT = 30;
    //无效的数据具有特殊的ViewType -100
    private static final int INVALID_VIEW_TYPE = -100;

    /**
     * Row array from the last evaluation of the repeat expression; null when that result was not a
     * JSONArray.
     */
    private JSONArray data;
    /**
     * Root resolver, looked up on the first exposure check and reused after that.
     */
    private BaseViewResolver rootLayout;

    //关键字模式采用了更为简单的mapping 方式
    private boolean cellTypeKeyWordMode = false;
    /**
     * Identifier expression from the template's data binding, read only when keyword mode is
     * chosen; its value for each row picks the view type.
     */
    private String cellTypeKeyWord;


    /**
     * Created on the first render, so it posts to the thread that renders; both adapters post
     * their per-row bind runnables through it.
     */
    private Handler handler;
    /**
     * Created once in updateViewHierarchy after the mode is fixed, because its pool array is sized
     * from that mode.
     */
    private ViewResolverPool viewResolverPool;
    protected CellAdapter adapter;
    /**
     * Last state passed to onScrollStateChanged, one of the ScrollState codes; read when a row is
     * shown to decide whether to pause or resume it.
     */
    int scrollState = ScrollState.IDLE;
    boolean preLoadHeight;


    @Keep
    public CellResolver(Context context) {
        super(context);
    }


    /**
     * Appended rows go after the existing ones, so cached view types for earlier positions stay
     * valid and itemTypeCache is kept. With no adapter yet the call does nothing; with no adapter
     * data the given array itself becomes the data.
     */
    public void appendData(JSONArray appendArray) {
        if (adapter != null) {
            if (adapter.data == null) {
                adapter.data = appendArray;
            } else {
                adapter.data.addAll(appendArray);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows are laid out by the list view, not as Yoga children of this node.
     */
    @Override
    public boolean needAddYogaNodeChild() {
        return false;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public View onCreateView() {
        return null;
    }

    /**
     * Moves the prefetch anchor: downward scrolls pass the second argument as the anchor, upward
     * ones the first. prefetch itself decides whether the move is far enough to start a new task.
     */
    public void onScroll(int firstVisibleItem, int visibleItemCount, boolean downSlide) {
        if (downSlide) {
            viewResolverPool.prefetch(visibleItemCount, downSlide, false);
        } else {
            viewResolverPool.prefetch(firstVisibleItem, downSlide, false);
        }

    }

    /**
     * Stores the new state for later binds; on entering IDLE, each attached child view that
     * carries a resolver is resumed with true, waking rows that applyScrollState paused during a
     * fling.
     */
    public void onScrollStateChanged(ViewGroup totalRoot, int realState) {

        scrollState = realState;
        if (scrollState == ScrollState.IDLE) {
            //唤醒
            int childCount = totalRoot.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = totalRoot.getChildAt(i);
                // Each row view carries its resolver under this tag; views without one, such as
                // invalid-row placeholders, are skipped.
                BaseViewResolver childResolver = (BaseViewResolver)view.getTag(R.id.layout_manager_cell_tag_id);
                if (childResolver != null) {
                    childResolver.resume(true);
                }
            }
        }
    }


    /**
     * Shared model behind both ListCellAdapter and RecyclerViewAdapter: row count, items, view
     * types, pending exposure and the prefetch handshake fields.
     */
    public class CellAdapter {


        /**
         * Last position bound by either adapter; the background prefetch reads it to pick its
         * anchor, hence volatile.
         */
        private volatile int currentPosition;
        /**
         * Header offset: 1 when a section header is shown, else 0. A row's data index is its
         * position minus this value, and non-header view types are shifted up by it.
         */
        private volatile int initCount = 0;
        private JSONArray data;
        private RecyclerView.Adapter recyclerAdapter;
        private BaseAdapter listAdapter;
        private HeaderResolver headerResolver;
        /**
         * Maps a type key to a type: in keyword mode the identifier value to a zero-based template
         * slot, in configured mode the joined key string to a type already shifted by initCount.
         */
        private HashMap<Object, Integer> typeIndexMap = new HashMap<>();
        /**
         * Per-position view type memo, INVALID_VIEW_TYPE included; cleared whenever data is
         * replaced or an item removed, since positions then shift.
         */
        private SparseIntArray itemTypeCache = new SparseIntArray();
        /**
         * Positions still to be rebound and exposed; null until the first reset, in which case
         * nothing counts as pending.
         */
        private HashSet<Integer> pendingExposure;
        /**
         * Key expressions parsed from the first if expression without $.index; their joined values
         * identify which template a row picks.
         */
        private String[] keyExpressions;
        private StringBuilder keyBuilder = new StringBuilder();
        /**
         * Position the prefetch task is laying out right now, or -1; the main thread waits only
         * when it asks for this exact position.
         */
        private volatile int loadingIndex = -1;
        /**
         * Position the main thread is blocked on, or -1; the task notifies loadLock after it
         * finishes that position.
         */
        private volatile int waitingIndex = -1;
        /**
         * Monitor for the short main-thread wait in takeCachedResolver and the matching notify at
         * the end of each prefetched row.
         */
        private volatile Object loadLock = new Object();

        /**
         * Runs the onwillappear handler if one is registered, then reports the row visible
         * together with the current scroll state.
         */
        final void notifyWillAppear(BaseViewResolver viewResolver) {
            if (eventHandlerCallbacks != null) {
                String handler = eventHandlerCallbacks.get("onwillappear");
                if (handler != null) {
                    handleEvent(viewResolver, handler);
                }
            }
            //正在被添加到RecycleView／ListView，只考虑其对WillDisplay事件
            viewResolver.onVisibilityChanged(true, scrollState);
        }


        //检测滑动状态
        final void applyScrollState(BaseViewResolver viewResolver) {
            // During a fling the row is paused; while touch scrolling it is resumed with false. In
            // IDLE nothing changes here, and onScrollStateChanged wakes rows instead.
            if (scrollState == ScrollState.FLING) {
                viewResolver.pause();
            } else if (scrollState == ScrollState.SCROLLING) {
                viewResolver.resume(false);
            }
        }

        /**
         * Resolves the root once and keeps it in rootLayout; an exposure event is sent only when
         * the root allows tracking and the row is still under its exposure limit.
         */
        final void trackExposure(BaseViewResolver viewResolver) {
            if (rootLayout == null) {
                rootLayout = parent.findRootViewResolver();
            }
            //root layout禁止曝光追踪时跳过
            //单个Cell已超出曝光最大值，跳过本次曝光
            if (viewResolver != null && !rootLayout.isSkipExposureTrack() && !viewResolver.exceedMaxExposureNum()) {
                viewResolver.trackExposureEvent();
            }
        }

        /**
         * Only position 0 can be the header, and only while a header is shown.
         */
        private boolean isHeaderPosition(int position) {
            return position == 0 && initCount == 1;
        }

        /**
         * Type 0 means the header only while one is shown; otherwise type 0 belongs to the first
         * template.
         */
        private boolean isHeaderAt(int viewType) {
            return initCount == 1 && viewType == 0;
        }

        /**
         * Casts the RecyclerView adapter created by attachAdapter; returns null for a ListView
         * parent.
         */
        public RecyclerViewAdapter getRecyclerAdapter() {
            return (RecyclerViewAdapter)recyclerAdapter;
        }

        /**
         * Marks every current position, header included, as pending, so the next bind of each one
         * rebinds it even when its data object is unchanged.
         */
        public void resetPendingExposure() {
            pendingExposure = new HashSet<>();
            for (int i = 0; i < getCount(); i++) {
                pendingExposure.add(i);
            }
        }

        /**
         * Replaces the rows and recomputes the header offset from the parent's section header.
         * itemTypeCache is always cleared; typeIndexMap only when the offset changes, because
         * configured-mode entries hold types already shifted by it. Example: with a header shown,
         * a key stored as type 2 means template 1; once the header hides, that template's type
         * would be 1.
         */
        public void setData(JSONArray array) {
            this.itemTypeCache.clear();
            this.data = array;
            int temp = initCount;
            if (parent instanceof ListViewResolver) {
                headerResolver = ((ListViewResolver)parent).sectionHeaderResolver;
            } else if (parent instanceof RecycleViewResolver) {
                headerResolver = ((RecycleViewResolver)parent).sectionHeaderResolver;
            }
            initCount = (headerResolver != null && headerResolver.isShown) ? 1 : 0;
            if (temp != initCount) {
                typeIndexMap.clear();
            }
        }

        /**
         * 为父容器resolver对应的view设置对应的adapter
         */
        public void attachAdapter(BaseViewResolver parent) {
            // A ListView gets a ListCellAdapter; a RecyclerView gets a RecyclerViewAdapter, which
            // its resolver is also told about. Any other parent gets no adapter, so render tries
            // again on its next call.
            if (parent instanceof ListViewResolver) {
                listAdapter = new ListCellAdapter(this);
                ((ListView)parent.view).setAdapter(listAdapter);
            } else if (parent instanceof RecycleViewResolver) {
                recyclerAdapter = new RecyclerViewAdapter(this);
                ((RecyclerView)parent.view).setAdapter(recyclerAdapter);
                ((RecycleViewResolver)parent).setAdapterChanged(recyclerAdapter);
            }
        }

        /**
         * Rows plus the header slot. Example: 10 rows with a shown header give 11; with no data
         * the count is 0 or 1.
         */
        public int getCount() {
            return data == null ? initCount : data.size() + initCount;
        }


        /**
         * The header position returns the header's data; other positions read data index position
         * minus initCount.
         */
        public Object getItem(int position) {
            if (isHeaderPosition(position)) {
                return ((HeaderResolver)headerResolver).data;
            }

            if (data == null) {
                return null;
            }

            if (position - initCount < 0) {
                return null;
            }
            Object object = data.get(position - initCount);
            // Merges the bound data into the row object itself, so the stored array item keeps
            // those keys after the first read.
            if (boundDataMap != null && object instanceof JSONObject) {
                JSONObject objectData = (JSONObject)object;
                //do not need deep copy
                objectData.putAll(boundDataMap);
            }
            return object;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * 根据获取对应的模板类型
         * cellTypeKeyWord关键字模式。
         * viewTypeIndexMap通过ifExpression或者cellTypeKeyWord得到唯一表达式key，值对应模板index
         * 关键字模式直接和CellResolver的index建立映射
         */

        public synchronized int getItemViewType(int position) {

            // Synchronized because the prefetch thread and the main thread both call it and share
            // the caches and keyBuilder. Any memoized type is returned at once; -1 marks a miss,
            // since no stored type is -1.
            int cachedValue = itemTypeCache.get(position, -1);
            if (cachedValue != -1) {
                //已动态计算的位置直接返回
                return cachedValue;
            }

            // The header always has type 0; its internal resolver is fetched here ahead of use.
            if (isHeaderPosition(position)) {
                itemTypeCache.put(position, 0);
                headerResolver.getInternalViewResolver();
                return 0;
            }

            Object object = getItem(position);
            // Non-object rows get the first template's type, after that template is expanded in
            // place so later clones use the expanded resolver.
            if (!(object instanceof JSONObject)) {
                BaseViewResolver viewResolver = children.get(0);
                if (viewResolver instanceof TemplateResolver) {
                    TemplateResolver templateResolver = (TemplateResolver)viewResolver;
                    try {
                        //常规Template直接展开渲染，这是基本情况
                        viewResolver = templateResolver
                                .getInternalViewResolver(true);
                        children.set(0, viewResolver);
                        //树不完整，本引用后续有展开什么的调用，可能会指向templateResolver
                        viewResolver.parent = CellResolver.this;
                    } catch (Exception e) {
                        Logger.error("LayoutManager", e.getMessage());
                    }
                }
                itemTypeCache.put(position, initCount);
                return initCount;
            }

            // Keyword mode numbers types by first appearance of each identifier value. Example
            // with a header: values A, B, A give types 1, 2, 1, and typeIndexMap becomes {A:0,
            // B:1}.
            if (cellTypeKeyWordMode) {
                //关键字模式
                BaseViewResolver viewResolver = children.get(0);
                if (viewResolver instanceof TemplateResolver) {
                    TemplateResolver templateResolver = (TemplateResolver)viewResolver;
                    try {
                        viewResolver = templateResolver
                                .getInternalViewResolver(true);
                        children.set(0, viewResolver);
                        viewResolver.parent = CellResolver.this;
                    } catch (Exception e) {
                        Logger.error("LayoutManager", "fail to getInternalViewResolver " + e.getMessage());
                    }
                }
                // The identifier value is the map key, so rows with equal values share a type
                // wherever they occur.
                Object key = ExpressionEvaluator.evaluate(cellTypeKeyWord, (JSONObject)object, options, index, filterHandler);
                Integer type = typeIndexMap.get(key);
                int value = initCount;
                if (type != null) {
                    value = type + initCount;
                } else {
                    value = typeIndexMap.size() + initCount;
                    typeIndexMap.put(key, typeIndexMap.size());
                }
                itemTypeCache.put(position, value);
                return value;
            }

            //配置化模式
            String globalKeyString = null;
            // Configured mode: if an earlier row produced the same joined key, its stored type is
            // reused without evaluating any if expression.
            Collection<Integer> valueSet = null;

            if (keyExpressions != null) {
                keyBuilder.setLength(0);
                for (String keyExpr : keyExpressions) {
                    keyBuilder.append(ExpressionEvaluator.evaluate(keyExpr, (JSONObject)object, options, index, filterHandler));
                }
                globalKeyString = keyBuilder.toString();
                Integer viewType = typeIndexMap.get(globalKeyString);
                valueSet = typeIndexMap.values();
                if (viewType != null) {
                    itemTypeCache.put(position, viewType);
                    return viewType;
                }
            }


            // Otherwise each template is tried in order; types already claimed by a stored key are
            // skipped, since a matching key would have been found above. The first template with
            // no binding template or no if expression wins.
            for (int index = 0; index < children.size(); index++) {
                if (valueSet != null && valueSet.contains(initCount + index)) {
                    continue;
                }
                BaseViewResolver viewResolver = children.get(index);
                // Each template is expanded on first use and replaces itself in children; one that
                // fails to expand is skipped.
                if (viewResolver instanceof TemplateResolver) {
                    TemplateResolver templateResolver = (TemplateResolver)viewResolver;
                    try {
                        viewResolver = templateResolver.getInternalViewResolver(true);
                        children.set(index, viewResolver);
                        viewResolver.parent = CellResolver.this;
                    } catch (Exception e) {
                        Logger.error("LayoutManager", "fail to getInternalViewResolver " + e.getMessage());
                        continue;
                    }
                }
                if (viewResolver.dataBindingTemplate == null) {
                    itemTypeCache.put(position, initCount + index);
                    return initCount + index;
                }
                String ifExpression = viewResolver.dataBindingTemplate.get("if");
                if (ifExpression == null) {
                    itemTypeCache.put(position, initCount + index);
                    return initCount + index;
                }
                //包含index的全局表达式不进行
                boolean containsIndex = ifExpression.contains("$.index");
                // Only an if expression without $.index can be keyed, since a result that depends
                // on position can't be shared between rows; the first such expression fixes
                // keyExpressions for all later rows.
                if (keyExpressions == null && !containsIndex) {
                    keyExpressions = ExpressionEvaluator.parseKeys(ifExpression);
                }
                // When the template's if holds for this row its type is returned, and a keyable
                // match is stored under the joined key so identical rows skip evaluation next
                // time.
                if (viewResolver.checkIfExpressionStateInternal((JSONObject)object, position - initCount)) {
                    if (!containsIndex) {
                        if (globalKeyString == null) {
                            for (String expr : keyExpressions) {
                                keyBuilder.append(ExpressionEvaluator.evaluate(expr, (JSONObject)object, options, CellResolver.this.index, filterHandler));
                            }
                            globalKeyString = keyBuilder.toString();
                        }
                        typeIndexMap.put(globalKeyString, initCount + index);
                    }
                    itemTypeCache.put(position, initCount + index);
                    return initCount + index;
                }

            }
            // No template accepted the row; both adapters show an empty placeholder view for this
            // type.
            itemTypeCache.put(position, INVALID_VIEW_TYPE);
            return INVALID_VIEW_TYPE;
        }


        /**
         * Keyword mode reports the fixed maximum; otherwise one slot for a header resolver, if any
         * exists, plus one per template.
         */
        public int getViewTypeCount() {
            if (cellTypeKeyWordMode) {
                return MAX_CELL_ITEM_TYPE_COUNT;
            }
            int topCount = headerResolver == null ? 0 : 1;
            return topCount + children.size();
        }

        /**
         * False until resetPendingExposure has run at least once.
         */
        public boolean isPendingExposure(int position) {
            if (pendingExposure != null) {
                return pendingExposure.contains(position);
            }
            return false;
        }

        public void clearPendingExposure(int position) {
            if (pendingExposure != null) {
                pendingExposure.remove(position);
            }
        }

        /**
         * Returns the template resolver for the row's type, the header's internal resolver, or
         * null for an invalid row.
         */
        public BaseViewResolver getResolver(int position) {
            int viewType = getItemViewType(position);
            if (viewType == INVALID_VIEW_TYPE) {
                return null;
            }
            if (isHeaderPosition(position)) {
                return headerResolver.getInternalViewResolver();
            }
            return children.get(viewType - initCount);
        }

        /**
         * Forwards to whichever platform adapter attachAdapter created; without one the call does
         * nothing.
         */
        public void notifyDataSetChanged() {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            } else if (recyclerAdapter != null) {
                recyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Owns the background prefetch: laid-out resolvers waiting for their position in
     * cachedResolvers, and per-type pools of spent resolvers for reuse. lock guards
     * cachedResolvers between the main and background threads.
     */
    private class ViewResolverPool {
        private PrefetchTask prefetchTask;
        /**
         * Laid-out resolvers keyed by position; filled by PrefetchTask and emptied by
         * takeCachedResolver, takeMatchingResolver, clearCache and release.
         */
        private SparseArray<BaseViewResolver> cachedResolvers = new SparseArray<>();
        private ReentrantLock lock = new ReentrantLock();
        /**
         * One pool per type slot, each created lazily with room for 5; null after release, which
         * turns recycle and acquireFromPool into no-ops.
         */
        private Pools.SynchronizedPool<BaseViewResolver>[] resolverPools;

        /**
         * Sized to 30 in keyword mode and to the template count otherwise, so it has to be built
         * after the mode is fixed.
         */
        ViewResolverPool() {
            if (cellTypeKeyWordMode) {
                resolverPools = new Pools.SynchronizedPool[MAX_CELL_ITEM_TYPE_COUNT];
            } else {
                resolverPools = new Pools.SynchronizedPool[children.size()];
            }
        }

        /**
         * Puts a spent resolver into the pool for its zero-based type, returning early after
         * release or once the Activity is finishing. Only resolvers with no view are pooled, after
         * their Yoga cache is cleared; an exception is logged and the resolver dropped.
         */
        public void recycle(int recycleIndex, BaseViewResolver viewResolver) {
            if (resolverPools == null ||
                    (context != null && ((Activity)context).isFinishing())) {
                return;
            }
            if (resolverPools[recycleIndex] == null) {
                // Double-checked on the array so two threads can't each create a pool for the same
                // slot.
                synchronized (resolverPools) {
                    if (resolverPools[recycleIndex] == null) {
                        resolverPools[recycleIndex] = new Pools.SynchronizedPool<>(5);
                    }
                }
            }
            //已有外层view的resolver不放入复用池
            try {
                if (viewResolver.getView() == null) {
                    //清空yoga cache
                    viewResolver.cleanYogaNode();
                    resolverPools[recycleIndex].release(viewResolver);
                }
            } catch (Exception e) {
                Logger.error("LayoutManager", "failed to release viewResolver");
            }
        }

        /**
         * Flags the current prefetch as cancelled and empties the cache. In configured mode each
         * cached resolver is returned to the pool of the template it was cloned from; in keyword
         * mode cached resolvers are simply dropped.
         */
        public void clearCache() {
            try {
                lock.lock();
                if (prefetchTask != null) {
                    prefetchTask.cancelled = true;
                }
                if (cachedResolvers.size() == 0) {
                    return;
                }
                for (int i = 0; i < cachedResolvers.size(); i++) {
                    BaseViewResolver viewResolver = cachedResolvers.valueAt(i);
                    if (!cellTypeKeyWordMode) {
                        for (int recycleIndex = 0; recycleIndex < children.size(); recycleIndex++) {
                            if (viewResolver.cloneFrom == children.get(recycleIndex)) {
                                //因为存在异步准备cache的情况，异步的情况会导致cachedResolvers和pool中存在同一个resolver情况
                                viewResolverPool.recycle(recycleIndex, viewResolver);
                            }
                        }
                    }
                }
                cachedResolvers.clear();
            } finally {
                lock.unlock();
            }
        }

        /**
         * Skips a new task while one exists for the same direction and the anchor moved fewer than
         * 5 rows. Example down: anchor 20, position 23 gives 3 and is skipped; 25 gives 5 and
         * starts a task at 25. Up: anchor 20, position 16 gives 20-16+1=5 and starts a task at 15.
         */
        public void prefetch(int position, boolean scrollDown, boolean firstScreen) {
            //同方向且距上次预取位置不足5个时不重新预取

            boolean skipPrefetch = prefetchTask != null
                    && scrollDown == prefetchTask.forward
                    && (scrollDown ?
                    position - prefetchTask.anchorIndex < 5 :
                    prefetchTask.anchorIndex - position + 1 < 5);

            if (!skipPrefetch) {
                prefetchTask = new PrefetchTask(
                        scrollDown ? position : position - 1, scrollDown, firstScreen);
                prefetchTask.execute();
            }
        }

        /**
         * Called on the main thread. If the position is not cached but is the one being laid out,
         * the thread waits on loadLock for at most 100 ms and then looks again; the result can
         * still be null, and the caller then binds data itself.
         */
        public BaseViewResolver takeCachedResolver(int position) {
            //following lines run in main thread
            BaseViewResolver viewResolver = null;
            try {
                lock.lock();
                viewResolver = cachedResolvers.get(position);
                if (viewResolver != null) {
                    cachedResolvers.remove(position);
                }
            } finally {
                lock.unlock();
            }
            if (viewResolver == null && adapter.loadingIndex == position) {
                // 原生列表 快速滑动等特殊操作下 prefetch load still not finish
                // blocking main thread here to wait loadResolver already return resolver
                synchronized (adapter.loadLock) {
                    // Announces the wait so the task notifies after finishing this position; the
                    // 100 ms bound caps the stall if that notice never comes.
                    adapter.waitingIndex = position;
                    try {
                        adapter.loadLock.wait(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                adapter.waitingIndex = -1;
                try {
                    lock.lock();
                    viewResolver = cachedResolvers.get(position);
                    if (viewResolver != null) {
                        cachedResolvers.remove(position);
                    }
                } finally {
                    lock.unlock();
                }
                Logger.debug("wait for" + position + " resolver: " + viewResolver);
            } else {
                Logger.debug("not hit" + position);
            }

            return viewResolver;
        }

        /**
         * Returns a pooled resolver for the zero-based type, or null when the pool is empty, after
         * release, or while the Activity is finishing.
         */
        public BaseViewResolver acquireFromPool(int index) {
            if (resolverPools == null ||
                    (context != null && ((Activity)context).isFinishing())) {
                return null;
            }
            if (resolverPools[index] == null) {
                synchronized (resolverPools) {
                    if (resolverPools[index] == null) {
                        resolverPools[index] = new Pools.SynchronizedPool<>(5);
                    }
                }
            }

            return resolverPools[index].acquire();
        }

        /**
         * Runs on AsyncTask's background executor and lays out a short run of rows from the
         * anchor, walking down when forward and up otherwise.
         */
        private class PrefetchTask extends AsyncTask {


            /**
             * Start row actually used, fixed when the task starts running; prefetch compares later
             * positions against it.
             */
            private int anchorIndex;
            private boolean forward;
            /**
             * True for the first-screen prefetch, which covers 10 rows instead of 5.
             */
            private boolean wideRange;
            /**
             * Set by clearCache and release; checked under lock after each row.
             */
            private volatile boolean cancelled = false;
            private int firstIndex;

            public PrefetchTask(int firstIndex, boolean forward, boolean wideRange) {
                this.firstIndex = firstIndex;
                this.forward = forward;
                this.wideRange = wideRange;
            }

            /**
             * Under lock, removes and returns a cached resolver of the given zero-based type,
             * scanning from the lowest position when forward and from the highest otherwise.
             * Keyword mode matches by re-evaluating the identifier on the resolver's data;
             * configured mode by the template it was cloned from.
             */
            private BaseViewResolver takeMatchingResolver(int viewType, boolean forward) {
                try {
                    lock.lock();
                    if (forward) {
                        for (int i = 0; i < cachedResolvers.size(); i++) {
                            BaseViewResolver viewResolver = cachedResolvers.valueAt(i);
                            if (viewResolver != null) {
                                if (cellTypeKeyWordMode) {
                                    Object key = ExpressionEvaluator.evaluate(cellTypeKeyWord, viewResolver.data, options, index, filterHandler);
                                    int type = adapter.typeIndexMap.get(key);
                                    if (type == viewType) {
                                        cachedResolvers.removeAt(i);
                                        return viewResolver;
                                    }
                                } else if (viewResolver
                                        .cloneFrom == children.get(viewType)) {
                                    cachedResolvers.removeAt(i);
                                    return viewResolver;
                                }
                            }
                        }
                    } else {
                        for (int i = cachedResolvers.size() - 1; i >= 0; i--) {
                            BaseViewResolver viewResolver = cachedResolvers.valueAt(i);
                            if (viewResolver != null) {
                                if (cellTypeKeyWordMode) {
                                    Object key = ExpressionEvaluator.evaluate(cellTypeKeyWord, viewResolver.data, options, index, filterHandler);
                                    int type = adapter.typeIndexMap.get(key);
                                    if (type == viewType) {
                                        cachedResolvers.removeAt(i);
                                        return viewResolver;
                                    }
                                } else if (viewResolver
                                        .cloneFrom == children.get(viewType)) {
                                    cachedResolvers.removeAt(i);
                                    return viewResolver;
                                }
                            }
                        }
                    }
                } finally {
                    lock.unlock();
                }
                return null;
            }

            @Override
            protected Object doInBackground(Object[] objects) {

                // A flag set before the task started running is cleared here, so only a cancel
                // that arrives during the loop stops it.
                if (cancelled) {
                    cancelled = false;
                }

                // Forward starts at the later of the requested row and the last bound row,
                // backward at the earlier. Example: firstIndex 25 and currentPosition 30, forward,
                // range 5, lays out rows 30 to 34.
                anchorIndex = forward ? Math.max(firstIndex, adapter.currentPosition) :
                        Math.min(firstIndex, adapter.currentPosition);

                int range = wideRange ? 10 : 5;

                for (int j = 0; j < range; j++) {
                    int i = forward ? anchorIndex + j : anchorIndex - j;
                    // Out-of-range rows, the header and rows already cached are skipped.
                    if (i > -1 && i < adapter.getCount() && !adapter.isHeaderPosition(i)) {

                        BaseViewResolver viewResolver = null;
                        int viewType = 0;

                        try {
                            lock.lock();
                            if (cachedResolvers.get(i) != null) {
                                continue;
                            }
                        } finally {
                            lock.unlock();
                        }

                        // Published before the work so takeCachedResolver can wait for this row.
                        adapter.loadingIndex = i;

                        Object object = adapter.getItem(i);

                        try {
                            // Zero-based template slot; an invalid row gives a negative value and
                            // is skipped.
                            viewType = adapter.getItemViewType(i) - adapter.initCount;

                            if (viewType < 0) {
                                adapter.loadingIndex = -1;
                                Logger.error("LayoutManager", "type is -1 which should not be happened");
                                continue;
                            }

                            // A pooled resolver is tried first; once more than 15 rows are cached,
                            // the result comes from takeMatchingResolver instead; if neither
                            // yields one, the template is cloned.
                            viewResolver = acquireFromPool(viewType);

                            // attempt to return cached viewResolver with the same viewtype
                            if (cachedResolvers.size() > 15) {
                                viewResolver = takeMatchingResolver(viewType, forward);
                            }

                            if (viewResolver == null) {
                                if (cellTypeKeyWordMode) {
                                    viewResolver = ((ViewGroupResolver)children.get(0))
                                            .cloneViewResolver(cellTypeKeyWord,
                                                    (JSONObject)object);
                                } else {
                                    viewResolver = children.get(viewType).cloneViewResolver();
                                }
                            }

                            viewResolver.listItemView = true;
                            // The index is the data index, without the header offset.
                            viewResolver.index = i - adapter.initCount;
                            viewResolver.cellIndex = viewResolver.index;

                            if (adapter.listAdapter != null || adapter.recyclerAdapter != null) {
                                // Width is the parent's layout width minus its left and right
                                // padding; for example 375 with 10 on each side gives 355.
                                viewResolver.setNodeWidth(node.getParent().getLayoutWidth() - node.getParent().getLayoutPadding(YogaEdge.LEFT) - node.getParent().getLayoutPadding(YogaEdge.RIGHT));
                            }

                            // The full layout is computed here off the main thread, so bind later
                            // only copies the result.
                            viewResolver.calculateLayout((JSONObject)object);

                        } catch (Exception e) {
                            Logger.error("LayoutManager", "doInBackground: " + e.getMessage());
                            viewResolver = null;
                        }

                        // The cancel check and the store share the lock with clearCache, so a row
                        // finished after a cancel goes back to the pool rather than into a cache
                        // that was just cleared.
                        try {
                            lock.lock();
                            if (cancelled) {
                                //任务已取消，回收已解析的resolver
                                if (viewResolver != null) {
                                    recycle(viewType, viewResolver);
                                }
                                adapter.loadingIndex = -1;
                                break;
                            }
                            if (viewResolver != null) {
                                try {
                                    cachedResolvers.put(i, viewResolver);
                                } catch (Exception ignore) {
                                }
                            }
                            adapter.loadingIndex = -1;
                        } finally {
                            lock.unlock();
                            // Wakes the main thread if it is blocked on this row, whether or not a
                            // resolver was stored.
                            if (adapter.waitingIndex == i) {
                                synchronized (adapter.loadLock) {
                                    adapter.loadLock.notify();
                                }
                            }
                        }
                    }
                }
                return null;
            }
        }
    }

    /**
     * RecyclerView adapter over CellAdapter; each holder view is a FrameLayout tagged with its own
     * cloned resolver, or a plain untagged View for invalid rows.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter {

        CellAdapter adapter;


        public RecyclerViewAdapter(CellAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getItemCount() {
            return adapter.getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        public BaseViewResolver getResolver(int position) {
            return adapter.getResolver(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Recorded so the next prefetch anchors on the row being shown.
            adapter.currentPosition = position;
            BaseViewResolver viewResolver = (BaseViewResolver)holder.itemView.getTag(R.id.layout_manager_cell_tag_id);
            if (viewResolver == null) {
                return;
            }

            Object object = adapter.getItem(position);
            if (!(object instanceof JSONObject)) {
                object = null;
            }

            viewResolver.index = position - adapter.initCount;
            viewResolver.cellIndex = viewResolver.index;

            //pendingExposure || object变化 || event rebind
            boolean needBind = adapter.isPendingExposure(position) || viewResolver.data != object || viewResolver.hasCacheView() || adapter.isHeaderPosition(position);

            // Rebinding happens when the row is pending, its data object differs by identity, the
            // resolver holds a cache view, or it is the header; non-object rows are never bound.
            if (needBind && object != null) {
                if (adapter.isHeaderPosition(position)) {
                    //header不走预取缓存，直接bind
                    viewResolver.bindData((JSONObject)object);
                } else {
                    // A prefetched layout is copied onto the holder's resolver and rendered, and
                    // the prefetched resolver is recycled into the pool of the holder's type; with
                    // nothing cached the data is bound from scratch.
                    BaseViewResolver cachedResolver = viewResolverPool.takeCachedResolver(position);
                    try {
                        if (cachedResolver != null) {
                            viewResolver.copyLayoutResult(cachedResolver);
                            viewResolver.render(false);
                            viewResolverPool.recycle(holder.getItemViewType() - adapter.initCount, cachedResolver);

                        } else {
                            viewResolver.bindData((JSONObject)object);
                        }
                    } catch (Exception e) {
                        Logger.error("LayoutManager", e.getMessage());
                    }
                }
            }
            adapter.clearPendingExposure(position);

            // The resolver's view is added once, sized to its computed layout; later binds find it
            // already parented.
            if (viewResolver.getView() != null && viewResolver.getView().getParent() == null) {
                ((FrameLayout)holder.itemView).addView(viewResolver.getView(),
                        new FrameLayout.LayoutParams(viewResolver.getLayoutWidth(), viewResolver.getLayoutHeight()));
            }
            // The rest of the row's handling is posted to run after this bind returns.
            handler.post(new RecyclerBindRunnable(this, viewResolver, position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header type reuses the header's internal resolver; other types clone the
            // template at type minus initCount and fix its width up front.
            BaseViewResolver viewResolver = null;
            View view;
            if (viewType == INVALID_VIEW_TYPE) {
                //无效数据占位
                view = new View(context);

            } else {
                viewResolver = adapter.isHeaderAt(viewType) ?
                        ((HeaderResolver)adapter.headerResolver).getInternalViewResolver() : children
                        .get(viewType - adapter.initCount).cloneViewResolver();
                viewResolver.listItemView = true;
                viewResolver.setNodeWidth(node.getParent().getLayoutWidth() - node.getParent().getLayoutPadding(YogaEdge.LEFT) - node.getParent().getLayoutPadding(YogaEdge.RIGHT));
                view = new FrameLayout(context);
            }
            view.setTag(R.id.layout_manager_cell_tag_id, viewResolver);
            return new CellViewHolder(view);
        }

        class CellViewHolder extends RecyclerView.ViewHolder {

            public CellViewHolder(View itemView) {
                super(itemView);
            }
        }

    }

    /**
     * ListView adapter over CellAdapter; a new row view is the resolver's own view tagged with
     * that resolver, while reused views are rebound through their tag.
     */
    class ListCellAdapter extends BaseAdapter {

        CellAdapter adapter;

        public ListCellAdapter(CellAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recorded so the next prefetch anchors on this row.
            adapter.currentPosition = position;

            Object object = getItem(position);
            int viewType = getItemViewType(position);
            if (!(object instanceof JSONObject)) {
                object = null;
            }
            boolean isRecycle = false;
            BaseViewResolver viewResolver = null;

            // Invalid rows get an untagged placeholder, reusing convertView when one is given.
            if (viewType == INVALID_VIEW_TYPE) {
                View view = convertView == null ? new View(context) : convertView;

                return view;
            }

            // New view: the header uses its internal resolver; otherwise a prefetched resolver is
            // taken over as the row's own resolver, or else the template, the single one in
            // keyword mode, is cloned and bound.
            if (convertView == null) {
                BaseViewResolver originViewResolver = null;
                if (adapter.isHeaderPosition(position)) {
                    //header直接使用其内部resolver
                    originViewResolver = ((HeaderResolver)adapter.headerResolver)
                            .getInternalViewResolver();
                } else {
                    originViewResolver = viewResolverPool.takeCachedResolver(position);
                    if (originViewResolver != null) {
                        isRecycle = true;
                    } else {
                        originViewResolver = cellTypeKeyWordMode ? children.get(0) : children.get(viewType - adapter.initCount);
                    }
                }
                if (originViewResolver != null) {
                    if (!isRecycle && !adapter.isHeaderPosition(position)) {
                        // 不在复用池里 也不是header 说明是新实例化ViewResolver  clone新的去填充数据
                        if (cellTypeKeyWordMode) {
                            originViewResolver = ((ViewGroupResolver)originViewResolver).cloneViewResolver(cellTypeKeyWord, (JSONObject)object);
                        } else {
                            originViewResolver = originViewResolver.cloneViewResolver();
                        }
                    }
                    viewResolver = originViewResolver;
                    viewResolver.listItemView = true;
                    viewResolver.index = position - adapter.initCount;
                    viewResolver.cellIndex = viewResolver.index;
                    if (isRecycle) {
                        // 复用池中取回的resolver已解析layout，直接渲染
                        viewResolver.render(false);
                    } else {
                        viewResolver.setNodeWidth(node.getParent().getLayoutWidth() - node.getParent().getLayoutPadding(YogaEdge.LEFT) - node.getParent().getLayoutPadding(YogaEdge.RIGHT));
                        // 新实例 bind原始数据
                        viewResolver.bindData((JSONObject)object);
                    }
                }

                View view = null;
                // A resolver without a view yields a bare untagged View, which comes back later as
                // convertView and is returned unchanged.
                if (viewResolver != null) {
                    view = viewResolver.getView();
                    if (view == null) {
                        view = new View(context);
                    } else {
                        view.setTag(R.id.layout_manager_cell_tag_id, viewResolver);
                    }
                }
                convertView = view;
            } else {
                // Reused view: an untagged view is returned as is; otherwise its resolver is
                // re-indexed and rebound under the same rules as the RecyclerView path.
                Object tag = convertView.getTag(R.id.layout_manager_cell_tag_id);
                if (tag == null) {
                    return convertView;
                }
                viewResolver = (BaseViewResolver)tag;
                viewResolver.index = position - adapter.initCount;
                viewResolver.cellIndex = viewResolver.index;

                // rebind 每个resolver需要自己处理
                boolean needBind = adapter.isPendingExposure(position) || viewResolver.data != object || viewResolver.hasCacheView() || adapter.isHeaderPosition(position);

                if (needBind && object != null) {
                    boolean reused = false;
                    if (!adapter.isHeaderPosition(position)) {
                        BaseViewResolver cachedResolver = viewResolverPool.takeCachedResolver(position);
                        // 用cachedResolvers 解析的layout模型
                        if (cachedResolver != null) {
                            try {
                                viewResolver.copyLayoutResult(cachedResolver);
                                viewResolver.render(false);
                                // Once its layout is copied, the prefetched resolver goes back to
                                // the pool for this row's type.
                                viewResolverPool.recycle(viewType - adapter.initCount, cachedResolver);
                                reused = true;
                            } catch (Exception e) {
                                Logger.error("LayoutManager", e.getMessage());
                            }
                        }
                    }
                    if (!reused) {
                        viewResolver.bindData((JSONObject)object);
                    }
                }
            }

            adapter.clearPendingExposure(position);

            final BaseViewResolver innerResolver = viewResolver;
            // Further row handling is posted to run after getView returns.
            handler.post(new CellBindRunnable(this, innerResolver, position));

            return convertView;
        }
    }

    /**
     * Later positions shift, so the type memo and the position-keyed prefetch cache are both
     * dropped before the removal; an out-of-range index is logged after that and no notification
     * is sent.
     */
    public void removeItem(int index) {
        if (adapter == null || adapter.data == null) {
            return;
        }
        try {
            adapter.itemTypeCache.clear();
            viewResolverPool.clearCache();
            adapter.data.remove(index);
            if (adapter.recyclerAdapter != null) {
                //clean recycleview span cache data
                ((RecycleViewResolver)parent).cleanSpanCache();
            }
            adapter.notifyDataSetChanged();
        } catch (IndexOutOfBoundsException e) {
            Logger.error("LayoutManager", "remove failed:" + e.getMessage());
        }
    }

    @Override
    public void refresh() {
        // Marks every row pending so each is rebound on its next bind, then notifies the list.
        if (adapter != null) {
            adapter.resetPendingExposure();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing unless a prefetch task has been created; then cancels it, drops cached
     * resolvers and nulls the pools, after which recycle and acquireFromPool return at once.
     */
    public void release() {
        if (viewResolverPool != null && viewResolverPool.prefetchTask != null) {
            viewResolverPool.prefetchTask.cancelled = true;
        } else {
            return;
        }
        try {
            viewResolverPool.lock.lock();
            viewResolverPool.cachedResolvers.clear();
            viewResolverPool.resolverPools = null;
        } finally {
            viewResolverPool.lock.unlock();
        }
    }


    @Override
    public void render(boolean diffUpdate) {
        // The first call attaches the adapter to the parent list view; later full renders clear
        // the RecyclerView span cache, tell the parent the adapter changed, mark all rows pending
        // and notify. Diff updates after attach change nothing here.
        if (handler == null) {
            handler = new Handler();
        }
        if (adapter.listAdapter == null && adapter.recyclerAdapter == null) {
            adapter.attachAdapter(parent);
        } else if (!diffUpdate) {
            if (adapter.recyclerAdapter != null) {
                ((RecycleViewResolver)parent).cleanSpanCache();
                ((RecycleViewResolver)parent).setAdapterChanged(adapter.recyclerAdapter);
            }
            adapter.resetPendingExposure();
            adapter.notifyDataSetChanged();
        }
    }

    public void setPreLoadHeight(boolean preLoadHeight) {
        this.preLoadHeight = preLoadHeight;
    }


    @Override
    public BaseViewResolver.UpdateResult updateViewHierarchy(JSONObject jsonObject) {
        // Without a repeat expression nothing happens and null is returned. Otherwise the repeat
        // result becomes the row data, or null when it is not a JSONArray.
        String repeat = getRepeat();
        if (repeat != null) {
            Object object = ExpressionEvaluator.evaluate(repeat, jsonObject, options, index, filterHandler);
            if (object != null && object instanceof JSONArray) {
                data = (JSONArray)object;
            } else {
                data = null;
            }
            doBindDataInternal(jsonObject);

            setupViewParams();
            applyStyleForNode();

            // Keyword mode is decided only when the adapter is first created: the parent must be a
            // ListViewResolver with exactly one template that has an identifier.
            if (adapter == null) {
                if (parent instanceof ListViewResolver && children.size() == 1 &&
                        (cellTypeKeyWord = dataBindingTemplate.get("identifier")) != null) {
                    cellTypeKeyWordMode = true;
                }
                adapter = new CellAdapter();
            }

            if (viewResolverPool == null) {
                viewResolverPool = new ViewResolverPool();
            }

            // New data resets the type memo, and the cache keyed by old positions is emptied.
            adapter.setData(data);
            viewResolverPool.clearCache();

            if (data != null && !data.isEmpty()) {
                // Clearing the task reference keeps prefetch's distance check from suppressing
                // this first-screen run of 10 rows from currentPosition.
                viewResolverPool.prefetchTask = null;

                //首屏 预先缓存 cell解析layout数据
                viewResolverPool.prefetch(adapter.currentPosition, true, true);
            }


        }

        return null;
    }

    /**
     * Scroll state codes stored in scrollState; the values 0, 1 and 2 match AbsListView's idle,
     * touch-scroll and fling constants.
     */
    private static class ScrollState {
        /**
         * The view is not scrolling. Note navigating the list using a trackball counts as
         * being in the idle state since these transitions are not animated.
         */
        public static final int IDLE = 0;

        /**
         * The user is scrolling using touch, and their finger is still on the screen
         */
        public static final int SCROLLING = 1;

        /**
         * The the user had previously been scrolling using touch and lifted their finger but
         * the list is still moving towards its rest position. Note that this state is not
         * delivered during a scroll triggered programmatically without the user touching the
         * screen.
         */
        public static final int FLING = 2;
    }

}
