/*
 * Lists the beauty options from BeautyItemProvider in a RecyclerView and keeps exactly one of them
 * marked as current. The first item is marked when the adapter is built. Each click clears every
 * flag, marks the clicked item, redraws the whole list and then calls the listener. Views read the
 * mIsCurValue flags held on the provider's items.
 */
package com.taobao.tixel.magicwand.business.edit.beauty

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taobao.taopai.business.util.ScreenUtils
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.OptionItem

class BeautyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: List<OptionItem<String>> = BeautyItemProvider.INSTANCE.items

    /**
     * Defaults to a no-op, so clicks before setOnItemClickListener do nothing beyond changing the
     * selection.
     */
    private var onItemClickListener: (item: OptionItem<String>) -> Unit = {}

    init {
        // An empty list leaves nothing selected.
        items.getOrNull(0)?.let {
            it.mIsCurValue = true
        }
    }


    fun getItems(): List<OptionItem<String>> {
        return items
    }

    fun bindItem(holder: BeautyItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    fun setOnItemClickListener(listener: (OptionItem<String>) -> Unit) {
        onItemClickListener = listener
    }

    fun getOnItemClickListener(): (OptionItem<String>) -> Unit = onItemClickListener

    override fun getItemCount(): Int = items.size

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BeautyItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layoyt_item_adjust, parent, false)
        itemView.layoutParams?.apply {
            // Sizes each item so that 6.5 items fill the screen width less the parent's start
            // padding. For example, (1080 - 40) / 6.5 gives 160 px.
            width = ((ScreenUtils.getScreenWidth(parent.context) - parent.paddingStart) / 6.5f).toInt()
        }
        itemView.requestLayout()
        return BeautyItemViewHolder(itemView){
            // Clears all flags before setting the clicked one, so only one item stays current.
            items.forEach {
                it.mIsCurValue = false
            }
            it.mIsCurValue = true
            // Redraws the whole list so that the previously selected item also loses its
            // highlight. The listener then sees the updated state.
            notifyDataSetChanged()
            onItemClickListener(it)
        }
    }

    class BeautyItemViewHolder(itemView: View, private val onClickListener: (item: OptionItem<String>) -> Unit) : RecyclerView.ViewHolder(itemView) {

        private val icon: ImageView by lazy {
            itemView.findViewById(R.id.iv_adjust_icon) as ImageView
        }

        private val text: TextView by lazy {
            itemView.findViewById(R.id.tv_adjust_content) as TextView
        }

        fun bind(dialogData: OptionItem<String>) {
            text.text = dialogData.mText
            text.isSelected = dialogData.mIsCurValue
            icon.isSelected = dialogData.mIsCurValue
            // type is used as the drawable resource id for the icon.
            icon.setImageResource(dialogData.type)
            // Set again on each bind because recycled holders get new items.
            itemView.setOnClickListener { onClickListener(dialogData) }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = createItemViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder comes from createItemViewHolder.
        bindItem(holder as BeautyItemViewHolder, position)
    }

    companion object
}
