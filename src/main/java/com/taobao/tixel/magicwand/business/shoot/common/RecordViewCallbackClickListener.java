/*
 * Forwards a click to the record view's callback as onBackClick and does nothing else.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

import android.view.View;

final class RecordViewCallbackClickListener
  implements View.OnClickListener
{
  final AbsShootRecordView recordView;
  
  RecordViewCallbackClickListener(AbsShootRecordView recordView)
  {
    this.recordView = recordView;
  }
  
  @Override
  public final void onClick(View view)
  {
    recordView.getCallback().onBackClick();
  }
}
