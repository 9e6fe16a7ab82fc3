/*
 * Binds the adjust option list to RecyclerView rows and keeps one item flagged as current. The
 * first item starts as current. A row click clears the flag on every item, sets it on the clicked
 * one and rebinds all rows. It then passes the item to onItemClickListener. Each row's width comes
 * from the screen width, so a fixed number of items fits across.
 */
package com.taobao.tixel.magicwand.business.edit.adjust

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taobao.taopai.business.util.ScreenUtils
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.OptionItem

class AdjustAdapter : RecyclerView.Adapter<AdjustAdapter.AdjustViewHolder>(){

    /**
     * These option objects come from the AdjustItems instance, and the mIsCurValue flags set here
     * change those objects themselves.
     */
    val items: List<OptionItem<String>> = AdjustItems.INSTANCE.adjustItems

    var onItemClickListener: (OptionItem<String>) -> Unit = {}

    init {
        // An empty list leaves no item marked current.
        items.getOrNull(0)?.apply {
            mIsCurValue = true
        }
    }

    override fun onBindViewHolder(holder: AdjustViewHolder, position: Int) {
         holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdjustViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layoyt_item_adjust, parent, false).apply {
            // For example, a 1080 px screen with no start padding gives 1080 / 6.5 = 166 px per
            // item, which shows six and a half items.
            layoutParams?.width = ((ScreenUtils.getScreenWidth(parent.context) - parent.paddingStart) / 6.5f).toInt()
            requestLayout()
        }

        return AdjustViewHolder(view) { data ->
            items.forEach {
                it.mIsCurValue = false
            }
            data.mIsCurValue = true
            // All rows are rebound because the row that was current before also has to drop its
            // selected state.
            this@AdjustAdapter.notifyDataSetChanged()
            onItemClickListener(data)
        }
    }

    class AdjustViewHolder(
            itemView: View,
            val onClickListener: (OptionItem<String>) -> Unit,
    ) : RecyclerView.ViewHolder(itemView) {

        private val iconView by lazy { itemView.findViewById<ImageView>(R.id.iv_adjust_icon) }
        private val textView by lazy { itemView.findViewById<TextView>(R.id.tv_adjust_content) }

        fun bind(dialogData: OptionItem<String>) {
            textView.text = dialogData.mText
            textView.isSelected = dialogData.mIsCurValue
            iconView.isSelected = dialogData.mIsCurValue
            iconView.setImageResource(dialogData.type)

            itemView.setOnClickListener(
                    AdjustItemClickListener(
                            this,
                            dialogData
                    )
            )
        }

    }

    companion object

}
