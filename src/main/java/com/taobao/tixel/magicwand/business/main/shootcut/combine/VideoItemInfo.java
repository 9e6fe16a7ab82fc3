/*
 * Holds one video's preview info plus its selected and checked state and a check number that
 * starts at 0. @Keep stops code shrinking from removing or renaming it.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine;

import androidx.annotation.Keep;

import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo;

@Keep
public class VideoItemInfo {

  public GoodVideoPreviewInfo videoInfo;

  public boolean isSelected = false;
  public boolean isChecked = false;
  public int checkedNum = 0;
}
