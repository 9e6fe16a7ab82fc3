/*
 * Routes a click to the callback of the DraftBatchView it was built with, calling only
 * onDeleteClicked.
 */
package com.taobao.tixel.magicwand.business.main.me.draft;

import android.view.View;

/**
 * 将点击事件转交给批量操作回调.
 */
final class BatchCancelListener implements View.OnClickListener {
  final DraftBatchView batchView;

  BatchCancelListener(DraftBatchView draftBatchView) {
    this.batchView = draftBatchView;
  }

  @Override
  public final void onClick(View view) {
      this.batchView.getMCallback().onDeleteClicked();
  }
}
