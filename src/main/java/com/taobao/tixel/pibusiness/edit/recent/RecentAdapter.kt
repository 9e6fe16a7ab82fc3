/*
 * Shows a horizontal strip of recent materials. Each entry's mType picks its row: type 3 becomes a
 * fixed "recent" text label and type 4 becomes a RecentItemView that is given the shared
 * MaterialItemCallback. Views are created per type, and only type-4 rows get data bound.
 */
package com.taobao.tixel.pibusiness.edit.recent

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.material.MaterialItemCallback
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pimarvel.model.base.BaseData
import com.taobao.tixel.piuikit.common.CommonDataAdapter
import com.taobao.tixel.piuikit.common.CommonViewHolder
import com.taobao.tixel.piuikit.common.UiViewFactory

class RecentAdapter<T : BaseData>(list: List<T>, private val mCallback: MaterialItemCallback<T>) : CommonDataAdapter<T>() {

    init {
        // Positions and view types are read straight from this list, so it must stay in step with
        // what the adapter reports.
        mList = list
    }

    override fun getItemViewType(position: Int): Int {
        return mList[position].mType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The type-3 label's text is set once when it is created, so binding only touches type-4
        // rows.
        if (getItemViewType(position) == 4) {
            val itemView = holder.itemView as RecentItemView<T>
            itemView.bindData(mList[position])
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var itemView: View? = null
        when (viewType) {
            // Label row: 40dp wide and as tall as the strip, with centered text in a
            // semi-transparent white color.
            3 -> {
                val textView = UiViewFactory.createSingleLineTextView(viewGroup.context, UiStyles.colorHex7FFFFFFF, 14)
                val params = ViewGroup.LayoutParams(UiStyles.dimen40dp, ViewGroup.LayoutParams.MATCH_PARENT)
                textView.layoutParams = params
                itemView = textView
                itemView.gravity = Gravity.CENTER
                itemView.setText(AppResources.StringRes2.recent)
            }
            4 -> {
                val recentItemView = RecentItemView<T>(viewGroup.context, mCallback)
                val params = ViewGroup.LayoutParams(UiStyles.dimen45dp, UiStyles.dimen45dp)
                recentItemView.layoutParams = params
                itemView = recentItemView
            }
        }

        // Only types 3 and 4 assign itemView, so the non-null assertion relies on every entry
        // having one of those two types.
        return CommonViewHolder(itemView!!)
    }
}
