/*
 * Backs a horizontal row of recent items from a list of BaseData, using each item's mType as the
 * row type. Type 3 becomes a 40dp-wide centered text cell showing the recent label. Type 4 becomes
 * a 45dp square RecentItemView that carries the shared callback. Binding only fills type-4 rows,
 * since the label text is set once when the view is created.
 */
package com.taobao.tixel.magicwand.business.edit.recent

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.BaseData
import com.taobao.tixel.magicwand.business.edit.material.MaterialItemCallback
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.CommonDataAdapter
import com.taobao.tixel.magicwand.common.view.CommonViewHolder
import com.taobao.tixel.magicwand.common.view.ViewFactory

/**
 *@description 最近item 的适配器
 * @ClassName: RecentAdapter
 */
class RecentAdapter<T : BaseData>(list: List<T>, private val mCallback: MaterialItemCallback<T>) : CommonDataAdapter<T>() {
    init {
        // mList is assigned before any binding, because getItemViewType and onBindViewHolder read
        // it by position.
        mList = list
    }

    /**
     * The view type is the item's own mType, so onCreateViewHolder only sees values stored in the
     * data, such as 3 or 4.
     */
    override fun getItemViewType(position: Int): Int {
        return mList.get(position).mType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemType: Int = getItemViewType(position)
        // 4: 普通条目
        if (itemType == 4) {
            // This cast holds because onCreateViewHolder always builds a RecentItemView for type
            // 4.
            val recentItemView = holder.itemView as RecentItemView<T>
            recentItemView.bindData(mList.get(position))
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var itemView: View? = null
        when (viewType) {
            // 3: 标题条目
            3 -> {
                val textView: TextView = ViewFactory.createSingleLineTextView(viewGroup.getContext(), ThemeConstants.color7FFFFFFF, 14)
                itemView = textView
                val width: Int = ThemeConstants.dimen40Dp
                textView.setLayoutParams(ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT))
                textView.setGravity(Gravity.CENTER)
                textView.setText(R.string.recent)//最近
            }
            4 -> {
                val view: RecentItemView<T> = RecentItemView<T>(viewGroup.getContext(), mCallback)
                itemView = view
                view.setLayoutParams(ViewGroup.LayoutParams(ThemeConstants.dimen45Dp, ThemeConstants.dimen45Dp))
            }
        }
        return CommonViewHolder(itemView)
    }
}
