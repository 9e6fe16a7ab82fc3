/*
 * Shows one entry's icon and name and sets its click listener; setData casts the item to EntryData
 * and delegates to bind.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.entrys

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder

class NormalEntryItemHolder(itemView: View) : BaseItemBinder.ViewHolder<Any?>(itemView) {

  var itemClickListener : ((Int) -> Unit)? = null

  private val ivIcon : ImageView by lazy {
    itemView.findViewById<ImageView>(R.id.entry_icon)
  }

  private val tvName : TextView by lazy {
    itemView.findViewById<TextView>(R.id.entry_name)
  }

  fun bind(data : EntryData?) {
    super.setData(data)

    if (data != null) {
      // An icon starting with "http" loads as a remote image, and a bare name with no "/" is
      // looked up as a drawable in this app's package. Any other value, such as "icons/a.png",
      // leaves the image view untouched.
      var icon = data.icon
      if (icon != null) {
        if (icon.startsWith("http")) {
          ImageSupport.setImageUrl(ivIcon, icon)
        } else if (!icon.contains("/")) {
          val context = itemView.context
          // getIdentifier returns 0 when no drawable has that name.
          var resId = context.resources.getIdentifier(data.icon, "drawable", context.getPackageName())
          ivIcon.setImageResource(resId)
        }
      }
      tvName.text = data.name
    }

    // Set on every bind, even for null data, replacing the previous listener.
    itemView.setOnClickListener(NormalEntryClickListener(this))
  }

  override fun setData(data: Any?) {
    bind(data as EntryData?)
  }

}
