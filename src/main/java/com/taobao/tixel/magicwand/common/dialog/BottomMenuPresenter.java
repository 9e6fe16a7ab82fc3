/*
 * Presenter that builds one BottomMenuView from the items and listener at construction; getView
 * returns that same instance, which BaseBottomDialog sets as the dialog's content.
 */
package com.taobao.tixel.magicwand.common.dialog;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.base.BasePresenter;

import java.util.List;

public class BottomMenuPresenter extends BasePresenter {
    private BottomMenuView mView;


    public BottomMenuPresenter(Context context, List<BottomMenuView.MenuItem> menuItems, BottomMenuView.IBottomMenuItemListener listener) {
        super(context);
        mView = new BottomMenuView(context, menuItems, listener);
    }

    @Override
    public View getView() {
        return mView;
    }
}
