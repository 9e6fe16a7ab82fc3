/*
 * Binds one VideoInfo into a small ranked thumbnail cell. bindVideo loads the cover, formats the
 * duration, styles the cell as selected or not, and writes the rank from the adapter position. It
 * also installs a click listener that holds this holder. TopVideoSmallItemBinder fills in
 * selectionCallback after construction, and each view is looked up lazily on first use.
 */
package com.taobao.tixel.magicwand.business.topdetail

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.TimeUtils2
import com.taobao.tixel.util.drawable.DrawableUtils

class TopVideoSmallHolder(itemView: View) : BaseItemBinder.ViewHolder<Any>(itemView) {

    var selectionCallback:((position: Int)->Unit)? = null;
    private val videoCover: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_video_cover) }
    private val ivPlay: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_play) }
    private val maskView:View by lazy { itemView.findViewById<View>(R.id.mask_view) }
    private val tvTop: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_top) }
    private val tvDuring: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_during) }

    fun bindVideo(videoInfo: VideoInfo) {
        super.setData(videoInfo)
        Glide.with(itemView)
            .load(videoInfo.getCover())
            .into(videoCover)
        maskView.background =
            DrawableUtils.createRoundDrawable(ThemeConstants.maskColor, ThemeConstants.dp8)
        // The duration is multiplied by 1000 before formatting, so 65 becomes 65000L.
        tvDuring.text =
            TimeUtils2.formatDuration(videoInfo.videoDuration.toLong() * 1000)
        // Both branches set the cover background and the mask visibility, so a recycled holder
        // never keeps the previous item's selection look.
        if (videoInfo.isSelected) {
            videoCover.background = DrawableUtils.createRoundStrokeDrawable(
                ThemeConstants.dp8,
                ThemeConstants.selectedFillColor,
                ThemeConstants.dp2,
                ThemeConstants.selectedStrokeColor
            )
            maskView.visibility = View.GONE
        } else {
            videoCover.background = null
            maskView.visibility = View.VISIBLE
        }
        // The rank is one-based. Adapter positions 0 to 2 (ranks 1 to 3) get the highlighted
        // badge, and later positions get the gray badge.
        tvTop.text = (adapterPosition + 1).toString()
        tvTop.setBackgroundResource(
            if (adapterPosition <= 2) R.drawable.video_top_bg else R.drawable.video_top_gray_bg
        )
        // A new listener is created on every bind.
        itemView.setOnClickListener(SmallHolderClickListener(this))
    }

    /**
     * Casts to VideoInfo, so any other item type throws ClassCastException.
     */
    override fun setData(data: Any) {
        bindVideo(data as VideoInfo)
    }
}
