/*
 * Wraps PtrFrameLayout with a header and a footer RefreshIndicatorView configured from XML
 * attributes, and routes pull events to one app callback. RefreshHandlerAdapter reads the
 * package-private enable flags and callback fields to decide whether each end may refresh and whom
 * to notify. RefreshUiHandler forwards UI events to whichever indicator view the pointer indicator
 * selects. Callers report completion through the setRefreshComplete family, which stores the
 * result text on the matching indicator before calling bMQ().
 */
package com.taobao.qui.component.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.qui.R;
import com.taobao.qui.util.QuStringFormater;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.h;
import in.srain.cube.views.ptr.i;

public class CoPullToRefreshView extends PtrFrameLayout {

    public interface OnRefreshHandler {
        /**
         * 是否允许刷新头部
         * 
         * @return true 允许刷新头部, false 不允许刷新头部
         */
        public boolean canRefreshHeader();

        public boolean canRefreshFooter();

        /**
         * 头部刷新开始
         */
        public void onHeaderRefreshBegin();

        /**
         * 尾部加载更多
         */
        public void onFooterRefreshBegin();
    }

    public interface OnRefreshListener {
        /**
         * 头部刷新开始
         */
        public void onHeaderRefreshBegin();

        /**
         * 尾部加载更多
         */
        public void onFooterRefreshBegin();
    }

    private h ptrHandler;
    private i uiHandler;
    /**
     * At most one of refreshListener and refreshHandler is non-null, because each setter throws
     * while the other is set; RefreshHandlerAdapter checks refreshHandler first.
     */
    OnRefreshListener refreshListener;
    OnRefreshHandler refreshHandler;
    /**
     * Header refresh is on by default; the footer flag starts off and is then read from the
     * enable_footer_refresh attribute in the constructor.
     */
    boolean headerEnabled = true;
    boolean footerEnabled = false;

    RefreshIndicatorView headerView;
    RefreshIndicatorView footerView;

    public CoPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ptrHandler = new RefreshHandlerAdapter(this);
        uiHandler = new RefreshUiHandler(this);

        // Every attribute is read from this array before recycle() at the end. An absent dimension
        // or duration reads as -1, which the indicator setters ignore, so the indicator's own
        // defaults stay.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoPullToRefreshView);

        headerView = new RefreshIndicatorView(context, this);
        headerView.setLayoutParams(new a(-1, -2));
        headerView.setRefreshDrawable(typedArray.getDrawable(R.styleable.CoPullToRefreshView_header_refresh_drawable));
        int refreshHeight = (int)typedArray.getDimension(R.styleable.CoPullToRefreshView_header_refresh_height, -1);
        headerView.setRefreshHeight(refreshHeight);
        headerView.setResultHeight((int)typedArray.getDimension(R.styleable.CoPullToRefreshView_header_result_height,
            -1));
        headerView.setResultDuration(typedArray.getInteger(R.styleable.CoPullToRefreshView_header_result_duration, -1));
        // A color of 0 is treated as unset, so a fully transparent color from XML is never
        // applied.
        int bgColor = typedArray.getColor(R.styleable.CoPullToRefreshView_header_result_bg_color, 0);
        if (bgColor != 0) {
            headerView.setResultBackgroundColor(bgColor);
        }
        // One text color and text size pair is read once and applied to both the header and the
        // footer.
        int textColor = typedArray.getColor(R.styleable.CoPullToRefreshView_result_text_color, 0);
        int textSize = typedArray.getDimensionPixelSize(R.styleable.CoPullToRefreshView_result_text_size,0);
        if (textColor != 0) {
            headerView.setResultTextColor(textColor);
        }
        if (textSize > 0) {
            headerView.setResultTextSize(textSize);
        }
        setHeaderView(headerView);

        footerEnabled = typedArray.getBoolean(R.styleable.CoPullToRefreshView_enable_footer_refresh, false);
        footerView = new RefreshIndicatorView(context, this);
        footerView.setLayoutParams(new a(-1, -2));
        footerView.setRefreshDrawable(typedArray.getDrawable(R.styleable.CoPullToRefreshView_footer_refresh_drawable));
        refreshHeight = (int)typedArray.getDimension(R.styleable.CoPullToRefreshView_footer_refresh_height, -1);
        footerView.setRefreshHeight(refreshHeight);
        footerView.setResultHeight((int)typedArray.getDimension(R.styleable.CoPullToRefreshView_footer_result_height,
            -1));
        footerView.setResultDuration(typedArray.getInteger(R.styleable.CoPullToRefreshView_footer_result_duration, -1));
        bgColor = typedArray.getColor(R.styleable.CoPullToRefreshView_footer_result_bg_color, 0);
        if (bgColor != 0) {
            footerView.setResultBackgroundColor(bgColor);
        }
        if (textColor != 0) {
            footerView.setResultTextColor(textColor);
        }
        if (textSize > 0) {
            footerView.setResultTextSize(textSize);
        }
        // The footer is always built and only hidden with GONE when disabled, so setEnableFooter
        // can show it later without creating it.
        footerView.setVisibility(footerEnabled ? View.VISIBLE : View.GONE);

        setFooterView(footerView);

        typedArray.recycle();

        // These pull and timing values are fixed here and are not read from attributes.
        setLoadingMinTime(300);
        setResistance(2.5f);
        setKeepHeaderWhenRefresh(true);
        setDurationToClose(200);
        setPtrHandler(ptrHandler);
        a(uiHandler);
    }

    /**
     * 开启底部刷新
     */
    public void setEnableFooter(boolean enable) {
        footerEnabled = enable;
        if (footerView != null) {
            footerView.setVisibility(footerEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 启用头部刷新
     */
    public void setEnableHeader(boolean enable) {
        // Only the flag changes and the header stays visible; RefreshHandlerAdapter reads this
        // flag on each check whether the header may refresh.
        headerEnabled = enable;
    }

    /**
     * The text is stored before bMQ() is called; a null or empty text makes the view's
     * RefreshCompleteHook resume at once without showing a result.
     */
    public void setFooterRefreshComplete(String text) {
        if (footerView != null) {
            footerView.setCompleteText(text);
        }
        bMQ();
    }

    public void setFooterRefreshing() {
        // setFooterRefreshing and setHeaderRefreshing differ only in the second argument passed to
        // O.
        O(true, false);
    }

    public void setHeaderRefreshComplete(String text) {
        if (headerView != null) {
            headerView.setCompleteText(text);
        }
        bMQ();
    }

    public void setHeaderRefreshing() {
        O(true, true);
    }

    /**
     * 设置刷新、加载回调器。
     * {@link OnRefreshListener}和{@link OnRefreshHandler}只能设置一个，设置另一个将会抛出异常
     */
    public void setOnRefreshHandler(OnRefreshHandler handler) {
        // Only a non-null listener blocks this, so calling it again simply replaces the handler.
        if (refreshListener != null) {
            throw new RuntimeException("OnRefreshListener and OnRefreshHandler can only be set once.");
        }
        refreshHandler = handler;
    }

    /**
     * 设置刷新加载回调器。
     * {@link OnRefreshListener}和{@link OnRefreshHandler}只能设置一个，设置另一个将会抛出异常
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        if (refreshHandler != null) {
            throw new RuntimeException("OnRefreshListener and OnRefreshHandler can only be set once.");
        }
        refreshListener = listener;
    }

    /**
     * 以指定的字符串作为刷新完成时显示的结果信息
     */
    public void setRefreshComplete(String text) {
        // When indicator.bNj() is true the header gets the text, otherwise the footer does; if the
        // indicator is null or no refresh is running, the text is dropped but bMQ() still runs.
        in.srain.cube.views.ptr.a.a indicator = getPtrIndicator();
        if (indicator != null && isRefreshing()) {
            if (indicator.bNj()) {
                if (headerView != null) {
                    headerView.setCompleteText(text);
                }
            } else {
                if (footerView != null) {
                    footerView.setCompleteText(text);
                }
            }
        }
        bMQ();
    }

    /**
     * 使用当前时间作为刷新完成时显示的结果信息
     */
    public void setRefreshCompleteWithTimeStr() {
        // The current time is formatted by QuStringFormater and inserted into the
        // qui_def_pull_to_refresh_time_str string resource.
        setRefreshCompleteWithTimeStr(getResources().getString(R.string.qui_def_pull_to_refresh_time_str,
            QuStringFormater.formatTime(System.currentTimeMillis())));
    }

    /**
     * 以指定的字符串作为刷新完成时显示的结果信息
     */
    public void setRefreshCompleteWithTimeStr(String text) {
        // Unlike setRefreshComplete, nothing happens when the indicator is null or no refresh is
        // running. In the footer branch the given text is not used and null is passed, so the
        // footer completes without a result message.
        in.srain.cube.views.ptr.a.a indicator = getPtrIndicator();
        if (indicator != null && isRefreshing()) {
            if (indicator.bNj()) {
                setHeaderRefreshComplete(text);
            } else {
                setFooterRefreshComplete(null);
            }
        }
    }
}
