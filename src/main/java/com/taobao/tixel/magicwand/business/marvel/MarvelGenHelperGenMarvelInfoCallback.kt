/*
 * Turns a MarvelBox whose clips are already built into a saved draft once the video's resolution
 * is known. onVideoResolutionInit picks a ratio type for the width and height and records it in
 * SessionUtil. It then sizes the editor canvas to that ratio within the screen width and the
 * editor's maximum panel height, and exports three draft actions under one id. When the export
 * finishes, the box is destroyed; callback receives the draft id only on success, and a failure is
 * only logged.
 */
package com.taobao.tixel.magicwand.business.marvel

import android.util.Log

import com.android.alibaba.ip.runtime.IpChange
import com.taobao.tixel.magicwand.business.base.TemplateRatio
import com.taobao.tixel.magicwand.business.edit.EditorUtils
import com.taobao.tixel.magicwand.business.edit.header.EditorHeaderHelper
import com.taobao.tixel.pibusiness.common.utils.SessionUtil
import com.taobao.tixel.pimarvel.draft.DraftManager
import com.taobao.tixel.pimarvel.draft.ExtraDraft
import com.taobao.tixel.pimarvel.draft.JsonDraftAction
import com.taobao.tixel.pimarvel.draft.MarvelDraftAction
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.util.ResolutionListener
import com.taobao.tixel.util.ui.DisplayUtil

class MarvelGenHelperGenMarvelInfoCallback(val marvelBox: MarvelBox, val callback: (String) -> Unit) : ResolutionListener {

    companion object {
        @JvmField
        @Transient
        @Volatile
        var `$ipChange`: IpChange? = null
    }


    override fun onVideoResolutionInit(width: Int, height: Int) {
        val change = `$ipChange`
        if (change != null && change is IpChange) {
            //<editor-fold desc="Long Arg">
            change.`ipc$dispatch`("864f3dff", arrayOf(this, width, height))
            return //</editor-fold>
        }
        val closeRatioType = TemplateRatio.getCloseRatioType(width, height)
        // 记录视频画幅
        val ratio = TemplateRatio.getRatio(closeRatioType)
        SessionUtil.setRatioType(closeRatioType)
        // The ratio is fitted into a box bounded by the screen width and
        // EditorUtils.getMaxPanelHeight(); the returned pair becomes the canvas width and height.
        val size = EditorHeaderHelper.getRatioSize(ratio, DisplayUtil.getScreenWidth(),
                EditorUtils.getMaxPanelHeight())
        marvelBox.editor.setCanvasSize(size.first.toInt(), size.second.toInt())

        // The current time in milliseconds, as text; this one id is given to all three draft
        // actions and later to callback.
        val draftId = "${System.currentTimeMillis()}"
        marvelBox.applyActions(object : DraftManager.ExportCallback {
            override fun onDraftExportComplete(success: Boolean) {
                val listenerChange = `$ipChange`
                if (listenerChange != null && listenerChange is IpChange) {
                    //<editor-fold desc="Long Arg">
                    listenerChange.`ipc$dispatch`("c752efde", arrayOf(this, success))
                    return //</editor-fold>
                }
                // marvelBox is destroyed whether or not the export succeeded, and before callback
                // runs, so nothing may use it afterward.
                marvelBox.destroy()
                if (success) {
                    callback(draftId)
                } else {
                    Log.e("MarvelGenHelper", "save draft fail!!!")
                }

            }
        }, ExtraDraft(draftId),
                JsonDraftAction(draftId).setType(1).setCoverPath(marvelBox.editor.firstClipResPath),
                MarvelDraftAction(draftId))
    }

}
