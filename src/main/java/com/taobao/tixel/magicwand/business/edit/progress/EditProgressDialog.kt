/*
 * Bottom dialog for editing the text of the progress point at the current position, delegating
 * data changes to ProgressOperation and view updates to an EditProgressPresenter. Every global
 * layout posts an ActivityStateChecker 300 ms later, which toggles full-screen mode as the
 * keyboard opens or closes; the dismiss listener removes that layout listener. Text edits go
 * straight to the operator, and a successful delete notifies the callback and resets the view once
 * no points remain.
 */
package com.taobao.tixel.magicwand.business.edit.progress

import android.content.Context
import android.text.TextUtils
import android.view.ViewTreeObserver
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dialog.builder2.DialogOptions
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.util.thread.ThreadUtils

class EditProgressDialog(internal val mContext: Context, private val progressOperator: ProgressOperation, private val callback: EditProgressCallback) : PresenterBottomDialog(mContext, callback), ViewTreeObserver.OnGlobalLayoutListener, EditProgressView.Callback {

    internal var isFullScreen = false

    // lets ActivityStateChecker reach the presenter held by the base dialog
    internal val progressPresenter
        get() = presenter

    init {
        setDialogParams(DialogOptions().setFocusable(true))

        presenter = EditProgressPresenter(context,this)

        ThreadUtils.execute(1, ProgressHideTask.INSTANCE)

        // Registered after the presenter exists, since each layout posts a checker that casts and
        // calls it.
        window!!.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
        setOnDismissListener(DialogDismissListener(this))

        val point = progressOperator.getPointAtPosition()
        if (point != null){
            (presenter as EditProgressPresenter).setHintText(if (!TextUtils.isEmpty(point.text))
                point.text else ResourceUtils.getString(R.string.progress_text_hint))
        }
    }

    override fun isEditAllowed(): Boolean {
        return callback.canConfirm()
    }

    override fun isDeleteAllowed(): Boolean {
        if (progressOperator.delete()) {
            callback.onConfirmed()

            // After the last point is deleted, the view returns to its tip state.
            if (!progressOperator.hasProgress()) {
                (presenter as EditProgressPresenter).reset()
            }
            return true
        }
        return false
    }

    override fun getDefaultText(): String? {
        val point = progressOperator.getPointAtPosition()
        // Null when no point sits at the current position.
        return if (point != null) point.text else null
    }

    fun refreshProgressView() {
        (presenter as EditProgressPresenter).setDeleteEnable(progressOperator.isNearPoint())

        val point = progressOperator.getPointAtPosition()
        if (point != null){
            (presenter as EditProgressPresenter).setHintText(if (!TextUtils.isEmpty(point.text))
                point.text else ResourceUtils.getString(R.string.progress_text_hint))

            // Marks only the point at the current position as selected and clears the flag on all
            // others.
            for (timePoint in progressOperator.getTimePoints()) {
                timePoint.isSelect = timePoint == point
            }
        }
    }

    override fun onDialogClose(type: Int) {
        callback.onDialogClose(type)
        dismiss()
    }

    /**
     * Waiting 300 ms lets the keyboard finish opening or closing before its state is read.
     */
    override fun onGlobalLayout() {
        window!!.decorView.postDelayed(ActivityStateChecker(this), 300)
    }

    override fun onTextChanged(text: String) {
        progressOperator.setText(text)
    }
}
