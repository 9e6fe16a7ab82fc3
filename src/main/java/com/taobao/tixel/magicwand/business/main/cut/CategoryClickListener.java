/*
 * Click handler bound to one position of the classify popup's adapter; on click it reads that
 * position's category at click time and sends its name to the adapter's callback.
 */
package com.taobao.tixel.magicwand.business.main.cut;

import android.view.View;

import com.taobao.taopai.material.bean.MaterialCategoryBean;


final class CategoryClickListener implements View.OnClickListener {
    final MainMoreTemplateClassifyPopupWindow.ContentView.MyAdapter $adapter;
    final int $position;

    CategoryClickListener(MainMoreTemplateClassifyPopupWindow.ContentView.MyAdapter adapter, int i) {
        this.$adapter = adapter;
        this.$position = i;
    }

    @Override
    public final void onClick(View view) {
        $adapter.getMCallback().onCategoryPick($adapter.getList().get(this.$position).getName());
    }
}
