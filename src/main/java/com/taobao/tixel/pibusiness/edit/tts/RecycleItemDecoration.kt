/*
 * Gives every RecyclerView item a left offset of UiStyles.dp12 and does not set its top, right or
 * bottom offsets.
 */
package com.taobao.tixel.pibusiness.edit.tts

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pifoundation.util.UiStyles

class RecycleItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = UiStyles.dp12
    }
}
