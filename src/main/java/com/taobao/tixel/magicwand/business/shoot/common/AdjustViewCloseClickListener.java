/*
 * Forwards a click to the AdjustView callback's onCloseClick and does nothing else.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

import android.view.View;

final class AdjustViewCloseClickListener
  implements View.OnClickListener
{
  final AdjustView adjustView;
  
  AdjustViewCloseClickListener(AdjustView adjustView)
  {
    this.adjustView = adjustView;
  }
  
  @Override
  public final void onClick(View view)
  {
    adjustView.getCallback().onCloseClick();
  }
}
