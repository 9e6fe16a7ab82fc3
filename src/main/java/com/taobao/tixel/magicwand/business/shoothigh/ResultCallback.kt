/*
 * Receives the list of media beans from the one-key template task and clears the presenter's
 * merging flag. For a non-empty list, it opens the template flow and reports exposure.
 */
package com.taobao.tixel.magicwand.business.shoothigh

import com.taobao.tixel.magicwand.business.onekeytemplate.OneKeyTemplateModel
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.util.thread.task.TaskCallback

/**
 * 一键成片任务回调
 */
internal class ResultCallback(private val presenter: ShootHighPresenter) : TaskCallback<ArrayList<LocalMediaShowBean>> {

    override fun onResult(output: ArrayList<LocalMediaShowBean>) {
        handleOneKeyResult(output)
    }

    private fun handleOneKeyResult(mediaShowBeen: ArrayList<LocalMediaShowBean>) {
        // Cleared before the empty check, so the centre button can start a new task even when
        // nothing came back.
        presenter.merging = false
        if (!mediaShowBeen.isEmpty()) {
            OneKeyTemplateModel.startOneKeyTemplate(presenter.hostContext, mediaShowBeen, "shooting")
            val params = LinkedHashMap<String, String>()
            // video_number is the bean count, e.g. three beans give "3".
            params.put("video_number", mediaShowBeen.size.toString() + "")
            params.put("btn_text", QinpaiConfig.getOnekeyTemplateEntryText())
            TrackUtils.sendHomeExposure("onekey_template_click", params)
        }
    }

}
