/*
 * Bottom dialog for a list of menu items; it builds its presenter in the constructor, because
 * BaseBottomDialog.show throws without one.
 */
package com.taobao.tixel.magicwand.common.dialog;

import android.content.Context;

import java.util.List;

public class BottomMenuItemDialog extends BaseBottomDialog {

    public BottomMenuItemDialog(Context context, List<BottomMenuView.MenuItem> menuItems, BottomMenuView.IBottomMenuItemListener listener) {
        super(context);
        this.mContext = context;
        mPresenter = new BottomMenuPresenter(mContext, menuItems, listener);
    }
}
