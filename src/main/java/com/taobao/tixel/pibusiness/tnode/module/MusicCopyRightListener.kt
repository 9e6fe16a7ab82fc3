package com.taobao.tixel.pibusiness.tnode.module

import com.alibaba.fastjson.JSONObject
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost
import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskListener
import com.taobao.tixel.pibusiness.common.music.MusicDialog

class MusicCopyRightListener(private val context: EngineHost.DispatchEvent,private val dialog:MusicDialog):TaskListener<JSONObject> {
    override fun onProgress(task: Task2<JSONObject>, progress: Float) {
        super.onProgress(task, progress)
    }
    override fun onFailure(task: Task2<JSONObject>, e: Throwable?) {
        // The error code is always -1, and a null throwable shows as null inside the brackets.
        ResponseHolder.sendError(context, "-1", "checkMusicCopyRight fail [" + e?.message + "]")
        dialog.dismiss()
    }

    override fun onSuccess(task: Task2<JSONObject>) {
        // A task with no result JSON is answered with an empty object rather than an error.
        ResponseHolder.sendResult(context, task.resultJson()?:JSONObject())
        dialog.dismiss()
    }
}
