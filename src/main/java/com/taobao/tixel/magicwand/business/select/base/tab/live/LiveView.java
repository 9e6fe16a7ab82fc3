/*
 * Vertical layout that stacks the live list above a fixed dp60 bottom bar. Callers drive the
 * list's feed states through the returned container, push a bean to the bottom bar, and forward
 * show/hide to the list.
 */
package com.taobao.tixel.magicwand.business.select.base.tab.live;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;

import com.taobao.tixel.magicwand.business.select.base.tab.IMutexTabCallback;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.feed.feedview.IFeedMultiContainer;
import com.taobao.tixel.magicwand.common.network.live.LiveBean;

class LiveView extends LinearLayout {
    private LiveListView mListView;
    private LiveBottomView mBottomView;

    public LiveView(Context context, RecyclerView.Adapter adapter, SwipeRefreshLayout.OnRefreshListener listener,
                    IMutexTabCallback mTabCallback) {
        super(context);
        setOrientation(VERTICAL);
        mListView = new LiveListView(context, adapter, listener);
        mBottomView = new LiveBottomView(context, mTabCallback);

        // Zero height with weight 1 makes the list take whatever height the bottom bar leaves.
        LinearLayout.LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params1.weight = 1.0f;
        addView(mListView, params1);
        addView(mBottomView, new LayoutParams(LayoutParams.MATCH_PARENT, UIConst.dp60));

    }

    public IFeedMultiContainer getFeedMultiContainer() {
        return mListView;
    }

    /**
     * Only the bottom bar reacts to the bean; the list is untouched.
     */
    public void updateBottomStatus(LiveBean bean) {
        mBottomView.update(bean);
    }

    public void onShow() {
        mListView.onShow();
    }

    public void onHide() {
        mListView.onHide();
    }
}
