/*
 * Deletes the draft of one project by its mId, then re-queries all drafts through the presenter's
 * registry with the presenter as the callback.
 */
package com.taobao.tixel.magicwand.business.main.me.draft;

import android.view.View;

import com.taobao.tixel.pimarvel.draft.BaseProjectBean;
import com.taobao.tixel.pimarvel.draft.DraftManager;

/**
 * 单个草稿删除监听器.
 */
final class SingleDraftDeleteListener implements View.OnClickListener {
  final DraftPresenter presenter;
  final BaseProjectBean project;

  SingleDraftDeleteListener(DraftPresenter draftPresenter, BaseProjectBean baseProjectBean) {
    this.presenter = draftPresenter;
    this.project = baseProjectBean;
  }

  @Override
  public final void onClick(View view) {
      DraftManager.getInstance().deleteDraft(this.project.mId);
      // The delete comes first, so the query runs after it. The cast throws unless the presenter
      // implements DraftsLoadedCallback.
      DraftPresenter.getDraftManager(this.presenter).register((DraftManager.DraftsLoadedCallback) this.presenter);
  }
}
