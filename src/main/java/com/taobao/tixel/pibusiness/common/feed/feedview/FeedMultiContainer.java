/*
 * Frame layout holding up to four full-size state views (empty, error, loading and content, at
 * indices 0 to 3). It creates each through a ContentCreator when first shown, adds it once,
 * announces it through ContentConfig, and keeps only the requested one visible. When the content
 * view is a RecyclerView, setData either scrolls to the top or just notifies the adapter.
 * startLoadMore and startRefresh set a shared mode flag and post their polling task every 100 ms.
 * Each task exits when the flag no longer matches its mode and stops reposting once isNearBottom
 * or isAtBottom returns true; leaving the window cancels both.
 */
package com.taobao.tixel.pibusiness.common.feed.feedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FeedMultiContainer extends FrameLayout implements FeedContentView {
    //0:空态 1:错误 2:加载中 3:内容
    View[] views;
    /**
     * Must be set before any show or setData call, because state views are only created through it
     * and attachView reads the slot straight after.
     */
    ContentCreator contentCreator;
    /**
     * Optional; when null, newly added views get no setup callback.
     */
    ContentConfig contentConfig;
    /**
     * True after startLoadMore and false after startRefresh; each polling task runs only while the
     * flag matches its mode, so switching modes stops the other task at its next run.
     */
    boolean mLoadMoreMode;
    /**
     * Created once and reused, so removeCallbacks can find and cancel a queued post of the same
     * instance.
     */
    Runnable loadMoreTask, refreshTask;


    public FeedMultiContainer(@NonNull Context context) {
        this(context, null);
    }

    public FeedMultiContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FeedMultiContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // One slot per state index; each stays null until that state is first shown.
        views = new View[4];
        mLoadMoreMode = false;
        loadMoreTask = new LoadMoreTask(this);
        refreshTask = new RefreshTask(this);
        // Detaching cancels both polls, and onDetachedFromWindow removes them as well.
        addOnAttachStateChangeListener(new AttachStateListener(this));
    }

    /**
     * Used for later pages: the adapter is left alone when the page is null or empty, or when the
     * content view is not a RecyclerView.
     */
    private void notifyAdapter(List data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        if (!(views[3] instanceof RecyclerView)) {
            return;
        }

        RecyclerView recyclerView = (RecyclerView) views[3];
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True when the last visible position has reached the second-to-last item and the last item
     * has a holder. With 20 items, position 18 passes the first check (18 >= 18), but the result
     * is still false while position 19 has no holder. As a side effect, a last item of view type
     * 10000 is made visible.
     */
    final boolean isNearBottom() {

        if (!(views[3] instanceof RecyclerView)) {
            return false;
        }

        RecyclerView recyclerView = (RecyclerView) views[3];
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter != null && layoutManager != null) {
            int lastItemPosition = layoutManager.findLastVisibleItemPosition();
            if (lastItemPosition < adapter.getItemCount() - 2) {
                return false;
            }

            // An exception from the holder lookup is printed, and the method then returns false.
            try {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
                if (holder == null) {
                    return false;
                }

                if (holder.getItemViewType() == 10000) {
                    holder.itemView.setVisibility(VISIBLE);
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Stricter than isNearBottom: the last visible position must be the final index (19 of 20
     * items) and that item needs a holder. A final item of view type 10000 is hidden here instead
     * of shown.
     */
    final boolean isAtBottom() {
        if (!(views[3] instanceof RecyclerView)) {
            return false;
        }

        RecyclerView recyclerView = (RecyclerView) views[3];
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (layoutManager != null && adapter != null) {
            int lastItemPosition = layoutManager.findLastVisibleItemPosition();
            if (lastItemPosition != adapter.getItemCount() - 1) {
                return false;
            }

            try {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
                if (holder == null) {
                    return false;
                }

                if (holder.getItemViewType() == 10000) {
                    holder.itemView.setVisibility(GONE);
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Used for initial data: jumps to position 0 first so the new list is shown from its start,
     * then notifies the adapter even when the page is empty.
     */
    private void scrollToTop(List data) {
        if (!(views[3] instanceof RecyclerView)) {
            return;
        }

        RecyclerView recyclerView = (RecyclerView) views[3];

        recyclerView.scrollToPosition(0);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Order matters: the view must exist before it can be added, and it must be added before show
     * switches visibility across the slots.
     */
    private void showStateView(int viewType) {
        ensureView(viewType);
        attachView(viewType);
        show(viewType);
    }

    /**
     * A slot that already holds a view is reused, so each state view is built only once it is
     * first needed.
     */
    private void ensureView(int viewType) {
        if (views[viewType] != null) {
            return;
        }

        if (contentCreator != null) {
            views[viewType] = createView(viewType);
        }
    }

    /**
     * A null parent means this container has not added the view yet, so the config callback fires
     * on the first add, not on every show.
     */
    private void attachView(int viewType) {
        if (views[viewType].getParent() == null) {
            addView(views[viewType], LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            notifyViewAttached(viewType);
        }
    }

    /**
     * Maps each state index to its creator call; any index outside 0 to 3 gives null.
     */
    private View createView(int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = contentCreator.createEmptyView();
                break;
            case 1:
                view = contentCreator.createErrorView();
                break;
            case 2:
                view = contentCreator.createLoadingView();
                break;
            case 3:
                view = contentCreator.createContentView();
                break;
            default:
                view = null;
                break;
        }
        return view;
    }

    private void notifyViewAttached(int viewType) {
        if (contentConfig == null) {
            return;
        }

        switch (viewType) {
            case 0:
                contentConfig.onEmptyAttached(views[viewType]);
                break;
            case 1:
                contentConfig.onErrorAttached(views[viewType]);
                break;
            case 2:
                contentConfig.onLoadingAttached(views[viewType]);
                break;
            case 3:
                contentConfig.onContentAttached(views[viewType]);
                break;
            default:
                break;
        }
    }

    /**
     * Makes the requested slot VISIBLE and every other created slot GONE, skipping empty slots.
     */
    private void show(int viewType) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setVisibility(i == viewType ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Setting the flag makes any running RefreshTask exit at its next run, and removing its
     * callback drops a queued one; the load-more poll starts after 100 ms.
     */
    @Override
    public void startLoadMore() {
        mLoadMoreMode = true;

        removeCallbacks(refreshTask);
        postDelayed(loadMoreTask, 100);
    }

    /**
     * Mirror of startLoadMore: clearing the flag retires the load-more poll, and the refresh poll
     * starts after 100 ms.
     */
    @Override
    public void startRefresh() {
        mLoadMoreMode = false;

        removeCallbacks(loadMoreTask);
        postDelayed(refreshTask, 100);
    }

    /**
     * A content view that was never created counts as empty, and content that is not a
     * RecyclerView counts as non-empty. For a RecyclerView, an adapter with at most one item is
     * empty: a count of 1 returns true and 2 returns false.
     */
    @Override
    public boolean isContentEmpty() {
        if (views[3] == null) {
            return true;
        }

        if (!(views[3] instanceof RecyclerView)) {
            return false;
        }

        RecyclerView recyclerView = (RecyclerView) views[3];
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        return !(adapter != null && adapter.getItemCount() > 1);
    }

    /**
     * Always switches to the content view first; initial requests reset the scroll position, while
     * later pages only refresh the adapter.
     */
    @Override
    public void setData(List data, boolean isInitialRequest) {
        showStateView(3);

        if (isInitialRequest) {
            scrollToTop(data);
        } else {
            notifyAdapter(data);
        }
    }

    public View getContentView() {
        return views[3];
    }

    /**
     * This container has no refresh indicator; the pull wrapper implements this with
     * setRefreshing.
     */
    @Override
    public void setRefreshing2(boolean refreshing) {
    }

    /**
     * Cancels both polls so neither can repost after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        removeCallbacks(loadMoreTask);
        removeCallbacks(refreshTask);
    }

    /**
     * Only affects views added after this call.
     */
    public void setContentConfig(ContentConfig contentConfig) {
        this.contentConfig = contentConfig;
    }

    /**
     * Only used for state slots that have not been created yet.
     */
    public void setContentCreator(ContentCreator contentCreator) {
        this.contentCreator = contentCreator;
    }

    public void showContentView() {
        showStateView(3);
    }

    @Override
    public void showEmpty() {
        showStateView(0);
    }

    @Override
    public void showError() {
        showStateView(1);
    }

    @Override
    public void showLoading() {
        showStateView(2);
    }
}
