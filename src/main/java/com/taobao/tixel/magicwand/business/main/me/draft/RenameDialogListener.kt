/*
 * Passes the text typed into the rename prompt to DraftPresenter.renameDraft and then closes the
 * prompt, even when renameDraft rejects the name.
 */
package com.taobao.tixel.magicwand.business.main.me.draft

import android.app.Dialog
import com.taobao.tixel.magicwand.common.dialog.prompt.DialogConfig
import com.taobao.tixel.pimarvel.draft.BaseProjectBean

class RenameDialogListener(
        val presenter: DraftPresenter,
        val draftBean: BaseProjectBean,
        val dialog: Dialog
) : DialogConfig.PromptListener {
    override fun onPrompt(text: String) {
        presenter.renameDraft(draftBean, text)
        dialog.dismiss()
    }
}
