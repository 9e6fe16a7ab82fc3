/*
 * Builds the template list header as a vertical stack: a title bar with a close button, an
 * optional one-key template banner, and a tab strip with a "more" button over its right end.
 * Category icon URLs are read once from remote config at construction. bindViewPager later uses
 * them to give each page either an image tab or a text tab. bindCategories shows the more button
 * and wires it to the category popup. currentPos is shared by setCurrentPos, bindCategories and
 * the more click handler, so the popup opens on the latest position given.
 */
package com.taobao.tixel.pibusiness.template.list

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.d.StringCallback
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.template.list.indicator.LinePagerIndicatorFactory
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.adapter.UiHelper
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pifoundation.util.style.ViewUtils
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter
import com.taobao.tixel.piuikit.widget.indicator.IndicatorBinder
import com.taobao.tixel.piuikit.widget.indicator.MagicIndicator
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.CommonNavigator
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * The listener is cast to StringCallback for the popup, so construction throws ClassCastException
 * if it does not implement that interface.
 */
class TemplateListHeaderView(context: Context, val mCallback: TemplateListLayout.Listener) :
        LinearLayout(context) {
    /**
     * Created eagerly because init styles it before initIndicatorAndMore places it in the layout.
     */
    private val moreContainer: FrameLayout = FrameLayout(context)
    /**
     * Assigned during init by initIndicatorAndMore, which is why bindViewPager can dereference it
     * with !!.
     */
    private var magicIndicator: MagicIndicator? = null
    private val popupWindow: MoreTemplateClassifyPopupWindow =
        MoreTemplateClassifyPopupWindow(context, mCallback as StringCallback)
    /**
     * Maps a category id string to a pair of (selected icon URL, unselected icon URL). It stays
     * null when the config is empty, unparsable or an empty array.
     */
    private var categoryIconUrls: MutableMap<String, Pair<String?, String?>>? = null

    /**
     * Read when the more button is clicked, not when it is bound.
     */
    private var currentPos = 0
    init {
        val colors =
            intArrayOf(UiStyles.colorHex00000000, Color.BLACK)
        val drawable = DrawableFactory.createGradient(
            colors,
            floatArrayOf(0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F)
        )
        // Gives the more button a gradient between the two colors above.
        moreContainer.background = drawable
        moreContainer.setBackgroundDrawable(moreContainer.background)
        // Loading the icons before building the views means the map is ready before any tab can be
        // created.
        loadCategoryIcons()
        initView()
    }

    /**
     * Only records the position for the next popup opening; it does not move the pager.
     */
    fun setCurrentPos(currentPos: Int) {
        this.currentPos = currentPos
    }

    private fun initTitleBar() {
        val titleBar = FrameLayout(context)
        // Full-width title bar, added as the first child of the vertical layout.
        val barLP = LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dimen44dp);
        addView(titleBar, barLP);

        val backIV =
            UiViewFactory.createImageView(context, AppResources.DrawableRes2.pick_page_close)
        // The safe cast means the close button does nothing when the view's context is not an
        // Activity.
        backIV.setOnClickListener { (backIV.context as? Activity)?.finish() }

        val backLP = FrameLayout.LayoutParams(UiStyles.dimen16dp, UiStyles.dimen16dp)
        backLP.gravity = Gravity.CENTER_VERTICAL
        backLP.leftMargin = UiStyles.dimen16dp
        titleBar.addView(backIV, backLP)
        // Widens the touch area of the small 16dp close icon.
        ViewUtils.expandViewTouchDelegate(backIV, UiStyles.dimen16dp)

        val titleTV = UiViewFactory.createSingleLineTextView(context, Color.WHITE, 16)
        titleTV.setText(AppResources.StringRes2.tab_template)
        titleTV.gravity = Gravity.CENTER
        titleBar.addView(titleTV)
    }

    /**
     * For example, `[{"category_id":"12","select_url":"a","unselect_url":"b"}]` yields {"12" ->
     * ("a","b")}. A later entry with the same id overwrites the earlier one. Any throwable stops
     * the loop and is swallowed, leaving the entries read so far. This includes a missing
     * category_id, which fails the non-null String assignment.
     */
    private fun loadCategoryIcons() {
        val operationJson = RemoteConfig2.getTemplateCategoryOperation()
        if (!TextUtils.isEmpty(operationJson)) {
            try {
                val jsonArray = JSON.parseArray(operationJson)
                if (jsonArray != null && jsonArray.size > 0) {
                    // The map is created only for a non-empty array, so null means no icons
                    // configured.
                    categoryIconUrls = mutableMapOf()
                    val size = jsonArray.size
                    for (i in 0 until size) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        // 保存分类图标的选中状态和非选中状态icon
                        jsonObject?.let {
                            val categoryId: String = it.getString("category_id")
                            categoryIconUrls!![categoryId] = Pair(
                                it.getString("select_url"),
                                it.getString("unselect_url")
                            )
                        }
                    }
                }
            } catch (tr: Throwable) {
                // 忽略解析失败
            }
        }
    }

    /**
     * 初始化指示器和更多按钮
     */
    private fun initIndicatorAndMore() {
        val indicatorMoreLayout = FrameLayout(context)
        addView(indicatorMoreLayout)
        magicIndicator = MagicIndicator(context)
        // 指示器
        val indicatorLp = FrameLayout.LayoutParams(-1, UiStyles.dimen40dp)
        indicatorLp.rightMargin = UiStyles.dimen32dp
        indicatorMoreLayout.addView(magicIndicator, indicatorLp)

        val moreContainerLp =
            FrameLayout.LayoutParams(UiStyles.dp60, UiStyles.dimen40dp)
        moreContainerLp.gravity = Gravity.BOTTOM or Gravity.RIGHT
        indicatorMoreLayout.addView(moreContainer, moreContainerLp)

        val moreIV = UiViewFactory
            .createImageView(context, AppResources.DrawableRes2.ic_temp_more)
        val moreIvLP = FrameLayout.LayoutParams(UiStyles.dimen18dp, UiStyles.dimen18dp)
        moreIvLP.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        moreIvLP.rightMargin = UiStyles.dimen10dp
        moreIvLP.topMargin = UiStyles.dp2
        moreContainer.addView(moreIV, moreIvLP)
        // Stays hidden until bindCategories supplies data.
        moreContainer.visibility = View.GONE
    }


    /**
     * An image tab that swaps between the selected and unselected icon and is slightly larger when
     * selected (31x15 against 29x14 dp dimensions). It shows the selected icon until the first
     * selection callback arrives.
     */
    private class CategoryIconTitleView(
        context: Context,
        private val selectedUrl: String?,
        private val unselectedUrl: String?
    ) : FrameLayout(context), IPagerTitleView {
        private val mImageView: ImageView = ImageView(context)

        init {
            Glide.with(context)
                .load(selectedUrl)
                .into(mImageView)
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            addView(mImageView, lp)
        }

        override fun onSelected(index: Int, totalCount: Int) {
            Glide.with(context)
                .load(selectedUrl)
                .into(mImageView)
            (mImageView.layoutParams as LayoutParams).width = UiStyles.dimen31dp
            (mImageView.layoutParams as LayoutParams).height = UiStyles.dimen15dp
            // Needed because the image's layout params were changed in place.
            requestLayout()
        }

        override fun onDeselected(index: Int, totalCount: Int) {
            Glide.with(context)
                .load(unselectedUrl)
                .into(mImageView)
            (mImageView.layoutParams as LayoutParams).width = UiStyles.dimen29dp
            (mImageView.layoutParams as LayoutParams).height = UiStyles.dimen14dp
            requestLayout()
        }

        /**
         * No scroll-progress effect; the tab only changes in onSelected and onDeselected.
         */
        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
        override fun onLeave(
            index: Int,
            totalCount: Int,
            leavePercent: Float,
            leftToRight: Boolean
        ) {
        }
    }

    private fun initView() {
        // The call order fixes the child order: title bar, optional banner, then the indicator
        // row.
        orientation = VERTICAL
        initTitleBar()
        addOneKeyEntry()
        initIndicatorAndMore()
    }

    private fun createTextTitle(
        pager: ViewPager,
        index: Int
    ): IPagerTitleView {
        val simplePagerTitleView = SimplePagerTitleView(context)
        // Requires the pager to already have an adapter when the navigator asks for titles.
        simplePagerTitleView.text = pager.adapter!!.getPageTitle(index)
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        simplePagerTitleView.setSelectedBold(true)
        simplePagerTitleView.setPadding(
            UiStyles.dimen10dp,
            UiStyles.dimen4dp,
            UiStyles.dimen10dp,
            UiStyles.dimen4dp
        )
        simplePagerTitleView.normalColor = UiHelper.resolveColor(UiStyles.colorHex999999)
        simplePagerTitleView.selectedColor = Color.WHITE
        // Clicking switches the page; the indicator follows through the binding made in
        // bindViewPager.
        simplePagerTitleView.setOnClickListener { pager.currentItem = index }
        return simplePagerTitleView
    }

    private fun createIconTitle(
        pager: ViewPager,
        index: Int,
        selectedUrl: String?,
        unselectedUrl: String?
    ): IPagerTitleView {
        val titleView = CategoryIconTitleView(context, selectedUrl, unselectedUrl)
        titleView.setOnClickListener { pager.currentItem = index }
        return titleView
    }

    private fun addOneKeyEntry() {
        // When the template comes from extra, no banner is added and the indicator row follows the
        // title bar directly.
        if (ProjectParams.isTemplateFromExtra()) {
            return
        }
        val oneKeyIV = UiViewFactory
            .createImageView(context, AppResources.DrawableRes2.ic_onekey_template_enter)
        val enterWidth = UiStyles.screenWidth - UiStyles.dp24
        // The banner keeps a 5:1 aspect ratio. For example, a width of 1000px gives a height of
        // 200px.
        val enterHeight = (enterWidth * 0.2).toInt()
        val oneKeyIvLP = LayoutParams(enterWidth, enterHeight)
        oneKeyIvLP.topMargin = UiStyles.dp8
        addView(oneKeyIV, oneKeyIvLP)
        oneKeyIV.setOnClickListener {
            // The session parameter is recorded before tracking and navigation.
            QPSession.putParam("enter_op", "template")
            TrackUtils.sendPageClickSimple("editinglist", "onekey_template_click", null)
            Navigator.openOneKeyTemplateMediaSelect(context)
        }
    }


    /**
     * Call this after the pager has its adapter. The title count and titles are read from that
     * adapter each time the navigator asks for them.
     */
    fun bindViewPager(viewPager: ViewPager) {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                // An icon tab is used only if three things hold: the adapter is a
                // TitleListPagerAdapter, the item is a MaterialCategoryBean, and its id string is
                // a key in the icon map. For example, categoryId 12 is looked up as "12". Every
                // other case falls back to a text tab.
                if (viewPager.adapter is TitleListPagerAdapter<*, *>) {
                    val item =
                        (viewPager.adapter as TitleListPagerAdapter<*, *>).getItem(index)
                    if (item is MaterialCategoryBean) {
                        val categoryId = item.categoryId.toString()
                        if (categoryIconUrls != null && categoryIconUrls!!.containsKey(categoryId)) {
                            return createIconTitle(
                                viewPager, index,
                                categoryIconUrls!![categoryId]?.first,
                                categoryIconUrls!![categoryId]?.second
                            )
                        }
                    }
                }
                return createTextTitle(viewPager, index)
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // The line indicator under the tabs comes from the shared factory.
                return LinePagerIndicatorFactory.createIndicator(context)
            }

            override fun getCount(): Int {
                // The tab count always matches the pager's page count.
                return viewPager.adapter!!.count
            }
        }
        // 设置item的左右间距
        commonNavigator.setItemLeftMargin(UiStyles.dimen3dp)
        commonNavigator.setItemRightMargin(UiStyles.dimen3dp)
        magicIndicator!!.navigator = commonNavigator
        // Links the indicator and pager so swiping and tab selection stay in sync.
        IndicatorBinder.bind(magicIndicator, viewPager)
    }

    /**
     * 绑定数据
     */
    fun bindCategories(
            categories: List<MaterialCategoryBean>,
            currentPos: Int
    ) {
        // Also used as the popup's highlighted position until setCurrentPos changes it.
        this.currentPos = currentPos
        moreContainer.visibility = View.VISIBLE
        // 更多分类点击事件
        moreContainer.setOnClickListener {
            // The categories list is captured at bind time, and an empty list makes the click do
            // nothing. A later bindCategories call replaces this listener.
            if (!categories.isNullOrEmpty()) {
                popupWindow.showAsDropDown(moreContainer, 0, 0)
                // this.currentPos is read at click time, so positions set after binding are
                // honored.
                popupWindow.showCategories(categories, this.currentPos)
                val windowManager =
                    context.getSystemService(Context.WINDOW_SERVICE)
                // Dimming is skipped if no window service is available.
                if (windowManager != null) {
                    val wmm = windowManager as WindowManager
                    // 弹窗背后变暗
                    val lp = popupWindow.contentView?.rootView?.layoutParams as WindowManager.LayoutParams
                    lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                    // Dims everything behind the popup window to 20%.
                    lp.dimAmount = 0.2f
                    // Re-applies the popup root's window params. This must run after
                    // showAsDropDown, when the popup window exists.
                    wmm.updateViewLayout(popupWindow.contentView.rootView, lp)
                }
                // Tracked only when the popup was actually shown.
                TrackUtils.sendPageClickSimple("editinglist", "more_click", null)
            }
        }
    }
}
