/*
 * Reuses FilterAdapter's view holders and only restyles their backgrounds for the shoot screen.
 * Type 0 items get a light fill split between the cover and name views, and type 1 empty-setting
 * items get a dark rounded fill. Holders of other view types are returned unchanged.
 */
package com.taobao.tixel.pibusiness.shoothigh.common.filter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pibusiness.edit.bottom.dialog.CommonItemView
import com.taobao.tixel.pibusiness.edit.bottom.dialog.EmptySettingView
import com.taobao.tixel.pibusiness.edit.filter.FilterAdapter
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pimarvel.model.material.MaterialData

class ShootFilterAdapter(list: List<MaterialData>,
                         callback: FilterAdapter.OnItemClickListener)
    : FilterAdapter(list, callback) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = super.onCreateViewHolder(viewGroup, viewType)
        when (viewType) {
            0 -> {
                // Relies on FilterAdapter creating a CommonItemView for type 0 and an
                // EmptySettingView for type 1; any other view makes the cast throw.
                val itemView = holder.itemView as CommonItemView
                // Cover and name use mirrored radius arrays: one has dp8 in its first four
                // entries, the other in its last four.
                itemView.setCoverViewBg(DrawableFactory.createSolidGradient(UiStyles.colorHex1AFFFFFF,
                        floatArrayOf(UiStyles.dp8.toFloat(), UiStyles.dp8.toFloat(), UiStyles.dp8.toFloat(), UiStyles.dp8.toFloat(), 0f, 0f, 0f, 0f)))
                itemView.setNameViewBg(DrawableFactory.createSolidGradient(UiStyles.colorHex1AFFFFFF,
                        floatArrayOf(0f, 0f, 0f, 0f, UiStyles.dp8.toFloat(), UiStyles.dp8.toFloat(), UiStyles.dp8.toFloat(), UiStyles.dp8.toFloat())))
            }
            1 -> {
                val emptyView = holder.itemView as EmptySettingView
                emptyView.setBg(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex66000000, EmptySettingView.CORNER_RADIUS))
            }
        }
        return holder
    }
}
