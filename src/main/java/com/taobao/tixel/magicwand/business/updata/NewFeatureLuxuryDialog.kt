/*
 * Shows a centered modal dialog that pages horizontally through the luxury entries of a
 * new-feature response, with a dot indicator and a button that steps forward. The constructor
 * styles the window, wires the button and close icon, then calls initViewPager before
 * initIndicator. That order matters because the indicator takes its dot count from the adapter,
 * which only holds items once initViewPager has run. A page-change callback keeps currentPos in
 * step with the pager, and both the button handler and the label switch compare it with the last
 * index. Clicks are reported through UTHelper.
 */
package com.taobao.tixel.magicwand.business.updata

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder
import com.taobao.tixel.magicwand.business.updata.request.GetNewFeatureResponseData
import com.taobao.tixel.magicwand.business.updata.request.GetNewFeatureResponseData.LuxuryInfo
import com.taobao.tixel.magicwand.common.constdef.UIConst
import com.taobao.tixel.magicwand.common.dialog.AvoidLeakDialog
import com.taobao.tixel.magicwand.common.utils.StringUtils
import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.util.ui.DrawableBgUtil
import com.taobao.tixel.widget.indicator.MagicIndicator
import com.taobao.tixel.widget.indicator.buildins.circlenavigator.CircleNavigator
import me.drakeet.multitype.MultiTypeAdapter

class NewFeatureLuxuryDialog(val mContext: Context, val mData: GetNewFeatureResponseData) : AvoidLeakDialog(mContext) {
    private val viewPager: ViewPager2 by lazy { findViewById(R.id.vp_pager) }
    private val indicator: MagicIndicator by lazy { findViewById(R.id.view_indicator) }
    private val tvGotIt: TextView by lazy { findViewById(R.id.tv_got_it) }
    private val ivClose: ImageView by lazy { findViewById(R.id.iv_close) }
    private val mAdapter = MultiTypeAdapter()
    /**
     * Index of the selected page. It is written only by onPageSelected and starts at 0 to match
     * the pager's first page.
     */
    private var currentPos: Int = 0

    init {
        this.setCanceledOnTouchOutside(false)
        // The title feature must be requested before setContentView adds content, or the window
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.new_feature_tips_luxury_dialog_layout)

        val window = window
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The width leaves dp40 of margin on each side, e.g. a 1080 px screen with dp40 = 120
            // px gives a dialog 840 px wide.
            it.setLayout(UIConst.SCREEN_WIDTH - UIConst.dp40 * 2, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.CENTER)
        }
        val rootView = findViewById<View>(R.id.content_layout)
        rootView.background = DrawableBgUtil.getFullRectBg(UIConst.color_242424, UIConst.dp8)
        tvGotIt.background = DrawableBgUtil.getFullRectBg(UIConst.color_FB393F, UIConst.dp4)
        tvGotIt.setOnClickListener {
            // On the last page the button closes the dialog, otherwise it advances. With 3 items
            // the last index is 2, so pages 0 and 1 advance and page 2 dismisses.
            if (currentPos == mAdapter.itemCount - 1) {
                dismiss()
                UTHelper.statControlClick("home", "newfeatures_luxury", "ok", null)
            } else {
                UTHelper.statControlClick(
                    "home",
                    "newfeatures_luxury",
                    "next",
                    mutableMapOf("page" to currentPos.toString())
                )
                // currentPos is not changed here; it updates when the pager reports the new page
                // through onPageSelected.
                viewPager.setCurrentItem(currentPos + 1)
            }
        }
        ivClose.setOnClickListener {
            dismiss()
            UTHelper.statControlClick("home", "newfeatures_luxury", "close", null)
        }
        initViewPager()
        initIndicator()
    }

    private fun initIndicator() {
        val circleNavigator = CircleNavigator(context)
        circleNavigator.setRadius(UIConst.dp3)
        circleNavigator.setCircleColor(Color.WHITE)
        // The count is read once, so items set on the adapter later would not change the number of
        // dots.
        circleNavigator.setCircleCount(mAdapter.itemCount)
        indicator.setNavigator(circleNavigator)
        // Forwards every scroll event so the dots track both swipes and button-driven page
        // changes.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                indicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)
                currentPos = position
                // The label reads "got it" only on the last page, which matches the point where
                // the button handler switches to dismiss.
                if (position == mAdapter.itemCount - 1) {
                    tvGotIt.text = StringUtils.getString(R.string.new_feature_got_it)
                } else {
                    tvGotIt.text = StringUtils.getString(R.string.new_feature_next)
                }
            }
        })
    }

    fun initViewPager() {
        // Child 0 of a ViewPager2 is its internal RecyclerView, so over-scroll is turned off there
        // to drop the edge glow.
        val view = viewPager.getChildAt(0)
        view.overScrollMode = View.OVER_SCROLL_NEVER
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        val mItemImgHolder = object : BaseItemBinder<LuxuryInfo, NewFeatureLuxuryImgItemHolder>() {
            override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): NewFeatureLuxuryImgItemHolder {
                val itemView = createItemView(inflater, parent, R.layout.new_feature_tips_luxury_img_item_layout)
                return NewFeatureLuxuryImgItemHolder(itemView)
            }
        }
        val mItemVideoHolder = object : BaseItemBinder<LuxuryInfo, NewFeatureLuxuryVideoItemHolder>() {
            override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): NewFeatureLuxuryVideoItemHolder {
                val itemView = createItemView(inflater, parent, R.layout.new_feature_tips_luxury_video_item_layout)
                return NewFeatureLuxuryVideoItemHolder(itemView)
            }
        }
        // type 1 uses the image binder, every other type the video binder
        mAdapter.register(LuxuryInfo::class.java)
            .to(mItemImgHolder, mItemVideoHolder)
            .withLinker { _, luxuryInfo ->
                when (luxuryInfo.type) {
                    // The returned number indexes the binders in the order passed to to(), so
                    // swapping that order would swap the image and video layouts.
                    1 -> 0
                    else -> 1
                }
            }
        viewPager.adapter = mAdapter
        mAdapter.setItems(mData.luxuryInfoList)
        // Forces the pager to lay out pages for the new list, since the adapter was attached
        // before the items were set.
        mAdapter.notifyDataSetChanged()

    }


}
