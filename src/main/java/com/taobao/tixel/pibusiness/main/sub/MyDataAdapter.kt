/*
 * Feeds MyDataBean entries to horizontally listed MyDataItemView cells. Each cell's width is a
 * quarter of the screen after a 40dp inset; an empty list shows nothing.
 */
package com.taobao.tixel.pibusiness.main.sub

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.CommonViewHolder

/**
 *
 * @ClassName MyDataAdapter
 */
class MyDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mList: MutableList<MyDataBean> = mutableListOf()

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder below always wraps a MyDataItemView.
        val myDataItemView = holder.itemView as MyDataItemView
        myDataItemView.apply {
            setTitleText(mList[position].title)
            setDataText(mList[position].dataText)
            setIncreaseText(mList[position].increaseValue, mList[position].increase)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val myDataItemView = MyDataItemView(parent.context)
        // Integer division truncates. For example, a 1080px screen with dimen40dp at 120px gives
        // (1080 - 120) / 4 = 240px per cell.
        val width = (UiStyles.screenWidth - UiStyles.dimen40dp) / 4
        myDataItemView.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        return CommonViewHolder(myDataItemView)
    }
}
