/*
 * Callbacks for item selection checks, removals, tab actions, close and first-tab reselect, and
 * footer clicks.
 */
package com.taobao.tixel.magicwand.business.select.base.tab;

import android.view.View;

public interface TabCallback {
    boolean canSelectItem(int position);

    void onItemRemoved(int position);

    void onTabActionClick(int position);

    void onCloseBtnClick();

    void onFirstTabReselected();

    void setFooterClickListener(View.OnClickListener listener);
}
