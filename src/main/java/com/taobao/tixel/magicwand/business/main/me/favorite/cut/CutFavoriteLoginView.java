/*
 * Hosts the cut-favorite list in a FrameLayout that shows either a login prompt or the feed
 * container, depending on whether the login session is valid when initView runs. It also hands the
 * container's RecyclerView to callers that ask whether the list is at the top or want it scrolled
 * there. refresh clears the child and repeats the session check, so the shown view changes only
 * when refresh is called.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.cut;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.main.cut.classify.RecyclerViewHost;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.magicwand.common.view.widget.UnloginView;
import com.taobao.tixel.magicwand.common.view.widget.WidgetCallback;

class CutFavoriteLoginView extends FrameLayout implements RecyclerViewHost, WidgetCallback {

    private final RecyclerView.Adapter<CommonViewHolder> mAdapter;

    /**
     * Created on the first check that finds a valid session and reused after that, so logging out
     * and back in shows the same container; it is null until then.
     */
    private CutFavoriteFeedContainer feedContainer;

    CutFavoriteLoginView(@NonNull Context context, RecyclerView.Adapter<CommonViewHolder> adapter) {
        super(context);
        mAdapter = adapter;
        initView();
    }

    @Override
    public void onActivated() {

    }

    @Override
    public void setActive(boolean active) {

    }

    /** Shows the login prompt when there is no valid session, otherwise the favorite list. */
    private void initView() {
        View v;
        if (!Login.checkSessionValid()) {
            UnloginView unloginView = new UnloginView(getContext(), R.string.login_for_favorite);
            v = unloginView;
        } else {
            if (feedContainer == null) {
                feedContainer = new CutFavoriteFeedContainer(getContext(), mAdapter);
            }
            v = feedContainer;
        }

        addView(v);
    }

    void refresh() {
        removeAllViews();
        initView();
    }

    CutFavoriteFeedContainer getFeedContainer() {
        return feedContainer;
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Returns null when the container does not exist yet or has not built its content view.
        return feedContainer == null ? null : feedContainer.getRecyclerView();
    }

    @Override
    public boolean isAtTop() {
        RecyclerView recyclerView = getRecyclerView();
        // canScrollVertically(-1) is false when the list cannot move further up; a missing list
        // also counts as being at the top.
        return recyclerView == null || !recyclerView.canScrollVertically(-1);
    }

    @Override
    public void scrollToTop() {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            // Jumps straight to the first item without a scroll animation.
            recyclerView.scrollToPosition(0);
        }
    }
}
