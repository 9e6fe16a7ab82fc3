/*
 * Activity hosting a BaseUriPage tab bar and reacting to its load and view callbacks, view events
 * and global layout changes. onLoaded sizes the page's root node and may switch to immersive
 * layout. onViewReady places the rendered view after the container root's first child and hides
 * the loading spinner. Appearance is reported through reportTabAppear: a TabBarController gets
 * page tracking, while other pages fire their onwillappear handler, deferred until a view resolver
 * exists. onGlobalLayout resizes and relays out whenever the usable screen height changes.
 */
package com.taobao.android.layoutmanager.tabbar;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.res.R;
import com.taobao.tao.BaseActivity;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.PageTracker;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.TBNavResolver;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;
import com.taobao.tao.flexbox.layoutmanager.video.VideoPlaybackManager;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.BaseUriPage;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabBarController;
import com.taobao.uikit.extend.component.TBCircularProgress;

import java.util.HashMap;

public class TabBarActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener,
        LayoutManager.ViewEventListener, BaseUriPage.PageCallback {

    private TBCircularProgress loadingView;
    private String selectedTabName;
    /**
     * Last usable height passed to setContentHeight; onGlobalLayout compares against it to skip
     * relayouts when nothing changed.
     */
    private int currentScreenHeight;
    private boolean tabSelectionHandled = false;
    /**
     * Set when reportTabAppear runs before a view resolver exists; onViewReady fires onwillappear
     * once and clears it.
     */
    private boolean pendingWillAppear = false;
    /**
     * Set after a non-controller page fails to load, letting onViewReady fire onwillappear when
     * the nav resolver has no tab-bar host.
     */
    private boolean pendingTabResume = false;
    private BaseUriPage tabBar;

    /**
     * Searches the page's resolver tree for a TBNavResolver; returns null when the page or its
     * resolver is absent.
     */
    private TBNavResolver getNavResolver() {
        if (tabBar != null && tabBar.getViewResolver() != null) {
            return (TBNavResolver) tabBar.getViewResolver().findViewResolverByType(TBNavResolver.class);
        }
        return null;
    }

    /**
     * 设置包括导航栏区域在内的内容区域的总高度.
     */
    private void setContentHeight(int height) {
        currentScreenHeight = height;
        // Example with height 2000, status bar 60 and action bar 150: tab bar hidden gives 1790;
        // visible with immersive enabled gives 2000; visible with immersive disabled gives 1940.
        int contentHeight = currentScreenHeight;
        boolean tabBarVisible = isTabBarVisible();
        // 关注底tab不需要去除状态栏的高度
        if (LayoutUtils.isImmersiveDisabled() || !tabBarVisible) {
            contentHeight -= DataUriDecoder.getStatusBarHeight(this);
        }

        // 页面导航栏不需要去除actionBar的高度
        if (!tabBarVisible) {
            contentHeight -= getSupportActionBar().getHeight();
        }

        tabBar.setNodeHeight(contentHeight);
    }

    private void reportTabAppear(String tabName) {
        tabSelectionHandled = true;
        if (tabBar instanceof TabBarController) {
            PageTracker pageTracker = AdapterHub.getInstance().getPageTracker();
            TabBarController tabBarController = (TabBarController) tabBar;
            // Properties start from the intent URI's query parameters, so the controller values
            // put afterwards override same-named query parameters.
            pageTracker.updatePageName(this, tabBarController.pageName);
            HashMap properties = new HashMap<>();
            // The data URI is dereferenced directly, so this path needs the activity launched with
            // one.
            Uri data = getIntent().getData();
            for (String paramName : data.getQueryParameterNames()) {
                properties.put(paramName, data.getQueryParameter(paramName));
            }

            if (tabBarController.getSpm() != null) {
                // Example: spm "a.b" becomes spm-cnt "a.b.0.0".
                properties.put("spm-cnt", tabBarController.getSpm() + ".0.0");
            }

            if (tabBarController.getNodeId() != null) {
                properties.put("node_id", tabBarController.getNodeId());
            }

            if (null != tabBarController.getAccountId()) {
                properties.put("account_id", tabBarController.getAccountId());
            }

            JSONObject extra = tabBarController.getExtraProperties();
            if (extra != null) {
                // Extras are merged after the spm, node and account ids and can overwrite them;
                // tab_name is put last and overrides everything.
                properties.putAll(extra);
            }

            if (tabName != null) {
                properties.put("tab_name", tabName);
            }

            pageTracker.updatePageProperties(this, properties);
            pageTracker.pageAppear(this, null);
        } else {
            BaseViewResolver viewResolver = tabBar.getViewResolver();
            // With no resolver yet, the event is recorded and fired later by onViewReady.
            if (null == viewResolver) {
                pendingWillAppear = true;
                return;
            }
            String willAppearEvent = viewResolver.getEventHandler("onwillappear");
            if (willAppearEvent != null) {
                viewResolver.handleEvent(viewResolver, willAppearEvent);
            }
        }
    }

    public BaseUriPage getTabBar() {
        return tabBar;
    }

    @Override
    public void onClean() {
    }

    public boolean isTabBarVisible() {
        return tabBar.isGradient();
    }

    @Override
    public void onEvent(ViewResolver resolver, String name, Object... params) {
        switch (name) {
            case "initTab":
                // The name is kept so onLoaded can reuse it when loading fails.
                selectedTabName = (String) params[0];
                reportTabAppear(selectedTabName);
                break;
            case "internal-tab-selected":
                // Switching internal tabs stops any playing video.
                VideoPlaybackManager.getInstance().stopPlayback();
                break;
        }
    }

    @Override
    public void onLoaded(boolean success) {
        if (tabBar instanceof TabBarController) {
            TabBarController controller = (TabBarController) tabBar;
            // A controller not hosted in a tab reports its own appear on failure, using the name
            // from initTab, which may still be null.
            if (!controller.isHostedInTab() && !success) {
                reportTabAppear(selectedTabName);
            }
        } else if (!success) {
            pendingTabResume = true;
        }

        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation") Display display = windowManager.getDefaultDisplay();
        // Usable height is the default display height minus the navigation bar, the same value
        // onGlobalLayout computes.
        setContentHeight(display.getHeight() - DataUriDecoder.getNavigationBarHeight(this));
        if (!LayoutUtils.isImmersiveDisabled()) {
            // 沉浸式布局
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onDataReady(JSONObject data) {

    }

    @Override
    public void onViewReady(View ready) {
        BaseViewResolver viewResolver = tabBar.getViewResolver();
        if (viewResolver != null) {
            String willAppearEvent = viewResolver.getEventHandler("onwillappear");
            if (willAppearEvent != null) {
                // A deferred will-appear from reportTabAppear wins; otherwise, after a failed
                // load, the event fires only when a nav resolver exists and has no tab-bar host.
                if (pendingWillAppear) {
                    pendingWillAppear = false;
                    viewResolver.handleEvent(viewResolver, willAppearEvent);
                } else if (pendingTabResume && getNavResolver() != null && !getNavResolver().hasTabbarHost()) {
                    viewResolver.handleEvent(viewResolver, willAppearEvent);
                }
            }

            viewResolver.setEmptyView(DataUriDecoder.createEmptyView(this));
            supportInvalidateOptionsMenu();
        }
        if (ready != null) {
            LinearLayout containerRoot = (LinearLayout) findViewById(R.id.container_root);
            if (!isTabBarVisible()) {
                // 第一步：先设置可见
                containerRoot.getChildAt(0).setVisibility(View.VISIBLE);
                // 第二步：重置高度
                int actionBarHeight = getSupportActionBar().getHeight();
                // Example: an action bar of 150 with a status bar of 60 gives a 210 slot on API 21
                // and up, and 150 below.
                if (Build.VERSION.SDK_INT >= 21) {
                    actionBarHeight += DataUriDecoder.getStatusBarHeight(this);
                }
                ViewGroup.LayoutParams params = containerRoot.getChildAt(0).getLayoutParams();
                params.height = actionBarHeight;
                containerRoot.getChildAt(0).setLayoutParams(params);

            }

            // Child 0 stays as the action-bar slot; earlier content after it is removed so the new
            // view is the only one at index 1.
            if (containerRoot.getChildCount() > 1) {
                containerRoot.removeViews(1, containerRoot.getChildCount() - 1);
            }
            containerRoot.addView(ready, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The spinner is hidden even when no view was delivered.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onGlobalLayout() {
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation") Display display = windowManager.getDefaultDisplay();
        int screenHeight = display.getHeight() - DataUriDecoder.getNavigationBarHeight(this);
        // Only a height change triggers resizing and relayout, so repeated layout passes at the
        // same height do nothing.
        if (currentScreenHeight != screenHeight) {
            setContentHeight(screenHeight);
            tabBar.relayout();
        }
    }
}
