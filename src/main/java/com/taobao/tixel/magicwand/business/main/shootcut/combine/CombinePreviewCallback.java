/*
 * Events the combine preview view reports to its owner: entering and leaving edit mode, paging,
 * finishing, and the selection, checking, moving, clicking or deletion of an item by position.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine;

public interface CombinePreviewCallback
{
  void onEnterEditMode();

  void onPrevious();

  void onNext();

  void onExitEditMode();

  void onFinish();

  void onItemSelected(int position);

  void onMoveUp(int position);

  void onItemClicked(int position);

  void onMoveDown(int position);

  void onDelete(int pos);

  void onMoveTop(int position);

  void onItemChecked(int position);

  void onItemUnchecked(int position);
}
