/*
 * Wraps the batch caption panel in a bottom dialog. It builds the presenter with itself as
 * listener, then relays confirm and cancel to the caller's listener, closing the dialog and
 * reporting each action to EditTracker.
 */
package com.taobao.tixel.magicwand.business.edit.word.batch

import android.content.Context
import com.taobao.tixel.magicwand.business.edit.EditTracker
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager
import com.taobao.tixel.magicwand.business.edit.word.WordItem
import com.taobao.tixel.magicwand.common.dialog.builder2.DialogOptions
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog

class WordBatchDialog(
        context: Context,
        operatorManager: TrackOperatorManager,
        clipType: Int,
        private val listener: WordBatchPresenter.WordBatchListener
)
    : PresenterBottomDialog(context),
        WordBatchPresenter.WordBatchListener {


    init {
        presenter = WordBatchPresenter(context, operatorManager, clipType, this)
        setDialogParams(DialogOptions().setFocusable(true))
    }

    override fun onClipConfirmed(clip: WordItem) {
        // Rows with null or empty text are gap placeholders, so confirming one does nothing and
        // leaves the dialog open.
        if (!clip.text.isNullOrEmpty()) {
            listener.onClipConfirmed(clip)
            dismiss()
            EditTracker.reportBatchTextClick(clip.text)
        }
    }

    override fun onCancel() {
        listener.onCancel()
        dismiss()
        EditTracker.reportBatchTextConfirmClick()
    }

    /**
     * Back only notifies the listener and, unlike onCancel, sends no tracking event.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        listener.onCancel()
    }

    fun refreshData() {
        (presenter as WordBatchPresenter).refreshData()
    }

    override fun show() {
        super.show()
        // The window animation is cleared after showing, so the panel appears without a
        // transition; window!! throws if the dialog has no window.
        window!!.setWindowAnimations(0)
    }
}
