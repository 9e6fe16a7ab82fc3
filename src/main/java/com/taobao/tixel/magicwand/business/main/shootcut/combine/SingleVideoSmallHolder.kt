/*
 * Renders one video as a small grid cell and exposes two position callbacks for the owner to set.
 * The init block styles the mask and the publish tag once and gives the number badge a
 * SmallHolderClickListener. Each bind then sets the cover, the duration, the publish label, the
 * selection frame and the badge, and puts a SmallHolderSecondaryClickListener on the whole row. A
 * session flag, read on every bind, decides whether the badge is shown at all.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.TimeUtils2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.util.drawable.DrawableUtils
import com.taobao.tixel.util.drawable.ViewUtils2

class SingleVideoSmallHolder(itemView: View) : BaseItemBinder.ViewHolder<Any?>(itemView) {

    private val videoCover by lazy { itemView.findViewById<ImageView>(R.id.iv_video_cover) }
    private val tvDuring by lazy { itemView.findViewById<TextView>(R.id.tv_during) }
    private val tvPublishTab by lazy { itemView.findViewById<TextView>(R.id.tv_publish_tab) }
    private val tvVideoSelectNum by lazy { itemView.findViewById<TextView>(R.id.tv_video_select_num) }
    private val vMask by lazy { itemView.findViewById<View>(R.id.v_mask) }
    private val vSelect by lazy { itemView.findViewById<View>(R.id.v_select) }

    /**
     * Both callbacks start as null until the owner assigns them.
     */
    var onSelectCallback = null as ((position: Int) -> Unit)?
    var onClickCallback = null as ((position: Int) -> Unit)?

    init {
        vMask.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color4C000000, ThemeConstants.dp8)
        tvPublishTab.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color66000000, 0)

        // Enlarges the small badge's touch area by ThemeConstants.dp5.
        ViewUtils2.expandViewTouchDelegate(tvVideoSelectNum, ThemeConstants.dp5)
        tvVideoSelectNum.setOnClickListener(SmallHolderClickListener(this))
    }

    fun bind(data: VideoItemInfo) {
        super.setData(data)
        data.videoInfo?.let { videoInfo ->
            Glide.with(itemView).load(videoInfo.videoCoverUrl).into(videoCover)
            // Duration is multiplied by 1000 before formatting, so a duration of 12 is passed on
            // as 12000.
            tvDuring.text = TimeUtils2.formatDuration((videoInfo.duration * 1000).toLong())

            // An empty or null label hides both the tag and the dark mask. Rows are reused, so
            // each branch sets both visibilities explicitly.
            if (TextUtils.isEmpty(videoInfo.publishLabel)) {
                tvPublishTab.visibility = View.GONE
                vMask.visibility = View.GONE
            } else {
                tvPublishTab.visibility = View.VISIBLE
                tvPublishTab.text = videoInfo.publishLabel
                vMask.visibility = View.VISIBLE
            }
        }

        // Only selected items get the stroked frame. It is cleared to null otherwise, so a reused
        // row does not keep an old frame.
        vSelect.background = if (data.isSelected) {
            DrawableUtils.createStrokeStateDrawable(ThemeConstants.dp8, ThemeConstants.colorFB393F,
                    ThemeConstants.dp2, ThemeConstants.colorFA393F)
        } else {
            null
        }

        // When the flag is off, the badge is hidden entirely.
        if (QPSession.getBoolean("shootcut_combine_select_model")) {
            tvVideoSelectNum.visibility = View.VISIBLE
            // The filled numbered badge needs both isChecked and a checkedNum above 0. A checked
            // item with 0 falls through to the empty white ring.
            if (data.isChecked && data.checkedNum > 0) {
                tvVideoSelectNum.text = "${data.checkedNum}"
                tvVideoSelectNum.background = DrawableUtils.createSolidRoundRect(
                        ThemeConstants.colorFB393F, ThemeConstants.dimen7Dp)
            } else {
                tvVideoSelectNum.text = ""
                tvVideoSelectNum.background = DrawableUtils.createStrokedGradient(intArrayOf(Color.TRANSPARENT,
                        Color.TRANSPARENT), ThemeConstants.dimen7Dp, ThemeConstants.dimen1Dp, Color.WHITE)
            }
        } else {
            tvVideoSelectNum.visibility = View.GONE
        }

        // The row listener is replaced on every bind.
        itemView.setOnClickListener(SmallHolderSecondaryClickListener(this))
    }

    override fun setData(data: Any?) {
        bind(data as VideoItemInfo)
    }
}
