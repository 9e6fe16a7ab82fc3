/*
 * Wraps an AdjustPresenter in a dialog and turns its view callbacks into AdjustDialogListener
 * events. The presenter is created and given the title in init, and every later call casts
 * presenter back to AdjustPresenter, so those casts hold only while the presenter set there stays
 * in place. Closing sends onDialogClose with 1 from onAutoClick or 0 from onCloseClick, and
 * dismiss() follows each. AntibandingCallback and ParamCallback keep changes on 1 and put back the
 * old values otherwise. With a null listener, only the presenter calls and dismiss() still run.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

import android.content.Context
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog

class AdjustDialog(
    context: Context, title: String,
    val listener: AdjustDialog.AdjustDialogListener?
) :
    PresenterDialog(context), AdjustView.Callback {
    private val title: String

    init {
        this.title = title
        // Must run before the cast below and before any public method, because all of them cast
        // presenter to AdjustPresenter.
        presenter = AdjustPresenter(context, this)
        val adjustPresenter: AdjustPresenter = presenter as AdjustPresenter
        adjustPresenter.setTitleText(title)
        setCanceledOnTouchOutside(true)
        setOnCancelListener(AdjustDialogCancelListener(this))
    }

    override fun onCompleteClick() {
        if (listener != null) {
            listener.onResetClick()
        }
    }

    override fun onResetClick() {
        val adjustPresenter: AdjustPresenter = presenter as AdjustPresenter
        adjustPresenter.toggleSelected()
        if (listener != null) {
            listener.onDismiss()
        }
    }

    /**
     * 刷新seekBar的progress
     */
    fun reset() {
        (presenter as AdjustPresenter).reset()
    }

    /**
     * Type 1 reaches the listener before dismiss(), so the listener's commit runs while the dialog
     * is still showing.
     */
    override fun onAutoClick() {
        if (listener != null) {
            listener.onDialogClose(1)
        }
        dismiss()
    }

    override fun onItemClick(id: Int) {
        if (listener != null) {
            listener.onItemSelected(id)
        }
    }


    override fun onValueChanged(value: Int) {
        if (listener != null) {
            listener.onProgressChanged(value)
        }
    }

    override fun getItemTitle(value: Int): String {
        return (presenter as AdjustPresenter).formatValue(value)
    }

    /**
     * 刷新item选中样式
     */
    fun selectItem(providerId: Int) {
        (presenter as AdjustPresenter).refreshItemByValue(providerId)
    }

    override fun onCloseClick() {
        if (listener != null) {
            listener.onDialogClose(0)
        }
        dismiss()
    }

    /**
     * 设置数据
     */
    fun setData(list: MutableList<com.taobao.tixel.pibusiness.shoothigh.common.ShootData>) {
        val adjustPresenter: AdjustPresenter = presenter as AdjustPresenter
        adjustPresenter.setData(list)
    }

    fun setSeekMax(max: Int) {
        (presenter as AdjustPresenter).setSeekMax(max)
    }

    interface AdjustDialogListener : PresenterDialog.DialogCloseListener {
        fun onResetClick()
        fun onDismiss()
        fun onItemSelected(id: Int)
        fun onProgressChanged(value: Int)
    }
}
