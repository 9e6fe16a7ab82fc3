package com.taobao.tixel.magicwand.business.main.home;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.env.UrlProvider;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.pibusiness.common.webview.QinpaiWebView;
import com.taobao.tixel.widget.scrollable.ScrollableLayout;

/**
 * The home tab's content: the home list (entries, my works, the configured modules) as a header
 * that scrolls away above the home web page. Once the header is away the page is sticky, which
 * StickyScrollListener tells the web page and the tab bar.
 */
class MainHomeContentView extends FrameLayout {
    private static final String TAG = "MainHomeContentView";

    private final ScrollableLayout scrollLayout;
    private final RecyclerView recyclerView;
    private QinpaiWebView webView;
    private boolean lastSticky;

    MainHomeContentView(Context context) {
        super(context);
        scrollLayout = new ScrollableLayout(context);
        // The list is the header that scrolls away as a whole, so it is measured at its full
        // height (all rows laid out) rather than cut to the screen.
        recyclerView = new RecyclerView(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        scrollLayout.addView(recyclerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new QinpaiWebView(context);
        scrollLayout.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(UrlProvider.getProviderUrl(UrlProvider.HOME_PAGE_URL));
        scrollLayout.setOnScrollListener(new StickyScrollListener(this));
        addView(scrollLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Binds the home list's adapter and gives this view, to be shown as the feed's content.
     */
    MainHomeContentView setupAdapter(RecyclerView.Adapter<CommonViewHolder> adapter) {
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
        return this;
    }

    void onShow() {
        if (webView != null) {
            webView.sendEvent("notifyEnter", "{}");
        }
    }

    void onHide() {
        if (webView != null) {
            webView.sendEvent("notifyExit", "{}");
        }
    }

    /**
     * Back to the top: the header scrolls fully in and the web page to its top.
     */
    void refreshContent() {
        scrollLayout.scrollTo(0, 0);
        if (webView != null) {
            webView.scrollToTop();
        }
    }

    /**
     * The home list changed: redraws it.
     */
    void update() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    void destroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    static String getLogTag(MainHomeContentView view) {
        return TAG;
    }

    static ScrollableLayout getScrollLayout(MainHomeContentView view) {
        return view.scrollLayout;
    }

    static QinpaiWebView getWebView(MainHomeContentView view) {
        return view.webView;
    }

    static boolean isLastSticky(MainHomeContentView view) {
        return view.lastSticky;
    }

    static void setLastSticky(MainHomeContentView view, boolean sticky) {
        view.lastSticky = sticky;
    }
}
