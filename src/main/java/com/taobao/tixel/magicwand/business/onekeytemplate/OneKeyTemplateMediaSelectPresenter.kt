/*
 * Album picker presenter for the one-key template flow. It shows the album title and hides the
 * camera. On Next, it passes the selected media and the launching activity's "scene" extra to
 * OneKeyTemplateModel.startMatch. It logs click stats for both Next and back.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import android.app.Activity
import android.content.Context

import com.taobao.tixel.magicwand.business.select.base.AlbumSelectPresenter
import com.taobao.tixel.magicwand.business.select.base.SelectConfig
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.magicwand.business.speecheditor.SpeechStatHelper
import com.taobao.tixel.pibusiness.common.ut.UTHelper

class OneKeyTemplateMediaSelectPresenter(context: Context) :
    AlbumSelectPresenter(context, SelectConfig.buildDefaultConfig().setShowAlbumTitle(true).setShowCamera(false)) {
    /**
     * 用选中的素材直接进入一键出片模板匹配
     */
    override fun onNextButtonClick() {
        val mediaList = mSelectMediaList as ArrayList<LocalMediaShowBean>
        // Reads the scene from the host activity's intent, so mContext must be that Activity.
        val scene : String = (mContext as Activity).intent.getStringExtra("scene")

        OneKeyTemplateModel.startMatch(mContext, mediaList, scene)
        UTHelper.statControlClick(
            "selectbutton", SpeechStatHelper.getChooseMediaStatInfoMap(mSelectMediaList)
        )
    }

    /**
     * Logs the back type as a string under "back_type", then lets the base class handle the back
     * and supply the result.
     */
    override fun performBack(type: Int): Boolean {
        val params: MutableMap<String, String> = mutableMapOf()
        params["back_type"] = type.toString()
        UTHelper.statControlClick("exit_button", params)
        return super.performBack(type)
    }
}
