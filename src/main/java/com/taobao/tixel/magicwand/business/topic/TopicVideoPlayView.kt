/*
 * Builds the full-screen topic video player as a FrameLayout that stacks a vertical ViewPager2, a
 * back button and a one-time slide guide overlay. Pages come from a MultiTypeAdapter that maps
 * VideoInfo items to a TopicItemBinder. The binder pulls videoPlayerManager and callback from this
 * view for every holder. The presenter calls setData before setSelectItem.
 */
package com.taobao.tixel.magicwand.business.topic

import android.content.Context
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.topdetail.GoodTopVideosInfo
import com.taobao.tixel.magicwand.business.topdetail.TopVideoSlideGuideView
import com.taobao.tixel.magicwand.business.topdetail.TopVideoView
import com.taobao.tixel.magicwand.business.topdetail.VideoInfo
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.player.PlayCenterController
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.drawable.ViewUtils2
import com.taobao.tixel.util.storage.PrefsHelper
import me.drakeet.multitype.MultiTypeAdapter

class TopicVideoPlayView constructor(context: Context, val videoPlayerManager: PlayCenterController,
        val callback: TopVideoView.Callback) : FrameLayout(context) {

    private val viewPager = ViewPager2(context)
    private val adapter = MultiTypeAdapter()

    init {
        // The order inside initView sets the stacking: the pager is added first, then the back
        // button, then the guide, so each later view draws above the earlier ones.
        initView()
    }

    private fun initView() {
        initViewPager()
        addBackButton()
        showSlideGuideIfNeeded()
    }

    private fun initViewPager() {
        addView(viewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {

            }
        })
        // Each VideoInfo item is bound by a TopicItemBinder that holds this view.
        adapter.register(VideoInfo::class.java, TopicItemBinder(this))
        viewPager.adapter = adapter
    }

    fun setData(goodTopVideosInfo: GoodTopVideosInfo) {
        // Flags the final VideoInfo with isLast = true on the caller's own object; the list must
        // not be empty, because last() throws NoSuchElementException.
        goodTopVideosInfo.videoInfoList.last().isLast = true
        adapter.setItems(goodTopVideosInfo.videoInfoList)
        // setItems only replaces the list, so notifyDataSetChanged is what makes the pager rebind.
        adapter.notifyDataSetChanged()
    }

    fun setSelectItem(selectIndex: Int) {
        // Passing false jumps without a smooth scroll, so the pager opens directly on the chosen
        // video.
        viewPager.setCurrentItem(selectIndex, false)
    }

    private fun addBackButton() {
        val imageView = ViewFactory.createImageView(context, R.drawable.ic_back)
        val params = LayoutParams(ThemeConstants.dimen28Dp, ThemeConstants.dimen28Dp)
        params.topMargin = ThemeConstants.dp8
        addView(imageView, params)
        imageView.setOnClickListener(BackClickListener(imageView))
        // Enlarges the button's touch area by dimen16Dp beyond its drawn bounds.
        ViewUtils2.expandViewTouchDelegate(imageView, ThemeConstants.dimen16Dp)
    }

    private fun showSlideGuideIfNeeded() {
        // The preference flag limits the guide to the first visit; it is written as soon as the
        // guide is added, so the guide shows only once even if it is never dismissed.
        if (!PrefsHelper.getBoolean(context, "key_has_show_topic_video_slide_new_guide", false)) {
            addView(TopVideoSlideGuideView(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            PrefsHelper.putBoolean(context, "key_has_show_topic_video_slide_new_guide", true)
        }
    }
}
