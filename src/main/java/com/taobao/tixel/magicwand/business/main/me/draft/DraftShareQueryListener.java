/*
 * Handles a draft query result for one project. It opens the cut-select flow through
 * Navigator.openCutSelectWithDraft, passing the presenter's host context, the project's mId and
 * the first String of the result.
 */
package com.taobao.tixel.magicwand.business.main.me.draft;

import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pimarvel.draft.BaseProjectBean;
import com.taobao.tixel.pimarvel.draft.DraftBean;
import com.taobao.tixel.pimarvel.draft.DraftManager;

/**
 * 查询草稿监听器.
 */
final class DraftShareQueryListener implements DraftManager.DraftQueryCallback {
  final DraftPresenter presenter;
  final BaseProjectBean project;

  DraftShareQueryListener(DraftPresenter draftPresenter, BaseProjectBean baseProjectBean) {
    this.presenter = draftPresenter;
    this.project = baseProjectBean;
  }

  @Override
  public final void onQueryResult(DraftBean draftBean, String str, String str2) {
      // Only the navigation target differs from DraftQueryListener; the arguments are taken the
      // same way.
      Navigator.openCutSelectWithDraft(DraftPresenter.getHostContext(this.presenter), this.project.mId, str);
  }
}
