/*
 * Forwards seek bar drags to the AdjustView callback. It then sets the bar's hint to the
 * callback's label for the new progress.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

import android.widget.SeekBar;

public final class AdjustSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final AdjustView adjustView;
  
  AdjustSeekBarListener(AdjustView adjustView)
  {
    this.adjustView = adjustView;
  }
  
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Only user drags count; progress set from code arrives with fromUser false and is ignored.
    if (fromUser)
    {
      adjustView.getCallback().onValueSelected(progress);
      AdjustView.getSeekBar(adjustView).setHintText(adjustView.getCallback().getItemLabel(progress));
    }
  }
  
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {}
  
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {}
}
