/*
 * Builds the cover-editing screen as one FrameLayout whose children are stacked in the order
 * initView adds them: a preview area at the top, a bottom panel with page titles, a ViewPager and
 * a template area, an input layer, a title bar and a right-side control column. The child views
 * and the pager adapter come from the caller, and the pager's page-change listener is looked up in
 * the editor holder's extras. Clicks are handed to small listener classes that receive this view.
 * NavigatorAdapter calls back into createTitleView for each page title. After each layout pass,
 * onLayout moves the input layer so that it starts where the preview area ends.
 */
package com.taobao.tixel.pibusiness.cover

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.pibusiness.AppResources.DrawableRes2
import com.taobao.tixel.pibusiness.AppResources.StringRes2
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.piuikit.common.CommonTitleView
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.widget.KeyBoardLayout
import com.taobao.tixel.piuikit.widget.indicator.IndicatorBinder
import com.taobao.tixel.piuikit.widget.indicator.MagicIndicator
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.CommonNavigator
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 封面编辑 UI
 */
class CoverSelectView(context: Context,
                      internal val mBaseEnv: EditorModelHolder,
                      private val mAdapter: PagerAdapter,
                      private val mMarvelView: View, mTemplateView: View,
                      mWordView: View, mInputView: View) : FrameLayout(context) {

    /**
     * Assigned from the constructor in init. wordView and inputView fill the input layer, and
     * templateView sits in the bottom panel's template area.
     */
    private val wordView: View
    private val templateView: View
    private val inputView: View
    /**
     * Property initializers run before the init block, so both containers already exist when
     * initView adds them.
     */
    private val mContentView = FrameLayout(context)
    private val inputContainer = FrameLayout(context)
    /**
     * Assigned in initControlBar. The picEnhance setter relies on it, and it is set by the time
     * construction finishes.
     */
    private lateinit var mPicEnhanceTv: TextView

    /**
     * Assigned in initViewPager. It is read by the indicator setup, createTitleView,
     * NavigatorAdapter and setCurrentPage.
     */
    internal lateinit var mViewPager: ViewPager;

    /**
     * Swaps the enhance button's top icon to match the new value. Nothing else is updated here.
     */
    var picEnhance: Boolean = false
        set(enhance) {
            field = enhance
            val drawable = ContextCompat.getDrawable(context,
                    if (picEnhance) DrawableRes2.pic_enhance_on else DrawableRes2.pic_enhance_off)
            // setCompoundDrawables draws with the drawable's own bounds, so a 26dp square is set
            // first. Without bounds the icon would have zero size.
            drawable?.setBounds(0, 0, UiStyles.dimen26dp, UiStyles.dimen26dp)
            mPicEnhanceTv.setCompoundDrawables(null, drawable, null, null)
        }

    init {
        this.wordView = mWordView
        this.templateView = mTemplateView
        this.inputView = mInputView
        initView()
    }

    private fun initBottomPanel() {
        val panel = FrameLayout(context)
        panel.background = DrawableFactory.createSolidGradient(UiStyles.colorHex1A1A1A,
                floatArrayOf(UiStyles.dimen10dp.toFloat(), UiStyles.dimen10dp.toFloat(),
                        UiStyles.dimen10dp.toFloat(), UiStyles.dimen10dp.toFloat(),
                        0f, 0f, 0f, 0f))

        // The panel has a fixed height of panelHeight and is pinned to the bottom edge.
        // initContent gives the preview the remaining screen height.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, panelHeight)
        params.gravity = Gravity.BOTTOM
        addView(panel, params)

        // When the extra under this key is missing, the value is null and no listener is added. An
        // extra of another type makes the cast throw.
        initViewPager(panel, mAdapter,
            mBaseEnv.getExtra("cover_select_presenter") as ViewPager.OnPageChangeListener?)
        // Order matters here: the pager must exist before initIndicator binds to it and before
        // NavigatorAdapter asks for its count and titles.
        initIndicator(panel)
        initTemplatePanel(panel)
    }

    private fun initViewPager(panel: FrameLayout, adapter: PagerAdapter, listener: ViewPager.OnPageChangeListener?) {
        // Never intercepts touches, so the page content keeps receiving them
        mViewPager = object : ViewPager(context) {
            // Swipes can only drive paging when no child consumes the touch. Title clicks and
            // setCurrentPage still change pages.
            override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
                return false
            }
        }

        mViewPager.adapter = adapter
        // A limit equal to the page count keeps every page alive, so switching pages does not tear
        // page views down.
        mViewPager.offscreenPageLimit = adapter.count
        if (listener != null) {
            mViewPager.addOnPageChangeListener(listener)
        }

        val viewPagerParams = LayoutParams.MATCH_PARENT
        val params = LayoutParams(viewPagerParams, UiStyles.dimen62dp)
        // Inside the panel, the indicator fills the top 40dp and the pager spans 40dp to 102dp.
        // initTemplatePanel starts the template area at 102dp, so the three parts stack without
        // overlapping.
        params.topMargin = UiStyles.dimen40dp
        panel.addView(mViewPager, params)
    }

    private fun initTitleBar() {
        val titleBar = CommonTitleView(context)
        titleBar.setBackgroundColor(Color.TRANSPARENT)
        // The title is left empty. Only the left close icon and the rounded save text, whose
        // clicks go to SaveClickListener with this view, are visible.
        titleBar.setTitleText("")
        titleBar.setTitleTextSize(14)
        titleBar.setLeftIcon(DrawableRes2.qinpai_ic_close)
        titleBar.setRightText(ResourceUtils.getString(StringRes2.save))
        titleBar.setRightTextColor(Color.WHITE)
        titleBar.setRightTextBackground(
            DrawableFactory.createSolidRoundedGradient(ConfigRegistry.config.primaryColor, UiStyles.dp20))
        titleBar.setRightTextListener(SaveClickListener(this))

        // The title bar is added after the preview and the bottom panel, so it draws above them
        // along the top edge.
        addView(titleBar, LayoutParams.MATCH_PARENT,
                UiStyles.dimen40dp)
    }

    /**
     * Builds a vertical column with two icon-over-label buttons, reset and picture enhance. Its
     * 50dp top margin places it 10dp below the 40dp title bar, at the right edge.
     */
    private fun initControlBar() {
        val toolBar = LinearLayout(context)
        toolBar.orientation = LinearLayout.VERTICAL

        val reset = UiViewFactory.createSingleLineTextView(toolBar.context, Color.WHITE, 10)
        reset.gravity = Gravity.CENTER
        reset.text = ResourceUtils.getString(StringRes2.reset)
        var drawable = ContextCompat.getDrawable(reset.context, DrawableRes2.cover_reset)
        drawable?.setBounds(0, 0, UiStyles.dimen26dp, UiStyles.dimen26dp)
        reset.setCompoundDrawables(null, drawable, null, null)
        reset.setOnClickListener(ResetClickListener(this))
        var params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL
        toolBar.addView(reset, params)

        val picEnhanceView = UiViewFactory.createSingleLineTextView(toolBar.context, Color.WHITE, 10)
        picEnhanceView.gravity = Gravity.CENTER
        picEnhanceView.text = ResourceUtils.getString(StringRes2.pic_enhance)

        // The field is still false at this point, so the button starts with the off icon. Later
        // changes go through the picEnhance setter.
        drawable = ContextCompat.getDrawable(picEnhanceView.context,
                if (picEnhance) DrawableRes2.pic_enhance_on else DrawableRes2.pic_enhance_off)
        drawable?.setBounds(0, 0, UiStyles.dimen26dp, UiStyles.dimen26dp)
        picEnhanceView.setCompoundDrawables(null, drawable, null, null)
        picEnhanceView.setOnClickListener(PicEnhanceClickListener(this))
        // The view is kept so the picEnhance setter can replace this button's icon.
        this.mPicEnhanceTv = picEnhanceView
        params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT)
        params.topMargin = UiStyles.dimen22dp
        toolBar.addView(mPicEnhanceTv, params)

        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.RIGHT
        lp.topMargin = UiStyles.dimen50dp
        lp.rightMargin = UiStyles.dimen14dp
        addView(toolBar, lp)
    }

    /**
     * Builds a row of three tab labels. The first label is white, has an underline and no click
     * listener. The other two use a dimmer color and hand their clicks to TextClickListener and
     * StickerClickListener.
     */
    private fun createToolbar(): View {
        val toolbar = LinearLayout(context)

        val templateTextView = UiViewFactory.createSingleLineTextView(context, Color.WHITE, 12)
        templateTextView.text = "封面模板"
        templateTextView.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL

        val templateContainer = FrameLayout(context)
        templateContainer.addView(templateTextView, LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT))
        val templateLine = View(templateContainer.context)
        templateLine.background = DrawableFactory.createSolidRoundedGradient(Color.WHITE, UiStyles.dimen1dp)
        // An 18dp by 2dp bar pinned to the bottom center of the first label, which serves as its
        // underline.
        templateContainer.addView(templateLine, LayoutParams(UiStyles.dimen18dp, UiStyles.dp2,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        val templateParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT)
        templateParams.rightMargin = UiStyles.dimen35dp
        toolbar.addView(templateContainer, templateParams)

        val wordTextView = UiViewFactory.createSingleLineTextView(context, UiStyles.colorHexB3FFFFFF, 12)
        wordTextView.text = "文本"
        wordTextView.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        wordTextView.setOnClickListener(TextClickListener(this))
        val wordParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT)
        wordParams.rightMargin = UiStyles.dimen35dp
        toolbar.addView(wordTextView, wordParams)

        val stickerTextView = UiViewFactory.createSingleLineTextView(context, UiStyles.colorHexB3FFFFFF, 12)
        stickerTextView.text = "贴纸"
        stickerTextView.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        stickerTextView.setOnClickListener(StickerClickListener(this))
        val stickerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT)
        toolbar.addView(stickerTextView, stickerParams)
        return toolbar
    }

    /**
     * Both layers fill inputContainer. inputView is added last, so it draws above wordView. The
     * container's top margin is set later in onLayout.
     */
    private fun addContentViews() {
        addView(inputContainer)
        inputContainer.addView(wordView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        inputContainer.addView(inputView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    private fun createNavigator(): CommonNavigator {
        val commonNavigator = CommonNavigator(context)
        val adapter = NavigatorAdapter(this)
        commonNavigator.adapter = adapter

        return commonNavigator
    }

    /**
     * Called by NavigatorAdapter once per page. The text is the pager adapter's title for that
     * index, or empty when the title is null. A click on the title goes to PageTitleClickListener
     * with the same index.
     */
    internal fun createTitleView(index: Int): IPagerTitleView {
        val titleTextView = SimplePagerTitleView(context)
        val title = mViewPager.adapter?.getPageTitle(index) ?: ""
        titleTextView.text = title
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        titleTextView.setSelectedBold(false)
        titleTextView.setPadding(UiStyles.dimen10dp, UiStyles.dp8, UiStyles.dimen10dp, UiStyles.dp8)
        titleTextView.normalColor = UiStyles.colorHex666666
        titleTextView.selectedColor = Color.WHITE
        titleTextView.setOnClickListener(PageTitleClickListener(this, index))
        return titleTextView
    }

    /**
     * The template area starts at 102dp inside the panel, directly below the pager. It holds
     * templateView centered vertically, plus the tab row placed 35dp above its bottom edge with a
     * 30dp left inset.
     */
    private fun initTemplatePanel(panel: FrameLayout) {
        val barParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        barParams.topMargin = UiStyles.dimen102dp

        val templateContainer = FrameLayout(context)
        val parentViewParams = LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL)
        templateContainer.addView(templateView, parentViewParams)

        val toolbar = createToolbar()
        val toolbarParams = LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dp30)
        toolbarParams.gravity = Gravity.BOTTOM
        toolbarParams.bottomMargin = UiStyles.dimen35dp
        toolbarParams.leftMargin = UiStyles.dp30
        templateContainer.addView(toolbar, toolbarParams)

        panel.addView(templateContainer, barParams)
    }

    private fun initIndicator(panel: FrameLayout) {
        val indicator = MagicIndicator(context)
        indicator.setNavigator(createNavigator())
        IndicatorBinder.bind(indicator, mViewPager)

        val params = LayoutParams(LayoutParams.WRAP_CONTENT, UiStyles.dimen40dp)
        params.gravity = Gravity.CENTER_HORIZONTAL
        panel.addView(indicator, params)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initContent() {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL
        // Example: a 2400px screen with a 900px keyboard height and 90dp = 270px gives a 1170px
        // panel, which leaves 1230px for the preview.
        params.height = UiStyles.screenHeight - panelHeight
        // The preview is added first, so every later child draws above it.
        addView(mContentView, params)

        mContentView.addView(mMarvelView, LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    /**
     * Children added later draw on top. The result is the preview at the bottom of the stack and
     * the control column at the top.
     */
    fun initView() {
        initContent()
        initBottomPanel()
        addContentViews()
        initTitleBar()
        initControlBar()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Keep the input container right below the content area; new params ask for another layout, so only on a change
        if ((inputContainer.layoutParams as? LayoutParams)?.topMargin == mContentView.height) return
        // Example: if mContentView lays out 1230px tall, the input layer gets a 1230px top margin
        // and covers only the bottom panel's area. The next pass finds an equal margin and returns
        // early.
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        lp.topMargin = mContentView.height
        inputContainer.layoutParams = lp
    }

    fun setCurrentPage(page: Int) {
        // Moving to a different page notifies the registered page-change listeners, including the
        // one taken from mBaseEnv's extras when it is present.
        mViewPager.currentItem = page
    }

    companion object {
        /**
         * Computed once, when the companion is first used, from the application context. A later
         * change in keyboard height is not picked up.
         */
        private val panelHeight = KeyBoardLayout.getKeyboardHeight(AppHolder.context) + UiStyles.dimen90dp
    }
}
