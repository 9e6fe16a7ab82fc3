/*
 * Receives the outcome of subtitle editing: segment text changes and keyboard open/close moments.
 */
package com.taobao.tixel.pibusiness.template.edit.textedit;

public interface TextEditCallback {

  void onSegmentChanged(int pos, String text, String inputType, long conversionTime);

  /**
   * 键盘弹出状态
   */
  void onEditShown();

  /**
   * 键盘关闭
   */
  void onEditFinished();
}
