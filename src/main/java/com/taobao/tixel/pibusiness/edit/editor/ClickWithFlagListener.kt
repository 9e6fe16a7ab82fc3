package com.taobao.tixel.pibusiness.edit.editor

import android.view.View

/**
 * Same as the flag-less listener, but passes true to addAIText.
 */
internal class ClickWithFlagListener(private val editor: EditorPresenter2, private val key:String) : View.OnClickListener {
    override fun onClick(v: View?) {
        editor.addAIText(key, true)
    }
}
