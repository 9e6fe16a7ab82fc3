/*
 * Switches the draft tab between a sign-in prompt and the draft list, based on
 * Login.checkSessionValid at build time. updateByLogin clears the children and rebuilds. The
 * DraftView is created once with the shared adapter and reused across rebuilds. The show methods
 * do nothing until that DraftView exists, that is, before the first signed-in build.
 */
package com.taobao.tixel.magicwand.business.main.me.draft;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.business.main.me.draft.common.DraftContentAdapter;
import com.taobao.tixel.magicwand.common.view.widget.UnloginView;

class DraftViewContainer extends FrameLayout {

    private final DraftContentAdapter mAdapter;
    private DraftView mDraftView;

    DraftViewContainer(Context context, DraftContentAdapter adapter) {
        super(context);

        this.mAdapter = adapter;
        initView();
    }

    void updateByLogin() {
        // Removal must come first, because re-adding mDraftView while it still has this container
        // as its parent would throw.
        removeAllViews();
        initView();
    }

    void showEmptyView() {
        if (mDraftView != null) {
            mDraftView.showEmptyView();
        }
    }

    void showContentView() {
        if (mDraftView != null) {
            mDraftView.showContentView();
        }
    }

    private void initView() {
        if (!Login.checkSessionValid()) {
            UnloginView unloginView = new UnloginView(getContext());
            addView(unloginView);
        } else {
            if (mDraftView == null) {
                mDraftView = new DraftView(getContext(), mAdapter);
            }
            addView(mDraftView);
        }
    }
}
