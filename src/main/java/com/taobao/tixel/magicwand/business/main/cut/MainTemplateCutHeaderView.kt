/*
 * Builds the header of the template cut page: a MagicIndicator tab strip tied to a ViewPager, with
 * a "more" button at its right end that opens the category popup. setupIndicator must run after
 * the pager has an adapter, because the navigator and each tab read it with !!. For each page,
 * HeaderNavigatorAdapter makes an image tab when the page item is a MaterialCategoryBean whose id
 * is a key in titleMap, and a text tab otherwise. setupMoreButton wires the button, and resumeFeed
 * and pauseFeed forward exposure calls to feedRecyclerView when it is set.
 */
package com.taobao.tixel.magicwand.business.main.cut

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.taobao.taopai.embed.ImageSupport
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.magicwand.business.main.cut.widget.CutIndicatorFactory
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.magicwand.common.feed.feedview.FeedRecyclerView
import com.taobao.tixel.magicwand.common.view.pageradapter.TitleListPagerAdapter
import com.taobao.tixel.widget.indicator.MagicIndicator
import com.taobao.tixel.widget.indicator.ViewPagerHelper
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.CommonNavigator
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.base.CommonNavigatorAdapter
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.base.IPagerIndicator
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.base.IPagerTitleView
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * mCallback is also handed to the popup created below, so category picks there reach the same
 * listener.
 */
class MainTemplateCutHeaderView(context: Context, val mCallback: CutScrollLayout.CutCategoryListener) : FrameLayout(context) {
    private var indicator: MagicIndicator? = null
    private var feedRecyclerView: FeedRecyclerView? = null
    /**
     * The key is the category id as text; first holds the unselected image URL and second the
     * selected one.
     */
    private var titleMap: Map<String, Pair<String?, String?>>? = null
    internal val moreButton: FrameLayout = FrameLayout(context)
    /**
     * Created once, together with the header, and visible across the module because it is
     * internal.
     */
    internal val mPopWindows: MainMoreTemplateClassifyPopupWindow = MainMoreTemplateClassifyPopupWindow(context, mCallback)

    init {
        // The tab strip leaves room on the right for the 54dp "more" button drawn over its end.
        indicator = MagicIndicator(context)
        val indicatorParams = LayoutParams(LayoutParams.MATCH_PARENT, ThemeConstants.dimen54Dp)
        indicatorParams.rightMargin = ThemeConstants.dimen32Dp
        addView(indicator, indicatorParams)
        moreButton.setBackgroundResource(R.drawable.ic_temp_more_shade)
        val buttonParams = LayoutParams(ThemeConstants.dimen54Dp, ThemeConstants.dimen54Dp)
        // The strip stops 32dp from the right, so this 54dp button overlaps the strip's last 22dp.
        buttonParams.gravity = Gravity.RIGHT or Gravity.BOTTOM
        addView(moreButton, buttonParams)
        val iconParams = LayoutParams(ThemeConstants.dp20, ThemeConstants.dp20)
        iconParams.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        iconParams.rightMargin = ThemeConstants.dimen10Dp
        // A 20dp icon, vertically centred, 10dp from the button's right edge.
        moreButton.addView(ViewFactory.createImageView(context, R.drawable.ic_temp_more), iconParams)
    }
    /**
     * Builds the text tab used for pages with no mapped image; it throws if the pager has no
     * adapter.
     */
    private fun createTitleView(pager: ViewPager, index: Int): IPagerTitleView {
        val titleView: SimplePagerTitleView = SimplePagerTitleView(context)
        titleView.setText(pager.getAdapter()!!.getPageTitle(index))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        // Selection changes only the colour, not the weight, so tab widths stay fixed while
        // switching.
        titleView.setSelectedBold(false)
        titleView.setPadding(
            ThemeConstants.dimen10Dp,
            ThemeConstants.dp8,
            ThemeConstants.dimen10Dp,
            ThemeConstants.dp8
        )
        titleView.setNormalColor(ThemeConstants.color666666)
        titleView.setSelectedColor(ThemeConstants.colorFE3638)
        titleView.setOnClickListener(PagerJumpListener(pager, index))
        return titleView
    }

    /**
     * Builds an image tab that shows the unselected URL until the indicator reports selection.
     */
    private fun createImageView(
        pager: ViewPager,
        index: Int,
        unselectedImageUrl: String?,
        selectedImageUrl: String?
    ): IPagerTitleView {
        val titleView = ImageTitleView(context, unselectedImageUrl, selectedImageUrl)
        titleView.setOnClickListener(PagerTabListener(pager, index))
        return titleView
    }

    /**
     * Each call builds a new navigator and replaces the previous one, then binds the indicator to
     * the pager's page changes.
     */
    fun setupIndicator(viewPager: ViewPager) {
        val cn = CommonNavigator(context)
        cn.setAdapter(HeaderNavigatorAdapter(this, viewPager))
        cn.setItemLeftMargin(ThemeConstants.dimen3Dp)
        cn.setItemRightMargin(ThemeConstants.dimen3Dp)
        indicator!!.setNavigator(cn)
        ViewPagerHelper.bind(indicator, viewPager)
    }

    /**
     * The more button has no click listener until this runs; a later call replaces the listener
     * along with the list it captures.
     */
    fun setupMoreButton(list: List<MaterialCategoryBean>) {
        moreButton.setOnClickListener(PopWindowClickListener(this, list))
    }

    /**
     * Does nothing while feedRecyclerView is null, and the same holds for pauseFeed.
     */
    fun resumeFeed() {
        feedRecyclerView?.scheduleExpose()
    }

    fun pauseFeed() {
        feedRecyclerView?.clearExposure()
    }

    /**
     * The class is nested, not inner, so it takes the header explicitly. Kotlin still lets it
     * reach the header's private members, such as createImageView and titleMap.
     */
    private class HeaderNavigatorAdapter(
        headerView: MainTemplateCutHeaderView,
        viewPager: ViewPager
    ) : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            // The count is read live from the pager adapter each time; it throws if the pager has
            // no adapter.
            return viewPager.getAdapter()!!.getCount()
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            // Pager adapters of any other type always get text tabs.
            if (viewPager.getAdapter() is TitleListPagerAdapter<*, *>) {
                val listAdapter: TitleListPagerAdapter<*, *> =
                    viewPager.getAdapter() as TitleListPagerAdapter<*, *>
                val item = listAdapter.getItem(index)
                if (item is MaterialCategoryBean) {
                    // For example, category id 12 looks up the key "12" in titleMap.
                    val key: String = item.getCategoryId().toString()
                    if (null != headerView.titleMap && headerView.titleMap!!.containsKey(key)) {
                        // A matching key still gets an image tab even if a URL in the pair is
                        // null; the null is passed through.
                        return headerView.createImageView(
                            viewPager,
                            index,
                            headerView.titleMap!![key]?.first,
                            headerView.titleMap!![key]?.second
                        )
                    }
                }
            }
            return headerView.createTitleView(viewPager, index)
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            return CutIndicatorFactory.createIndicator(context)
        }

        /**
         * Both fields are assigned in the init block below, before any override can be called.
         */
        private val viewPager: ViewPager
        private val headerView: MainTemplateCutHeaderView

        init {
            this.viewPager = viewPager
            this.headerView = headerView
        }
    }

    private class ImageTitleView(
        context: Context,
        imageUrl: String?,
        selectedImageUrl: String?
    ) : FrameLayout(context), IPagerTitleView {
        /**
         * Left empty, along with onEnter, so the image swaps at once on selection instead of
         * blending during a swipe.
         */
        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        }

        override fun onEnter(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        }

        /**
         * Unselected tabs use a 31x15dp image, slightly larger than the 29x14dp selected one;
         * requestLayout applies the new size.
         */
        override fun onDeselected(index: Int, totalCount: Int) {
            ImageSupport.setImageUrl(mImageView, imageUrl)
            // The cast holds because init adds the image with FrameLayout LayoutParams.
            val layoutParams: LayoutParams = mImageView.getLayoutParams() as LayoutParams
            layoutParams.width = ThemeConstants.dimen31Dp
            layoutParams.height = ThemeConstants.dimen15Dp
            requestLayout()
        }

        override fun onSelected(index: Int, totalCount: Int) {
            ImageSupport.setImageUrl(mImageView, selectedImageUrl)
            val layoutParams: LayoutParams = mImageView.getLayoutParams() as LayoutParams
            layoutParams.width = ThemeConstants.dimen29Dp
            layoutParams.height = ThemeConstants.dimen14Dp
            requestLayout()
        }

        private val imageUrl: String?
        private val selectedImageUrl: String?
        private val mImageView: ImageView

        init {
            this.imageUrl = imageUrl
            this.selectedImageUrl = selectedImageUrl
            mImageView = ImageView(context)
            // The tab starts with the unselected image at wrap-content size until the indicator
            // first calls onSelected or onDeselected.
            ImageSupport.setImageUrl(mImageView, imageUrl)
            val layoutParams: LayoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            addView(mImageView, layoutParams)
        }
    }
}
