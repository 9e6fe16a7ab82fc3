/*
 * Forwards each change to the EditInputView's field to its callback as the full current text. The
 * before and after hooks do nothing.
 */
package com.taobao.tixel.pibusiness.edit.input

import android.text.Editable
import android.text.TextWatcher

class EditTextWatcher internal constructor(internal val editInputView: EditInputView) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        editInputView.mCallback.onInputText(s.toString())
    }

    override fun afterTextChanged(s: Editable) {

    }
}
