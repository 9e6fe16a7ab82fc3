/*
 * Forwards a click to the AdjustView callback's onOkClick and does nothing else.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

import android.view.View;

final class AdjustViewConfirmClickListener
  implements View.OnClickListener
{
  final AdjustView adjustView;
  
  AdjustViewConfirmClickListener(AdjustView adjustView)
  {
    this.adjustView = adjustView;
  }
  
  @Override
  public final void onClick(View view)
  {
    adjustView.getCallback().onOkClick();
  }
}
