/*
 * Frame layout that holds up to four lazily built state views (empty, error, loading, content) and
 * shows one at a time. Every show call goes through switchTo: it builds the view from the
 * FeedContentCreator if needed, adds it and notifies the FeedContentConfig when it has no parent,
 * then hides the others. When the content view is a RecyclerView, showData notifies its adapter.
 * startLoadMore and stopLoadMore post LoadingWatcher or IdleWatcher, which poll every 100 ms until
 * the footer at the list end is shown or hidden. The loading flag is shared with those watchers so
 * that a watcher left over from the other phase exits early.
 */
package com.taobao.tixel.magicwand.common.feed.feedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FeedMultiContainer extends FrameLayout implements FeedView {

    /**
     * Must be set before the first show call; while it is null, ensureView leaves the slots empty.
     */
    FeedContentCreator contentCreator;

    /**
     * May be null, in which case attach notifications are skipped.
     */
    FeedContentConfig contentConfig;

    // 0: empty, 1: error, 2: loading, 3: content
    View[] views = new View[4];

    /**
     * True from startLoadMore until stopLoadMore; each watcher reads it to decide whether it
     * should keep polling.
     */
    boolean loading = false;

    /**
     * Both watchers are cancelled on detach, once by onDetachedFromWindow and once by the
     * AttachStateListener registered in the constructor.
     */
    Runnable loadingWatcher = new LoadingWatcher(this);
    Runnable idleWatcher = new IdleWatcher(this);

    public FeedMultiContainer(@NonNull Context context) {
        this(context,null);
    }

    public FeedMultiContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FeedMultiContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registers the listener that drops pending watcher callbacks when this view leaves the
        // window.
        addOnAttachStateChangeListener(new AttachStateListener(this));
    }

    /**
     * Notifies the content RecyclerView's adapter that its data changed. The list is only checked
     * for emptiness and is not passed on, so the adapter is expected to already hold the items.
     * Returns without notifying when results are null or empty, when the content view is not a
     * RecyclerView, or when it has no adapter.
     */
    private void refreshAdapter(List results) {
        if (results == null || results.isEmpty())
            return;

        if (!(views[3] instanceof RecyclerView))
            return;

        final RecyclerView.Adapter adapter = ((RecyclerView)views[3]).getAdapter();

        if (adapter == null)
            return;

        if (results.isEmpty()) {
        } else {
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true when the list is within one item of its end and a holder exists for the last
     * position; that holder is also made visible if its view type is 10000. For example, with 20
     * items the last visible position must be at least 18, and position 19 must have a holder.
     * Returns false when there is no content RecyclerView, no adapter or layout manager, or no
     * holder.
     */
    final boolean isFooterShownAtEnd() {
        if (!(views[3] instanceof RecyclerView))
            return false;

        final RecyclerView recyclerView = (RecyclerView)views[3];
        // The content list must use a LinearLayoutManager or a subclass, because this cast sits
        // outside the try block.
        LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter == null || manager == null)
            return false;

        final int lastPosition = manager.findLastVisibleItemPosition();
        if (lastPosition < adapter.getItemCount() - 2) {
            return false;
        }

        try {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
            if (holder != null) {
                // Only a holder of view type 10000 has its visibility changed, but any holder
                // found at the last position counts as success.
                if (holder.getItemViewType() == 10000) {
                    holder.itemView.setVisibility(VISIBLE);
                }
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Counterpart of isFooterShownAtEnd with a stricter test: the last visible position must equal
     * the final index (for example 19 of 20 items). A holder of view type 10000 at that index is
     * set to GONE. Returns true once that holder exists and false in every other case.
     */
    final boolean isFooterHiddenAtEnd() {
        if (!(views[3] instanceof RecyclerView))
            return false;

        final RecyclerView recyclerView = (RecyclerView)views[3];
        LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (manager == null || adapter == null)
            return false;

        final int lastPosition = manager.findLastVisibleItemPosition();
        if (lastPosition != adapter.getItemCount() - 1) {
            return false;
        }

        try {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
            if (holder != null) {
                if (holder.getItemViewType() == 10000) {
                    holder.itemView.setVisibility(GONE);
                }
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Pull-refresh path: scrolls the content list back to position 0, then notifies the adapter so
     * the new first page shows from the top. Unlike refreshAdapter, it notifies whether or not the
     * list is null or empty.
     */
    private void resetAdapter(List results) {
        if (!(views[3] instanceof RecyclerView))
            return;

        final RecyclerView recyclerView = (RecyclerView)views[3];
        recyclerView.scrollToPosition(0);

        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The view must be built before it is added. show runs last so that a newly added view also
     * gets its visibility set.
     */
    private void switchTo(int index) {
        ensureView(index);
        attachView(index);
        show(index);
    }

    /**
     * Builds the view for a slot once and caches it in views, so later calls reuse it; does
     * nothing while no creator is set.
     */
    private void ensureView(int index) {
        if (views[index] != null)
            return;

        if (contentCreator != null) {
            views[index] = createView(index);
        }
    }

    /**
     * Adds the slot's view to fill this layout (-1 is MATCH_PARENT for both sides), but only when
     * it has no parent. That way the config hook fires on adding rather than on every switch. The
     * slot must already be filled.
     */
    private void attachView(int index) {

        if (views[index].getParent() == null) {
            addView(views[index], -1, -1);

            notifyViewAttached(index);
        }

    }

    /**
     * Maps a slot index to a creator method: 0 is empty, 1 is error, 2 is loading, 3 is content;
     * any other index gives null.
     */
    private View createView(int index) {

        View view = null;
        switch (index) {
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
            default:break;
        }
        return view;
    }

    /**
     * Uses the same index mapping as createView to call the matching FeedContentConfig hook.
     */
    private void notifyViewAttached(int index) {

        if (contentConfig == null)
            return;

        switch (index) {
            case 0:
                contentConfig.onEmptyAttached(views[index]);
                break;
            case 1:
                contentConfig.onErrorAttached(views[index]);
                break;
            case 2:
                contentConfig.onLoadingAttached(views[index]);
                break;
            case 3:
                contentConfig.onContentAttached(views[index]);
                break;
            default:break;
        }

    }

    /**
     * Makes the chosen slot VISIBLE and every other built slot GONE; slots that were never built
     * are skipped.
     */
    private void show(int index) {

        for (int i = 0; i < views.length; i++) {

            if (views[i] != null) {
                views[i].setVisibility(i == index ? VISIBLE : GONE);
            }

        }

    }

    /**
     * Cancels any pending idle watcher before posting the loading watcher 100 ms later. The
     * watcher then reposts itself until the footer is shown, loading ends, or the activity is
     * finishing.
     */
    @Override
    public void startLoadMore() {
        this.loading = true;
        removeCallbacks(idleWatcher);
        postDelayed(loadingWatcher, 100);
    }

    /**
     * Mirror of startLoadMore: clears loading, cancels the loading watcher and posts the idle
     * watcher, which polls until the footer at the end is hidden.
     */
    @Override
    public void stopLoadMore() {
        this.loading = false;
        removeCallbacks(loadingWatcher);
        postDelayed(idleWatcher, 100);
    }

    /**
     * Reports empty when no content view exists yet, or when the content RecyclerView has no
     * adapter or at most one item. A content view of any other type counts as non-empty. For
     * example, an adapter with one item gives true and one with two items gives false.
     */
    @Override
    public boolean isContentEmpty() {

        if (views[3] == null)
            return true;

        if (!(views[3] instanceof RecyclerView))
            return false;

        RecyclerView.Adapter adapter = ((RecyclerView)views[3]).getAdapter();

        return !(adapter != null && adapter.getItemCount() > 1);
    }

    /**
     * Switches to the content slot first so that the content view is built. A pull refresh then
     * resets the list to the top; any other call refreshes it in place.
     */
    @Override
    public void showData(List texts, boolean isPullRefresh) {
        switchTo(3);
        if (isPullRefresh) {
            resetAdapter(texts);
        } else {
            refreshAdapter(texts);
        }
    }

    /**
     * Returns null until a show call has built the content slot.
     */
    public View getContentView() {

        return views[3];
    }

    /**
     * No-op here; FeedMultiPullContainer drives this state with its refresh indicator instead.
     */
    @Override
    public void setLoadingState(boolean isLoading) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops pending watchers from running after the view has left the window.
        removeCallbacks(loadingWatcher);
        removeCallbacks(idleWatcher);
    }

    public void setContentConfig(FeedContentConfig config) {

        this.contentConfig = config;
    }

    public void setContentCreator(FeedContentCreator creator) {

        this.contentCreator = creator;
    }

    public void showContentView() {

        switchTo(3);
    }

    @Override
    public void showEmpty() {

        switchTo(0);
    }

    @Override
    public void showError() {

        switchTo(1);
    }

    @Override
    public void showLoading() {

        switchTo(2);
    }

}
