/*
 * RecyclerView adapter over a fixed list of MusicInfo, with one RecentExtractItemView per row.
 * Each bind fills the row and attaches three fresh listeners, each holding the adapter and that
 * row's item: one for tap, one for long press and one for the use button.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.tixel.magicwand.common.view.CommonViewHolder

internal class RecentExtractAdapter(private val mList: List<MusicInfo>, val listener: ItemActionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemActionListener {
        fun onItemClick(musicInfo: MusicInfo)
        fun onItemLongClick(musicInfo: MusicInfo)
        fun onUseClick(musicInfo: MusicInfo)
    }

    /**
     * Listeners are replaced on every bind because recycled rows move to other positions, and an
     * old listener would act on the previous item. The itemView casts hold only because
     * createItemHolder always builds a RecentExtractItemView.
     */
    fun bindItem(holder: CommonViewHolder, position: Int) {
        val data = mList[position]
        (holder.itemView as RecentExtractItemView).bind(data)
        holder.itemView.setOnClickListener(RecentExtractPlayClickListener(this, data))

        holder.itemView.setOnLongClickListener(RecentExtractDeleteClickListener(this, data))
        (holder.itemView as RecentExtractItemView).mTvUseBtn.setOnClickListener(RecentExtractUseClickListener(this, data))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as CommonViewHolder, position)
    }

    /**
     * The count follows the list given at construction. Changes to that list appear on screen only
     * after a notify call.
     */
    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val itemView = RecentExtractItemView(parent.context)
        itemView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return CommonViewHolder(itemView)
    }
}
