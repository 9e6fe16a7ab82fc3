/*
 * Wraps a category callback so that a pick made in the popup is passed on first and the popup is
 * then dismissed.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut;

import com.taobao.tixel.magicwand.business.main.callbacks.CategorySelectListener;

public final class PopupCategoryListener
  implements CategorySelectListener
{
  final MainMoreTemplateClassifyPopupWindow popupWindow;
  final CategorySelectListener callback;
  
  PopupCategoryListener(MainMoreTemplateClassifyPopupWindow popupWindow, CategorySelectListener callback)
  {
    this.popupWindow = popupWindow;
    this.callback = callback;
  }
  
  @Override
  public void onCategoryPick(String category)
  {
    // Forwards before dismissing, so the callback runs while the popup is still showing.
    callback.onCategoryPick(category);
    popupWindow.dismiss();
  }
}
