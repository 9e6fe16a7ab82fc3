/*
 * Shows the shared beauty option list as fixed-width horizontal cells, with one item selected at a
 * time. The adapter works directly on the list held by BeautyItems.INSTANCE, so the selection
 * flags it sets stay on those shared items. Each view holder gets a click lambda from
 * createItemViewHolder. That lambda clears every item's flag, marks the tapped item, redraws all
 * rows and then calls onItemClickListener.
 */
package com.taobao.tixel.pibusiness.edit.beauty

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taobao.taopai.business.util.ScreenUtils
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.bottom.dialog.OptionItem

class BeautyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = BeautyItems.INSTANCE.beautyItems

    init {
        // Marks the first item as current on construction; getOrNull makes an empty list a no-op.
        items.getOrNull(0)?.mIsCurValue = true
    }

    /**
     * Defaults to a no-op, so clicks work before a listener is assigned.
     */
    var onItemClickListener: (OptionItem<String>) -> Unit = fun(i){}

    fun bindItem(holder: BeautyItemViewHolder, position: Int) {
        holder.bindData(items[position])
    }

    override fun getItemCount(): Int = items.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as BeautyItemViewHolder, position)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BeautyItemViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layoyt_item_adjust, parent, false)
        // Size items so that six and a half fit across the usable width
        view.layoutParams?.run {
            // With a 1080 px screen and 0 start padding, each cell is 1080 / 6.5 ≈ 166 px wide.
            width = ((ScreenUtils.getScreenWidth(parent.context) - parent.paddingStart) / 6.5F).toInt()
        }
        view.requestLayout()
        return BeautyItemViewHolder(view) { item: OptionItem<String> ->
            items.forEach {
                it.mIsCurValue = false
            }
            item.mIsCurValue = true
            // The whole list is rebound because the position of the previously selected row is not
            // tracked.
            notifyDataSetChanged()
            onItemClickListener(item)
        }

    }

    class BeautyItemViewHolder(itemView: View, val onClickListener: (OptionItem<String>) -> Unit)
        : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView by lazy {
            itemView.findViewById<View>(R.id.iv_adjust_icon) as ImageView
        }
        private val text: TextView by lazy {
            itemView.findViewById<View>(R.id.tv_adjust_content) as TextView
        }

        fun bindData(dialogData: OptionItem<String>){
            text.text = dialogData.mText
            text.setSelected(dialogData.mIsCurValue)
            icon.setSelected(dialogData.mIsCurValue)
            // The item's textSize value is what is passed as the icon's drawable resource.
            icon.setImageResource(dialogData.textSize)
            itemView.setOnClickListener { onClickListener(dialogData) }
        }
    }

    companion object


}
