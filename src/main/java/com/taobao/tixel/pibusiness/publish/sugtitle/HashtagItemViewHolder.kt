/*
 * Shows one title suggestion as a hashtag row: the name with a leading "#", an optional icon
 * loaded from a URL, a "推荐" badge and a popularity line. The binder base calls setData, which
 * casts its argument and passes it to bindData. bindData fills the views and then sets the row's
 * click listener. The selection callback is kept in onSelected and is set from outside through
 * setOnSelected.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.feed.BaseItemBinder
import com.taobao.tixel.pifoundation.adapter.UiHelper
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import java.math.RoundingMode
import java.text.DecimalFormat

class HashtagItemViewHolder(item: View) : BaseItemBinder.ViewHolder<Any>(item) {

    val rootView: View = item

    private val textView: TextView = this.rootView.findViewById(AppResources.AppIds.publish_hashtag_context)
    private val flagView: ImageView = this.rootView.findViewById(AppResources.AppIds.publish_hashtag_flag)
    private val recommendView: TextView = this.rootView.findViewById(AppResources.AppIds.publish_hashtag_recommend_flag)
    private val popularView: TextView = this.rootView.findViewById(AppResources.AppIds.publish_hashtag_popular)

    private var onSelected: ((Int) -> Unit)? = null

    init {
        textView.setTextColor(UiHelper.resolveColor(UiStyles.colorHex666666))
        recommendView.setBackground(DrawableFactory.createSolidRoundedGradient(Color.parseColor("#FF5500"), UiStyles.dp2))
        // -0x1 is 0xFFFFFFFF as an ARGB int, which is opaque white.
        recommendView.setTextColor(-0x1)
        recommendView.setText("推荐")
        recommendView.setOnClickListener(FlagDescClickListener(this))
        popularView.setTextColor(UiHelper.resolveColor(UiStyles.colorHex999999))
    }

    override fun setData(o: Any?) {
        // A null argument passes through the cast, but a non-null object of any other type throws
        // ClassCastException.
        bindData(o as TitleSuggestion?)
    }

    /**
     * 绑定数据
     */
    fun bindData(titleSuggestion: TitleSuggestion?) {
        super.setData(titleSuggestion)
        // If the suggestion is null, the views keep whatever a recycled row last showed, and only
        // the click listener below is set again.
        titleSuggestion?.let {
            textView.text = "#" + titleSuggestion.name
            if (titleSuggestion.tagIcon.isNullOrEmpty()) {
                flagView.visibility = View.GONE
            } else {
                flagView.visibility = View.VISIBLE
                ImageSupport.setImageUrl(flagView, titleSuggestion.tagIcon)
            }

            // The badge is shown only when count is exactly 1.
            recommendView.visibility =
                    if (titleSuggestion.count == 1) View.VISIBLE else View.GONE
            var popularContext: String
            // categoryId is shown as a viewer count. 0 gives "暂无浏览". Values of 10000 and up are
            // shown in units of 万 with one decimal, so 12345 becomes "1.2万人在看". Smaller positive
            // values are shown as they are, so 9999 becomes "9999人在看". Negative values fall back
            // to extraInfo.
            if (titleSuggestion.categoryId > -1) {
                popularContext = if (titleSuggestion.categoryId == 0L) {
                    "暂无浏览"
                } else {
                    if (titleSuggestion.categoryId >= 10000) {
                        val decimalFormat = DecimalFormat("0.0")
                        decimalFormat.setRoundingMode(RoundingMode.HALF_UP)
                        val result = decimalFormat.format(titleSuggestion.categoryId.toFloat() / 10000)
                        "${result}万人在看"
                    } else {
                        "${titleSuggestion.categoryId}人在看"
                    }
                }
            } else {
                // With a negative categoryId, a null or empty extraInfo clears the line to "".
                popularContext = if (titleSuggestion.extraInfo.isNullOrEmpty()) {
                    ""
                } else {
                    titleSuggestion.extraInfo!!
                }
            }
            popularView.text = popularContext
        }
        // This runs even when the suggestion is null, so every bound row is clickable.
        rootView.setOnClickListener(HashtagItemClickListener(this))
    }

    fun getOnSelected(): ((Int) -> Unit)? {
        return onSelected
    }

    fun setOnSelected(onSelected: ((Int) -> Unit)?) {
        this.onSelected = onSelected
    }
}
