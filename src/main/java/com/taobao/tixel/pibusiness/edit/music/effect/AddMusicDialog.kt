/*
 * A bottom dialog whose body is run by a SoundEffectPresenter. On confirm it seeks the exporter to
 * a fixed position. If an EditorView2 is registered under the "EditCallBack" extra, it then shows
 * that view's filter panel, hides its music panel and refreshes its timeline.
 */
package com.taobao.tixel.pibusiness.edit.music.effect

import android.content.Context
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseBottomDialog
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class AddMusicDialog(context: Context, private val mBaseEnv: EditorModelHolder) : BaseBottomDialog(context) {

    init {
        presenter = SoundEffectPresenter(context, mBaseEnv, this)
    }

    override fun getTrackPage() = "AddMusic"

    override fun getTrackAction(): String = ResourceUtil.getString(R.string.sound_effect)

    override fun onConfirmed() {
        mBaseEnv.exporter.seekTo(67108864L)
        // Without a registered callback, only the seek happens.
        val editCallBack : EditorView2? = mBaseEnv.getExtra<EditorView2>("EditCallBack")
        editCallBack?.let {
            it.showFilterPanel()
            it.hideMusicPanel()
            it.refreshTimeline()
        }
    }


}
