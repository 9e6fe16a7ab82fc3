/*
 * Shows either a login prompt or the top-video favorites container inside a FrameLayout, based on
 * whether the session is valid when initView runs. refresh removes the current child and repeats
 * that check. The container, created on the first logged-in check, is reused afterwards.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.magicwand.common.view.widget.UnloginView;

class TopFavoriteLoginView extends FrameLayout {

    private final RecyclerView.Adapter<CommonViewHolder> mAdapter;

    /**
     * Stays null until a check finds a valid session, so callers of getFeedContainer must handle
     * null.
     */
    private TopFavoriteFeedContainer feedContainer;

    TopFavoriteLoginView(@NonNull Context context, RecyclerView.Adapter<CommonViewHolder> adapter) {
        super(context);
        mAdapter = adapter;
        initView();
    }

    /** Shows the login prompt when there is no valid session, otherwise the favorite list. */
    private void initView() {
        View v;
        if (!Login.checkSessionValid()) {
            UnloginView unloginView = new UnloginView(getContext(), R.string.login_for_favorite);
            v = unloginView;
        } else {
            if (feedContainer == null) {
                feedContainer = new TopFavoriteFeedContainer(getContext(), mAdapter);
            }
            v = feedContainer;
        }

        addView(v);
    }

    void refresh() {
        // Clearing first keeps exactly one child, either the prompt or the container.
        removeAllViews();
        initView();
    }

    TopFavoriteFeedContainer getFeedContainer() {
        return feedContainer;
    }

}
