/*
 * Lists adjust options from AdjustItems as rows of an icon and a label, with one item flagged
 * mIsCurValue as the selected one. The adapter marks the first item selected when it is built.
 * Each view holder gets a callback that moves the selection to a given item, redraws all rows and
 * then passes the item on to onItemClickListener. Binding tints the selected row with the theme
 * colour and draws the other rows in white.
 */
package com.taobao.tixel.pibusiness.edit.adjust

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taobao.taopai.business.util.ScreenUtils
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.bottom.dialog.OptionItem
import com.taobao.tixel.pifoundation.ui.ConfigRegistry

class AdjustAdapter : RecyclerView.Adapter<AdjustAdapter.AdjustViewHolder>() {

    val dataList = AdjustItems.instance.items

    /**
     * Set by the owner to react to a selection. It runs after the flags are updated and
     * notifyDataSetChanged is called, so it sees the new selected item.
     */
    var onItemClickListener: (OptionItem<String>) -> Unit = {}

    init {
        // getOrNull keeps an empty list from throwing; with no items, nothing starts selected.
        dataList.getOrNull(0)?.mIsCurValue = true
    }

    class AdjustViewHolder(itemView: View, val onClickListener: (OptionItem<String>) -> Unit) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(AppResources.Ids.iv_adjust_icon)
        private val contentView = itemView.findViewById<TextView>(AppResources.Ids.tv_adjust_content)

        fun bind(dialogData: OptionItem<String>) {
            contentView.text = dialogData.mText
            icon.setImageResource(dialogData.textSize)
            // Selection is shown only by colour: the text and icon get the theme colour tint,
            // otherwise white text and a cleared filter, which also resets a recycled holder.
            if (dialogData.mIsCurValue) {
                contentView.setTextColor(ConfigRegistry.getInstance().themeColor())
                icon.setColorFilter(ConfigRegistry.getInstance().themeColor())
            } else {
                contentView.setTextColor(Color.WHITE)
                icon.clearColorFilter()
            }
            itemView.setOnClickListener(AdjustItemClickListener(this, dialogData))
        }
    }


    private fun bindItem(holder: AdjustViewHolder, index: Int) {
        holder.bind(dataList[index])
    }

    override fun getItemCount(): Int {
        return dataList.size
    }


    private fun inflateViewHolder(parent: ViewGroup, viewType: Int): AdjustViewHolder {
        val item = LayoutInflater.from(parent.context)
            .inflate(AppResources.AppLayouts.layoyt_item_adjust, parent, false)

        if (item.layoutParams != null) {
            // Sizes each cell so about six and a half fit across the screen. For example, a 1080
            // px screen with 0 start padding gives 1080 / 6.5 = 166.15, truncated to 166 px by
            // toInt.
            item.layoutParams?.width = ((ScreenUtils.getScreenWidth(parent.context) - parent.paddingStart) / 6.5F).toInt()

        }
        item.requestLayout()

        return AdjustViewHolder(item, {
            // Every flag is cleared before the given item is set, so only one item stays selected.
            // notifyDataSetChanged then rebinds all rows so the previous selection loses its tint.
            dataList.forEach {
                it.mIsCurValue = false
            }
            it.mIsCurValue = true
            notifyDataSetChanged()
            onItemClickListener(it)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdjustViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: AdjustViewHolder, position: Int) {
        bindItem(holder, position)
    }

    companion object

}
