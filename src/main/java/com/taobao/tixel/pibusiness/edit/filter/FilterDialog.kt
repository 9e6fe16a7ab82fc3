/*
 * Bottom dialog for filters: at construction it installs a FilterClassifyPresenter as its
 * presenter, and it reports a fixed track page and a localized track action. On confirm it seeks
 * the exporter, then asks the editor stored under the "EditCallBack" extra to show its trim panel.
 */
package com.taobao.tixel.pibusiness.edit.filter

import android.content.Context
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseBottomDialog
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class FilterDialog(
    context: Context,
    private val mBaseEnv: EditorModelHolder
) : BaseBottomDialog(context) {

    override fun getTrackPage(): String {
        return "Filter"
    }

    override fun getTrackAction(): String {
        return ResourceUtil.getString(R.string.filter)
    }

    init {
        presenter = FilterClassifyPresenter(context, mBaseEnv, this)
    }

    override fun onConfirmed() {
        super.onConfirmed()
        mBaseEnv.exporter.seekTo(1024L)
        // If no editor is stored under this key, showing the trim panel is skipped.
        val mEditCallBack = mBaseEnv.getExtra<EditorView2>("EditCallBack")
        mEditCallBack?.showTrimPanel()
    }
}
