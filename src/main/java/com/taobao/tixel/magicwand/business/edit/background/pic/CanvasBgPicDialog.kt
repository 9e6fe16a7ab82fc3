/*
 * Shows the picture picker for the advanced background as a bottom dialog, with
 * CanvasBgPicPresenter supplying the content and calling back into the dialog. Picks and album
 * requests pass straight on to the outer Callback. A close request stores its type first and then
 * dismisses, so the dismiss listener can report that type.
 */
package com.taobao.tixel.magicwand.business.edit.background.pic

import android.content.Context
import android.content.DialogInterface
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog

/**
 * 设置背景-> 高级背景中选择图片对应的弹窗
 */
class CanvasBgPicDialog(context: Context, val mCallback: Callback) : PresenterBottomDialog(context), CanvasBgPicView.PicCallback {

    /**
     * Stays 0 unless onDialogClose ran first, so a dismiss by any other route reports 0 or the
     * last stored type.
     */
    private var closeType = 0 // 关闭弹窗时传给回调的关闭类型

    init {
        presenter = CanvasBgPicPresenter(context, this)
        // Every dismiss ends in Callback.onDialogClose, whatever caused it.
        setOnDismissListener(PicDismissListener(this))
    }

    override fun onLocalPickRequest() {
        mCallback.onPickFromAlbum()
    }

    /**
     * 弹窗关闭的监听器
     */
    private class PicDismissListener(private val dialog: CanvasBgPicDialog) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialogInterface: DialogInterface?) {
            // Reads closeType at dismiss time, not when the listener was created.
            dialog.mCallback.onDialogClose(dialog.closeType)
        }
    }

    /**
     * 结果回调
     */
    interface Callback : PresenterBottomDialog.OnDialogCloseListener {

        /**
         * 选中图片的回调，包括从本地图库选中
         */
        fun onImageSelected(path: String?)

        /**
         * 从相册中选择
         */
        fun onPickFromAlbum()
    }

    override fun onDialogClose(closeType: Int) {
        // Must be set before dismiss(), because dismissing fires PicDismissListener, which reads
        // this field.
        this.closeType = closeType
        dismiss()
    }

    override fun onPicSelected(path: String?) {
        mCallback?.onImageSelected(path)
    }

    /**
     * The cast holds because init always installs a CanvasBgPicPresenter.
     */
    fun setImagePath(path: String) {
        (presenter as CanvasBgPicPresenter).setImagePath(path)
    }
}
