/*
 * Handles a tap in the draft bottom menu by matching the action string against the DraftPresenter
 * constants and acting on the one draft this listener was built for. Delete and rename open
 * dialogs on the presenter, and copy adds the draft to DraftManager and then re-registers the
 * presenter. Feedback and send start asynchronous work with callbacks that receive this listener.
 * After any action, including an unmatched or null one, the presenter's menu dialog is closed if
 * it is showing.
 */
package com.taobao.tixel.magicwand.business.main.me.draft

import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.common.dialog.builder2.BottomMenuView
import com.taobao.tixel.magicwand.common.oss.OssManager
import com.taobao.tixel.magicwand.business.settings.ExportUtils
import com.taobao.tixel.pimarvel.draft.BaseProjectBean
import com.taobao.tixel.pimarvel.draft.DraftBean
import com.taobao.tixel.pimarvel.draft.DraftManager

class DraftMenuListener(val presenter: DraftPresenter, val draftBean: BaseProjectBean) :
    BottomMenuView.OnMenuItemClickListener {
    override fun onMenuItemClick(action: String?) {
        when (action) {
            DraftPresenter.MENU_ACTION_DELETE -> {
                presenter.showDeleteDialog(draftBean)
            }
            DraftPresenter.MENU_ACTION_RENAME -> {
                presenter.showRenameDialog(draftBean)
            }
            DraftPresenter.MENU_ACTION_FEEDBACK -> {
                OssManager.requireOss(MagicWandApplication.getContext(), "qinpaiFeedback", FeedbackCallback(this))
            }
            DraftPresenter.MENU_ACTION_COPY -> {
                val manager: DraftManager = DraftManager.getInstance()
                // Requires the draft to be a DraftBean, because the cast fails for any other
                // BaseProjectBean.
                manager.addDraft(draftBean as DraftBean)
                presenter.draftManager.register(presenter)
            }
            DraftPresenter.MENU_ACTION_SEND -> {
                ExportUtils.exportDraft(
                    presenter.presenterContext, draftBean.mId, SendCallback(this)
                )
            }
        }

        if (presenter.menuDialog!!.isShowing()) {
            presenter.menuDialog!!.dismiss()
        }
    }

}
