/*
 * Reuses FilterAdapter's view holders and only restyles their backgrounds for the shooting panel.
 * View type 0 is treated as a CommonItemView filter item and type 1 as an EmptySettingView. Every
 * other type is returned exactly as the parent built it. The casts throw ClassCastException if the
 * parent ever creates a different view class for those types.
 */
package com.taobao.tixel.magicwand.business.shoot.common.filter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.business.edit.filter.FilterAdapter
import com.taobao.tixel.magicwand.business.edit.filter.FilterData
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.CommonItemView
import com.taobao.tixel.magicwand.common.view.EmptySettingView
import com.taobao.tixel.util.drawable.DrawableUtils

class ShootFilterAdapter(filterList: List<FilterData>, callback: FilterAdapter.FilterSelectListener) :
        FilterAdapter(filterList, callback) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The parent creates the holder and its item view; this override only swaps backgrounds
        // afterwards, so binding and click handling stay with FilterAdapter.
        val viewHolder = super.onCreateViewHolder(parent, viewType)

        when (viewType) {
            // filter item: rounded top on the cover, rounded bottom on the name
            0 -> {
                val itemView = viewHolder.itemView as CommonItemView
                // The radii array holds eight floats, dp8 in the first four and zero in the last
                // four. The name view's array below is the mirror image, so the cover and the
                // label each keep rounding on only one side.
                itemView.setCoverViewBg(
                        DrawableUtils.createSolidRadiusDrawable(
                                ThemeConstants.itemBackgroundColor,
                                floatArrayOf(
                                        ThemeConstants.dp8.toFloat(),
                                        ThemeConstants.dp8.toFloat(),
                                        ThemeConstants.dp8.toFloat(),
                                        ThemeConstants.dp8.toFloat(),
                                        0f,
                                        0f,
                                        0f,
                                        0f
                                )
                        )
                )
                itemView.setNameViewBg(
                        DrawableUtils.createSolidRadiusDrawable(
                                ThemeConstants.itemBackgroundColor,
                                floatArrayOf(
                                        0f,
                                        0f,
                                        0f,
                                        0f,
                                        ThemeConstants.dp8.toFloat(),
                                        ThemeConstants.dp8.toFloat(),
                                        ThemeConstants.dp8.toFloat(),
                                        ThemeConstants.dp8.toFloat()
                                )
                        )
                )
            }
            // empty (no filter) item
            1 -> {
                // Unlike a filter item, the empty item gets a single rounded rectangle in the
                // panel colour, using EmptySettingView's own corner radius.
                val emptyView = viewHolder.itemView as EmptySettingView
                emptyView.setBg(
                        DrawableUtils.createSolidRoundRect(
                                ThemeConstants.colorPanelBg, EmptySettingView.cornerRadius))
            }
        }

        return viewHolder
    }
}
