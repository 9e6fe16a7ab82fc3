/*
 * Drives a TListView from the resolver tree and links its scrolling, recycling and pull gestures
 * back to script handlers. onCreateView builds a list view or reuses one set through setListView,
 * and listens to it for scrolling and recycling. It sets up pull-to-refresh from a custom feature
 * if one was supplied, otherwise from onrefresh and onloading handlers. addChild records the cell
 * template, the headers, and any refresh or loading child, and the last two also switch on pull
 * directions. Data, scroll and recycle work is passed to cellResolver. loadMore and pullRefresh
 * fire handlers, and notifyPullRefreshComplete ends the gesture.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ColorUtil;
import com.taobao.tao.flexbox.layoutmanager.ContextHelper;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.uikit.extend.feature.image.ImageLoadFeature;
import com.taobao.uikit.feature.features.Feature2;
import com.taobao.uikit.feature.features.PullToRefreshFeature;
import com.taobao.uikit.feature.view.TListView;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

@Keep
public class ListViewResolver extends ViewGroupResolver implements AbsListView.OnScrollListener, AbsListView.RecyclerListener {

    /**
     * Set by setListView; it only takes effect if set before onCreateView.
     */
    private TListView outerListView;
    /**
     * The first visible cell template found by addChild. appendData, refresh, removeItem and
     * scroll forwarding do nothing while it is null.
     */
    private CellResolver cellResolver;
    /**
     * listHeaderResolver comes from a header added directly to the list, sectionHeaderResolver
     * from a header found inside a section.
     */
    HeaderResolver listHeaderResolver, sectionHeaderResolver;
    /**
     * When present, their own onloading and onrefresh handlers are used instead of the list's.
     */
    private BaseViewResolver loadingResolver, refreshResolver;
    /**
     * Created lazily by addChild or onCreateView; it stays null when a custom feature is used.
     */
    PullToRefreshFeature pullToRefreshFeature;
    /**
     * When set, onCreateView skips the built-in pull-to-refresh setup entirely.
     */
    private Feature2<ListView> customPullToRefreshFeature;

    /**
     * First visible position seen by the previous onScroll, compared to tell the scroll direction.
     */
    private int mLastFirstVisibleItem;

    @Keep
    public ListViewResolver(Context context) {
        super(context);
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public View onCreateView() {
        TListView listView;
        if (outerListView == null) {
            listView = new TListView(context);
        } else {
            listView = outerListView;
        }
        view = listView;

        listView.setOnScrollListener(this);
        listView.setRecyclerListener(this);

        listView.addFeature(new ImageLoadFeature());

        // 清除selector为transparent
        listView.setSelector(android.R.color.transparent);

        // The class check keeps a reused outer list view from getting a second copy of the same
        // feature.
        if (customPullToRefreshFeature != null) {
            // 外部设置了自定义的下拉刷新feature时优先使用
            if (listView.findFeature(customPullToRefreshFeature.getClass()) == null) {
                listView.addFeature(customPullToRefreshFeature);
            }
        } else {
            // A feature created earlier by addChild for a refresh or loading child is attached to
            // the list only here.
            if (pullToRefreshFeature != null) {
                listView.addFeature(pullToRefreshFeature);
            }

            // Handlers declared on the list itself also enable the gestures: onrefresh enables
            // pull-down, and onloading enables pull-up with auto load more and applies the hasMore
            // style.
            if (eventHandlerCallbacks != null) {
                if (eventHandlerCallbacks.containsKey("onrefresh")) {
                    if (pullToRefreshFeature == null) {
                        pullToRefreshFeature = new PullToRefreshFeature(context);
                        setPullRefreshListener(true);
                        listView.addFeature(pullToRefreshFeature);
                    }

                    pullToRefreshFeature.enablePullDown(true);
                }

                if (eventHandlerCallbacks.containsKey("onloading")) {
                    if (pullToRefreshFeature == null) {
                        pullToRefreshFeature = new PullToRefreshFeature(context);
                        setPullRefreshListener(true);
                        listView.addFeature(pullToRefreshFeature);
                    }

                    pullToRefreshFeature.enablePullUp(true);
                    pullToRefreshFeature.setAutoLoadMore(true);
                    setupPullUpStatus(true);
                }
            }
        }

        LayoutManager.registerResolver(this);
        return view;
    }

    private void setPullRefreshListener(boolean customPullRefreshMode) {
        // The listener wraps this resolver so gesture events come back to pullRefresh and
        // loadMore.
        pullToRefreshFeature.setOnPullToRefreshListener(new ListLoadListener(this));
    }

    @Override
    public void addChild(BaseViewResolver child) {
        // A section is not added whole when it has a shown cell: the first shown CellResolver,
        // searched in order and also inside CellsResolver children, becomes cellResolver and
        // replaces child. Only that cell then reaches super.addChild. Headers seen before that
        // cell become the section header. A section without a shown cell is added as is.
        if (child instanceof SectionResolver) {
            child.parent = this;
            // 找到第一个可见的cell后结束整个查找
            sectionLoop:
            for (BaseViewResolver c : ((SectionResolver) child).children) {
                if (c instanceof CellResolver) {
                    // The cell's condition is evaluated against the global context before isShown
                    // is read.
                    c.checkIfExpressionState(ContextHelper.getGlobalContext());
                    if (c.isShown) {
                        cellResolver = (CellResolver) c;
                        child = c;
                        break;
                    }
                }

                if (c instanceof HeaderResolver) {
                    sectionHeaderResolver = (HeaderResolver) c;
                }

                if (c instanceof CellsResolver) {
                    for (BaseViewResolver cc : ((CellsResolver) c).children) {
                        if (cc instanceof CellResolver) {
                            cc.checkIfExpressionState(ContextHelper.getGlobalContext());
                            if (cc.isShown) {
                                cellResolver = (CellResolver) cc;
                                child = cc;
                                // The labelled break leaves both loops at once, so no later
                                // sibling can replace the chosen cell.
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
        // Only the presence of the preLoadHeight key matters, and it also applies to a cell chosen
        // by an earlier addChild call.
        if (cellResolver != null && cachedAttr != null && cachedAttr.containsKey("preLoadHeight")) {
            cellResolver.setPreLoadHeight(true);
        }
        super.addChild(child);

        // These checks see the child after a possible section swap, so only refresh or loading
        // children added directly are recognised.
        if (child instanceof RefreshResolver) {
            if (pullToRefreshFeature == null) {
                pullToRefreshFeature = new PullToRefreshFeature(context);
                setPullRefreshListener(false);
            }

            // The style values are cast to String and parsed. background-color tints the pull-down
            // area, and color sets the shared refresh view colour.
            if (child.cachedStyle != null) {
                if (child.cachedStyle.containsKey("background-color")) {
                    int backgroundColor = ColorUtil.parseColor((String) child.cachedStyle.get("background-color"));
                    pullToRefreshFeature.setPullDownBackgroundColor(backgroundColor);
                }
                if (child.cachedStyle.containsKey("color")) {
                    pullToRefreshFeature.setRefreshViewColor(ColorUtil.parseColor((String) child.cachedStyle.get("color")));
                }
            }

            pullToRefreshFeature.enablePullDown(true);
            refreshResolver = child;
        } else if (child instanceof LoadingResolver) {
            if (pullToRefreshFeature == null) {
                pullToRefreshFeature = new PullToRefreshFeature(context);
                setPullRefreshListener(false);
            }

            if (child.cachedStyle != null) {
                if (child.cachedStyle.containsKey("background-color")) {
                    int backgroundColor = ColorUtil.parseColor((String) child.cachedStyle.get("background-color"));
                    pullToRefreshFeature.setPullUpBackgroundColor(backgroundColor);
                }
                if (child.cachedStyle.containsKey("color")) {
                    pullToRefreshFeature.setRefreshViewColor(ColorUtil.parseColor((String) child.cachedStyle.get("color")));
                }
            }

            pullToRefreshFeature.enablePullUp(true);
            pullToRefreshFeature.setAutoLoadMore(true);
            loadingResolver = child;
        }
    }

    /**
     * Appended rows go to the cell template; without one the data is dropped.
     */
    public void appendData(JSONArray data) {
        if (cellResolver != null) {
            cellResolver.appendData(data);
        }
    }

    @Override
    public ViewResolver findViewResolverById(String id) {
        ViewResolver resolver = null;
        // The section header is searched first, so an id found there hides the same id elsewhere
        // in the list.
        if (sectionHeaderResolver != null) {
            resolver = sectionHeaderResolver.findViewResolverById(id);
        }
        return resolver == null ? super.findViewResolverById(id) : resolver;
    }

    public void loadMore() {
        // If a loading child exists but has no onloading handler, nothing fires; the list's own
        // handler is not used as a fallback.
        BaseViewResolver callResolver = loadingResolver != null ? loadingResolver : this;
        if (callResolver != null && callResolver.eventHandlerCallbacks != null) {
            String name = callResolver.eventHandlerCallbacks.get("onloading");
            if (name != null) {
                handleEventWithCallback(this, name, new ListRefreshLoadCallback(this));
            }
        }
    }

    public void pullRefresh() {
        // Same selection as loadMore: a refresh child's handlers replace the list's, even when the
        // child lacks onrefresh.
        BaseViewResolver callResolver = refreshResolver != null ? refreshResolver : this;
        if (callResolver != null && callResolver.eventHandlerCallbacks != null) {
            String name = callResolver.eventHandlerCallbacks.get("onrefresh");
            if (name != null) {
                handleEventWithCallback(this, name, new ListRefreshCallback(this));
            }
        }
    }

    @Override
    public void onActivityStateChanged(LayoutManager.ActivityStatus activityStatus) {
        super.onActivityStateChanged(activityStatus);
        switch (activityStatus) {
            case PAUSED:
                // The context must be an Activity here, or the cast throws. Cleanup runs only on a
                // pause that ends the activity.
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    if (cellResolver != null) {
                        cellResolver.release();
                    }
                    view.post(new ListRefreshRunnable(this));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (eventHandlerCallbacks != null) {
            String name = eventHandlerCallbacks.get("onscroll");
            if (name != null) {
                // Script handlers get the raw positions, which still count header views.
                handleEvent(this, name, new Object[] {firstVisibleItem, visibleItemCount, totalItemCount});
            }
        }

        int actualFirstVisiblePostion = view.getFirstVisiblePosition();
        // Header views are subtracted so the cell resolver gets cell indexes. E.g. with 2 headers,
        // firstVisibleItem 5 and 4 visible, forward scrolling calls onScroll(3, 7, true) and
        // backward calls onScroll(3, 4, false).
        int cellsFirstVisiblePostion = firstVisibleItem - ((ListView) view).getHeaderViewsCount();
        // Direction comes from comparing with the previous first position. Scrolling forward
        // passes an end index (first + count), scrolling back passes the count, and an unchanged
        // position reports nothing, and so does a list without a cell resolver.
        if (cellResolver != null && actualFirstVisiblePostion > mLastFirstVisibleItem) {
            cellResolver.onScroll(cellsFirstVisiblePostion, cellsFirstVisiblePostion + visibleItemCount, true);
        } else if (cellResolver != null && actualFirstVisiblePostion < mLastFirstVisibleItem) {
            cellResolver.onScroll(cellsFirstVisiblePostion, visibleItemCount, false);
        }
        // Updated on every callback, even without a cell resolver, so direction stays correct once
        // one exists.
        mLastFirstVisibleItem = actualFirstVisiblePostion;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (eventHandlerCallbacks != null) {
            String name = eventHandlerCallbacks.get("onscrollstatechanged");
            if (name != null) {
                handleEvent(this, name, new Object[] {scrollState});
            }
        }
        // Scroll state changes also reach the cell resolver, which keeps its own scrollState used
        // when views are recycled.
        if (cellResolver != null) {
            cellResolver.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void refresh() {
        if (cellResolver != null) {
            cellResolver.refresh();
        }
    }

    public void removeItem(int position) {
        if (cellResolver != null) {
            cellResolver.removeItem(position);
        }
    }

    public void setListView(WeakReference<TListView> refView) {
        if (refView != null) {
            outerListView = refView.get();
        }
    }

    public void notifyPullRefreshComplete() {
        // Defaults to hasDown true, so pull-up loading stays available.
        notifyPullRefreshComplete(true);
    }

    public void notifyPullRefreshComplete(boolean hasDown) {
        if (pullToRefreshFeature != null) {
            pullToRefreshFeature.onPullRefreshComplete();
            // hasDown false marks pull-up as finished, so no more loads are triggered.
            pullToRefreshFeature.setUpRefreshFinish(!hasDown);
        } else if (customPullToRefreshFeature != null) {
            // 扩展外部自定义刷新效果
            try {
                // Both methods are looked up before either is invoked, so if either is missing
                // neither runs. getMethod finds only public methods, and setUpRefreshFinish must
                // take a boxed Boolean.
                Method onPullRefreshCompleteMethod = customPullToRefreshFeature.getClass().getMethod("onPullRefreshComplete");
                Method setUpRefreshFinishMethod = customPullToRefreshFeature.getClass().getMethod("setUpRefreshFinish", Boolean.class);

                onPullRefreshCompleteMethod.invoke(customPullToRefreshFeature);
                setUpRefreshFinishMethod.invoke(customPullToRefreshFeature, !hasDown);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    public void setCustomPullToRefreshFeature(Feature2<ListView> customPullToRefreshFeature) {
        this.customPullToRefreshFeature = customPullToRefreshFeature;
    }

    @Override
    public UpdateResult updateViewHierarchy(JSONObject data) {
        if (listHeaderResolver != null) {
            listHeaderResolver.getInternalViewResolver();
        }
        if (sectionHeaderResolver != null) {
            BaseViewResolver internalViewResolver = null;
            // The section header's inner resolver inherits the list's default value when it has
            // none. Its condition and stored data then use the incoming data, or that default when
            // the data is null.
            internalViewResolver = sectionHeaderResolver.getInternalViewResolver();
            if (internalViewResolver.getDefaultValue() == null) {
                internalViewResolver.setDefaultValue(this.defaultValue);
            }
            sectionHeaderResolver.checkIfExpressionState(data == null ? this.defaultValue : data);
            ((HeaderResolver) sectionHeaderResolver).data = data == null ? this.defaultValue : data;
        }

        return super.updateViewHierarchy(data);
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return true;
    }

    public PullToRefreshFeature getPullToRefreshFeature() {
        return pullToRefreshFeature;
    }

    public HeaderResolver getSectionHeaderResolver() {
        return sectionHeaderResolver;
    }

    final void setupPullUpStatus(boolean customPullUpRefreshMode) {
        HashMap style = this.getStyles();
        // hasMore defaults to true when the style lacks it, so pull-up loading stays enabled; a
        // style with hasMore false makes setUpRefreshFinish(true).
        boolean hasMore = true;
        boolean hasHasMoreStyle = false;
        if (style != null && style.containsKey("hasMore")) {
            hasMore = LayoutUtils.getBoolean(style.get("hasMore"), true);
            hasHasMoreStyle = true;
        }

        // In custom mode the style is applied only when the list has data and hasMore was set
        // explicitly. pullToRefreshFeature must already exist.
        if (!customPullUpRefreshMode) {
            pullToRefreshFeature.setUpRefreshFinish(hasMore == false);
        } else {
            Object data = this.getData();
            if (data != null && hasHasMoreStyle) {
                pullToRefreshFeature.setUpRefreshFinish(hasMore == false);
            }
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // Only views tagged with a cell resolver are handled; untagged views such as headers are
        // ignored.
        BaseViewResolver childLayout = (BaseViewResolver) view.getTag(com.taobao.android.layoutmanager.res.R.id.layout_manager_cell_tag_id);
        if (childLayout != null) {
            //TODO onwilldisappear并没有在listview cell中真正赋予入参...
            if (cellResolver.eventHandlerCallbacks != null) {
                // The handler name comes from the cell template, but the event is fired with the
                // recycled cell's resolver as its source.
                String name = cellResolver.eventHandlerCallbacks.get("onwilldisappear");
                if (name != null) {
                    handleEvent(childLayout, name);
                }
            }
            // The recycled cell is told it is hidden, along with the template's last recorded
            // scroll state.
            childLayout.onVisibilityChanged(false, cellResolver.scrollState);
        }
    }
}
