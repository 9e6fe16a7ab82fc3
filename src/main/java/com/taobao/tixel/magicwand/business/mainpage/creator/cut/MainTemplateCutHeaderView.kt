/*
 * Header above the category pager: a MagicIndicator tab strip with a "more" button over its right
 * end that opens the category popup. Construction loads an optional JSON config mapping category
 * ids to title image URLs, creates the popup and lays out the subviews. After that, bindViewPager
 * attaches the navigator and setCategories arms the more button. CategoryNavigatorAdapter calls
 * back into createTitleView or createImageTitleView for each tab, choosing between them by
 * categoryUrls.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.taobao.taopai.embed.ImageSupport
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.widget.indicator.MagicIndicator
import com.taobao.tixel.widget.indicator.ViewPagerHelper
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.CommonNavigator
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView

class MainTemplateCutHeaderView(context: Context,val mCallback:CutTemplateLayout.CutLayoutCallback):FrameLayout(context) {
    /**
     * Stays null when the config is empty, is an empty array or fails to parse; when filled it
     * keeps config order and maps each id to the pair (selected URL, unselected URL).
     */
    internal var categoryUrls:MutableMap<String, Pair<String, String>>?= null
    internal val moreButton:FrameLayout
    internal val popupWindow:MainMoreTemplateClassifyPopupWindow
    /**
     * Set by initSubViews during init, so it is non-null in any method called after construction.
     */
    private var indicator:MagicIndicator? = null
    init {
        moreButton = FrameLayout(context)
        moreButton.setBackgroundResource(R.drawable.ic_temp_more_shade)
        // The popup is created once and reused for every click on the more button.
        popupWindow = MainMoreTemplateClassifyPopupWindow(context,mCallback)
        loadCategoryUrls()
        initView()
    }
    internal fun createTitleView(pager:ViewPager, index:Int):IPagerTitleView {
        val simplePagerTitleView = SimplePagerTitleView(getContext())
        simplePagerTitleView.text = pager.adapter!!.getPageTitle(index)
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.toFloat())
        simplePagerTitleView.setSelectedBold(false)
        // The first tab gets a wider left inset (dimen25Dp) than the rest (dimen10Dp), and every
        // tab has dimen10Dp right padding and dp8 vertical padding.
        simplePagerTitleView.setPadding(if (index == 0) ThemeConstants.dimen25Dp else ThemeConstants.dimen10Dp, ThemeConstants.dp8, ThemeConstants.dimen10Dp, ThemeConstants.dp8)
        simplePagerTitleView.normalColor = ThemeConstants.color666666
        simplePagerTitleView.selectedColor = ThemeConstants.colorFE3638
        simplePagerTitleView.setOnClickListener(PagerPageClickListener(pager,index))
        return simplePagerTitleView
    }

    internal fun createImageTitleView(pager:ViewPager, index:Int, selectedUrl:String?, unselectedUrl:String?):IPagerTitleView {
        // Starts out showing the selected image until the indicator calls onSelected or
        // onDeselected.
        val simplePagerTitleView = ImageTitleView(getContext(), selectedUrl, unselectedUrl)
        simplePagerTitleView.setOnClickListener(PagerIndexClickListener(pager,index))
        return simplePagerTitleView
    }

    // Reads the configured category id -> (selected, unselected) title image URLs
    private fun loadCategoryUrls() {
        val categoryOp = QinpaiConfig.getTemplateCategoryOperation()
        if (!TextUtils.isEmpty(categoryOp)) {
            // Any exception while parsing or reading ends the loop; entries added before it stay
            // in the map.
            try {
                // Expects an array of objects with category_id, select_url and unselect_url; for
                // example [{"category_id":"5","select_url":"a","unselect_url":"b"}] yields "5" ->
                // ("a", "b").
                val array = JSON.parseArray(categoryOp)
                if (array != null && array.size > 0) {
                    // The map is only created for a non-empty array, so "[]" leaves categoryUrls
                    // null.
                    this.categoryUrls = LinkedHashMap()
                    val size = array.size
                    for (i in 0 until size) {
                        val jsonObject = array.getJSONObject(i)
                        // Null entries are skipped; a repeated category_id overwrites the earlier
                        // pair, and a missing one is stored under a null key.
                        if (jsonObject != null) {
                            val categoryId = jsonObject.getString("category_id")
                            this.categoryUrls!!.put(
                                    categoryId,
                                    Pair(jsonObject.getString("select_url"), jsonObject.getString("unselect_url"))
                            )
                        }
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }

    private fun initSubViews() {
        this.indicator = MagicIndicator(getContext())
        var layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen54Dp)
        // The more button is a dimen54Dp square pinned to the bottom-right and drawn over the
        // indicator's right end; this margin keeps the last dimen32Dp of that area free of tabs.
        layoutParams.rightMargin = ThemeConstants.dimen32Dp
        this.addView(this.indicator, layoutParams)
        layoutParams = FrameLayout.LayoutParams(ThemeConstants.dimen54Dp, ThemeConstants.dimen54Dp)
        layoutParams.gravity = Gravity.RIGHT or Gravity.BOTTOM
        this.addView(this.moreButton as View, layoutParams)
        val icon = ViewFactory.createImageView(getContext(), R.drawable.ic_temp_more)
        val params = FrameLayout.LayoutParams(ThemeConstants.dp20, ThemeConstants.dp20)
        // The icon is centred vertically inside the more button and set dimen10Dp in from its
        // right edge.
        params.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        params.rightMargin = ThemeConstants.dimen10Dp
        this.moreButton.addView(icon, params)
    }

    private fun initView() {
        initSubViews()
    }

    fun bindViewPager(viewPager:ViewPager) {
        val commonNavigator = CommonNavigator(getContext())
        commonNavigator.setAdapter(CategoryNavigatorAdapter(this,viewPager))
        commonNavigator.setItemLeftMargin(ThemeConstants.dimen3Dp)
        commonNavigator.setItemRightMargin(ThemeConstants.dimen3Dp)
        // indicator is set during init, so the assertion holds after construction.
        this.indicator!!.navigator = commonNavigator

        ViewPagerHelper.bind(this.indicator, viewPager)
    }

    fun setCategories(categories: List<MaterialCategoryBean>) {
        // Each call replaces the listener with one holding the new list; with an empty list the
        // button click does nothing.
        this.moreButton.setOnClickListener(PopupClickListener(this,categories))
    }
    /**
     * A tab title made of a single image that swaps between the selected and unselected URL, each
     * with its own size.
     */
    private class ImageTitleView(context:Context, selectedUrl:String?, unselectedUrl:String?):FrameLayout(context),IPagerTitleView{
        private val selectedUrl: String?
        private val unselectedUrl: String?
        private val mImageView: ImageView
        init {
            this.selectedUrl = selectedUrl
            this.unselectedUrl = unselectedUrl
            mImageView = ImageView(getContext())
            ImageSupport.setImageUrl(mImageView, selectedUrl)
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            addView(mImageView, layoutParams)
        }

        /**
         * Both scroll callbacks are empty, so the image changes only when a tab becomes selected
         * or deselected, with nothing in between during a swipe.
         */
        override fun onLeave(index: Int, totalCount: Int, percent: Float, leftToRight: Boolean) {
        }

        override fun onEnter(index: Int, totalCount: Int, percent: Float, leftToRight: Boolean) {
        }

        // Shows the selected image at the larger size
        override fun onSelected(index: Int, totalCount: Int) {
            ImageSupport.setImageUrl(mImageView, selectedUrl)
            val lp = mImageView.layoutParams as LayoutParams
            lp.width = ThemeConstants.dimen31Dp
            lp.height = ThemeConstants.dimen15Dp
            // The child's layout params were changed in place, so a layout pass is requested for
            // the new size to take effect.
            requestLayout()
        }

        // Shows the unselected image at the smaller size
        override fun onDeselected(index: Int, totalCount: Int) {
            ImageSupport.setImageUrl(mImageView, unselectedUrl)
            val lp = mImageView.layoutParams as LayoutParams
            lp.width = ThemeConstants.dimen29Dp
            lp.height = ThemeConstants.dimen14Dp
            requestLayout()
        }

    }
}
