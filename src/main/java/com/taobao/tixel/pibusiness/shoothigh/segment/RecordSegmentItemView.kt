/*
 * Builds its children in a fixed order, so later ones draw over the full-size cover: cover, clear
 * button top-right, then a gradient bottom bar with a duration label. Clicks on the cover and on
 * the clear button go to two listeners that receive this view. bindItem stores the segment in
 * item, shows the bar and label only for videos, and loads the cover from the media path with
 * Glide.
 */
package com.taobao.tixel.pibusiness.shoothigh.segment

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean
import com.taobao.tixel.pibusiness.select.base.segment.BaseSegmentItemView
import com.taobao.tixel.pibusiness.select.base.segment.SegmentItem
import com.taobao.tixel.pibusiness.select.base.segment.SegmentListener
import com.taobao.tixel.pifoundation.util.TimeUtils2
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.roundimg.RoundedImageView

/**
 * Thumbnail of a recorded segment with a clear button and, for videos, a duration label.
 */
class RecordSegmentItemView(context: Context, val mCallback : SegmentListener<LocalMediaShowBean>) : BaseSegmentItemView<LocalMediaShowBean>(context,mCallback) {

    /**
     * Null until bindItem runs, and again after bindItem(null); writable only through bindItem.
     */
    var item: SegmentItem<LocalMediaShowBean>? = null
        private set
    /**
     * All four lateinit views are set by initView during construction, before bindItem can reach
     * them.
     */
    private lateinit var mCoverIv: ImageView
    private lateinit var mClearButton:ImageView
    private lateinit var mBottomBg:View
    private lateinit var mVideoDurationTv:TextView

    init {
        initView()
    }

    private fun initView(){
        addCover()
        addClearButton()
        addBottomBar()
    }

    private fun addCover(){
        val coverView=RoundedImageView(getContext())
        coverView.scaleType = ImageView.ScaleType.CENTER_CROP
        coverView.cornerRadius=UiStyles.dimen6dp.toFloat()
        mCoverIv=coverView
        addView(mCoverIv, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        mCoverIv.setOnClickListener(RecordSegmentSelectClickListener(this))
    }

    private fun addBottomBar(){
        mBottomBg=View(getContext())
        // The radii hold zero in the first four entries and dimen6dp, the cover's corner radius,
        // in the last four.
        mBottomBg.background=DrawableFactory.createRadiiGradientTopBottom(
            intArrayOf(UiStyles.gradientTopColor,UiStyles.gradientBottomColor),
            floatArrayOf(0f,0f,0f,0f, UiStyles.dimen6dp.toFloat(), UiStyles.dimen6dp.toFloat(), UiStyles.dimen6dp.toFloat(), UiStyles.dimen6dp.toFloat())
        )
        // A 30dp bar pinned to the bottom edge, spanning the full width.
        var lp=LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dp30)
        lp.gravity= Gravity.BOTTOM
        addView(mBottomBg,lp)
        mVideoDurationTv= UiViewFactory.createSingleLineTextView(context, Color.WHITE, 12)
        // A new params object, not a change to lp, because addView kept the bar's params and
        // mutating them would move the bar.
        lp=LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity= Gravity.RIGHT or Gravity.BOTTOM
        lp.rightMargin=UiStyles.dp2
        lp.bottomMargin= UiStyles.dimen4dp
        addView(mVideoDurationTv,lp)
    }

    private fun addClearButton(){
        mClearButton=ImageView(getContext())
        mClearButton.setImageResource(R.drawable.icon_record_clear_item)
        // 18dp square button at top-right with 2dp margins, added after the cover so it stays
        // clickable above it.
        var lp=FrameLayout.LayoutParams(UiStyles.dimen18dp,UiStyles.dimen18dp)
        lp.gravity=Gravity.RIGHT or Gravity.TOP
        lp.rightMargin=UiStyles.dp2
        lp.topMargin=UiStyles.dp2
        addView(mClearButton,lp)
        mClearButton.setOnClickListener(RecordSegmentRemoveClickListener(this))
    }

    override fun bindItem(data: SegmentItem<LocalMediaShowBean>?) {
        this.item=data
        if (data != null) {
            // Both branches set visibility, so rebinding this view with another kind of item
            // doesn't keep the last bar state.
            if (data.data.isVideo){
                mBottomBg.visibility= View.VISIBLE
                mVideoDurationTv.visibility=View.VISIBLE
                // isVideo must mean the bean is a LocalVideoBean; otherwise the cast throws
                // ClassCastException.
                mVideoDurationTv.text= TimeUtils2.formatDurationShort((data.data.localMediaBean as LocalVideoBean).duration)
            }else{
                mBottomBg.visibility= View.GONE
                mVideoDurationTv.visibility=View.GONE
            }
            // A null data argument skips this block, leaving the previous cover and label on
            // screen while item becomes null.
            Glide.with(getContext()).load(data.data.localMediaBean.mediaPath).into(mCoverIv)
        }
    }
}
