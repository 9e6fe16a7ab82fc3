/*
 * Full-screen vertical pager of pre-publish videos with a back button, a title and a publish bar
 * that also serves as a download progress indicator. Each page is a PrePublishVideoItemView bound
 * through a MultiTypeAdapter. When a page is selected, the item at the new position plays, the
 * other attached items pause, and currentPage marks the one whose position is reset. showProgress
 * and hideProgress lock and unlock swiping around a download. destroy releases the players of the
 * attached items and cancels the first-run guide.
 */
package com.taobao.tixel.pibusiness.player.prepublish

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.template.slide.TemplateSlideGuideView
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.tixel.pifoundation.util.style.DrawableUtils
import com.taobao.tixel.piuikit.common.UiViewFactory
import me.drakeet.multitype.MultiTypeAdapter

class PrePublishVideoSlideView(context: Context, callback: PrePublishPageListener) : FrameLayout(context) {
    /**
     * Also exposed through getCallback in the companion.
     */
    internal val callback: PrePublishPageListener
    private var guideView: TemplateSlideGuideView? = null

    private val backButton: ImageView
    private val viewPager: ViewPager2
    private val publishBar: LinearLayout
    private val progressRing: RingProgressView
    private val adapter: MultiTypeAdapter
    private val directPublishText: TextView
    /**
     * Last selected page, 0 until the first selection; onPageSelected reads it before overwriting
     * it so it can find the page that was being left.
     */
    private var currentPage = 0
    /**
     * The progress is a 0 to 1 fraction turned into a whole percent, so 0.456 becomes 45 because
     * toInt truncates. Swiping stays off until hideProgress.
     */
    fun showProgress(progress: Float) {
        viewPager.setUserInputEnabled(false)
        progressRing.setVisibility(View.VISIBLE)
        progressRing.setProgress((progress * 100).toInt())
        directPublishText.setText(resources.getString(AppResources.StringRes2.prepublish_downloading))
    }

    fun destroy() {
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child; only item
        // views attached to it right now are visited.
        val recyclerView = viewPager.getChildAt(0)
        if (recyclerView is RecyclerView) {
            val childCount = recyclerView.childCount
            for (i in 0 until childCount) {
                val child = recyclerView.getChildAt(i)
                if (child is PrePublishVideoItemView) {
                    val vh = child
                    vh.destroyVideo()
                }
            }
        }
        if (guideView != null) {
            guideView!!.cancel()
        }
    }

    /**
     * Undoes showProgress: swiping is back on, the ring is hidden and reset to 0, and the publish
     * label returns.
     */
    fun hideProgress() {
        viewPager.setUserInputEnabled(true)
        progressRing.setVisibility(View.GONE)
        progressRing.setProgress(0)
        directPublishText.setText(resources.getString(AppResources.StringRes2.prepublish_direct_publish))
    }

    /**
     * Jumps without smooth scrolling; when the page actually changes, onPageSelected still fires
     * and drives play and pause.
     */
    fun goToPage(page: Int) {
        viewPager.setCurrentItem(page, false)
    }

    /**
     * Sizes the pager to a 9:16 area at screen width, so a width of 1080 gives a height of 1920,
     * and sets the publish bar's top margin to 16dp below that height.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val screenWidth = Dimens.screenWidth
        val screenHeight = screenWidth * 16 / 9
        val layoutParams = viewPager.getLayoutParams()
        // Set only when the size changes: setting the params asks for another layout, which would come back here.
        if (layoutParams != null && (layoutParams.width != screenWidth || layoutParams.height != screenHeight)) {
            layoutParams.width = screenWidth
            layoutParams.height = screenHeight
            viewPager.setLayoutParams(layoutParams)
        }
        val publishLayoutParams = publishBar.getLayoutParams()
        if (publishLayoutParams != null && publishLayoutParams is FrameLayout.LayoutParams) {
            publishLayoutParams.topMargin = screenHeight + Dimens.dimen16dp
        }
    }

    /**
     * Replaces the whole list and rebinds every page; no diffing is done.
     */
    fun setItems(list: List<PrePublishData>) {
        adapter.setItems(list)
        adapter.notifyDataSetChanged()
    }

    init {
        this.callback = callback
        backButton = ImageView(context)
        backButton.setId(AppResources.Ids.activity_back_id)
        backButton.setImageResource(AppResources.DrawableRes2.ic_back)
        viewPager = ViewPager2(context)
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL)
        adapter = MultiTypeAdapter()
        adapter.register<Any>(PrePublishData::class.java, PrePublishVideoBinder(this, context))
        viewPager.setAdapter(adapter)
        // Keeps one neighbour on each side laid out, so onPageSelected can reach it and pause it.
        viewPager.setOffscreenPageLimit(1)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // For example, moving from page 2 to page 3 plays item 3, pauses items 2 and 4, and
            // calls exitPlay only on item 2, which matches the old currentPage.
            override fun onPageSelected(position: Int) {
                callback.onPageSelected(position)
                val recyclerView = viewPager.getChildAt(0)
                if (recyclerView is RecyclerView) {
                    val childCount = recyclerView.childCount
                    for (i in 0 until childCount) {
                        val child = recyclerView.getChildAt(i)
                        if (child is PrePublishVideoItemView) {
                            val vh = child
                            if (vh.bindPosition == position) {
                                vh.playVideo()
                            } else {
                                vh.pauseVideo()
                                if (vh.bindPosition == currentPage) {
                                    vh.exitPlay()
                                }
                            }
                        }
                    }
                }
                currentPage = position
            }
        })
        // -1 is MATCH_PARENT for both width and height.
        val layoutParams = LayoutParams(-1, -1)
        addView(viewPager, layoutParams)
        val backParams = LayoutParams(Dimens.dimen28dp, Dimens.dimen28dp)
        backParams.topMargin = Dimens.dimen14dp
        backParams.leftMargin = Dimens.dimen14dp
        addView(backButton, backParams)
        val titleText: TextView = UiViewFactory.impl.createTextView(context, Color.WHITE, 21)
        titleText.setText("视频预览")
        val titleLayoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleLayoutParams.leftMargin = Dimens.dimen48dp
        titleLayoutParams.topMargin = Dimens.dimen13dp
        addView(titleText, titleLayoutParams)
        publishBar = LinearLayout(context)
        publishBar.setBackground(
                DrawableUtils.createSolidRoundedGradient(
                        ConfigRegistry.instance.config.themeColor, Dimens.dp24))
        publishBar.setGravity(Gravity.CENTER)
        // Centered horizontally; its vertical place comes from the top margin set in onLayout.
        var lp = LayoutParams(Dimens.dimen195dp, Dimens.dimen48dp)
        lp.gravity = Gravity.CENTER_HORIZONTAL
        addView(publishBar, lp)
        progressRing = RingProgressView(context)
        var lp2 = LayoutParams(Dimens.dp24, Dimens.dp24)
        lp2.rightMargin = Dimens.dimen9dp
        publishBar.addView(progressRing, lp2)
        directPublishText = UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 16)
        publishBar.addView(directPublishText, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        directPublishText.setText(resources.getString(AppResources.StringRes2.prepublish_direct_publish))
        directPublishText.setOnClickListener(PrePublishSlideClickListener(this))
        // The ring stays hidden until showProgress is called.
        progressRing!!.setVisibility(View.GONE)
        // The guide is shown only while this preference is false, and the same key is passed to
        // the guide. It is added last, so it draws above all other children.
        if (!SharedPrefs.getBoolean(context, "key_has_show_prepublish_slide_new_guide", false)) {
            guideView = TemplateSlideGuideView(context, "key_has_show_prepublish_slide_new_guide")
            addView(guideView, -1, -1)
            TrackUtils.sendPageClickSimple("preProduceNormalPlayer", "tutor", null)
        }
    }

    companion object {
        @JvmStatic fun getCallback(view: PrePublishVideoSlideView): PrePublishPageListener = view.callback
    }
}
