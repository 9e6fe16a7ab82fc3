/*
 * Gives every item in the decorated list, the first one included, a 9dp gap on its left and no
 * space on the other sides.
 */
package com.taobao.tixel.magicwand.business.main.cut

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants

class TemplateCollectionItemDecoration internal constructor() :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.left = ThemeConstants.dimen9Dp
    }
}
