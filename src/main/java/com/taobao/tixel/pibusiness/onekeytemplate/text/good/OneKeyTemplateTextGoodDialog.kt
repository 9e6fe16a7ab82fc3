/*
 * Dialog whose presenter is the text-good container, wired so the view's close action dismisses
 * this dialog.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.text.good

import android.content.Context
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog

class OneKeyTemplateTextGoodDialog(context: Context) : PresenterDialog(context) {
    init {
        presenter = OneKeyTemplateTextGoodContainer(context, { dismiss() })
    }
}
