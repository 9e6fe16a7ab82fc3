/*
 * Binds a list of title strings to rows, one row per string, and gives each row a click listener
 * that carries the title, its position, the holder and this adapter. The list is held by
 * reference, so changes made by the owning view appear once it notifies the adapter.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle.tab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.publish.sugtitle.PublishTitleCallback
import com.taobao.tixel.pifoundation.adapter.UiHelper
import com.taobao.tixel.pifoundation.util.style.UiStyles

class SuggestTitleItemAdapter(val type: Int, private val mList: List<String>, val callback: PublishTitleCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is MyViewHolder) {
            val title = mList[i]
            // Safe calls leave a row blank if its layout lacks the text view.
            holder.contentView?.text = title
            // A new listener is set on every bind, so recycled rows report their current title and
            // position.
            holder.container?.setOnClickListener(SuggestTitleClickListener(title, this, holder, i))
            // Caps the text width at the screen width.
            holder.contentView?.maxWidth = UiStyles.screenWidth
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // Inflated with a null parent, so the XML root's layout params are not applied.
        val inflate = LayoutInflater.from(viewGroup.context).inflate(AppResources.AppLayouts.publish_suggest_title_item_layout, null)
        return MyViewHolder(inflate)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val container: View?

        val contentView: TextView? = itemView.findViewById(AppResources.AppIds.publish_title_context) as TextView

        init {
            container = itemView.findViewById(AppResources.AppIds.publish_title_container)
            // Sets the text color once per holder, not on every bind.
            contentView?.setTextColor(UiHelper.textColor(UiStyles.colorHex3A3A3A))
        }
    }
}
