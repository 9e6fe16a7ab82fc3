/*
 * A bottom dialog for picking a word template, whose content comes from a
 * WordTempClassifyPresenter built in init. Confirming pauses through the editor model's exporter.
 * Cancelling clears the timeline, seeks, and hides the music and filter panels of the stored
 * editor callback.
 */
package com.taobao.tixel.pibusiness.edit.word.templete

import android.content.Context
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseBottomDialog
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.word.WordMaterialData
import com.taobao.tixel.pimarvel.track.TrackManager

class WordTempDialog(context: Context, baseEnv: EditorModelHolder):BaseBottomDialog(context){

    private val baseEnv:EditorModelHolder

    private val editorController: TrackManager

    override fun getTrackPage(): String {
        return "WordTemplate"
    }

    override fun getTrackAction(): String {
        return ResourceUtil.getString(R.string.word_template)
    }

    override fun onConfirmed() {
        editorController.pause()
    }

    override fun onCancelled() {
        editorController.clearTimeline()
        editorController.seekTo(67108864L)
        // The callback is looked up by key in the model holder's extras. When it is absent, the
        // panels are left as they are.
        val editCallBack = baseEnv.getExtra<EditorView2>("EditCallBack")
        editCallBack?.run {
            hideMusicPanel()
            hideFilterPanel()
        }
    }

    init {
        this.baseEnv = baseEnv
        // The holder's exporter, typed as TrackManager, drives both the confirm and the cancel
        // handlers.
        this.editorController = baseEnv.exporter
        presenter = WordTempClassifyPresenter(context,baseEnv,this)
    }

}
