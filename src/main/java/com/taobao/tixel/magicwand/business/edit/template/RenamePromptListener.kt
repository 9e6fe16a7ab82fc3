/*
 * Handles the rename prompt. A blank entry shows a toast and keeps the dialog open; otherwise the
 * name is changed in the presenter's list, that row is redrawn, SaveTemplateTask is started to
 * persist it, and the dialog closes.
 */
package com.taobao.tixel.magicwand.business.edit.template

import android.app.Dialog
import com.taobao.tixel.magicwand.common.dialog.prompt.DialogConfig
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.util.thread.task.Task

internal class RenamePromptListener(
    val presenter: EditTemplatePresenter,
    val bean: EditTemplateBean,
    internal val dialog: Dialog
) : DialogConfig.PromptListener {

    override fun onPrompt(text: String) {
        if (text.isNullOrBlank()) {
            ToastUtils.toastShowOnce(presenter.getContext(), "请输入名称")
            return
        }
        // indexOf matches by the bean's equality; if the bean is no longer in the list, nothing is
        // changed or saved, but the dialog still closes.
        val index: Int = presenter.mList.indexOf(bean)
        if (index >= 0) {
            presenter.mList[index].name = text
            presenter.adapter?.notifyItemChanged(index)
            Task.fromRunnable(SaveTemplateTask(this@RenamePromptListener, text)).start()
        }
        dialog.dismiss()
    }
}
