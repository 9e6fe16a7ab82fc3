/*
 * Shows the blur options in a RecyclerView, choosing one of two item views per entry and
 * forwarding taps to an optional ItemSelectListener. Entries whose name is null or empty get view
 * type 1 and an EmptySettingView. All other entries get type 0 and a CommonItemView that shows the
 * name, icon, loading state and current-value state. getItemViewType and onBindViewHolder both
 * test the name the same way, so the casts in onBindViewHolder only hold while the two checks stay
 * in step.
 */
package com.taobao.tixel.magicwand.business.edit.background.blur

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.CommonDataAdapter
import com.taobao.tixel.magicwand.common.view.CommonItemView
import com.taobao.tixel.magicwand.common.view.CommonViewHolder
import com.taobao.tixel.magicwand.common.view.EmptySettingView

class CanvasBgBlurAdapter(private val list: List<BlurData>, private val callback: ItemSelectListener?) :
    CommonDataAdapter<BlurData>() {

    /**
     * The base adapter reads entries from mList, so the constructor list is handed over here and
     * not copied.
     */
    init {
        mList = list
    }

    interface ItemSelectListener {
        fun onItemSelected(data: BlurData)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    // Entries without a name are shown as the "none" item.
    override fun getItemViewType(position: Int): Int {
        return if (TextUtils.isEmpty(mList[position].name)) {
            1
        } else {
            0
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CommonViewHolder {
        val view: View?
        when (viewType) {
            // Both view types get the same fixed size, 60 dp wide and the 70 dp dimension high, so
            // the "none" item lines up with the named items.
            0 -> {
                view = CommonItemView(viewGroup.context)
                view.layoutParams = ViewGroup.LayoutParams(
                    ThemeConstants.dp60,
                    ThemeConstants.dimen70Dp
                )
            }
            1 -> {
                view = EmptySettingView(viewGroup.context)
                view.layoutParams = ViewGroup.LayoutParams(
                    ThemeConstants.dp60,
                    ThemeConstants.dimen70Dp
                )
            }
            else -> {
                view = null
            }
        }

        return CommonViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mList[position]

        // This mirrors getItemViewType: a non-empty name means type 0, so itemView is a
        // CommonItemView.
        if (!TextUtils.isEmpty(data.name)) {
            val itemView = holder.itemView as CommonItemView
            itemView.setData(data.name, null, data.mIsLoading, data.mIsCurValue)
            itemView.setImageResource(data.icResId)
        } else {
            (holder.itemView as EmptySettingView).setSelected(data.mIsCurValue)
        }

        // The listener reads the entry at the position bound here when it is tapped. With a null
        // callback the tap does nothing.
        holder.itemView.setOnClickListener {
            callback?.onItemSelected(mList[position])
        }
    }
}
