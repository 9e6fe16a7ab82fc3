/*
 * Handles the outcome of the whole script-gen task: it logs the result and sends a status
 * broadcast built from the original params in both the success and failure cases. On failure it
 * also removes the item from the manager's cache and deletes the item's base directory, which
 * clears anything the failed run left behind.
 */
package com.taobao.tixel.pibusiness.scriptgen

import com.taobao.tixel.pibusiness.scriptgen.ScriptGenManager

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskListener
import com.taobao.tixel.gear.digest.GearLog
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import java.io.File

internal class ScriptGenListener(val params: JSONObject, val context: Context) : TaskListener<JSONObject> {
    override fun onProgress(task: Task2<JSONObject>, progress: Float) {
        super.onProgress(task, progress)
    }

    override fun onFailure(task: Task2<JSONObject>, error: Throwable?) {
        GearLog.loge("ScriptGenManager", "task error:${error?.message}")
        // Without an itemId the cleanup is skipped, but the status broadcast is still sent.
        var itemId = params.getString("itemId")
        if (itemId != null) {
            ScriptGenManager.getItemCache().remove(itemId)
            val dir = File(ScriptGenManager.getItemBasePath(itemId))
            if (dir.exists()) {
                FileUtil2.delete(dir)
            }
        }
        ScriptGenManager.sendStatusBroadcast(context, params)
    }

    override fun onSuccess(task: Task2<JSONObject>) {
        // The result may be null, which is why it is read with a safe call.
        val data = task.getResult()
        GearLog.loge("ScriptGenManager", "task success data:[${data?.toJSONString()}]")
        ScriptGenManager.sendStatusBroadcast(context, params)
    }

}
