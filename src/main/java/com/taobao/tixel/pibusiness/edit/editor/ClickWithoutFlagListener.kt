package com.taobao.tixel.pibusiness.edit.editor

import android.view.View

/**
 * Forwards every click as addAIText with the flag false; the clicked view is ignored.
 */
internal class ClickWithoutFlagListener(private val editor: EditorPresenter2, private val key:String) : View.OnClickListener {
    override fun onClick(v: View?) {
        editor.addAIText(key, false)
    }
}
