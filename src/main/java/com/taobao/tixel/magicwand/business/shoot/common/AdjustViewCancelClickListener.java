/*
 * Forwards a click to the AdjustView callback's onResetClick and does nothing else.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

import android.view.View;

final class AdjustViewCancelClickListener
  implements View.OnClickListener
{
  final AdjustView adjustView;
  
  AdjustViewCancelClickListener(AdjustView adjustView)
  {
    this.adjustView = adjustView;
  }
  
  @Override
  public final void onClick(View view)
  {
    adjustView.getCallback().onResetClick();
  }
}
