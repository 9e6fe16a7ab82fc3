/*
 * Binds a tab bar element to a ViewPager of fragments. The bound "tab-items" array becomes a list
 * of tab entries (title, name, url), which the pager adapter turns into pages. The enclosing
 * scrollable layout gets the tab strip as its drag handle and a maximum scroll distance derived
 * from parent and tab heights. onCreateView builds the TabsLayout, ViewPager and adapter and wires
 * listeners on the grandparent ScrollableLayout, so it must run before applyAttrForView, which
 * dereferences adapter and viewPager. Each page fragment lazily builds a tab page from its url and
 * the activity's intent query, sizes it from the screen height below the tab bar, and relays out
 * when a shared scroll offset or the screen height changes.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.res.ids.ViewIds;
import com.taobao.android.layoutmanager.tabbar.TabBarActivity;
import com.taobao.tao.BaseActivity;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.playback.CallbackRegistry;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.TabResolver;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.BaseUriPage;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.CspTabBar;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.ScrollableLayout;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabBarController;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabFragmentPagerAdapter;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabItemClickListener;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabScrollable;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabsLayout;
import com.taobao.tao.util.StatusBars;
import com.taobao.uikit.extend.component.TBErrorView;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class TabbarResolver extends ViewGroupResolver {
    /**
     * Event name fired with the selected tab's name after the pager is configured.
     */
    public static final String INIT_TAB_EVENT = "initTab";
    public static final String SCROLL_EVENT = "onScroll";
    /**
     * Maps a tab name to a pageId that is appended to that tab's url when the url carries none;
     * filled once in the static block below.
     */
    private static HashMap<String, String> pageIdMap = new HashMap();
    /**
     * Set once a tab matching the "tab" option has been selected, so later rebuilds keep the
     * pager's current item instead of reapplying the option.
     */
    private boolean init = false;
    /**
     * Screen height minus status bar, captured in onCreateView; layoutExtra compares against it to
     * detect size changes, and 0 means not yet captured.
     */
    private int currentScreenHeight;

    /**
     * Registered with each tab page's callback registry once that page's view is ready.
     */
    private TabEventHandler tabEventHandler = new TabEventHandler();

    private class TabEventHandler {
    }

    static {
        pageIdMap.put("home", "5101");
        pageIdMap.put("question", "4501");
        pageIdMap.put("post", "1506");
        pageIdMap.put("info", "5301");
        pageIdMap.put("show", "4901");
    }

    /**
     * viewpager
     */
    private TabFragmentPagerAdapter adapter;
    /**
     * Tab entries last handed to the adapter; replaced only when a freshly parsed list has a
     * different size from the adapter's count.
     */
    ArrayList<TabFragmentPagerAdapter.TabItem> items = new ArrayList<>();
    private ViewPager viewPager;

    /**
     * Returns the bound "tab-items" value only when it is a JSONArray; a missing key or any other
     * type gives null. Callers check boundDataMap for null first.
     */
    private JSONArray getTabItems() {
        Object tmp = boundDataMap.get("tab-items");

        if (tmp != null && tmp instanceof JSONArray) {
            return (JSONArray) tmp;
        }

        return null;
    }

    /**
     * Builds tab entries from the bound array in order, and returns an empty list when nothing is
     * bound. Each element needs a non-null url, since contains is called on it. Example: name
     * "home" with url "a?x=1" becomes "a?x=1&pageId=" plus the mapped value, while a url already
     * holding "pageId=" is kept as is.
     */
    private ArrayList<TabFragmentPagerAdapter.TabItem> items() {
        ArrayList<TabFragmentPagerAdapter.TabItem> tmp = new ArrayList<>();

        if (boundDataMap != null) {
            JSONArray jsonArray = getTabItems();

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    String title = jsonArray.getJSONObject(i).getString("title");
                    String name = jsonArray.getJSONObject(i).getString("name");
                    String url = jsonArray.getJSONObject(i).getString("url");

                    if (!url.contains("pageId=") && pageIdMap.containsKey(name)) { //在url中没有pageId的话，附加上pageId
                        url = url + "&pageId=" + pageIdMap.get(name);
                    }

                    tmp.add(new TabFragmentPagerAdapter.TabItem(title, name, url));
                }
            }

        }

        return tmp;
    }

    @Keep
    public TabbarResolver(Context context) {
        super(context);
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    protected TabResolver generateViewParams() {
        return new TabResolver();
    }

    @Override
    protected void interceptData() {
        if (boundDataMap != null) {
            JSONArray jsonArray = getTabItems();

            if (jsonArray != null && jsonArray.size() == 1) {
                cachedStyle.put("height", 32);

                if (this.viewParams != null) {
                    viewParams.height = DataUriDecoder.toPixels(LayoutManager.context, "32");
                }
            }
        }
    }

    @Override
    protected void applyAttrForView(HashMap _maps) {
        super.applyAttrForView(_maps);

        ArrayList<TabFragmentPagerAdapter.TabItem> _tmp = items();

        if (adapter.getCount() == _tmp.size()) {
            return;
        }

        items = _tmp;

        /**
         * 查找默认index
         */
        int index = Math.min(viewPager.getCurrentItem(), Math.max(items.size() - 1, 0));

        // On a rebuild before init is set, a tab whose name equals the "tab" option overrides the
        // index; if none matches, init stays false and the next rebuild tries again.
        if (!init) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).name != null && items.get(i).name.equals(getOption("tab"))) {
                    index = i;

                    init = true;
                    break;
                }
            }
        }

        adapter.setItems(items, index);

        // The adapter is attached only the first time; later rebuilds reuse it after setItems.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(adapter);
        }

        // The scroll limit starts at the parent's laid-out height, and with more than one tab the
        // tab bar's own height is subtracted. Example: parent 2000 and tab bar 100 give 1900,
        // while a single tab keeps 2000.
        int maxScrollY = (int) ((ViewGroupResolver) getParent()).node.getLayoutHeight();

        if (items.size() > 1) {
            maxScrollY = (int) (maxScrollY - node.getLayoutHeight());
        }

        /**
         * 开启config.animation时，最大滚动距离扣除ActionBar高度（非沉浸模式下再扣除状态栏高度）
         */
        if (context instanceof BaseActivity && LayoutUtils.toBoolean(getParent().getViewModel().get("config.animation"), false)) {
            maxScrollY -= ((BaseActivity) context).getSupportActionBar().getHeight();

            if (!LayoutUtils.isImmersiveMode()) {
                maxScrollY -= ((StatusBars) ((BaseActivity) context).getSystemBarDecorator()).getConfig().getStatusBarHeight();
            }
        }

        ((ScrollableLayout) getParent().getParent().getView()).setMaxScrollY(maxScrollY);
        // view is the TabsLayout returned by onCreateView.
        TabsLayout tabsLayout = (TabsLayout) view;

        /**
         * viewpager layout
         */
        tabsLayout.setViewPager(viewPager, index, maxScrollY, viewParams.height, _maps);
        // Fires on every rebuild that has tabs, with the selected tab's name.
        if (!items.isEmpty()) {
            handleEvent(this, INIT_TAB_EVENT, items.get(index).name);
        }
    }

    /**
     * Builds the tab strip and pager and wires them into the ScrollableLayout that is this
     * resolver's grandparent view, which must already exist. It resets the shared fragment scroll
     * offset first, so pages created for this view start unshifted.
     */
    @Override
    public View onCreateView() {
        /**
         * 重置偏移量
         */
        FragmentPagerFragmentListView.scrollOffset = 0;
        final TabsLayout tabsLayout = new TabsLayout(context, (TabResolver) this.viewParams);

        /**
         * 创建viewpager
         */
        viewPager = new ViewPager(context);
        viewPager.setId(ViewIds.layout_manager_viewpager_id);
        // Page fragments read this tag back from their container to reach this resolver.
        viewPager.setTag(this);

        // Shared by the listeners below to find the fragment of the page currently shown.
        final ViewPagerFragmentProvider viewpagerFragmentProvider = new ViewPagerFragmentProvider(viewPager);
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this, viewpagerFragmentProvider));

        /**
         * FragmentPagerAdapter
         */
        adapter = new TabFragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager());
        // The context must be an Activity here, and a FragmentActivity for the adapter above.
        currentScreenHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() - DataUriDecoder.getStatusBarHeight((Activity) context);

        final ScrollableLayout scrollableLayout = (ScrollableLayout) getParent().getParent().getView();
        // The tab strip becomes the drag handle and the pager is added inside the scrollable
        // layout; vertical scroll checks, fling overs and scroll events are handed to the current
        // page's fragment through the provider.
        scrollableLayout.setDraggableView(tabsLayout);
        scrollableLayout.addView(viewPager);

        scrollableLayout.setCanScrollVerticallyDelegate(new TabScrollableAdapter(this, viewpagerFragmentProvider));
        scrollableLayout.setOnFlingOverListener(new TabSelectListenerAdapter(this, viewpagerFragmentProvider));
        scrollableLayout.addOnScrollListener(new TabScrollListenerAdapter(this, tabsLayout, viewpagerFragmentProvider));

        return tabsLayout;
    }

    /**
     * After layout, recomputes each loaded page's content height when the screen height minus the
     * status bar has changed. A stored height of 0 means onCreateView has not run, so nothing is
     * done. Example: stored 1800 and now 1000 makes each page set its height to its new content
     * height plus the shared offset.
     */
    @Override
    protected void layoutExtra() {
        super.layoutExtra();
        int newScreenHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() - DataUriDecoder.getStatusBarHeight((Activity) context);

        /**
         * 当前高度发生变化时，更新tab子页高度
         */
        if (currentScreenHeight != 0 && currentScreenHeight != newScreenHeight) {
            currentScreenHeight = newScreenHeight;

            for (int i = 0; i < adapter.getCount(); i++) {
                // Each adapter item is cast to the page fragment type, so the adapter must hold
                // only such fragments.
                FragmentPagerFragmentListView fragment = (FragmentPagerFragmentListView) adapter.getItem(i);

                if (fragment != null && fragment.getContext() != null) { //有些fragment没有加载，所以其getContext可能为空，所以需要做此项判断
                    fragment.computeContentHeight();

                    if (fragment.tabView != null) {
                        fragment.tabView.setNodeHeight(fragment.contentHeight + FragmentPagerFragmentListView.scrollOffset);
                        fragment.tabView.relayout();
                    }
                }

            }

        }

    }

    @Override
    public int addChild(BaseViewResolver parent, BaseViewResolver child) {
        return super.addChild(parent, child);
    }

    /**
     * Returns the value from the superclass plus one per child in the list. Example: super returns
     * 3 for two children, so this returns 5.
     */
    @Override
    public int addChild(BaseViewResolver parent, ArrayList<BaseViewResolver> children) {
        int i = super.addChild(parent, children);

        for (BaseViewResolver child : children) {
            i++;
        }
        return i;
    }

    @Override
    public void addChild(BaseViewResolver viewResolver) {
        super.addChild(viewResolver);
    }

    /**
     * After the superclass removal, also detaches the child's yoga node from this node if it is
     * still there; indexOf gives -1 when it is not, and then nothing more is removed.
     */
    @Override
    public void removeChild(final BaseViewResolver viewResolver) {
        super.removeChild(viewResolver);
        int i = this.node.indexOf(viewResolver.node);

        if (i != -1) {
            this.node.removeChildAt(i);
        }
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return true;
    }

    /**
     * FragmentPagerAdapter帮助类定义
     */
    public static class FragmentPagerFragmentListView extends Fragment implements BaseUriPage.PageCallback, TabScrollable, TabItemClickListener {
        /**
         * Resolver of the owning tab bar, taken from the container's tag in onCreateView; it stays
         * null until then, which is why onLoaded can defer its work.
         */
        private BaseViewResolver resolver;
        /**
         * View delivered by the tab page through onViewReady and placed into this fragment's
         * FrameLayout.
         */
        private View rootView;
        /**
         * Tab page built lazily by initTabContent, either a CspTabBar or a TabBarController.
         */
        private BaseUriPage tabView;
        /**
         * Screen height available below the tab bar, from computeContentHeight; 0 means not yet
         * computed.
         */
        private int contentHeight;
        /**
         * Static, so all page fragments are sized with the same offset; set by setScrollOffset and
         * reset to 0 by TabbarResolver.onCreateView.
         */
        private static int scrollOffset = 0;

        /**
         * Set when onViewReady arrives before this fragment has a view; onCreateView then adds the
         * root view.
         */
        private boolean pendingRootView = false;
        /**
         * Set when onLoaded arrives before the resolver is known; onCreateView then dispatches the
         * options.
         */
        private boolean pendingOptions = false;

        /**
         * Sizes the page, then passes options. A TabBarController gets a new object holding
         * pageName, this tab's name, spm and, inside a TabBarActivity, the tab bar's node id; it
         * gets an empty object when the resolver has no options. Any other page is cast to
         * CspTabBar and given the resolver's options unchanged.
         */
        private void dispatchTabOptions() {
            computeContentHeight();
            tabView.setNodeHeight(contentHeight + scrollOffset);

            if (tabView instanceof TabBarController) {
                JSONObject options = resolver.getOptions();
                JSONObject tabBarOptions = new JSONObject();

                if (options != null) {
                    tabBarOptions.put("pageName", options.get("pageName"));
                    tabBarOptions.put("tabName", getArguments().getString("name"));
                    tabBarOptions.put("spm", options.getString("spm"));

                    if (resolver.getContext() instanceof TabBarActivity) {
                        tabBarOptions.put("nodeId", ((TabBarController)((TabBarActivity)resolver.getContext()).getTabBar()).getNodeId());
                    }

                }

                ((TabBarController) tabView).setOptions(tabBarOptions);
            } else {
                ((CspTabBar) tabView).addOptions(resolver.getOptions());
            }

        }

        /**
         * Splits a query string into key/value pairs, dropping the pageId and env keys and any
         * pair without "=". Example: "a=1&pageId=9&b" gives {a=1}. For "c=x=y" only "x" is kept,
         * and the query must not be null.
         */
        private HashMap parseQueryParams(String query) {
            HashMap params = new HashMap();
            String[] p = query.split("&");

            for (String tmp : p) {
                String[] _p = tmp.split("=");

                if (!(_p[0].equals("pageId") || _p[0].equals("env"))) { //pageId 以url中为准
                    if (_p.length > 1) {
                        params.put(_p[0], _p[1]);
                    }

                }

            }

            return params;
        }

        public BaseViewResolver getResolver() {
            return resolver;
        }

        /**
         * The first call builds the tab page from this tab's url argument plus the query of the
         * hosting activity's intent data, and later calls only relayout. The intent must carry a
         * data Uri with a query and a last path segment.
         */
        public void initTabContent() {
            if (tabView == null) {
                final Uri uri = Uri.parse(this.getArguments().getString("url"));
                final Intent intent = ((Activity) getContext()).getIntent();
                final Uri uri2 = intent.getData();
                final String query = uri2.getQuery();

                //当页面路径最后一段以aggregate开头时，创建CspTabBar页面
                if (uri2.getLastPathSegment().startsWith("aggregate")) {
                    tabView = new CspTabBar(getContext(), uri, parseQueryParams(query), this);
                } else {
                    tabView = new TabBarController(getContext(), uri, parseQueryParams(query), this);
                }

            } else {
                relayout();
            }

        }

        /**
         * Content height is the display height minus the status bar and minus the tab bar's bottom
         * edge (its y plus its height). A hidden tab bar in a TabBarActivity also subtracts the
         * action bar, and immersive mode subtracts the navigation bar. Example: display 2000,
         * status bar 60 and a tab bar at y 400 with height 100 give 1440.
         */
        public void computeContentHeight() {
            contentHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() - DataUriDecoder.getStatusBarHeight((Activity) getContext()) - (int) resolver.node.getLayoutY() - (int) resolver.node.getLayoutHeight();

            /**
             * tabbar，tabbar页面隐藏了标题
             */
            if (getContext() instanceof TabBarActivity && !((TabBarActivity) getContext()).isTabBarVisible()) {
                contentHeight -= ((AppCompatActivity) getContext()).getSupportActionBar().getHeight();
            }

            if (LayoutUtils.isImmersiveMode()) {
                contentHeight = contentHeight - DataUriDecoder.getNavigationBarHeight(getContext());
            }

        }

        /**
         * Prefers the first list-view resolver inside the tab page, then the first recycler-view
         * resolver, and asks its view whether it can scroll in direction i. Otherwise it asks the
         * root view, and answers false when neither exists.
         */
        @Override
        public boolean canScrollVertically(int i) {
            if (tabView != null && tabView.getViewResolver() != null) {
                BaseViewResolver scrollParent = (BaseViewResolver) tabView.getViewResolver().findViewResolverByType(ListViewResolver.class);

                if (scrollParent == null) {
                    scrollParent = (BaseViewResolver) tabView.getViewResolver().findViewResolverByType(RecycleViewResolver.class);
                }

                if (scrollParent != null) {
                    return scrollParent.getView().canScrollVertically(i);
                }

            }

            if (rootView != null) {
                return rootView.canScrollVertically(i);
            }

            return false;
        }

        /**
         * For a ListView the arguments act as distance and duration, and for a RecyclerView as
         * horizontal and vertical distance; any other root view ignores the call.
         */
        @Override
        public void onItemSelected(int first, long last) {
            if (rootView != null) {
                if (rootView instanceof ListView) {
                    ((ListView) rootView).smoothScrollBy(first, (int) last);
                } else if (rootView instanceof RecyclerView) {
                    ((RecyclerView) rootView).smoothScrollBy(first, (int) last);
                }
            }
        }

        /**
         * Updates the offset shared by all pages but resizes and relayouts only this page, while
         * other pages pick it up on their next relayout. Nothing changes, offset included, while
         * the page is not built.
         */
        public void setScrollOffset(int i) {
            if (tabView != null) {
                tabView.setNodeHeight(contentHeight + i);
                scrollOffset = i;
                tabView.relayout();
            }

        }

        public void relayout() {
            if (tabView != null) {
                tabView.setNodeHeight(contentHeight + scrollOffset);
                tabView.relayout();
            }

        }

        @Override
        public void onDataReady(JSONObject _d) {

        }

        @Override
        public void onLoaded(boolean ok) {
            if (resolver == null) { //可能在时序上，此处的onLoaded比onCreateView()还要快，所以设置这么一个值来做判断，否则在dispatchTabOptions中，resolver会null，进而出问题
                pendingOptions = true;
            } else {
                dispatchTabOptions();
            }
        }

        /**
         * Records the page's root view. When this fragment already has its view, it installs an
         * empty view, registers the tab bar's event handler on the page's callbacks and replaces
         * the FrameLayout's children with the root view. An error view is added at index 0 with
         * the content height, and other views use default params. Without a fragment view the work
         * is left to onCreateView through pendingRootView.
         */
        @Override
        public void onViewReady(View view) {
            if (getView() != null) {
                if (contentHeight == 0) {
                    computeContentHeight();
                }

                if (tabView.getViewResolver() != null) {
                    tabView.getViewResolver().setEmptyView(DataUriDecoder.createEmptyView(getContext()));

                    CallbackRegistry cb = CallbackRegistry.getCallbacks(tabView.getViewResolver());
                    TabbarResolver tabbarResolver = (TabbarResolver) resolver;

                    cb.add(tabbarResolver.tabEventHandler);
                }

            }

            this.rootView = view;

            if (rootView != null) {
                if (getView() == null) {
                    pendingRootView = true;
                } else {
                    ((FrameLayout) getView()).removeAllViews();//防止未清理的节点导致rootview的叠加
                    if(rootView instanceof TBErrorView){
                        ((FrameLayout) getView()).addView(rootView,0,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,contentHeight));
                    }else{
                        ((FrameLayout) getView()).addView(rootView);
                    }
                }

            }

        }

        /**
         * Returns null without a container. Otherwise it takes the resolver from the container's
         * tag and creates a white FrameLayout as the page's view. It builds the first tab's
         * content immediately and replays options or a root view that arrived early, adding the
         * replayed root view before the FrameLayout is returned.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            if (container == null) {
                return null;
            }

            resolver = (BaseViewResolver) container.getTag();

            FrameLayout _img = new FrameLayout(getContext());
            _img.setBackgroundColor(Color.WHITE);

            /**
             * 第一个tab激活
             */
            boolean isFirstTab = getArguments().getBoolean("firstTab", false);

            if (isFirstTab) {
                initTabContent();
            }

            if (pendingOptions) {
                pendingOptions = false;
                dispatchTabOptions();
            }

            if (pendingRootView) {
                pendingRootView = false;

                if (contentHeight == 0) {
                    computeContentHeight();
                }

                if (tabView.getViewResolver() != null) {
                    tabView.getViewResolver().setEmptyView(DataUriDecoder.createEmptyView(getContext()));

                    CallbackRegistry cb = CallbackRegistry.getCallbacks(tabView.getViewResolver());
                    TabbarResolver tabbarResolver = (TabbarResolver) resolver;

                    cb.add(tabbarResolver.tabEventHandler);
                }
                 _img.addView(rootView);
            }


            return _img;
        }
    }

    /**
     * Supplies the fragment of the page currently shown, or null.
     */
    interface CurrentFragmentProvider {
        @Nullable
        FragmentPagerFragmentListView getCurrentFragment();
    }

    private static class ViewPagerFragmentProvider implements CurrentFragmentProvider {
        private final ViewPager mViewPager;

        ViewPagerFragmentProvider(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        @Nullable
        @Override
        public FragmentPagerFragmentListView getCurrentFragment() {
            // Returns null for an index outside the adapter's count, such as with an empty
            // adapter, and casts any other item to the page fragment type; the pager must already
            // have its adapter.
            int index = mViewPager.getCurrentItem();
            TabFragmentPagerAdapter adapter = (TabFragmentPagerAdapter) mViewPager.getAdapter();

            if (index < 0 || index >= adapter.getCount()) {
                return null;
            }

            Fragment rst = adapter.getItem(index);

            return rst == null ? null : (FragmentPagerFragmentListView) rst;
        }
    }
}
