/*
 * Success path of MaterialListTask. It stores a non-empty list under "TemplateList" and resumes
 * with true; for null data or an empty or null list, it stores nothing and resumes with false.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.task

import com.taobao.tixel.pibusiness.onekeytemplate.TemplateListData
import io.reactivex.functions.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class TemplateListConsumer (private val continuation: Continuation<Boolean>, private val task: MaterialListTask) : Consumer<TemplateListData> {
    override fun accept(data: TemplateListData?) {
        var isSuccessful = false
        if (data != null && !data.mList.isNullOrEmpty()) {
            isSuccessful = true
            task.getDataCenter().set("TemplateList", data.mList!!)
        }
        continuation.resume(isSuccessful)
    }
}
