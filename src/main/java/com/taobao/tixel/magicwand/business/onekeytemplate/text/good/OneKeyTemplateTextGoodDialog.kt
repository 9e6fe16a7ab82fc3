/*
 * Bottom dialog whose presenter shows the goods web page; the presenter gets a callback that
 * dismisses this dialog.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate.text.good

import android.content.Context
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog

class OneKeyTemplateTextGoodDialog(context: Context) : PresenterBottomDialog(context) {
    init {
        presenter = OneKeyTemplateTextGoodPresenter(
            context,
            { dismiss() }
        )
    }
}
