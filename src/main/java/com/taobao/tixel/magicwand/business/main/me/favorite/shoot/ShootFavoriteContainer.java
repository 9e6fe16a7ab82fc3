/*
 * Switches between a login prompt and the shoot-favorites list according to whether the login
 * session is valid. The list view is built once and reused each time the layout is rebuilt.
 * updateByLogin() rebuilds the layout from the current login state.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.shoot;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.common.view.CommonViewHolder;
import com.taobao.tixel.magicwand.common.view.widget.UnloginView;

class ShootFavoriteContainer extends FrameLayout {

    private ShootFavoriteView mShootFavoriteView;
    private RecyclerView.Adapter<CommonViewHolder> mAdapter;

    ShootFavoriteContainer(Context context, RecyclerView.Adapter<CommonViewHolder> adapter) {
        super(context);

        mAdapter = adapter;
        initView();
    }

    void updateByLogin() {
        // Removing all children detaches the cached list view, so it can be added again without
        // the has-a-parent error.
        removeAllViews();
        initView();
    }

    /**
     * Stays null until a valid session is first seen.
     */
    ShootFavoriteView getShootFavoriteView() {
        return mShootFavoriteView;
    }

    private void initView() {
        if (!Login.checkSessionValid()) {
            View loginTipView = new UnloginView(getContext());
            addView(loginTipView);
        } else {
            // The view is built only once, so its state persists across login changes.
            if (mShootFavoriteView == null) {
                mShootFavoriteView = new ShootFavoriteView(getContext(), mAdapter);
            }

            addView(mShootFavoriteView);
        }
    }
}
