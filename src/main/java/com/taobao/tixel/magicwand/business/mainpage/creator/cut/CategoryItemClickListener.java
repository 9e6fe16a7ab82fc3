/*
 * Handles a tap on one category row of the popup's adapter by looking up that row's bean at the
 * captured position and passing its name to the adapter's callback.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut;

import android.view.View;

import com.taobao.taopai.material.bean.MaterialCategoryBean;

final class CategoryItemClickListener
  implements View.OnClickListener
{
  final MainMoreTemplateClassifyPopupWindow.ContentView.MyAdapter adapter;
  final int position;
  
  CategoryItemClickListener(MainMoreTemplateClassifyPopupWindow.ContentView.MyAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  @Override
  public final void onClick(View view)
  {
    adapter.getMCallback().onCategoryPick(adapter.getList().get(position).getName());
  }
}
