/*
 * Presenter that owns one BottomMenuView built from the item list and click listener. The hosting
 * dialog takes the view through getView and drives the create and destroy calls.
 */
package com.taobao.tixel.magicwand.common.dialog.builder2;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

public class BottomMenuPresenter extends BasePresenter2 {
    private BottomMenuView menuView;

    public BottomMenuPresenter(Context hostActivity,
                               List<BottomMenuView.MenuItem2> menuItemList,
                               BottomMenuView.OnMenuItemClickListener itemClickListener) {
        super(hostActivity);
        // Built eagerly, so getView returns this same instance on every call.
        menuView = new BottomMenuView(hostActivity, menuItemList, itemClickListener);
    }

    @Override
    public View getView() {
        return menuView;
    }

}
