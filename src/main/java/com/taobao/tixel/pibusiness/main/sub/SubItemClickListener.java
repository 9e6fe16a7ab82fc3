/*
 * Click listener that calls loadData on its BaseSubItemView for every click, whichever view was
 * clicked.
 */
package com.taobao.tixel.pibusiness.main.sub;

import android.view.View;

final class SubItemClickListener implements View.OnClickListener {
    final BaseSubItemView itemView;

    SubItemClickListener(BaseSubItemView baseSubItemView) {
        this.itemView = baseSubItemView;
    }

    @Override
    public final void onClick(View view) {
        this.itemView.loadData();
    }
}
