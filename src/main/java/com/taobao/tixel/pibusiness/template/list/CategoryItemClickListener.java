/*
 * Handles a click on one category row by taking the category at its stored position in the
 * adapter's list and passing that category's name to the adapter's callback.
 */
package com.taobao.tixel.pibusiness.template.list;

import android.view.View;

import com.taobao.taopai.material.bean.MaterialCategoryBean;

@kotlin.Metadata
final
class CategoryItemClickListener implements View.OnClickListener {
    final MoreTemplateClassifyPopupWindow.ContentView.MyAdapter adapter;
    final int position;

    CategoryItemClickListener(MoreTemplateClassifyPopupWindow.ContentView.MyAdapter adapter,int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override public final void onClick(View v) {
        // The position is fixed at construction, so it must still index the same entry when the
        // click arrives.
        adapter.getMCallback().onResult(adapter.getList().get(position).getName());
    }
}
