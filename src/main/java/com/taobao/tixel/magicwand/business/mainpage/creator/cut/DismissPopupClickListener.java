/*
 * Click listener that dismisses the popup window it was built with, whichever view was tapped.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut;

import android.view.View;

final class DismissPopupClickListener
  implements View.OnClickListener
{
  final MainMoreTemplateClassifyPopupWindow popupWindow;
  
  DismissPopupClickListener(MainMoreTemplateClassifyPopupWindow popupWindow)
  {
    this.popupWindow = popupWindow;
  }
  
  @Override
  public final void onClick(View view)
  {
    popupWindow.dismiss();
  }
}
