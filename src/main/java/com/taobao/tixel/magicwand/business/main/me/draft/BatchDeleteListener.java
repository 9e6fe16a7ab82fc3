/*
 * Deletes every draft id chosen in the presenter's adapter, then re-queries drafts, leaves edit
 * mode and hides the batch bar.
 */
package com.taobao.tixel.magicwand.business.main.me.draft;

import android.view.View;

import com.taobao.tixel.pimarvel.draft.DraftManager;

/**
 * 批量删除点击事件监听器.
 */
final class BatchDeleteListener implements View.OnClickListener {
  final DraftPresenter presenter;

  BatchDeleteListener(DraftPresenter draftPresenter) {
    this.presenter = draftPresenter;
  }

  @Override
  public final void onClick(View view) {
      // Ids are deleted one by one. An empty selection deletes nothing but still re-queries and
      // leaves edit mode.
      for (String it : DraftPresenter.getAdapter(this.presenter).getChosenIds()) {
          DraftManager.getInstance().deleteDraft(it);
      }
      // The cast throws unless the presenter implements DraftsLoadedCallback.
      DraftPresenter.getDraftManager(this.presenter).register((DraftManager.DraftsLoadedCallback) presenter);
      DraftPresenter.getAdapter(this.presenter).setEditMode(false);
      DraftPresenter.getDraftView(this.presenter).hideBatchView();
  }
}
