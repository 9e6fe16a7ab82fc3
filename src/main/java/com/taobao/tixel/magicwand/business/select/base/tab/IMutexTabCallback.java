/*
 * Callbacks a tab host implements, by tab position: check or clear a mutually exclusive selection,
 * handle button clicks, confirm.
 */
package com.taobao.tixel.magicwand.business.select.base.tab;

import android.view.View;

public interface IMutexTabCallback {
    boolean hasMutexSelected(int position);

    void unSelectMutexSelected(int position);

    void onImportBtnClick(int position);

    void onLocalTitleClick();

    void onCloseBtnClick();

    void showConfirmDialog(View.OnClickListener onClickListener);
}
