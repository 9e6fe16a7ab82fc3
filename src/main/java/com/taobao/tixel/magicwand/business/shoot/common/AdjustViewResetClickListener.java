/*
 * Forwards a click to the AdjustView callback's onAutoClick and does nothing else.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

import android.view.View;

final class AdjustViewResetClickListener
  implements View.OnClickListener
{
  final AdjustView adjustView;
  
  AdjustViewResetClickListener(AdjustView adjustView)
  {
    this.adjustView = adjustView;
  }
  
  @Override
  public final void onClick(View view)
  {
    adjustView.getCallback().onAutoClick();
  }
}
