/*
 * Success handler for starting a match: it closes the loading dialog, saves the task config's
 * TemplateList in QPSession as template_list, opens the one-key template screen with the list and
 * the AI tag result string, then finishes the caller, so context must be an Activity.
 */
package com.taobao.tixel.pibusiness.onekeytemplate

import android.app.Activity
import android.content.Context
import com.taobao.tixel.gear.task.TaskChain
import com.taobao.tixel.pibusiness.common.dialog.LoadingDialogController
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pifoundation.arch.QPSession

internal class StartMatchSuccess internal constructor(private val dialog: LoadingDialogController, private val task: TaskChain, private val context: Context, private val list: ArrayList<String>) : () -> Unit {

    override fun invoke() {
        dialog.dismiss()
        QPSession.putExtra("template_list", task.config.get("TemplateList"))
        Navigator.openOneKeyTemplate(context, list,
                task.config.get("AITemplateTagsResult").toString())
        (context as Activity).finish()
    }
}
