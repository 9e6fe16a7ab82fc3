/*
 * Flips the select-all flag held on a DraftBatchView, shows the new value through setChecked and
 * reports it to the callback's onCheckAllChanged.
 */
package com.taobao.tixel.magicwand.business.main.me.draft;

import android.view.View;

/**
 * 批量删除界面全选/取消全选监听器
 */
final class BatchToggleListener implements View.OnClickListener {
  final DraftBatchView batchView;

  BatchToggleListener(DraftBatchView draftBatchView) {
    this.batchView = draftBatchView;
  }

  @Override
  public final void onClick(View view) {
      DraftBatchView draftBatchView = this.batchView;
      // The flag is read back after the flip, so a false flag becomes true, and true is what gets
      // displayed and reported.
      DraftBatchView.setCheckedState(draftBatchView, !DraftBatchView.getCheckedState(draftBatchView));
      DraftBatchView checkedView = this.batchView;
      checkedView.setChecked(DraftBatchView.getCheckedState(checkedView));
      this.batchView.getMCallback().onCheckAllChanged(DraftBatchView.getCheckedState(this.batchView));
  }
}
