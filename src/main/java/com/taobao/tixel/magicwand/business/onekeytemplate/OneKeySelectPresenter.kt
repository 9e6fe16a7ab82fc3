package com.taobao.tixel.magicwand.business.onekeytemplate

import android.app.Activity
import android.content.Context
import com.taobao.tixel.magicwand.business.select.base.SelectConfig
import com.taobao.tixel.magicwand.business.select.base.SelectPresenter
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.magicwand.business.speecheditor.SpeechEditorTracker
import com.taobao.tixel.pibusiness.common.track.TrackUtils

/**
 * Shows the album title and hides the camera entry.
 */
class OneKeySelectPresenter(context: Context) : SelectPresenter(context, SelectConfig.buildDefaultConfig().setShowAlbumTitle(true).setShowCamera(false)) {
    /**
     * 结束选择的回调: the selection is done (and its videos processed); instead of returning the paths, the
     * one-key template flow starts with the picked media.
     */
    override fun finishWithResult() {
        progressDialog?.let { if (it.isShowing) it.dismiss() }
        // Cast assumes the selection list is an ArrayList. Below, mContext must be an Activity,
        // and scene is null if the intent lacks that extra.
        val list = selectedList as ArrayList<LocalMediaShowBean>
        //模版一键成片处理
        OneKeyTemplateModel.startOneKeyTemplate(mContext, list, (mContext as Activity).intent.getStringExtra("scene"))
        //埋点
        TrackUtils.sendHomeClick("selectbutton", SpeechEditorTracker.buildVideoInfo(selectedList))
    }

    /**
     * Activity 中的返回回调
     *
     * @param exitCode 返回类型
     * @return 是否拦截系统的返回
     */
    override fun handleBack(exitCode: Int): Boolean {
        TrackUtils.sendHomeClick("exit_button", hashMapOf("back_type" to exitCode.toString()))
        // Logs the back type, then defers interception to the base class.
        return super.handleBack(exitCode)
    }

}
