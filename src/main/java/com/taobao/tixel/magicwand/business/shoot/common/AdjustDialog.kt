package com.taobao.tixel.magicwand.business.shoot.common

import android.content.Context
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog

/**
 * Composite bottom dialog for adjust operation
 */
class AdjustDialog constructor(context: Context, private val title: String, val listener: Listener?)
    : PresenterBottomDialog(context), AdjustView.AdjustCallback {

    /**
     * The presenter has to be assigned first, because every method below casts it to
     * AdjustPresenter.
     */
    init {
        presenter = AdjustPresenter(context, this)
        (presenter as AdjustPresenter).setTitleText(title)

        setCanceledOnTouchOutside(true)
        // A touch outside goes through DialogCancelListener, not onCloseClick.
        setOnCancelListener(DialogCancelListener(this))
    }

    /**
     * Auto closes with code 1 and the close button with 0, so the listener can tell the two apart.
     */
    override fun onAutoClick() {
        listener?.onDialogClose(1)
        dismiss()
    }

    override fun onValueChanged(progress: Int) {
        listener?.onSeekChanged(progress)
    }

    override fun onValueSelected(progress: Int) {
        listener?.onSeekStopped(progress)
    }

    /**
     * OK does not close the dialog. It flips auto on the selected item and rebinds the view before
     * the listener is told.
     */
    override fun onOkClick() {
        (presenter as AdjustPresenter).toggleAuto()
        listener?.onAutoChanged()
    }

    override fun onResetClick() {
        listener?.onReset()
    }

    override fun onCloseClick() {
        listener?.onDialogClose(0)
        dismiss()
    }

    /**
     * The label format depends on which item is currently selected in the presenter.
     */
    override fun getItemLabel(seekValue: Int): String {
        return (presenter as AdjustPresenter).formatValue(seekValue)
    }

    fun reset() {
        (presenter as AdjustPresenter).reset()
    }

    fun setSeekMax(seekMax: Int) {
        (presenter as AdjustPresenter).setSeekMax(seekMax)
    }

    fun setData(list: List<ShootData>) {
        (presenter as AdjustPresenter).setData(list)
    }

    fun selectAction(action: Int) {
        (presenter as AdjustPresenter).selectAction(action)
    }

    /**
     * Callbacks of the adjust dialog
     */
    interface Listener: PresenterBottomDialog.OnDialogCloseListener {

        /**
         * Callback after the reset button is clicked
         */
        fun onReset()

        /**
         * Callback after the auto state of the selected item is toggled
         */
        fun onAutoChanged()

        /**
         * Callback when the seek value is changed
         *
         * @param seekValue Seek value
         */
        fun onSeekChanged(seekValue: Int)

        /**
         * Callback after the seek value is selected
         *
         * @param seekValue Seek value
         */
        fun onSeekStopped(seekValue: Int)
    }
}
