/*
 * Shows each title string from the shared list as an inflated row, and row clicks report the tab
 * position, row position and title to the callback. When the callback maps this tab to the rank
 * title resource, the first three rows show a "TOP n" badge. Those rows also narrow the title to
 * leave room for the badge.
 */
package com.taobao.tixel.magicwand.business.publish.sugtitle.tab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.publish.sugtitle.SuggestTitleViewCallback
import com.taobao.tixel.magicwand.common.constants.DimenConst

/**
 * 推荐标题列表内容显示条目适配器
 */
class SuggestTitleItemAdapter(
  private val mTabPos: Int,
  private val mList: List<String>,
  private val mCallback: SuggestTitleViewCallback) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  override fun getItemCount(): Int {
    return mList.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is MyViewHolder) {
      val title = mList[position]
      holder.titleView.text = title
      // The listener captures the position and title at bind time, so it reports the row as it was
      // last bound.
      holder.container.setOnClickListener(object: View.OnClickListener {
        override fun onClick(view: View) {
          mCallback.onTitleItemClick(mTabPos, position, title)
        }
      })
      // Only rank tabs badge rows 0–2, e.g. position 0 shows "TOP1" and position 2 shows "TOP3".
      if (mCallback.getTabResId(mTabPos) == R.string.publish_rank_title && position < 3) {
        holder.rankView.visibility = View.VISIBLE
        holder.rankView.text = "TOP" + (position + 1)
        // Subtracts the badge width plus spacing on both of its sides from the normal maximum.
        holder.titleView.maxWidth =
          DimenConst.TITLE_MAX_WIDTH - DimenConst.RANK_SPACING * 2 - DimenConst.RANK_WIDTH
      } else {
        // Holders are recycled, so the badge and width must be reset here, or a reused badged row
        // would keep them.
        holder.rankView.visibility = View.GONE
        holder.titleView.maxWidth = DimenConst.TITLE_MAX_WIDTH
      }
    }
  }

  override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
    val view: View =
      LayoutInflater.from(group.context)
        .inflate(R.layout.publish_suggest_title_item_layout, null)
    return MyViewHolder(
      view
    )
  }

  /**
   * Looks up the three child views once per inflated row, so binding doesn't repeat findViewById.
   */
  inner class MyViewHolder(itemView: View) :
    RecyclerView.ViewHolder(
      itemView
    ) {
    val container: View = itemView.findViewById(R.id.publish_title_container)
    val titleView: TextView = itemView.findViewById(R.id.publish_title_context)
    val rankView: TextView = itemView.findViewById(R.id.publish_title_rank)
  }

}
