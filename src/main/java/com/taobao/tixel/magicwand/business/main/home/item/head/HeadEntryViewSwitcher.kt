/*
 * Shows a white title, a cycling subtitle and a cycling icon, with the icon on the right and the
 * title and subtitle on the left. A single entry is shown once, with no timer. Two or more entries
 * are copied into entries and rotated by AutoSwitchRunnable. Each run of that runnable increments
 * currentIndex, calls showNextEntry and reposts itself after 3000 ms, so the loop keeps going for
 * as long as entries is not empty.
 */
package com.taobao.tixel.magicwand.business.main.home.item.head

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory

/**
 * 首页推荐头中的海报部分的可滚动动图
 */
class HeadEntryViewSwitcher (context: Context) : FrameLayout(context){

    /**
     * 首页推荐文字
     */
    private val titleView: TextView

    /**
     * 首页推荐文字(轮播)
     */
    private val titleSwitcher: TextSwitcher
    /**
     * 首页推荐图片
     */
    private val iconSwitcher: ImageSwitcher
    /**
     * 当前首页推荐
     */
    private var currentIndex = -1
    /**
     * 首页推荐list
     */
    private val entries = mutableListOf<HeadEntryBean>()

    init {
        // The arrow gets explicit bounds, 6dp wide and 8dp high, because setCompoundDrawables
        // draws a drawable at its bounds rather than at its intrinsic size.
        titleView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 17).apply {
            val drawable = resources.getDrawable(R.drawable.ic_small_arrow)
            drawable.setBounds(0, 0, ThemeConstants.dimen6Dp, ThemeConstants.dp8)
            compoundDrawablePadding = ThemeConstants.dp5
            setCompoundDrawables(null, null, drawable, null)
        }
        titleSwitcher = TextSwitcher(context).apply {
            setFactory(TextViewFactory(context))
        }
        iconSwitcher = ImageSwitcher(context).apply {
            setFactory(ImageViewFactory(context))
            (nextView?.layoutParams as FrameLayout.LayoutParams?)?.apply {
                height = FrameLayout.LayoutParams.MATCH_PARENT
                gravity = Gravity.CENTER_VERTICAL
            }
        }
        initView()
    }
    /**
     * 每隔3秒轮播显示下一个
     */
    val runnable: Runnable = AutoSwitchRunnable(this)

    /**
     * 展示下一个
     */
    private fun showNextEntry() {
        // This wraps the index back to 0. With 3 entries, currentIndex runs 0, 1, 2, then 3, which
        // is reset to 0.
        if (currentIndex >= entries.size) {
            currentIndex = 0
        }
        // When entries is empty this branch is skipped and nothing is reposted, so the rotation
        // stops.
        if (currentIndex < entries.size) {
            titleSwitcher.setText(entries[currentIndex].text)
            // The URL is loaded into the hidden child, and showNext then brings that child in with
            // the current in and out animations.
            ImageSupport.setImageUrl(iconSwitcher.nextView as ImageView, entries[currentIndex].iconUrl)
            iconSwitcher.showNext()
            // The delay starts counting only after this entry is shown, so entries change every
            // 3000 ms.
            postDelayed(runnable, 3000)
        }
    }

    /**
     * 初始化view
     */
    private fun initView() {
        addView(titleView, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = ThemeConstants.dp24
            leftMargin = ThemeConstants.dimen10Dp
        })
        addView(iconSwitcher, FrameLayout.LayoutParams(ThemeConstants.dimen47Dp, ThemeConstants.dimen47Dp).apply {
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            rightMargin = ThemeConstants.dimen10Dp
        })
        addView(titleSwitcher, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = ThemeConstants.dimen49Dp
            leftMargin = ThemeConstants.dimen10Dp
        })
    }

    /**
     * 设置图标
     */
    fun setBgIconRes(@DrawableRes iconRes: Int) {
        // ImageSwitcher.setImageResource puts the image on the next child and shows it.
        iconSwitcher.setImageResource(iconRes)
    }

    /**
     * 设置图标链接
     */
    fun setBgIconUrl(url: String) {
        ImageSupport.setImageUrl(iconSwitcher.nextView as ImageView, url)
        iconSwitcher.showNext()
    }

    /**
     * 设置首页推荐
     *  只有一个,就显示单个的，大于1个就做轮播效果
     */
    fun setHeadEntryData(titles: List<HeadEntryBean>) {
        // An empty list leaves the current contents and any running rotation unchanged.
        if (titles.isEmpty()) return
        // The single-entry path does not touch entries or currentIndex.
        if (titles.size == 1) {
            setSubTitle(titles[0].text)
            setBgIconUrl(titles[0].iconUrl)
            return
        }

        entries.clear()
        entries.addAll(titles)
        val duration = 500L
        titleSwitcher.inAnimation = AlphaAnimation(0f, 1f).apply {
            this.duration = duration
        }
        // Both switchers share the same 500 ms fade animation objects.
        iconSwitcher.inAnimation = titleSwitcher.inAnimation

        titleSwitcher.outAnimation = AlphaAnimation(1f, 0f).apply {
            this.duration = duration
        }

        iconSwitcher.outAnimation = titleSwitcher.outAnimation
        // Resetting to -1 means the immediate run below increments to 0, so the first entry
        // appears at once.
        this.currentIndex = -1
        runnable.run()
    }

    /**
     * 设置首页推荐副标题
     */
    fun setSubTitle(subTitle: String) {
        titleSwitcher.setText(subTitle)
    }


    /**
     * 设置首页推荐标题
     */
    fun setTitle(title: String) {
        titleView.text = title
        // Clearing all four animations makes later text and icon changes switch instantly, with no
        // fade.
        val animation: Animation? = null
        titleSwitcher.inAnimation = animation
        titleSwitcher.outAnimation = animation
        iconSwitcher.inAnimation = animation
        iconSwitcher.outAnimation = animation
    }

    private class AutoSwitchRunnable(private val view: HeadEntryViewSwitcher) : Runnable {
        override fun run() {
            view.currentIndex += 1
            view.showNextEntry()
        }
    }

}
