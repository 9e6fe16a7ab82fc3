/*
 * A focusable bottom dialog that hosts RatioPresenter for editing the canvas ratio. On confirm it
 * maps the editor canvas's current width and height through RatioIndexer to a ratio index and
 * stores that index in ProjectParams. On cancel it hides all panels of the registered EditorView2
 * and selects its first tab, and it does nothing if no EditorView2 is registered.
 */
package com.taobao.tixel.pibusiness.edit.ratio

import android.content.Context
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseBottomDialog
import com.taobao.tixel.pibusiness.edit.bottom.dialog.DialogConfig
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.util.RatioIndexer

class RatioDialog(context: Context, private val mBaseEnv: EditorModelHolder) : BaseBottomDialog(context) {

    init {
        presenter = RatioPresenter(mContext, mBaseEnv, this)
        setConfig(DialogConfig().setFocusable(true))
    }

    override fun getTrackPage() = "Ratio"

    override fun getTrackAction(): String = ResourceUtil.getString(R.string.ratio)


    override fun onConfirmed() {
        ProjectParams.setRatioType(RatioIndexer.getRatioIndex(mBaseEnv.marvel.editor.getCanvasWidth(), mBaseEnv.marvel.editor.getCanvasHeight()))
    }

    override fun onCancelled() {
        val editCallBack: EditorView2? = mBaseEnv.getExtra<EditorView2>("EditCallBack")
        editCallBack?.let {
            it.hideAllPanels()
            it.selectTab(0)
        }
    }
}
