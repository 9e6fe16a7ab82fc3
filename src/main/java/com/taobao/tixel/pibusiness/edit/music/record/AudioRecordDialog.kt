package com.taobao.tixel.pibusiness.edit.music.record

import android.content.Context
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseBottomDialog
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class AudioRecordDialog(context: Context, private val mBaseEnv: EditorModelHolder) : BaseBottomDialog(context) {

    init {
        presenter = AudioRecordPresenter(context, mBaseEnv, this)
    }

    /**
     * Page name for tracking is fixed text, while the action label comes from string resources and
     * so follows the locale.
     */
    override fun getTrackPage() = "StartAudioRecord"

    override fun getTrackAction(): String = ResourceUtil.getString(R.string.record_audio)
}
