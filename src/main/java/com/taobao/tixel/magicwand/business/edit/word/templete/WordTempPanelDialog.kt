/*
 * Bottom dialog for word templates that passes material use, id lookups and close events on to an
 * optional outer callback.
 */
package com.taobao.tixel.magicwand.business.edit.word.templete

import android.content.Context
import com.taobao.tixel.magicwand.business.edit.material.OnMaterialCallback
import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog

class WordTempPanelDialog(context: Context, val callback: OnMaterialCallback<WordTempData>?) :
    BaseBottomDialog(context), OnMaterialCallback<WordTempData> {
    override fun onMaterialUse(type: Int, bean: WordTempData) {
        callback?.onMaterialUse(type, bean)
    }

    /**
     * Gives null when no outer callback was supplied.
     */
    override fun getMaterialId(): Int? {
        return callback?.getMaterialId()
    }

    init {
        // The presenter gets this dialog, not the outer callback, so its calls go through the
        // forwarding methods above.
        mPresenter = WordTempClassifyPresenter(context, this)
    }

    override fun onDialogClose(isSubmit: Boolean) {
        // Dismisses first, then reports isSubmit; the dialog still closes when callback is null.
        dismiss()
        callback?.onDialogClose(isSubmit)
    }
}
