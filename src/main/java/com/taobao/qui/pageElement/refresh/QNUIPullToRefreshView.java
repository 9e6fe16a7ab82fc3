/*
 * Pull-to-refresh container on PtrFrameLayout. It builds a header and a footer RefreshHeaderView
 * from XML attributes and registers PullRefreshHandler and RefreshUiHandler with the layout.
 * Callers hear about pulls through at most one of RefreshHandler or RefreshListener. A refresh
 * ends through the complete methods, which store a result message on the header or footer and then
 * call refreshComplete, and the view's RefreshCompleteHook then decides whether that message is
 * shown before the layout resumes. The header is enabled and the footer disabled unless the
 * enable_footer_refresh attribute or setEnableFooter changes it.
 */
package com.taobao.qui.pageElement.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.qui.QuiResources;
import com.taobao.qui.util.QuStringFormater;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 默认支持下拉刷新
 * 支持自定义refresh height, result height, duration
 *
 * 如果需要 自定义 逻辑， 使用 setOnRefreshHandler(xxxxx);
 * 如果只想监听 需要下拉刷新 以及 上拉加载时， 使用 setOnRefreshListener
 * 不能同时使用 Handler 跟 Listener
 *
 */
public class QNUIPullToRefreshView extends PtrFrameLayout {
    private PtrHandler ptrHandler;
    private PtrUIHandler ptrUIHandler;

    public interface RefreshHandler {
        boolean checkCanDoRefresh();
        boolean checkCanDoLoadMore();
        void onRefreshBegin();
        void onLoadMoreBegin();
    }

    public interface RefreshListener {
        void onRefreshBegin();
        void onLoadMoreBegin();
    }

    RefreshListener refreshListener;
    RefreshHandler refreshHandler;
    boolean enableHeader = true;
    boolean enableFooter = false;
    RefreshHeaderView headerView;
    RefreshHeaderView footerView;

    public QNUIPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The handlers are created before the header or footer exists, but they are registered
        // only at the end, after the attribute array is recycled.
        ptrHandler = new PullRefreshHandler(this);
        ptrUIHandler = new RefreshUiHandler(this);

        TypedArray a = context.obtainStyledAttributes(attrs, QuiResources.styleable.CoPullToRefreshView);

        headerView = new RefreshHeaderView(context, this);
        PtrFrameLayout.LayoutParams loadingLayoutParams = new PtrFrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        headerView.setLayoutParams(loadingLayoutParams);

        Drawable drawable = a.getDrawable(QuiResources.styleable.CoPullToRefreshView_header_refresh_drawable);
        headerView.setLoadingDrawable(drawable);

        // A missing dimension comes back as -1, and setRefreshHeight ignores values not above 0,
        // so the header keeps its 38dp default. For example, an attribute of 48dp on a 2x screen
        // arrives here as 96px.
        int px = (int) a.getDimension(QuiResources.styleable.CoPullToRefreshView_header_refresh_height, -1);
        headerView.setRefreshHeight(px);

        px = (int) a.getDimension(QuiResources.styleable.CoPullToRefreshView_header_result_height, -1);
        headerView.setResultHeight(px);

        // A missing or non-positive duration leaves RefreshHeaderView's 600 ms default in place.
        px = (int) a.getInteger(QuiResources.styleable.CoPullToRefreshView_header_result_duration, -1);
        headerView.setResultDuration(px);

        // 0 is treated as unset, so a fully transparent color cannot be chosen through this
        // attribute.
        int color = a.getColor(QuiResources.styleable.CoPullToRefreshView_header_result_bg_color, 0);
        if (color != 0) {
            headerView.setResultBgColor(color);
        }

        // Result text color and size are read once and applied to both header and footer, since
        // there are no footer-only attributes for them.
        int textColor = a.getColor(QuiResources.styleable.CoPullToRefreshView_result_text_color, 0);
        int textSize = a.getDimensionPixelSize(QuiResources.styleable.CoPullToRefreshView_result_text_size, 0);

        if (textColor != 0) {
            headerView.setResultTextColor(textColor);
        }

        if (textSize > 0) {
            headerView.setResultTextSize(textSize);
        }

        setHeaderView(headerView);

        //------------------------------------------ FOOTER VIEW --------------------------//
        enableFooter = a.getBoolean(QuiResources.styleable.CoPullToRefreshView_enable_footer_refresh, false);

        footerView = new RefreshHeaderView(context, this);
        loadingLayoutParams = new PtrFrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(loadingLayoutParams);

        drawable = a.getDrawable(QuiResources.styleable.CoPullToRefreshView_footer_refresh_drawable);
        footerView.setLoadingDrawable(drawable);

        px = (int) a.getDimension(QuiResources.styleable.CoPullToRefreshView_footer_refresh_height, -1);
        footerView.setRefreshHeight(px);

        px = (int) a.getDimension(QuiResources.styleable.CoPullToRefreshView_footer_result_height, -1);
        footerView.setResultHeight(px);

        px = (int) a.getInteger(QuiResources.styleable.CoPullToRefreshView_footer_result_duration, -1);
        footerView.setResultDuration(px);

        color = a.getColor(QuiResources.styleable.CoPullToRefreshView_footer_result_bg_color, 0);
        if (color != 0) {
            footerView.setResultBgColor(color);
        }


        if (textColor != 0) {
            footerView.setResultTextColor(textColor);
        }

        if (textSize > 0) {
            footerView.setResultTextSize(textSize);
        }

        // Only visibility follows enableFooter, and the footer is attached as the footer view even
        // when it is disabled.
        footerView.setVisibility(enableFooter ? View.VISIBLE : View.GONE);
        setFooterView(footerView);

        // Recycled only after every attribute for both views has been read, and the array must not
        // be read after this.
        a.recycle();

        // Library tuning: a 300 ms minimum loading time, pull resistance 2.5, the header kept in
        // place while refreshing, and 200 ms to close.
        setLoadingMinTime(300);
        setResistance(2.5f);
        setKeepHeaderWhenRefresh(true);
        setDurationToClose(200);

        setPtrHandler(ptrHandler);
        addPtrUIHandler(ptrUIHandler);
    }

    /**
     * enable the footer refresh view, support the loading more
     */
    public void setEnableFooter(boolean enableFooter) {
        this.enableFooter = enableFooter;
        if (footerView != null) {
            footerView.setVisibility(this.enableFooter ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * enable the header refresh view
     */
    public void setEnableHeader(boolean enableHeader) {
        // Only the flag changes here: unlike setEnableFooter, no view visibility is touched.
        this.enableHeader = enableHeader;
    }

    public void setFooterRefreshComplete(String resultMessage) {
        if (footerView != null) {
            footerView.setResultMessage(resultMessage);
        }
        // The message is stored before refreshComplete so it is in place when RefreshCompleteHook
        // checks hasResultText, and refreshComplete runs even when footerView is null.
        refreshComplete();
    }

    public void setFooterRefreshing() {
        // Differs from setHeaderRefreshing only in the second argument passed to O.
        O(true, false);
    }

    public void setHeaderRefreshComplete(String resultMessage) {
        if (headerView != null) {
            headerView.setResultMessage(resultMessage);
        }
        refreshComplete();
    }

    public void setHeaderRefreshing() {
        O(true, true);
    }

    public void setOnRefreshHandler(QNUIPullToRefreshView.RefreshHandler refreshHandler) {
        // Only the other kind is checked. Calling the same setter again replaces its value, and
        // because the check is for a non-null field, clearing one with null lets the other be set.
        if (refreshListener != null) {
            throw new RuntimeException("OnRefreshListener and OnRefreshHandler can only be set once.");
        }
        this.refreshHandler = refreshHandler;
    }

    public void setOnRefreshListener(QNUIPullToRefreshView.RefreshListener refreshListener) {
        if (this.refreshHandler != null) {
            throw new RuntimeException("OnRefreshListener and OnRefreshHandler can only be set once.");
        }
        this.refreshListener = refreshListener;
    }

    public void setRefreshComplete(String resultMessage) {
        PtrIndicator indicator = getPtrIndicator();
        // The message is routed only while a refresh is running, but refreshComplete below is
        // called either way.
        if (indicator != null && isRefreshing()) {
            // bNj() picks the target: true sends the message to the header, false to the footer.
            if (indicator.bNj()) {
                if (headerView != null) {
                    headerView.setResultMessage(resultMessage);
                }
            } else {
                if (footerView != null) {
                    footerView.setResultMessage(resultMessage);
                }
            }
        }
        refreshComplete();
    }

    /**
     * 使用带有当前时间的默认文案完成刷新
     */
    public void setRefreshCompleteWithTimeStr() {
        // Formats the current time with QuStringFormater and inserts it into the
        // qui_def_pull_to_refresh_time_str resource string.
        setRefreshCompleteWithTimeStr(getResources().getString(QuiResources.string.qui_def_pull_to_refresh_time_str, QuStringFormater.formatTime(System.currentTimeMillis())));
    }

    public void setRefreshCompleteWithTimeStr(String result) {
        PtrIndicator indicator = getPtrIndicator();
        // Unlike setRefreshComplete, nothing at all happens when no refresh is running, not even
        // refreshComplete.
        if (indicator == null || !isRefreshing()) return;
        if (indicator.bNj()) {
            setHeaderRefreshComplete(result);
        } else {
            // The footer gets a null message, so hasResultText is false and RefreshCompleteHook
            // resumes at once without showing any text.
            setFooterRefreshComplete(null);
        }
    }
}
