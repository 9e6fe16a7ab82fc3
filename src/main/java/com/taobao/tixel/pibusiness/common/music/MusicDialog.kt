package com.taobao.tixel.pibusiness.common.music

import android.content.Context
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog

/**
 * 检测有无版权对话框
 */
class MusicDialog(context: Context) : PresenterDialog(context) {

    init {
        presenter = CopyRightPresenter(context)
        // A tap outside the dialog does not close it.
        setCanceledOnTouchOutside(false)
    }
}
