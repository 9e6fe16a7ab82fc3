/*
 * Binds one feature entry into a list row. The title and description go into text views, and the
 * image at the entry's url is loaded with Glide using the row view's context, which is taken at
 * construction.
 */
package com.taobao.tixel.magicwand.business.updata

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder
import com.taobao.tixel.magicwand.business.updata.request.GetNewFeatureResponseData

class NewFeatureLuxuryImgItemHolder(itemView : View) : BaseItemBinder.ViewHolder<GetNewFeatureResponseData.LuxuryInfo>(itemView) {

    private val mContext: Context = itemView.context

    private val tvTitle: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_title) }
    private val tvDesc: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_desc) }
    private val ivImage: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_image) }

    override fun setData(data: GetNewFeatureResponseData.LuxuryInfo) {
        // The base binder's setData runs first, before this row's own views are filled.
        super.setData(data)

        tvTitle.text = data.title
        tvDesc.text = data.description

        Glide.with(mContext)
            .load(data.url)
            .into(ivImage)
    }
}
