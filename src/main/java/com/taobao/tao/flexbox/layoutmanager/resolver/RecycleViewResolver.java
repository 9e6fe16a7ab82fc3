/*
 * Builds and drives a TRecyclerView for a list node. onCreateView reads the cached attributes
 * "columns", "space", "row-space", "column-space", "mode" and "staggered" to pick a linear, grid
 * or custom staggered layout manager, and adds a spacing decoration when there is more than one
 * column. addChild records the shown cell template, the headers and any refresh or loading child,
 * and creates the pull-to-refresh feature when one is needed. Scroll callbacks compute the visible
 * range and pass it to script handlers and then to the cell resolver. The decoration reads
 * spanCache and fills decorationCache, both keyed by item position; cleanSpanCache empties them
 * together.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.res.R;
import com.taobao.tao.flexbox.layoutmanager.ContextHelper;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;
import com.taobao.tao.flexbox.layoutmanager.view.layoutmanager.CustomStaggeredGridLayoutManager;
import com.taobao.tao.flexbox.layoutmanager.widget.CustomSpanSizeLookup;
import com.taobao.uikit.extend.feature.image.PauseOnScrollFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.HashMap;

/**
 Available properties of the RecycleView.
 <br>
 <ul>
 <li> columns: column number of the list.
 <li> space: space between 2 cells in list
 <li> mode: "average" - auto calc space between cells
 <li> row-space: space between rows, default value is 0
 <li> column-space: space between columns, default value is 0
 <li> staggered: "true" - list is in staggered mode, "false" - otherwise
 <li> hasMore: "true" has more data to show, "false" - otherwise
 <li> refreshTextColor: color code of the refresh text
 </ul>
 <br><br>
 <li>Events</li><br>
 <ul>
 <li> onscroll: scroll event, called when list is scrolling.<br>
 When use this call back, the internal scroll
 event callback will be disabled, here is a snippet:<br>
 <code>
 function onScroll(start, end) {<br>
 ...<br>
 }<br></code><br><br>
 <li> onWillDisappear: when a cell of the list is recycled.
 <li> onRefresh: pull down to refresh
 <li> onLoading: when pull up to the end goes to loading mode
 </ul>
 */
@Keep
public class RecycleViewResolver extends ViewGroupResolver implements RecyclerView.RecyclerListener {

    /**
     * Event name fired from onScrolled with the accumulated totalY, and only when no "onscroll"
     * handler is registered.
     */
    public static final String RECYCLE_VIEW_SCROLL_EVENT = "recycleScroll";
    /**
     * The shown cell template chosen in addChild; it receives data edits, scroll notifications and
     * recycling state. ScrollListener and onViewRecycled call it directly, so a cell child must be
     * added before the list scrolls or recycles.
     */
    CellResolver cellResolver;
    /**
     * Set only when onCreateView picks staggered mode; SpacingDecoration asks it for per-position
     * span sizes.
     */
    CustomStaggeredGridLayoutManager customStaggeredGridLayoutManager;
    /**
     * the span count if using grid layout
     */
    int spanCount = 1;
    /**
     * Position to span size. The decoration treats an entry equal to spanCount as a full-width
     * item that restarts column counting.
     */
    SparseIntArray spanCache = new SparseIntArray();
    /**
     * Key is position, value is decoration type
     * <ul>
     * <li>0: start
     * <li>1: middle
     * <li>2: end
     * </ul>
     */
    private SparseIntArray decorationCache = new SparseIntArray();
    /**
     * Vertical scroll offset in px summed from dy. It is reset to 0 by pullRefresh, when it goes
     * negative and when the first item is dragged down past the top.
     */
    int totalY = 0;
    /**
     * Read from the "staggered" attribute, and only when there is more than one column.
     */
    private boolean staggged = false;
    HeaderResolver listHeaderResolver;
    BaseViewResolver refreshResolver;
    BaseViewResolver loadingResolver;
    com.taobao.uikit.feature.features.PullToRefreshFeature pullToRefreshFeature;
    /**
     * True when the last onScrolled had dy > 0.
     */
    private boolean lastIsScrollUp;
    /**
     * Header found inside a SectionResolver child. updateViewHierarchy feeds it data and
     * findViewResolverById searches it first.
     */
    HeaderResolver sectionHeaderResolver;

    @Keep
    public RecycleViewResolver(Context c) {
        super(c);
    }

    /**
     * Sets per-item offsets so that columns get horizontal gaps and rows get a bottom gap. The gap
     * width is not configured; it is derived from the width of the first narrow cell it sees.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        int rowSpace;
        int columnSpace;
        /**
         * -1 means not computed yet. Once set from a cell, the value is reused for every later
         * item until a new decoration is created.
         */
        private int space = -1;
        private String mode = null;

        public SpacingDecoration(int rowSpace, int columnSpace, String mode) {
            this.rowSpace = rowSpace;
            this.columnSpace = columnSpace;
            this.mode = mode;
        }

        /**
         * Classifies a position as start (0), middle (1) or end (2) of its row. It walks back to
         * the nearest earlier full-width item and counts columns from the item after it. Example
         * with spanCount 2 and a full-width item at 3: pos 4 gives diff 0 (start), pos 5 gives
         * diff 1 (end). Results are memoised in decorationCache.
         */
        private int getDecorationType(int pos) {
            int type = decorationCache.get(pos, -1);
            if (type != -1) {
                return type;
            }
            // Positions missing from spanCache read as 0, so they never match spanCount and are
            // skipped.
            int start = pos - 1;
            for (; start >= 0; start--) {
                if (spanCache.get(start) != spanCount) {
                    continue;
                }
                int diff = (pos - 1 - start) % spanCount;
                if (diff == spanCount - 1) {
                    //end
                    decorationCache.put(pos, 2);
                    return 2;
                }
                if (diff == 0) {
                    //start
                    decorationCache.put(pos, 0);
                    return 0;
                }
                //middle
                decorationCache.put(pos, 1);
                return 1;
            }
            // No earlier full-width item exists, so columns count from position 0. With 2 columns,
            // 0 is start and 1 is end.
            if (pos % spanCount == spanCount - 1) {
                //end
                decorationCache.put(pos, 2);
                return 2;
            }
            if (pos % spanCount == 0) {
                //start
                decorationCache.put(pos, 0);
                return 0;
            }
            //middle
            decorationCache.put(pos, 1);
            return 1;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Horizontal offsets start at zero, so items that take none of the branches below get
            // no side gaps.
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = DataUriDecoder.toPx(getContext(), rowSpace);
            // Adapter position minus header count. Header views get a negative index.
            int index = parent.getChildAdapterPosition(view) - ((TRecyclerView) parent).getHeaderViewsCount();
            // Without a staggered manager currentSpanSize equals spanCount, so the early return
            // below fires only for a single column.
            int currentSpanSize = spanCount;
            if (customStaggeredGridLayoutManager != null) {
                currentSpanSize = customStaggeredGridLayoutManager.getSpanSize(index);
                // An unknown span (-1) is treated as full width.
                if (currentSpanSize == -1) {
                    currentSpanSize = spanCount;
                }
            } else if (currentSpanSize == 1) {
                return;
            }

            // Cells wider than half the usable width are skipped. For them spanCount * width
            // exceeds the usable width, which would make the gap negative.
            if (space == -1) {
                BaseViewResolver baseViewResolver = (BaseViewResolver) view.getTag(R.id.layout_manager_cell_tag_id);
                if (baseViewResolver != null && !widthThanHalfScreen(baseViewResolver)) {
                    int width = DataUriDecoder.toPx(getContext(), baseViewResolver.getStyleWidth());
                    // 750 design units are converted to px, then the list's own horizontal padding
                    // is removed.
                    int paddingWidth = DataUriDecoder.toPx(getContext(), 750) - viewParams.paddingLeft - viewParams.paddingRight;
                    if (mode == null) {
                        // Default mode splits the leftover width among the spanCount - 1 inner
                        // gaps. Example: 700 px usable, 2 columns of 320 px gives 60 left over, so
                        // space is 60.
                        int left = paddingWidth - spanCount * width;
                        space = left / (spanCount - 1);
                    } else if (mode.equals("average")) {
                        int left = paddingWidth - spanCount * width;
                        // Average mode also leaves gaps at both outer edges. The same 60 px over 3
                        // gaps gives space 20.
                        space = left / (spanCount + 1);
                    }
                }
            }

            if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // Headers keep only the bottom offset.
                if (index < 0) {
                    return;
                }
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                if (currentSpanSize == spanCount) {
                    // Full-width items are forced to span every column of the staggered layout.
                    layoutParams.setFullSpan(true);
                }
                int spanIndex = layoutParams.getSpanIndex();
                // Half gaps on the inner sides make two neighbours add up to one full space, with
                // no outer margin.
                if (mode == null) {
                    if (spanIndex == 0) {
                        outRect.right = space / 2;
                    } else if (spanIndex == currentSpanSize - 1 ||
                            spanIndex == spanCount - 1) {
                        outRect.left = space / 2;
                    } else {
                        outRect.left = space / 2;
                        outRect.right = space / 2;
                    }
                } else if (mode.equals("average")) {
                    // Full-width items get no side offsets. Otherwise the outer columns get a full
                    // space on their outer edge, matching the half + half sum between neighbours.
                    if (currentSpanSize == spanCount) {
                        outRect.left = 0;
                        outRect.right = 0;
                    } else {
                        if (spanIndex == 0) {
                            outRect.left = space;
                            outRect.right = space / 2;
                        } else if (spanIndex == spanCount - 1) {
                            outRect.left = space / 2;
                            outRect.right = space;
                        } else {
                            outRect.left = space / 2;
                            outRect.right = space / 2;
                        }
                    }
                }
            } else {
                // Default -1 marks a position with no cached span. A cached full-width span gets
                // no side offsets.
                int cachedSpan = spanCache.get(index, -1);
                if (cachedSpan == currentSpanSize) {
                    outRect.right = 0;
                    outRect.left = 0;
                    return;
                }

                // Only single-span items are decorated. Items of any other span, or with no cached
                // span, keep zero side offsets.
                if (cachedSpan == 1) {
                    int decorationType = getDecorationType(index);
                    if (mode == null) {
                        if (decorationType == 0) {
                            //start
                            outRect.right = space / 2;
                        } else if (decorationType == 1) {
                            outRect.left = space / 2;
                            outRect.right = space / 2;
                        } else {
                            //end
                            outRect.left = space / 2;
                        }
                    } else if (mode.equals("average")) {
                        if (decorationType == 0) {
                            //start
                            outRect.left = space;
                            outRect.right = space / 2;
                        } else if (decorationType == 1) {
                            outRect.left = space / 2;
                            outRect.right = space / 2;
                        } else {
                            //end
                            outRect.right = space;
                            outRect.left = space / 2;
                        }
                    }
                }
            }
        }

    }


    /**
     * Hands the adapter to the staggered span-size lookup only if it has none yet. Later adapters
     * are ignored, and nothing happens outside staggered mode.
     */
    public void setAdapterChanged(RecyclerView.Adapter adapter) {
        if (staggged) {
            if (customStaggeredGridLayoutManager != null) {
                if (customStaggeredGridLayoutManager.getSpanSizeLookup() instanceof CustomSpanSizeLookup) {
                    if (((CustomSpanSizeLookup) customStaggeredGridLayoutManager.getSpanSizeLookup()).getAdapter() == null) {
                        ((CustomSpanSizeLookup) customStaggeredGridLayoutManager.getSpanSizeLookup()).setAdapter(adapter);
                    }
                }
            }
        }
    }

    /**
     * addChild passes false and onCreateView passes true. The listener routes pulls back to this
     * resolver.
     */
    private void setPullRefreshListener(final boolean isRefresh) {
        pullToRefreshFeature.setOnPullToRefreshListener(new PullRefreshListener(this, isRefresh));
    }

    /**
     * The "hasMore" style defaults to true. With status true, the no-more flag is changed only
     * when data exists and hasMore is set explicitly. With status false, it is always applied, so
     * an unset hasMore means more data.
     */
    final void setupPullUpStatus(boolean status) {
        HashMap<String, Object> attrs = getStyles();
        boolean hasMore = true;
        boolean isSet = false;
        if (attrs != null && attrs.containsKey("hasMore")) {
            hasMore = LayoutUtils.getBoolean(attrs.get("hasMore"), true);
            isSet = true;
        }
        if (status) {
            if (this.getData() != null) {
                if (isSet) {
                    pullToRefreshFeature.setNoMoreData(!hasMore);
                }
            }
        } else {
            pullToRefreshFeature.setNoMoreData(!hasMore);
        }
    }


    /**
     * Prefers the loading child's "onloading" handler over the list's own. The event is always
     * dispatched with this list as its source.
     */
    public void loadMore() {
        BaseViewResolver baseViewResolver = loadingResolver;
        if (baseViewResolver == null) {
            baseViewResolver = this;
        }
        if (baseViewResolver != null &&
                baseViewResolver.eventHandlerCallbacks != null) {
            String event = baseViewResolver.eventHandlerCallbacks.get("onloading");
            if (event != null) {
                handleEvent(this, event);
            }
        }
    }

    /**
     * True when the "width" or "min-width" style, converted to px, exceeds half the usable width;
     * missing values count as 0. Example: 700 px usable gives a half of 350, so a width of 400
     * returns true.
     */
    final boolean widthThanHalfScreen(BaseViewResolver baseViewResolver) {
        HashMap attrs = baseViewResolver.getStyles();
        if (attrs != null) {
            int screenWidth = DataUriDecoder.toPx(getContext(), 750) - viewParams.paddingLeft - viewParams.paddingRight;
            int halfWidth = screenWidth / 2;
            int originWidth = LayoutUtils.getInt(attrs.get("width"), 0);
            if (DataUriDecoder.toPx(getContext(), originWidth) > halfWidth) {
                return true;
            }
            int minWidth = LayoutUtils.getInt(attrs.get("min-width"), 0);
            if (DataUriDecoder.toPx(getContext(), minWidth) > halfWidth) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the refresh child's "onrefresh" handler if there is one, else the list's own, and
     * PullRefreshCallback receives the result. totalY is reset even when no handler exists, so the
     * next scroll event starts from the top.
     */
    public void pullRefresh() {
        BaseViewResolver baseViewResolver = refreshResolver;
        if (baseViewResolver == null) {
            baseViewResolver = this;
        }
        if (baseViewResolver != null &&
                baseViewResolver.eventHandlerCallbacks != null) {
            String event = baseViewResolver.eventHandlerCallbacks.get("onrefresh");
            if (event != null) {
                handleEventWithCallback(this, event, new PullRefreshCallback(this));
            }
        }
        totalY = 0;
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return true;
    }

    @Override
    public void addChild(BaseViewResolver child) {
        if (child instanceof SectionResolver) {
            child.parent = this;
            sectionLoop:
            for (BaseViewResolver itr : ((SectionResolver) child).children) {
                if (itr instanceof CellResolver) {
                    itr.checkIfExpressionState(ContextHelper.getGlobalData());
                    if (itr.isShown) {
                        cellResolver = (CellResolver) itr;
                        child = cellResolver;
                        break;
                    }
                }
                if (itr instanceof HeaderResolver) {
                    sectionHeaderResolver = (HeaderResolver) itr;
                }
                if (itr instanceof CellsResolver) {
                    for (BaseViewResolver cellItr : ((CellsResolver) itr).children) {
                        if (cellItr instanceof CellResolver) {
                            cellItr.checkIfExpressionState(ContextHelper.getGlobalData());
                            if (cellItr.isShown) {
                                cellResolver = (CellResolver) cellItr;
                                child = cellResolver;
                                break sectionLoop;
                            }
                        }
                    }
                }
            }
        } else if (child instanceof CellResolver) {
            cellResolver = (CellResolver) child;
        } else if (child instanceof HeaderResolver) {
            listHeaderResolver = (HeaderResolver) child;
        }
        // Receives the substituted cell rather than the section when one was found.
        super.addChild(child);

        if (child != cellResolver && listHeaderResolver != null) {
        }
        // The feature is created at most once here and later added to the view in onCreateView. A
        // refresh child enables only pull-down; a loading child enables both directions.
        if (child instanceof RefreshResolver) {
            if (pullToRefreshFeature == null) {
                pullToRefreshFeature = new com.taobao.uikit.feature.features.PullToRefreshFeature(context, 1);
                setPullRefreshListener(false);
            }
            pullToRefreshFeature.enablePullDownToRefresh(true);
            refreshResolver = child;
        } else if (child instanceof LoadingResolver) {
            if (pullToRefreshFeature == null) {
                pullToRefreshFeature = new com.taobao.uikit.feature.features.PullToRefreshFeature(context, 1);
                setPullRefreshListener(false);
            }
            pullToRefreshFeature.enablePullDownToRefresh(true);
            pullToRefreshFeature.enablePullUpToRefresh(true);
            loadingResolver = child;
        }
    }

    /**
     * Both caches are keyed by position. Clear them whenever positions shift, or stale row types
     * and spans will place gaps on the wrong sides.
     */
    public void cleanSpanCache() {
        spanCache.clear();
        decorationCache.clear();
    }

    @Override
    public BaseViewResolver.UpdateResult updateViewHierarchy(JSONObject data) {
        if (listHeaderResolver != null) {
            BaseViewResolver internal = listHeaderResolver.getInternalViewResolver();
            if (internal != null) {
            }
        }
        // Before the normal update, the section header's internal resolver gets the list's default
        // value if it has none. Its if-expression is then evaluated and its data assigned, falling
        // back to defaultValue when data is null.
        if (sectionHeaderResolver != null) {

            BaseViewResolver internal = sectionHeaderResolver.getInternalViewResolver();
            if (internal.getDefaultValue() == null) {
                internal.setDefaultValue(defaultValue);
            }
            sectionHeaderResolver.checkIfExpressionState(data != null ? data : defaultValue);
            sectionHeaderResolver.data = data != null ? data : defaultValue;
        }
        return super.updateViewHierarchy(data);
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public View onCreateView() {
        TRecyclerView recyclerView = new TRecyclerView(context);
        recyclerView.setOnScrollListener(new ScrollListener());
        recyclerView.setRecyclerListener(this);
        recyclerView.addFeature(new PauseOnScrollFeature());
        RecyclerView.LayoutManager layoutManager;
        if (cachedAttr != null) {
            spanCount = LayoutUtils.getInt(cachedAttr.get("columns"), 1);
        }
        if (spanCount == 1) {
            layoutManager = new LinearLayoutManager(context);
        } else {
            int rowSpace = 0;
            int columnSpace = 0;
            String mode = null;
            if (cachedAttr != null) {
                Object space = cachedAttr.get("space");
                if (space != null) {
                    rowSpace = LayoutUtils.getInt(space, 0);
                    columnSpace = rowSpace;
                } else {
                    rowSpace = LayoutUtils.getInt(cachedAttr.get("row-space"), 0);
                    columnSpace = LayoutUtils.getInt(cachedAttr.get("column-space"), 0);
                }
                mode = cachedAttr.getString("mode");
            }
            recyclerView.addItemDecoration(new SpacingDecoration(rowSpace, columnSpace, mode));
            if (cachedAttr != null) {
                String staggedAttr = (String) cachedAttr.get("staggered");
                if (staggedAttr != null) {
                    staggged = staggedAttr.equals("true");
                }
            }
            if (staggged) {
                // The lookup is built with the view's current adapter; setAdapterChanged supplies
                // one later if it was missing.
                layoutManager = customStaggeredGridLayoutManager = new CustomStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL, recyclerView);
                ((CustomStaggeredGridLayoutManager) layoutManager).setSpanSizeLookup(new CustomSpanSizeLookup(recyclerView.getAdapter(), spanCount));
            } else {
                // Non-staggered grids use RecycleSpanSizeLookup with span index caching enabled.
                layoutManager = new GridLayoutManager(context, spanCount);
                GridLayoutManager.SpanSizeLookup recycleSpanSizeLookup = new RecycleSpanSizeLookup(this, recyclerView);
                recycleSpanSizeLookup.setSpanIndexCacheEnabled(true);
                ((GridLayoutManager) layoutManager).setSpanSizeLookup(recycleSpanSizeLookup);
            }
        }

        recyclerView.setLayoutManager(layoutManager);

        // A feature created earlier by addChild for a refresh or loading child is attached here.
        // The handler branches below create one only if none exists yet.
        if (pullToRefreshFeature != null) {
            recyclerView.addFeature(pullToRefreshFeature);
        }
        if (eventHandlerCallbacks != null) {
            if (eventHandlerCallbacks.containsKey("onrefresh")) {
                if (pullToRefreshFeature == null) {
                    pullToRefreshFeature = new com.taobao.uikit.feature.features.PullToRefreshFeature(context, 1);
                    setPullRefreshListener(true);
                    recyclerView.addFeature(pullToRefreshFeature);
                }
                pullToRefreshFeature.enablePullDownToRefresh(true);
            }

            if (eventHandlerCallbacks.containsKey("onloading")) {
                if (pullToRefreshFeature == null) {
                    pullToRefreshFeature = new com.taobao.uikit.feature.features.PullToRefreshFeature(context, 1);
                    setPullRefreshListener(true);
                    recyclerView.addFeature(pullToRefreshFeature);
                }
                // Configures the pull-up arrow icon and four fixed tip strings for the pull-up
                // states, then applies the hasMore style.
                pullToRefreshFeature.setPullUpRefreshIcon(true, R.drawable.tnode_uik_refresh_arrow, null);
                pullToRefreshFeature.setPullUpRefreshTips(new String[]{"上拉加载更多内容", "松开加载...", "正在刷新...", "数据加载完毕"});
                pullToRefreshFeature.enablePullUpToRefresh(true);
                setupPullUpStatus(true);
            }

            // Color.parseColor throws IllegalArgumentException for text it cannot parse.
            if (pullToRefreshFeature != null && getAttrs().containsKey("refreshTextColor")) {
                if (!TextUtils.isEmpty(String.valueOf(getAttrs().get("refreshTextColor")))) {
                    pullToRefreshFeature.setRefreshViewColor(Color.parseColor(String.valueOf(getAttrs().get("refreshTextColor"))));
                }
            }
        }
        if (!LayoutUtils.isNewLayoutEnabled()) {
            // 1 is View.OVER_SCROLL_IF_CONTENT_SCROLLS.
            recyclerView.setOverScrollMode(1);
        }

        LayoutManager.registerResolver(this);
        return recyclerView;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        final BaseViewResolver resolver = (BaseViewResolver) holder.itemView.getTag(R.id.layout_manager_cell_tag_id);
        if (resolver != null) {
            if (cellResolver.eventHandlerCallbacks != null) {
                String event = cellResolver.eventHandlerCallbacks.get("onwilldisappear");
                if (event != null) {
                    handleEvent(resolver, event);
                }
            }
            resolver.onVisibilityChanged(false, cellResolver.scrollState);
        }
    }

    /**
     * Does nothing until a cell child has been added.
     */
    public void removeItem(int position) {
        if (cellResolver != null) {
            cellResolver.removeItem(position);
        }
    }

    /**
     * Does nothing until a cell child has been added.
     */
    public void appendData(JSONArray data) {
        if (cellResolver != null) {
            cellResolver.appendData(data);
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        /**
         * A script handler sees the new state first, then the cell resolver.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (eventHandlerCallbacks != null) {
                String event = eventHandlerCallbacks.get("onscrollstatechanged");
                if (event != null) {
                    handleEvent(RecycleViewResolver.this, event, newState);
                }
            }
            cellResolver.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int firstVisibleItemPosition;
            int lastVisibleItemPosition;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
            } else if (layoutManager instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            } else {
                final StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int[] firstVisibleItems = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                final int[] lastVisibleItems = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
                // Across staggered columns the visible range is the minimum of the first positions
                // and the maximum of the last. Example: firsts [4, 3] gives 3.
                firstVisibleItemPosition = firstVisibleItems[0];
                for (int i = 1; i < spanCount; i++) {
                    firstVisibleItemPosition = Math.min(firstVisibleItemPosition, firstVisibleItems[i]);
                }
                lastVisibleItemPosition = lastVisibleItems[0];
                for (int i = 1; i < spanCount; i++) {
                    lastVisibleItemPosition = Math.max(lastVisibleItemPosition, lastVisibleItems[i]);
                }
            }
            boolean isUp = false;
            // A script "onscroll" handler replaces the internal tracking: totalY is then neither
            // updated nor sent.
            if (eventHandlerCallbacks != null) {
                String event = eventHandlerCallbacks.get("onscroll");
                if (event != null) {
                    handleEvent(RecycleViewResolver.this, event, firstVisibleItemPosition, lastVisibleItemPosition);
                } else {
                    totalY += dy;
                    /**
                     * 上拉过度可能导致totalY<0，这里进行矫正
                     */
                    if (totalY >= 0) {
                        // The top of the first child after any header views is checked. A positive
                        // top means the list is dragged down past its first item, so the offset
                        // snaps back to 0.
                        if (firstVisibleItemPosition == 0 && layoutManager.getChildCount() > 0) {
                            int headerViewOffset = 0;
                            if (((TRecyclerView) recyclerView).getHeaderViewsCount() > 0) {
                                headerViewOffset = ((TRecyclerView) recyclerView).getHeaderViewsCount();
                            }
                            if (layoutManager.getChildCount() > headerViewOffset) {
                                if (layoutManager.getChildAt(headerViewOffset).getTop() > 0) {
                                    //拖过第一个item
                                    totalY = 0;
                                }
                            }
                        }
                    } else {
                        totalY = 0;
                    }
                    // Fires the internal scroll event with totalY and the value 300.
                    handleEvent(RecycleViewResolver.this, RECYCLE_VIEW_SCROLL_EVENT, totalY, 300);
                }
            }
            // Layout positions are turned into data indexes by removing header rows, and end is
            // exclusive. Example: 1 header with positions 1..5 gives start 0 and end 5.
            int headerViewCount = ((TRecyclerView) view).getHeaderViewsCount();
            int start = firstVisibleItemPosition - headerViewCount;
            int end = lastVisibleItemPosition + 1 - headerViewCount;
            cellResolver.onScroll(start, end, dy > 0);
            isUp = dy > 0;
            lastIsScrollUp = isUp;
        }
    }


    @Override
    public void refresh() {
        if (cellResolver != null) {
            cellResolver.refresh();
        }
    }

    public boolean isLastScrollUp() {
        return lastIsScrollUp;
    }

    /**
     * Ends the refresh animation. Passing false marks that no more data remains.
     */
    public void notifyPullRefreshComplete(boolean isRefresh){
        if (pullToRefreshFeature != null) {
            pullToRefreshFeature.onPullRefreshComplete();
            pullToRefreshFeature.setNoMoreData(!isRefresh);
        }
    }

    public void notifyPullRefreshComplete() {
        notifyPullRefreshComplete(true);
    }

    public HeaderResolver getSectionHeaderResolver() {
        return sectionHeaderResolver;
    }

    @Override
    public ViewResolver findViewResolverById(String id) {
        ViewResolver resolver = null;
        if (sectionHeaderResolver != null) {
            resolver = sectionHeaderResolver.findViewResolverById(id);
        }
        return (resolver == null) ? super.findViewResolverById(id) : resolver;
    }

    @Override
    public void onActivityStateChanged(LayoutManager.ActivityStatus status) {
        super.onActivityStateChanged(status);
        switch (status) {
            case PAUSED:
                if(((Activity) context).isFinishing()) {
                    if (cellResolver != null) {
                        cellResolver.release();
                    }
                    view.post(new ResolverRefreshTask(this));
                }
                break;
            default:
        }
    }

    /**
     * Null unless a refresh or loading child, or an "onrefresh" or "onloading" handler, caused one
     * to be created.
     */
    public com.taobao.uikit.feature.features.PullToRefreshFeature getPullToRefreshFeature() {
        return pullToRefreshFeature;
    }
}
