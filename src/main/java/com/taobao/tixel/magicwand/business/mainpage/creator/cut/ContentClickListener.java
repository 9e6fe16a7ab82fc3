/*
 * Forwards a click to a wrapped listener, but hands it the content view's close icon as the
 * clicked view instead of the view actually tapped.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut;

import android.view.View;

final class ContentClickListener
  implements View.OnClickListener
{
  final MainMoreTemplateClassifyPopupWindow.ContentView contentView;
  final View.OnClickListener listener;
  
  ContentClickListener(MainMoreTemplateClassifyPopupWindow.ContentView contentView, View.OnClickListener listener)
  {
    this.contentView = contentView;
    this.listener = listener;
  }
  
  @Override
  public final void onClick(View view)
  {
    listener.onClick((View)contentView.getCloseIcon());
  }
}
