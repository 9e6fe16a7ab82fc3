/*
 * Handles a tap on a favorites entry. It starts a QPSession, records "mine" as the enter operation
 * in ProjectParams, and opens a main-page tab chosen from its FavoriteIndex: CUT opens the
 * "template" tab, while TOP or any other value opens the "home" tab.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.QPSession;

final class FavoriteClickListener implements View.OnClickListener {
    final Context context;
    final FavoriteIndex index;

    FavoriteClickListener(Context context, FavoriteIndex index) {
        this.context = context;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        QPSession.begin();
        ProjectParams.setEnterOp("mine");
        String page;
        Context context = this.context;
        FavoriteIndex index = this.index;
        // Switching on a null index throws NullPointerException, so the index passed to the
        // constructor must not be null.
        switch (index) {
            case CUT:
                page = "template";
                break;
            case TOP:
            default:
                page = "home";
        }

        Navigator.openMainPageTab(context, page);
    }
}
