/*
 * Bottom dialog that hosts the clip-sorting panel, whose presenter is set at construction. On
 * confirm, it seeks the exporter to a fixed position and shows the trim panel of the editor view
 * registered as an extra.
 */
package com.taobao.tixel.pibusiness.edit.sort

import android.content.Context

import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseBottomDialog
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class ClipSortDialog(context: Context, private val baseEnv: EditorModelHolder) : BaseBottomDialog(context) {
    override fun getTrackPage(): String {
        return "Sort"
    }

    override fun getTrackAction(): String {
        return ResourceUtils.getString(AppResources.StringRes2.sort)
    }

    override fun onConfirmed() {
        super.onConfirmed()
        baseEnv.exporter.seekTo(128L)

        // The editor view is looked up under "EditCallBack" and may be absent, in which case no
        // panel is shown.
        val editorView = baseEnv.getExtra<EditorView2>("EditCallBack")
        editorView?.showTrimPanel()
    }

    init {
        this.presenter = ClipSortPresenter(context, baseEnv, this)
    }
}
