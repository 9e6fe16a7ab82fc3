/*
 * Adjust-dialog listener that previews an aspect ratio each time the selected item changes. On
 * close with result 0 it reapplies the ratio given at construction, and its reset, auto and
 * seek-stop events do nothing.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

public final class AdjustDialogCallback
  implements AdjustDialog.Listener
{
  final BaseShootRecordPresenter presenter;
  final int adjustType;
  
  AdjustDialogCallback(BaseShootRecordPresenter presenter, int adjustType)
  {
    this.presenter = presenter;
    this.adjustType = adjustType;
  }
  
  @Override
  public void onReset() {}
  
  @Override
  public void onAutoChanged() {}
  
  @Override
  public void onSeekChanged(int itemId)
  {
    int ratio;
    // Item ids 302, 303 and 304 map to ratios 1, 2 and 3; any other id, for example 301, maps to
    // 0.
    switch (itemId)
    {
    case 302: 
      ratio = 1;
      break;
    case 303: 
      ratio = 2;
      break;
    case 304: 
      ratio = 3;
      break;
    default: 
      ratio = 0;
      break;
    }
    BaseShootRecordPresenter.applyAspectRatioOf(presenter, ratio);
  }
  
  @Override
  public void onSeekStopped(int progress) {}
  
  @Override
  public void onDialogClose(int result)
  {
    // Result 0 undoes the seek previews by restoring adjustType; any other result keeps the ratio
    // last applied.
    if (result == 0)
    {
      BaseShootRecordPresenter.applyAspectRatioOf(presenter, adjustType);
    }
  }
}
