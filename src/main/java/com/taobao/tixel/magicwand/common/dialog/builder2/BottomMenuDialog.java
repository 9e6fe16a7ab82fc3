/*
 * Bottom dialog that shows a tappable menu by placing a BottomMenuPresenter in the base dialog's
 * presenter slot.
 */
package com.taobao.tixel.magicwand.common.dialog.builder2;

import android.content.Context;

import java.util.List;

public class BottomMenuDialog extends PresenterBottomDialog {
    public BottomMenuDialog(Context context, List<BottomMenuView.MenuItem2> menuItemList, BottomMenuView.OnMenuItemClickListener itemClickListener) {
        super(context);
        this.mContext = context;
        // Must be assigned before show(), which throws when presenter is null. No close listener
        // is passed, so back keeps the default dismiss.
        this.presenter = new BottomMenuPresenter(mContext, menuItemList, itemClickListener);
    }
}
