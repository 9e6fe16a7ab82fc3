/*
 * Hosts a music list and swaps it with empty, error and loading placeholders. The constructors
 * build an exposure-tracking RecyclerView, then stack the error, empty and loading views over it,
 * all filling the frame. The show methods keep exactly one of the four visible. When scrolling
 * stops with the last item visible, the registered scroll-to-bottom listener is called. Exposure
 * checks and the retry button are passed through to the inner views.
 */
package com.taobao.taopai.business.music.list;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.music.IMusicErrorRetryListener;
import com.taobao.taopai.business.music.IMusicScrollToBottomListener;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.view.DefaultEmptyView;
import com.taobao.taopai.business.view.DefaultErrorView;
import com.taobao.taopai.business.view.DefaultLoadingView;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;

public class MusicListView extends FrameLayout implements IMusicListView {

    private ExposureDetectRecyclerView mRecyclerView;

    private DefaultEmptyView mEmptyView;

    private DefaultErrorView mErrorView;

    private DefaultLoadingView mLoadingView;

    /**
     * Either the caller's manager or a default vertical LinearLayoutManager; the bottom-reached
     * check reads positions from it.
     */
    LinearLayoutManager mLayoutManager;

    /**
     * May stay null, because the scroll listener checks it before calling.
     */
    IMusicScrollToBottomListener mScrollToBottomListener;

    @Override
    public void cancelCheckExposure() {
        mRecyclerView.cancelCheckExposure();
    }

    @Override
    public void checkExposure() {
        mRecyclerView.checkExposure();
    }

    /**
     * Supplying a layout manager also means initView adds no bottom padding.
     */
    public MusicListView(@NonNull Context context,RecyclerView.Adapter dataAdapter,
                         LinearLayoutManager layoutManager, ExposureDetectRecyclerView.OnItemExposureListener listener) {
        super(context);
        // The recycler view is added first, so the placeholders added after it are drawn above it
        // in the frame.
        initView(layoutManager,dataAdapter, listener);
        addErrorView();
        addEmptyView();
        addLoadingView();
    }

    public MusicListView(@NonNull Context context, RecyclerView.Adapter dataAdapter,
                         ExposureDetectRecyclerView.OnItemExposureListener listener) {
        super(context);
        initView(null,dataAdapter, listener);
        addErrorView();
        addEmptyView();
        addLoadingView();
    }

    private void addEmptyView() {
        mEmptyView = new DefaultEmptyView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mEmptyView, params);
    }

    private void addErrorView() {
        mErrorView = new DefaultErrorView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mErrorView, params);
    }

    private void addLoadingView() {
        mLoadingView = new DefaultLoadingView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mLoadingView, params);
    }

    private void initView(LinearLayoutManager layoutManager,RecyclerView.Adapter dataAdapter,
                          ExposureDetectRecyclerView.OnItemExposureListener listener) {
        mRecyclerView = new ExposureDetectRecyclerView(getContext());
        mRecyclerView.setOnItemExposureListener(listener);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        // With clipToPadding off, items scroll into the bottom padding instead of being cut off at
        // its edge.
        mRecyclerView.setClipToPadding(false);

        int bottomPadding = 0;

        // The extra 89 dp of bottom space is added only with the default layout manager.
        if (layoutManager == null) bottomPadding = ScreenUtils.dpToPx(getContext(), 89.0F);

        mRecyclerView.setPadding(0, 0, 0, bottomPadding);

        ((DefaultItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mLayoutManager = layoutManager != null ? layoutManager : new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(dataAdapter);
        // mOnScrollBottomListener is a field initializer, which runs before the constructor body,
        // so it is already set when initView adds it here.
        mRecyclerView.addOnScrollListener(mOnScrollBottomListener);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);

        addView(mRecyclerView,params);
    }

    public void setEmptyTips(String tips) {
        mEmptyView.setText(tips);
    }

    @Override
    public void setErrorRetryListener(final IMusicErrorRetryListener retryListener) {
        mErrorView.setRetryButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryListener.retry();
            }
        });
    }

    @Override
    public void setScrollToBottomListener(IMusicScrollToBottomListener scrollToBottomListener) {
        mScrollToBottomListener = scrollToBottomListener;
    }

    /**
     * Each show method sets all four views, so the result does not depend on the previous state.
     */
    @Override
    public void showContent() {
        mRecyclerView.setVisibility(VISIBLE);
        mEmptyView.setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
    }

    @Override
    public void showEmpty() {
        mEmptyView.setVisibility(VISIBLE);
        mRecyclerView.setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
    }

    @Override
    public void showError() {
        mErrorView.setVisibility(VISIBLE);
        mRecyclerView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
    }

    @Override
    public void showLoading() {
        mLoadingView.setVisibility(VISIBLE);
        mRecyclerView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
    }

    /**
     * Fires only when scrolling settles and the last visible position equals the last index, for
     * example position 19 of 20 items. A fling that ends short of the end does not call the
     * listener.
     */
    private RecyclerView.OnScrollListener mOnScrollBottomListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (mScrollToBottomListener != null && mLayoutManager.findLastVisibleItemPosition() == mLayoutManager.getItemCount() - 1) {
                    mScrollToBottomListener.onScrollToBottom();
                }
            }
        }
    };
}
