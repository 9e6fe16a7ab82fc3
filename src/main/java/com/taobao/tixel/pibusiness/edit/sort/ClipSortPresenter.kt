/*
 * Links the sort view to the clip model. It builds a ClipSorter over the exporter's main track,
 * lets the view request the sorted clips through attachCallback, and on close writes the view's
 * current order back to the exporter before passing the close on.
 */
package com.taobao.tixel.pibusiness.edit.sort

import android.content.Context
import android.text.TextUtils
import android.view.View

import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.track.ClipEditor

internal class ClipSortPresenter constructor(context: Context,
                                             private val baseEnv: EditorModelHolder,
                                             private val callback: PresenterDialog.DialogCloseListener) : BasePresenter2(context), ClipSortView.Callback {

    /**
     * sortModel must stay declared before view: ClipSortView calls attachCallback from its init,
     * which uses sortModel, so swapping these lines would reach it before it is set.
     */
    private val sortModel: ClipSorter = ClipSorter(baseEnv.exporter.mainTrack)
    private val view: ClipSortView = ClipSortView(context, this)



    override fun attachCallback(listener: ClipSorter.OnRetrieveListener) {
        sortModel.retrieveSortedClips(listener)
    }

    override fun getView(): View {
        return this.view
    }

    override fun onDialogClose(state: Int) {
        // Only state 1 applies the new order; every state is still passed on to callback below.
        if (state == 1) {
            // Ids follow the adapter's list, which drags have already rearranged; for example,
            // beans A,B,C dragged into B,C,A give [B,C,A].
            val currentList = mutableListOf<String>()
            val beanList = view.getClipSortBeanList()
            for (bean in beanList) {
                currentList.add(bean.clipId)
            }
            val clipModelList = sortModel.clips
            // The comparison result is not used; the clips are always re-sorted.
            if (clipModelList != null && currentList.size == clipModelList.size) {
                for (i in beanList.indices) {
                    if (!TextUtils.equals(currentList[i], clipModelList[i].clipId)) {
                        break
                    }
                }
            }
            baseEnv.exporter.sortMainClip(currentList)
        }
        callback.onDialogClose(state)
    }

}
