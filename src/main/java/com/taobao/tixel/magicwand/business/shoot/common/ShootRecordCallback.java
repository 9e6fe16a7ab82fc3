/*
 * Declares the events a shoot record view reports to its handler: button taps, a change in whether
 * recording is enabled, and a safe-area toggle whose default body does nothing.
 */
package com.taobao.tixel.magicwand.business.shoot.common;

public abstract interface ShootRecordCallback
{
  public abstract void onBackClick();
  
  public abstract void onBeautyClick();
  
  public abstract void onFilterClick();
  
  public abstract void onAdjustClick();
  
  public abstract void onStickerClick();
  
  public abstract void onMusicClick();
  
  public abstract void onRecordEnabledChanged(boolean enabled);
  
  public abstract void onCloseClick();
  
  public abstract void onRecordBtnClick();

  /**
   * The safe-area mask over the preview was shown or hidden.
   */
  public default void onSafeAreaToggled(boolean shown) {}
}
