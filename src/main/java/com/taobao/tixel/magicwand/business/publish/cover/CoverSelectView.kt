/*
 * Builds the cover-selection screen inside one FrameLayout. The top holds a SurfaceView with a
 * bubble layer and a guide mask. A rounded bottom panel carries a tab indicator, a pager that
 * ignores swipes, and a row for adding text and stickers, while a title bar and a right column
 * hold the save, reset and enhance buttons. Clicks, bubble callbacks and guide events go to the
 * lateinit presenter, so it must be assigned before the user can touch anything. The
 * ICoverSelectContract callback gets page changes and decides tab switching. Callers push state
 * back through setCurrentPage, addClipToBubbles, selectClip, setPicEnhance,
 * setSurfaceViewContainer and addOverlayView.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.edit.header.FullMaskView
import com.taobao.tixel.magicwand.business.edit.header.GestureHandler
import com.taobao.tixel.magicwand.business.edit.header.HeaderEditListener
import com.taobao.tixel.magicwand.business.edit.model.data.ClipInfo
import com.taobao.tixel.magicwand.business.edit.sticker.StickerClip
import com.taobao.tixel.magicwand.business.edit.word.WordClip
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleBean
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleContainerView
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleDrawer
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleListener
import com.taobao.tixel.magicwand.common.constant.DimenConst
import com.taobao.tixel.magicwand.common.ut.UTHelper
import com.taobao.tixel.magicwand.common.utils.ResUtils
import com.taobao.tixel.magicwand.common.utils.ViewUtils
import com.taobao.tixel.magicwand.common.view.CommonTitleView
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.magicwand.common.view.widget.KeyBoardLayout
import com.taobao.tixel.util.drawable.DrawableUtils
import com.taobao.tixel.widget.indicator.MagicIndicator
import com.taobao.tixel.widget.indicator.ViewPagerHelper
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.CommonNavigator
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView
import com.taobao.tixel.magicwand.common.constdef.UIConst

/**
 * mCallback must also implement ViewPager.OnPageChangeListener, because createBottomPanel casts it
 * to that type. It is a separate reference from presenter, which is assigned later.
 */
class CoverSelectView(
    context: Context,
    private val mAdapter: PagerAdapter,
    private val mTemplateView: View,
    private val mCallback: ICoverSelectContract.IPresenter
) : FrameLayout(context), HeaderEditListener, BubbleListener {

    /**
     * Top area whose height is screenHeight minus BOTTOM_HEIGHT. It hosts surfaceContainer and is
     * the view the GestureHandler works on.
     */
    private val contentView: FrameLayout = FrameLayout(context)

    /**
     * Guide layer stacked over contentView with the same LayoutParams. Its lines, border and
     * rotate text are switched by the guide callbacks further down.
     */
    private val maskView = FullMaskView(context)

    /**
     * onLayout sets its top margin to contentView's height. Views added through addOverlayView
     * therefore cover only the space below the content area.
     */
    private val overlayLayout = FrameLayout(context)

    /**
     * Its size comes from setSurfaceViewContainer. The bubble layer is stacked on the SurfaceView
     * inside it, so bubble coordinates share its frame, and onBubbleMoved divides by its measured
     * size.
     */
    private val surfaceContainer = FrameLayout(context)
    private val surfaceView = SurfaceView(context)

    /**
     * Field initializers run before the init block below, so this and gestureHandler already exist
     * when initView attaches them.
     */
    private val bubbleContainer = BubbleContainerView(context, this)
    private val gestureHandler = GestureHandler(context, contentView, this)

    /**
     * Read by every click handler and bubble callback. If one fires before this is assigned,
     * Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: CoverSelectPresenter

    /**
     * Assigned in setupViewPager. createNavigator and createPageTitleView read it, so the pager
     * must be built before the indicator.
     */
    private lateinit var viewPager: ViewPager

    /**
     * createRightView reads this once to pick the first icon, and it is false then, so the button
     * starts with the off icon. Only setPicEnhance changes it.
     */
    private var picEnhanceOn = false
    private lateinit var picEnhanceTv: TextView

    /**
     * Gestures on contentView can scale between 1x and 10x.
     */
    init {
        initView()
        gestureHandler.setGestureEnabled(true)
        gestureHandler.setScaleRange(1.0f, 10.0f)
    }

    /**
     * FrameLayout draws later children on top. The stack from bottom to top is content and mask,
     * bottom panel, overlay, title bar, then the right-hand column.
     */
    fun initView() {
        setupContentLayout()
        createBottomPanel()
        addOverlayLayer()
        addTitleBar()
        createRightView()
    }

    /**
     * The first four radii passed to the corner drawable get radiusLarge and the last four get 0.
     * The panel is BOTTOM_HEIGHT tall and pinned to the bottom.
     */
    private fun createBottomPanel() {
        val frameLayout = FrameLayout(context)
        frameLayout.background = DrawableUtils.createCornerDrawable(
            DimenConst.panelBackgroundColor,
            floatArrayOf(
                DimenConst.radiusLarge.toFloat(),
                DimenConst.radiusLarge.toFloat(),
                DimenConst.radiusLarge.toFloat(),
                DimenConst.radiusLarge.toFloat(),
                0F, 0F, 0F, 0F
            )
        )

        addView(
            frameLayout,
            LayoutParams(LayoutParams.MATCH_PARENT, BOTTOM_HEIGHT).apply {
                gravity = Gravity.BOTTOM
            }
        )

        // Page changes reach mCallback only through this listener. The cast throws
        // ClassCastException if mCallback does not implement the interface.
        setupViewPager(frameLayout, mAdapter, mCallback as ViewPager.OnPageChangeListener)

        // Must follow setupViewPager, because the navigator and ViewPagerHelper.bind read
        // viewPager.
        addIndicator(frameLayout)

        addContentPanel(frameLayout)
    }

    private fun setupViewPager(
        container: FrameLayout,
        adapter: PagerAdapter,
        viewPageOnChangeListener: ViewPager.OnPageChangeListener?
    ) {
        // Pages are switched only through the indicator, never by swiping
        viewPager = object: ViewPager(context){
            override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
                return false
            }
        }

        viewPager.adapter = adapter
        // Keeps every page alive so switching tabs never recreates one. The count is taken once,
        // so pages the adapter gains later fall outside the limit.
        viewPager.offscreenPageLimit = adapter.count
        viewPageOnChangeListener?.let {
            viewPager.addOnPageChangeListener(it)
        }
        container.addView(
            viewPager,
            LayoutParams(LayoutParams.MATCH_PARENT, DimenConst.pagerHeight).apply {
                // Leaves a titleBarHeight strip at the top of the panel for the indicator added by
                // addIndicator.
                topMargin = DimenConst.titleBarHeight
            }
        )
    }

    /**
     * Builds the column of icon-over-label buttons anchored top-right. It is added last, so it
     * draws over everything else.
     */
    private fun createRightView() {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.gravity = Gravity.CENTER_HORIZONTAL

        val resetTextView = ViewFactory.createTextView(
            linearLayout.context,
            Color.WHITE,
            10
        ).apply {
            gravity = Gravity.CENTER
            text = ResUtils.getString(R.string.reset)

            val d = ContextCompat.getDrawable(context, R.drawable.cover_reset)
            d?.setBounds(0, 0, DimenConst.iconSize, DimenConst.iconSize)
            setCompoundDrawables(null, d, null, null)
            setOnClickListener {
                presenter.reset()
            }
        }
        linearLayout.addView(resetTextView)

        picEnhanceTv = ViewFactory.createTextView(
            linearLayout.context,
            Color.WHITE,
            10
        ).apply {
            gravity = Gravity.CENTER
            text = ResUtils.getString(R.string.pic_enhance)

            val drawableResId = if (picEnhanceOn) {
                R.drawable.pic_enhance_on
            } else {
                R.drawable.pic_enhance_off
            }

            val d = ContextCompat.getDrawable(context, drawableResId)
            d?.setBounds(0, 0, DimenConst.iconSize, DimenConst.iconSize)
            setCompoundDrawables(null, d, null, null)
            // The request is the opposite of picEnhanceOn, but neither the flag nor the icon
            // changes here; both change only when setPicEnhance is called. Until then, every tap
            // sends the same request again.
            setOnClickListener {
                val enable = !picEnhanceOn
                presenter.picEnhance(enable, false)
                UTHelper.statControlClick("cover_select", if (enable) "enhance_on" else "enhance_off", null)
            }
        }

        linearLayout.addView(
            picEnhanceTv,
            LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = DimenConst.rightItemSpacing
            }
        )

        addView(
            linearLayout,
            LayoutParams(DimenConst.rightPanelWidth, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.RIGHT
                topMargin = DimenConst.rightPanelTopMargin
                rightMargin = DimenConst.rightPanelRightMargin
            }
        )
    }

    /**
     * Builds the row placed at the bottom of the content panel. It starts with a header label that
     * has a small white bar along its bottom edge and no click handler, followed by labels bound
     * to AddWordClickListener and AddStickerClickListener.
     */
    private fun createMaterialNavView(): View {
        val linearLayout = LinearLayout(context)
        val headerTextView = ViewFactory.createTextView(
            context,
            Color.WHITE,
            12
        ).apply {
            text = "封面模板"
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }

        val headerWrapperLayout = FrameLayout(context)
        headerWrapperLayout.addView(
            headerTextView,
            FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        )

        headerWrapperLayout.addView(
            View(headerWrapperLayout.context).apply {
                // Thin rounded bar, underlineWidth wide and dp2 high, centered under the header
                // text.
                setBackground(DrawableUtils.createRoundDrawable(Color.WHITE, DimenConst.radiusSmall))
            },
            FrameLayout.LayoutParams(DimenConst.underlineWidth, DimenConst.dp2, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        )

        linearLayout.addView(
            headerWrapperLayout,
            LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                rightMargin = DimenConst.navItemSpacing
            }
        )

        val textTV = ViewFactory.createTextView(
            context,
            DimenConst.textColorSecondary,
            12
        ).apply {
            text = "文本"
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            setOnClickListener(AddWordClickListener(this@CoverSelectView))
        }
        linearLayout.addView(
            textTV,
            LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                rightMargin = DimenConst.navItemSpacing
            }
        )

        val picTV = ViewFactory.createTextView(
            context,
            DimenConst.textColorSecondary,
            12
        ).apply {
            text = "贴纸"
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            setOnClickListener(AddStickerClickListener(this@CoverSelectView))
        }

        linearLayout.addView(
            picTV,
            LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
            )
        )

        return linearLayout
    }

    private fun addOverlayLayer() {
        addView(overlayLayout)
    }

    private fun createNavigator(): CommonNavigator {
        val navigator = CommonNavigator(context)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // Asked again each time the navigator needs a count, and falls back to 0 when the
                // pager has no adapter.
                return viewPager.adapter?.count ?: 0
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return createPageTitleView(index)
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                // The line is UIConst.dp3 thick and dp12 wide with dp2 rounding, offset dp8
                // horizontally. Its leading edge accelerates and its trailing edge decelerates
                // while it moves between tabs.
                val indicator = LinePagerIndicator(context)
                indicator.lineHeight = UIConst.dp3.toFloat()
                indicator.lineWidth = UIConst.dp12.toFloat()
                indicator.mode = 2
                indicator.roundRadius = UIConst.dp2.toFloat()
                indicator.yOffset = 0F
                indicator.xOffset = UIConst.dp8.toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.WHITE)
                return indicator
            }
        }
        return navigator
    }

    private fun createPageTitleView(index: Int): IPagerTitleView {
        val simplePagerTitleView = SimplePagerTitleView(context)
        // An empty title is used when the adapter is missing or returns null.
        simplePagerTitleView.text = viewPager.adapter?.getPageTitle(index) ?: ""
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
        simplePagerTitleView.setSelectedBold(false)
        simplePagerTitleView.setPadding(DimenConst.radiusLarge, DimenConst.dp8, DimenConst.radiusLarge, DimenConst.dp8)
        simplePagerTitleView.normalColor = DimenConst.textColorNormal
        simplePagerTitleView.selectedColor = DimenConst.textColorSelected
        // Titles are the only user path between pages, because the pager takes no swipes. A tap
        // animates to the index only when canSwitchTab allows it; otherwise
        // onManualSelectCoverClick runs and the page stays put.
        simplePagerTitleView.setOnClickListener {
            if (mCallback.canSwitchTab(index)) {
                viewPager.setCurrentItem(index, true)
            } else {
                mCallback.onManualSelectCoverClick()
            }
        }

        return simplePagerTitleView
    }

    /**
     * Centers mTemplateView vertically in a frame that starts contentTopMargin below the panel
     * top. The nav row, dp30 high, sits at the frame's bottom, inset navItemSpacing from the
     * bottom and dp30 from the left.
     */
    private fun addContentPanel(parent: FrameLayout) {
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            topMargin = DimenConst.contentTopMargin
        }
        val frameLayout = FrameLayout(context)
        val flParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL)
        frameLayout.addView(mTemplateView, flParams)
        val navView = createMaterialNavView()
        val navViewLP = LayoutParams(LayoutParams.MATCH_PARENT, DimenConst.dp30).apply {
            gravity = Gravity.BOTTOM
            bottomMargin = DimenConst.navItemSpacing
            leftMargin = DimenConst.dp30
        }

        frameLayout.addView(navView, navViewLP)
        parent.addView(frameLayout, layoutParams)
    }

    private fun addIndicator(parent: FrameLayout) {
        val magicIndicator = MagicIndicator(context)
        magicIndicator.navigator = createNavigator()
        // Keeps the indicator in sync with the pager's scroll and page changes, whether a title
        // tap or setCurrentPage started them.
        ViewPagerHelper.bind(magicIndicator, viewPager)
        parent.addView(
            magicIndicator,
            LayoutParams(LayoutParams.WRAP_CONTENT, DimenConst.titleBarHeight).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        )
    }

    /**
     * Gesture move and end do nothing here. Bubble position reaches the presenter only through
     * onBubbleMoved.
     */
    override fun onGestureMove(tx: Float, ty: Float) {

    }

    override fun onGestureEnd(tx: Float, ty: Float) {

    }

    /**
     * Ignores h and v and only turns the mask border on. hideGuides is what turns it off.
     */
    override fun showBorder(h: Float, v: Float) {
        maskView.setBorderShow(true)
    }

    /**
     * Every clip is reported editable, whatever its text or type.
     */
    override fun canEditClip(text: String?, type: Int) = true

    override fun onBubbleEdit(bean: BubbleBean?) {
        // The bean is ignored; the presenter decides what to edit.
        presenter.editBubble()
    }

    /**
     * Hides only the two guide lines. Border and rotate text stay as they are, unlike in
     * hideGuides.
     */
    override fun onBubbleDeselected(bubble: BubbleDrawer?) {
        maskView.setHorizontalLineShow(false)
        maskView.setVerticalLineShow(false)
    }

    fun clearBubbles() {
        bubbleContainer.clearBubbles()
    }

    override fun onClipChanged(text: String?, isShow: Boolean) {
    }

    /**
     * Resets all four mask elements that the other callbacks can turn on.
     */
    override fun hideGuides() {
        maskView.setVerticalLineShow(false)
        maskView.setHorizontalLineShow(false)
        maskView.setRotateTextVisibility(false)
        maskView.setBorderShow(false)
    }

    override fun showVerticalLine() {
        maskView.setVerticalLineShow(true)
    }

    override fun showHorizontalLine() {
        maskView.setHorizontalLineShow(true)
    }

    override fun onRotateStart() {}
    override fun onRotateEnd() {}
    override fun isGuideEnabled() = true

    /**
     * contentView and maskView share one LayoutParams instance, so both get the same height. For
     * example, a 2000 px screen with BOTTOM_HEIGHT 800 gives 1200 px, and onLayout later uses that
     * 1200 as the overlay's top margin.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setupContentLayout() {
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams.height = DimenConst.screenHeight - BOTTOM_HEIGHT
        addView(contentView, layoutParams)
        addView(maskView, layoutParams)

        val lp2 = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        }
        contentView.addView(surfaceContainer, lp2)
        surfaceContainer.addView(surfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Added after the SurfaceView, so bubbles draw above the video surface.
        surfaceContainer.addView(bubbleContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    fun addTitleBar() {
        val titleLayout = CommonTitleView(context).apply {
            setTitleText("")
            setTitleTextSize(14)
            setLeftIcon(R.drawable.ic_close)
            setRightText(ResUtils.getString(R.string.save))
            setRightTextColor(Color.WHITE)
            setRightTextBackground(DrawableUtils.createRoundDrawable(DimenConst.accentColor, DimenConst.buttonRadius))
            // Save triggers presenter.confirm. No listener for the close icon is set here.
            setRightTextListener {
                presenter.confirm()
            }
        }
        addView(titleLayout, LayoutParams.MATCH_PARENT, DimenConst.titleBarHeight)
    }

    /**
     * Unlike title taps, this skips canSwitchTab. Page-change listeners on the pager still fire.
     */
    fun setCurrentPage(position: Int) {
        viewPager.currentItem = position
    }

    override fun onBubbleClipChanged(container: BubbleDrawer?) {
        // A null container is ignored; otherwise the presenter is told which clip id became
        // active.
        container?.let {
            presenter.selectClip(it.clipId)
        }
    }

    /**
     * After every layout pass, swaps in new params that start the overlay at contentView's current
     * height, so it stays directly below the content area.
     */
    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        lp.topMargin = contentView.height
        overlayLayout.layoutParams = lp
    }

    override fun onScale(scale: Float) {}

    override fun onRotate(rotate: Float) {}

    override fun onBubbleScale(bubbleBean: BubbleBean?) {
        // Nothing is sent when no bean is given; otherwise only the bean's scale factor reaches
        // the presenter.
        bubbleBean?.let {
            presenter.updateScale(it.mScaleFactor)
        }
    }

    override fun onBubbleAction(container: BubbleDrawer?): Boolean {
        // Always reports the action as handled, whatever the presenter does.
        presenter.handleBubbleAction()
        return true
    }

    /**
     * Example: a 1000x2000 container holds a 200x100 bubble at scale 1 with mLeft 400 and mTop
     * 950. The bubble center is then (0.5, 0.5), so both first terms are 0. With mAnchorX 0,
     * widthPercent 0.2 gives transX = 0 - 0.5*0.2 = -0.1, and mAnchorY 0.5 leaves transY at 0.
     */
    override fun onBubbleMoved(container: BubbleDrawer?) {

        container?.let {
            // Nothing reaches the presenter for a bubble without a bean.
            it.bubbleBean ?: return
            val pl = it.bubbleBean
            // Scaled bubble size as a fraction of the container. While the container is unmeasured
            // its size is 0, and these divisions give infinite or NaN results.
            val widthPercent = it.contentWidth * it.bubbleBean.mScaleFactor * 1f / surfaceContainer.measuredWidth
            val heightPercent = it.contentHeight * it.bubbleBean.mScaleFactor * 1f / surfaceContainer.measuredHeight

            // Offset of the anchor from the container center, as a fraction of the container size
            val transX = (((pl.mLeft + it.contentWidth / 2) * 1F / surfaceContainer.measuredWidth - 0.5F) - (0.5f - pl.mAnchorX) * widthPercent)
            val transY = (((pl.mTop + it.contentHeight / 2) * 1F / surfaceContainer.measuredHeight - 0.5F) - (0.5f - pl.mAnchorY) * heightPercent)

            presenter.updateTranslate(transX, transY)
            // Bubble rotation is kept in degrees, but the presenter receives radians.
            presenter.updateRotation(Math.toRadians(pl.mRotateDegree.toDouble()).toFloat())
        }
    }

    fun addOverlayView(clipView: View) {
        // Each added view fills the overlay area below the content.
        overlayLayout.addView(clipView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    fun addClipToBubbles(clip: ClipInfo) {
        // ClipInfo values that are neither StickerClip nor WordClip are ignored.
        if (clip is StickerClip) {
            bubbleContainer.addSticker(clip)
        } else if (clip is WordClip) {
            bubbleContainer.addWord(clip)
        }
    }

    fun selectClip(clipId: String) {
        // Selection is by clip id, the same id that onBubbleClipChanged reports back.
        bubbleContainer.selectClip(clipId)
    }

    override fun getSurfaceView(): SurfaceView {
        return surfaceView
    }

    /**
     * Updates both the flag and the icon, so a later enhance tap asks for the opposite of this
     * state.
     */
    fun setPicEnhance(enable: Boolean) {
        picEnhanceOn = enable
        val drawableResId = if (picEnhanceOn) {
            R.drawable.pic_enhance_on
        } else {
            R.drawable.pic_enhance_off
        }

        picEnhanceTv.setCompoundDrawables(
            null,
            ContextCompat.getDrawable(context, drawableResId)?.apply {
                setBounds(0, 0, DimenConst.iconSize, DimenConst.iconSize)
            },
            null,
            null
        )
    }

    /**
     * Reassigning the same params object makes the new size take effect. The container is centered
     * inside contentView through the gravity set in setupContentLayout.
     */
    fun setSurfaceViewContainer(width: Int, height: Int) {
        surfaceContainer.layoutParams.apply {
            this.width = width
            this.height = height
            surfaceContainer.layoutParams = this
        }
    }

    override fun setGuideVisibility(h: Boolean, v: Boolean) {
        // Haptic feedback fires on every call that shows at least one line, including repeated
        // calls with the same values. A call with both false only hides the lines.
        if (h || v)
            ViewUtils.performHapticFeedback(contentView)

        maskView.setHorizontalLineShow(h)
        maskView.setVerticalLineShow(v)
    }

    companion object {
        /**
         * Computed once, when the companion is first used, from the keyboard height plus
         * bottomExtraHeight. Later keyboard changes do not resize the panel or the content area.
         */
        val BOTTOM_HEIGHT =
            KeyBoardLayout.getKeyboardHeight(MagicWandApplication.getContext())+ DimenConst.bottomExtraHeight
    }
}
