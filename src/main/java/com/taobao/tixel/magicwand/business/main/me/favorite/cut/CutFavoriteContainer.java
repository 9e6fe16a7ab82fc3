/*
 * Switches between a login prompt and the cut-favorites list according to whether the login
 * session is valid. The list view is created once and reused each time the layout is rebuilt.
 * updateByLogin() rebuilds the layout from the current login state.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.cut;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.magicwand.common.view.widget.UnloginView;

class CutFavoriteContainer extends FrameLayout {

    private final RecyclerView.Adapter<CommonViewHolder> mAdapter;
    private CutFavoriteView mCutFavoriteView;

    CutFavoriteContainer(Context context, RecyclerView.Adapter<CommonViewHolder> adapter) {
        super(context);

        mAdapter = adapter;
        initView();
    }

    void updateByLogin() {
        // Clearing the children first is what lets the cached list view be added again, because
        // adding a view that still has a parent throws.
        removeAllViews();
        initView();
    }

    /**
     * Returns null if no valid session has been seen since construction.
     */
    CutFavoriteView getCutFavoriteView() {
        return mCutFavoriteView;
    }

    private void initView() {
        if (!Login.checkSessionValid()) {
            View loginTipView = new UnloginView(getContext());
            addView(loginTipView);
        } else {
            // Created lazily, so the same instance and its state survive logout and login cycles.
            if (mCutFavoriteView == null) {
                mCutFavoriteView = new CutFavoriteView(getContext(), mAdapter);
            }
            addView(mCutFavoriteView);
        }
    }
}
