/*
 * Bottom dialog for the quick music step. Its QuickMusicPresenter is built in init with this
 * dialog as close listener. Confirming records a tracking event, and cancelling clears the
 * exporter's timeline.
 */
package com.taobao.tixel.pibusiness.quick.edit.music

import android.content.Context
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseBottomDialog
import com.taobao.tixel.pibusiness.quick.edit.QuickEditTracker
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pimarvel.R
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class QuickMusicAddDialog(context: Context, private val baseEnv: EditorModelHolder) :
    BaseBottomDialog(context) {

    init {
        // Set in init, so the cast in refreshData always finds a QuickMusicPresenter.
        presenter = QuickMusicPresenter(context, baseEnv, this)
    }

    override fun getTrackPage(): String {
        return "AddMusic"
    }

    override fun getTrackAction(): String {
        return ResourceUtils.getString(R.string.add_audio)
    }

    override fun onConfirmed() {
        QuickEditTracker.INSTANCE.trackAudioEditConfirm()
    }

    override fun onCancelled() {
        baseEnv.exporter.clearTimeline()
    }

    fun refreshData() {
        (presenter as QuickMusicPresenter).refreshData()
    }
}
