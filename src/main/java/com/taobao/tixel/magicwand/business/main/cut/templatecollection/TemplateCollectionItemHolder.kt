/*
 * Binds one template collection card in a list. The card gets a rounded translucent background,
 * the first three card pictures loaded through Glide, the title and a count line. The list binder
 * passes an untyped item to setData, which casts it and hands it to bind.
 */
package com.taobao.tixel.magicwand.business.main.cut.templatecollection

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.taobao.taopai.container.edit.util.DrawableBgUtils
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData
import com.taobao.tixel.magicwand.common.utils.ResourceUtils

class TemplateCollectionItemHolder protected constructor() : BaseItemBinder.ViewHolder<Any?>(null) {
    /**
     * Each view is looked up lazily on first use in bind, when itemView is already set.
     */
    private val tvCount by lazy { itemView.findViewById<TextView>(R.id.tv_count) }
    private val imageOne by lazy { itemView.findViewById<ImageView>(R.id.iv_template_one) }
    private val imageTwo by lazy { itemView.findViewById<ImageView>(R.id.iv_template_two) }
    private val imageThree by lazy { itemView.findViewById<ImageView>(R.id.iv_template_three) }
    private val tvTitle by lazy { itemView.findViewById<TextView>(R.id.iv_title) }

    fun bind(data: HomeConfigResponseData.HomeModule) {
        itemView.background =
            DrawableBgUtils.getRoundRect(ThemeConstants.dp8.toFloat(), ThemeConstants.color1AFFFFFF)
        // Indexes 0 to 2 need at least three entries in cardList.
        Glide.with(itemView).load(data.cardList[0]?.pic).into(imageOne)
        Glide.with(itemView).load(data.cardList[1]?.pic).into(imageTwo)
        Glide.with(itemView).load(data.cardList[2]?.pic).into(imageThree)
        tvTitle.text = data.title
        // The count uses the full cardList size, not just the three pictures shown, so 12 cards
        // read as 12.
        tvCount.text =
            ResourceUtils.getString(R.string.template_collection_count, data.cardList.size)
    }

    /**
     * Callers must pass a HomeModule, because the cast is unchecked.
     */
    override fun setData(data: Any?) {
        bind(data as HomeConfigResponseData.HomeModule)
    }
}
