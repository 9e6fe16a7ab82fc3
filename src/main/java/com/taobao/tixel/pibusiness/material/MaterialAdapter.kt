/*
 * Feeds a grid RecyclerView with material items. View type 0 becomes a square MaterialItemView
 * bound to its data, and type 3 becomes a centred tip text that spans the full row. The cell side
 * length is computed once from the screen width and span count, and the grid's span lookup reads
 * getSpanSize.
 */
package com.taobao.tixel.pibusiness.material

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pimarvel.model.base.BaseData
import com.taobao.tixel.piuikit.common.CommonDataAdapter
import com.taobao.tixel.piuikit.common.CommonViewHolder
import com.taobao.tixel.piuikit.common.UiViewFactory

class MaterialAdapter<T : BaseData>(
    list: List<T>,
    private val mSpanCount: Int,
    private val itemCallback: MaterialItemCallback<T>
) : CommonDataAdapter<T>() {
    /**
     * Side of each square cell: the screen width minus span+1 gaps of dp12, split evenly. For
     * example, with width 1080, dp12 36 and span 4 this is (1080 - 180) / 4 = 225, and integer
     * division drops any remainder.
     */
    private val mSize: Int

    init {
        mList = list
        // 屏幕宽度-间隙
        mSize = (UiStyles.screenWidth - UiStyles.dp12 * (mSpanCount + 1)) / mSpanCount
    }

    override fun getItemViewType(position: Int): Int {
        return mList!!.get(position).mType
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View? = null
        // Only types 0 and 3 create a view; any other type leaves view null and view!! throws.
        when (viewType) {
            0 -> {
                val itemView: MaterialItemView<T> =
                    MaterialItemView(viewGroup.getContext(), mSize, itemCallback)
                itemView.setLayoutParams(
                    ViewGroup.LayoutParams(
                        itemView.mSize,
                        itemView.mSize
                    )
                )
                view = itemView
            }

            3 -> {
                val emptyView: TextView = UiViewFactory
                    .createSingleLineTextView(viewGroup.getContext(), UiStyles.colorHex74798D, 14)
                emptyView.setLayoutParams(
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        UiStyles.dp60
                    )
                )
                emptyView.setGravity(Gravity.CENTER)
                emptyView.setText(R.string.material_collect_tip)
                view = emptyView
            }
        }
        return CommonViewHolder(view!!)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Tip rows (type 3) have nothing to bind, so only type 0 holders are filled.
        if ((holder is CommonViewHolder) && (getItemViewType(position) == 0)) {
            val itemView: MaterialItemView<T> = holder.itemView as MaterialItemView<T>
            val data: T = mList!!.get(position)
            itemView.bind(data)
        }
    }

    fun getSpanSize(position: Int): Int {
        // Type 3 takes all mSpanCount columns so the tip gets a row of its own; every other item
        // takes one column.
        return if (mList!!.get(position).mType == 3) mSpanCount else 1
    }
}
