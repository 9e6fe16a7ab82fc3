/*
 * RecyclerView adapter for a material grid. Type 0 rows show a square MaterialItemView whose side
 * comes from the screen width. Type 3 rows show a fixed tip text that spans every column through
 * getSpanSize.
 */
package com.taobao.tixel.magicwand.business.edit.material

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.BaseData
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.CommonDataAdapter
import com.taobao.tixel.magicwand.common.view.CommonViewHolder
import com.taobao.tixel.magicwand.common.view.ViewFactory

class MaterialAdapter<T : BaseData>(
    list: List<T>,
    private val mSpanCount: Int,
    private val mCallback: MaterialItemCallback<T>
) : CommonDataAdapter<T>() {
    /**
     * Side length in pixels of each square item, computed once in init.
     */
    private val mSize: Int

    override fun getItemViewType(i: Int): Int {
        return mList[i].mType
    }

    fun getSpanSize(i: Int): Int {
        // A type 3 row fills a whole grid row, and every other row takes one column.
        return if (mList[i].mType == 3) mSpanCount else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // Only type 0 rows have data to bind, because the type 3 tip text is static.
        if (holder is CommonViewHolder && getItemViewType(i) == 0) {
            val materialItemView = holder.itemView as MaterialItemView<T>
            materialItemView.bind(mList[i])
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view: View? = when (i) {
            0 -> {
                val materialItemView = MaterialItemView<T>(viewGroup.context, mSize, mCallback)
                materialItemView.layoutParams = ViewGroup.LayoutParams(materialItemView!!.mSize, materialItemView!!.mSize)
                materialItemView
            }

            3 -> {
                val textView = ViewFactory.createSingleLineTextView(viewGroup.context, ThemeConstants.color74798D, 14)
                textView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dp60)
                textView.gravity = Gravity.CENTER
                textView.setText(R.string.material_collect_tip)
                textView
            }
            else ->
                null
        }
        return CommonViewHolder(view)
    }

    init {
        // Leaves spanCount + 1 gaps of 12dp across the screen, one left of each item plus the
        // right edge. For example, with a 1080px screen, 36px for 12dp and 4 spans, (1080 - 180) /
        // 4 = 225px. Integer division drops any remainder.
        mSize = (ThemeConstants.screenWidth - (mSpanCount + 1) * ThemeConstants.dp12) / mSpanCount
        mList = list
    }
}
