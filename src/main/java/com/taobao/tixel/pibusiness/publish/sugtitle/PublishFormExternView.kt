/*
 * A panel that sits above the soft keyboard while a publish form is edited, offering suggestion
 * tabs, a ViewPager of suggestion pages and a hashtag suggestion list. The constructor inflates
 * the layout, looks up the views and wires the tabs. bindTemplateNodes must then receive the
 * form's layout tree to find the title container, title input, rich description field and main
 * list, and until it does the editing, sliding and scroll-lock steps skip those views.
 * onKeyboardStateChanged shows or hides the panel, slides the main list and locks or unlocks its
 * scrolling. Focus callbacks, setTabDatas and setHashTagDatas decide which tabs and content
 * appear, and a stored flag retires the one-time hashtag description.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.Selection
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONObject
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode
import com.taobao.tao.flexbox.layoutmanager.view.TNodeRecyclerView
import com.taobao.tao.flexbox.layoutmanager.view.layoutmanager.CustomLinearLayoutManager
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pibusiness.publish.sugtitle.tab.SuggestTitleView
import com.taobao.tixel.pibusiness.storage.PublishStorage
import com.taobao.tixel.pifoundation.adapter.UiHelper
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.KeyboardUtils
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pifoundation.util.style.ViewUtils
import com.taobao.umipublish.richedit.RichEditText
import com.taobao.umipublish.richedit.RichEditSpans.RichElement
import com.taobao.umipublish.richedit.RichEditSpans.TextElement
import com.taobao.umipublish.richedit.hashtag.HashtagListener
import me.drakeet.multitype.MultiTypeAdapter

class PublishFormExternView : FrameLayout {

    /**
     * Supplied by the constructor, installed on mViewPager in initViewPager and asked for page
     * views in setTabDatas.
     */
    private val mPagerAdapter: SuggestTitlePagerAdapter
    /**
     * Exposed as a plain field so the item binder lambda can read it directly; when null, hashtag
     * clicks are dropped and shouldShowSuggestions counts as false.
     */
    @JvmField
    internal val mListener: PublishTitleCallback?

    private var mTitleContainerView: View? = null
    /**
     * Set only when the titleContainer node is found; once it is non-null, bindTemplateNodes
     * returns early, so a successful binding happens only once.
     */
    private var mTitleNode: LayoutNode? = null
    /**
     * The template's mainList view, kept only if it is a RecyclerView; target of the slide
     * animations and of setScrollable.
     */
    private var mMainList: RecyclerView? = null

    /**
     * Title input from the template, or null until bindTemplateNodes finds it.
     */
    private var mTitleEditText: EditText? = null
    /**
     * Description field from the template, or null until bound; the mention buttons, hashtag tab
     * state and richCompleteData all depend on it.
     */
    private var mRichEditText: RichEditText? = null

    /**
     * Public lateinit tab views are assigned in initView, which the constructor calls before
     * anything reads them.
     */
    lateinit var mHistoryBtn: TextView
    lateinit var mRankBtn: TextView

    lateinit var mBrandBtn: TextView
    lateinit var mShopBtn: TextView
    lateinit var mFriendBtn: TextView

    lateinit var mHashtagBtn: TextView
    private lateinit var mDescCountTv: TextView
    private lateinit var mHashtagList: RecyclerView
    lateinit var mHashtagContainer: View
    lateinit var mHashtagDescContainer: View
    private lateinit var mHashtagDescHot: TextView
    private lateinit var mHashtagDescCreate: TextView
    private lateinit var mHashtagDescClose: ImageView
    lateinit var mViewPager: ViewPager

    /**
     * Backs mHashtagList; each TitleSuggestion item is rendered by PublishFormExternItemBinder.
     */
    private val mMultiTypeAdapter = MultiTypeAdapter()

    /**
     * Start point of the current gesture, reset to -1 on ACTION_UP and ACTION_CANCEL.
     */
    private var lastDownX = -1f
    private var lastDownY = -1f

    private var mTouchActive = true;
    /**
     * Read once from remote config in the constructor; when false, dispatchTouchEvent only
     * forwards events.
     */
    private var mTouchEnabled = true

    /**
     * Order matters: the layout must be inflated before initView can find views, and initView must
     * assign mViewPager before initViewPager sets its adapter.
     */
    constructor(context: Context, pagerAdapter: SuggestTitlePagerAdapter, listener: PublishTitleCallback?) : super(context) {
        mPagerAdapter = pagerAdapter
        mListener = listener
        mTouchEnabled = RemoteConfig2.isPublishMoveCloseKeyboardEnabled()
        // Inflates into this FrameLayout (attachToRoot true), so the views become direct
        // descendants reachable with findViewById.
        LayoutInflater.from(context).inflate(R.layout.publish_extern_title_layout, this, true)
        initView()
        initViewPager()
        // Rank and history tabs both highlight themselves and swap the hashtag list out for the
        // pager.
        mRankBtn.setOnClickListener {
            setCurrentBtn(mRankBtn)
            showViewPager()
        }
        mHistoryBtn.setOnClickListener {
            setCurrentBtn(mHistoryBtn)
            showViewPager()
        }
        // All five tabs are made visible here, overriding the hidden state initView gave brand,
        // shop and friend; rank starts as the highlighted tab.
        setTabButtonState(mHistoryBtn, true)
        setTabButtonState(mRankBtn, true)
        setTabButtonState(mBrandBtn, true)
        setTabButtonState(mShopBtn, true)
        setTabButtonState(mFriendBtn, true)
        setCurrentBtn(mRankBtn)
    }

    /**
     * The description banner stays visible until the preference flag is true; the flag is written
     * only by setHashTagDatas, so the close button hides the banner only for this view instance.
     */
    private fun initHashtagDesc() {
        mHashtagDescContainer = findViewById(R.id.fl_hashtags_desc)
        mHashtagDescHot = findViewById(R.id.tv_hashtag_desc_hot)
        mHashtagDescCreate = findViewById(R.id.tv_hashtag_desc_create)
        mHashtagDescClose = findViewById(R.id.iv_hashtag_desc_close)

        val hasShowFlagDesc = PublishStorage.getDefaultPreferences().getBoolean("hasshow_hashtag_flag_desc", false)

        if (hasShowFlagDesc) {
            mHashtagDescContainer.visibility = View.GONE
        } else {
            mHashtagDescContainer.visibility = View.VISIBLE
            mHashtagDescContainer.setBackgroundColor(UiHelper.adaptHeight(Color.parseColor("#f7f7f7")))
            val textColor = UiHelper.adaptWidth(UiStyles.colorHex999999)
            mHashtagDescHot.setTextColor(textColor)
            mHashtagDescCreate.setTextColor(textColor)

            // The close icon is tinted with the same color as the description text.
            val drawable = context.getDrawable(R.drawable.icon_album_close)
            drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)
            mHashtagDescClose.setImageDrawable(drawable)

            mHashtagDescClose.setOnClickListener {
                mHashtagDescContainer.visibility = View.GONE
            }
            // Enlarges the close icon's touch area by dimen10dp.
            ViewUtils.expandViewTouchDelegate(mHashtagDescClose, UiStyles.dimen10dp)
        }
    }

    /**
     * Finds every child view, sets up the hashtag list, and wires the mention buttons; hashtag,
     * brand, shop and friend tabs start hidden.
     */
    private fun initView() {
        mHistoryBtn = findViewById(R.id.tv_history_tab_btn)
        mRankBtn = findViewById(R.id.tv_rank_tab_btn)
        mBrandBtn = findViewById(R.id.tv_brand_tab_btn)
        mShopBtn = findViewById(R.id.tv_shop_tab_btn)
        mFriendBtn = findViewById(R.id.tv_friend_tab_btn)
        mHashtagBtn = findViewById(R.id.tv_hashtag_btn)
        mViewPager = findViewById(R.id.vp_pager)
        mDescCountTv = findViewById(R.id.tv_desc_count_tips)
        mDescCountTv.setTextColor(UiHelper.adaptWidth(UiStyles.colorHex999999))
        mDescCountTv.visibility = View.GONE
        mHashtagContainer = findViewById(R.id.ll_hashtags_container)
        mHashtagList = findViewById(R.id.rv_hashtags)
        mHashtagList.setPadding(UiStyles.dimen21dp, 0, UiStyles.dimen21dp, 0)
        mHashtagList.setBackgroundColor(UiHelper.adaptHeight(BG_COLOR))
        var layoutManager = LinearLayoutManager(context)
        mHashtagList.layoutManager = layoutManager
        // The binder receives this view so a row click can reach mListener through
        // PublishFormExternItemBinderLambda.
        mMultiTypeAdapter.register(TitleSuggestion::class.java, PublishFormExternItemBinder(this))
        mHashtagList.adapter = mMultiTypeAdapter
        setTabButtonState(mHashtagBtn, false)
        // The hashtag tab hides the pager and shows the hashtag list, the reverse of rank and
        // history.
        mHashtagBtn.setOnClickListener(View.OnClickListener { v: View? ->
            this.setCurrentBtn(mHashtagBtn)
            mViewPager.setVisibility(GONE)
            mHashtagContainer.setVisibility(VISIBLE)
        })
        setTabButtonState(mBrandBtn, false)
        // Appends "@" plus the button's label to the end of the description and moves the caret to
        // the end; for text "hi" and label "abc" the result is "hi@abc" with the caret at 6.
        // Nothing happens until the description is bound.
        mBrandBtn.setOnClickListener(View.OnClickListener { v: View? ->
            mRichEditText?.let {
                val editable = mRichEditText!!.text!!
                it.setText(editable.append(String.format("@%s", mBrandBtn.text.toString())))
                Selection.setSelection(it.text, editable.length)
            }
        })
        setTabButtonState(mShopBtn, false)
        mShopBtn.setOnClickListener(View.OnClickListener { v: View? ->
            mRichEditText?.let {
                val editable = mRichEditText!!.text!!
                it.setText(editable.append(String.format("@%s", mShopBtn.text.toString())))
                Selection.setSelection(it.text, editable.length)
            }
        })
        setTabButtonState(mFriendBtn, false)
        mFriendBtn.setOnClickListener(View.OnClickListener { v: View? ->
            mRichEditText?.let {
                val editable = mRichEditText!!.text!!
                it.setText(editable.append(String.format("@%s", mFriendBtn.text.toString())))
                Selection.setSelection(it.text!!, editable.length)
            }
        })
        initHashtagDesc()
        // Only rank, hashtag and history take part in selection styling; brand, shop and friend
        // are never highlighted.
        mTabButtons.add(mRankBtn)
        mTabButtons.add(mHashtagBtn)
        mTabButtons.add(mHistoryBtn)
    }

    private fun initViewPager() {
        mViewPager.adapter = mPagerAdapter
    }

    /**
     * As a property initializer it runs before the secondary constructor's body, so the list
     * already exists when initView adds to it.
     */
    private val mTabButtons = ArrayList<TextView>()

    /**
     * The matching button gets a rounded outline and text in the theme color; every other listed
     * button goes back to the plain tab style. Buttons outside mTabButtons are left untouched.
     */
    fun setCurrentBtn(view: TextView) {
        for (btn in mTabButtons) {
            if (btn == view) {
                btn.background = DrawableFactory.createRoundRectButtonDrawable(UiStyles.dp5, COLOR_CUR_TAB_BG, UiStyles.dimen1dp, ConfigRegistry.getConfig().getThemeColor())
                btn.setTextColor(ConfigRegistry.getConfig().getThemeColor())
            } else {
                val bgColor = UiHelper.adaptHeight(UiStyles.colorTabBackground)
                val textColor = if (UiHelper.isAdapterEnabled(context)) UiStyles.colorTabText else Color.BLACK
                btn.background = DrawableFactory.createSolidRoundedGradient(bgColor, UiStyles.dp5)
                btn.setTextColor(textColor)
            }
        }
    }

    /**
     * Resets the button to the unselected style and shows it or sets it GONE, so any highlight is
     * lost; callers that need a highlight call setCurrentBtn afterwards.
     */
    fun setTabButtonState(view: TextView?, enable: Boolean) {
        val bgColor = UiHelper.adaptHeight(UiStyles.colorTabBackground)

        view?.background = DrawableFactory.createSolidRoundedGradient(bgColor, UiStyles.dp5)
        val textColor = if (UiHelper.isAdapterEnabled(context)) UiStyles.colorTabText else Color.BLACK
        view?.setVisibility(if (enable) VISIBLE else GONE)
        view?.setTextColor(textColor)
    }

    private fun animateSlideIn(view: View, distance: Float) {
        // Clears disableTranslation so the animator's translation updates can take effect on this
        // list type.
        if (view is TNodeRecyclerView) {
            view.disableTranslation = false
        }

        // Runs a linear 0 to 1 fraction over SHOW_ANIMATION_DURATION; TranslateYUpdateListener
        // turns each fraction and distance into motion, and TranslationDisableListener receives
        // the end events.
        val animator = ValueAnimator.ofFloat(0F, 1F);
        animator.duration = SHOW_ANIMATION_DURATION
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener(TranslateYUpdateListener(view, distance))

        animator.addListener(TranslationDisableListener(view))
        animator.start()
    }

    private fun animateSlideOut(view: View) {
        if (view is TNodeRecyclerView) {
            view.disableTranslation = false
        }

        // Starts from the current translationY, so the slide-out begins wherever the slide-in left
        // the list.
        val from = view.translationY

        // The fraction runs backwards from 1 to 0, and no end listener is attached here.
        val animator = ValueAnimator.ofFloat(1F, 0F);
        animator.duration = HIDE_ANIMATION_DURATION
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener(TranslateYUpdateListenerCopy(view, from))

        animator.start()
    }

    /**
     * Inserts only into whichever field has focus. For the title it replaces the selection after
     * ordering its ends, so a backward selection with start 8 and end 3 becomes replace(3, 8), and
     * a collapsed caret simply inserts.
     */
    fun insertText(text: String) {
        mTitleEditText?.let {
            if (it.isFocused) {
                val editable = it.editableText
                val st = Selection.getSelectionStart(editable)
                val en = Selection.getSelectionEnd(editable)
                val start = if (en >= st) st else en
                val end = if (en >= st) en else st
                editable.replace(start, end, text)
            }
        }
        mRichEditText?.let {
            if (it.isFocused) {
                // The rich field takes the text as a TextElement instead of a raw edit.
                it.insertElement(TextElement(text))
            }
        }
    }

    /**
     * Unlike insertText, this does not check focus.
     */
    fun insertSpan(spanElement: RichElement) {
        mRichEditText?.insertElement(spanElement)
    }

    /**
     * Finds nodes named titleContainer, titleInput, textarea and mainList. A cast that fails on a
     * node's view throws to the catch, which logs it, and the later lookups are skipped.
     */
    fun bindTemplateNodes(parent: LayoutNode?) {
        if (mTitleNode != null || parent == null) {
            return
        }
        try {
            var node = LayoutNode.findTargetNode(parent, "titleContainer")
            node?.let {
                mTitleContainerView = it.view
            }
            mTitleNode = node
            node = LayoutNode.findTargetNode(parent, "titleInput")
            node?.let {
                val titleEd = (it.view as EditText).apply {
                    // TitleTextWatcher and FocusShowPanelListener receive this panel so title
                    // edits and focus changes can drive it.
                    addTextChangedListener(TitleTextWatcher(this@PublishFormExternView))
                    onFocusChangeListener = FocusShowPanelListener(this@PublishFormExternView)
                }
                mTitleEditText = titleEd
            }

            node = LayoutNode.findTargetNode(parent, "textarea")
            node?.run {
                val descEd = (view as RichEditText)
                descEd.onFocusChangeListener = TitleFocusListener(this@PublishFormExternView)
                //setup text change listener
                descEd.addTextChangedListener(RichTextWatcher(this@PublishFormExternView))
                // The listener must also implement HashtagListener; otherwise the cast throws and
                // mRichEditText and mMainList stay unbound.
                descEd.setHashtagListener(mListener as HashtagListener?)
                mRichEditText = descEd
            }

            node = LayoutNode.findTargetNode(parent, "mainList")
            node?.view?.run {
                // Only a RecyclerView is kept, because setScrollable and the slide animations rely
                // on its layout manager and translation.
                if (this is RecyclerView) {
                    mMainList = this
                }
            }
        } catch (throwable: Throwable) {
            Log.d("PublishFormExtern", "PublishFormExtern error", throwable)
        }
    }

    // Closes the keyboard once the finger is dragged far enough downwards.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The event is never consumed here; every branch below only observes it before normal
        // dispatch.
        if (ev == null || !mTouchEnabled) {
            return super.dispatchTouchEvent(ev)
        }
        if (ev.action == MotionEvent.ACTION_DOWN) {
            mTouchActive = true
            lastDownX = ev.x
            lastDownY = ev.y
        } else if (ev.action == MotionEvent.ACTION_UP) {
            lastDownX = -1f
            lastDownY = -1f
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            // Only mostly vertical moves count. For a down at y=300 and a move to y=450 with
            // dx=20, dy is 150, and the keyboard closes if 150 exceeds dimen100dp; upward drags
            // give a negative diff and never qualify.
            val dx = ev.x - lastDownX
            val dy = ev.y - lastDownY
            if (Math.abs(dx) < Math.abs(dy)) {
                val diff = ev.y - lastDownY
                if (diff > UiStyles.dimen100dp) {
                    mTouchActive = false
                    // Requires the view's context to be an Activity. Every further qualifying MOVE
                    // event in the same gesture calls this again.
                    KeyboardUtils.closeKeybord(context as Activity)
                }
            }
        } else if (ev.action == MotionEvent.ACTION_CANCEL) {
            lastDownX = -1f
            lastDownY = -1f
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * The show methods keep the hashtag list and the pager mutually exclusive; the hide methods
     * affect one panel each.
     */
    fun showHashtagContainer() {
        mHashtagContainer.setVisibility(View.VISIBLE)
        mViewPager.setVisibility(GONE)
    }

    fun hideHashtagContainer() {
        mHashtagContainer.setVisibility(View.GONE)
    }

    fun showViewPager() {
        mHashtagContainer.setVisibility(GONE)
        mViewPager.setVisibility(VISIBLE)
    }

    fun hideViewPager() {
        mViewPager.setVisibility(GONE)
    }

    /**
     * Null until the description field is bound.
     */
    val richCompleteData: JSONObject?
        get() = mRichEditText?.completeData

    val richEditText: RichEditText?
        get() = mRichEditText

    val titleEditText: EditText?
        get() = mTitleEditText

    /**
     * Visible only while the keyboard is up. With the list top at window y=200, the title top at
     * y=600 and a title height of 120, the slide distance is -400 and the top padding is 320,
     * while the bottom padding equals the keyboard height.
     */
    fun onKeyboardStateChanged(isShowing: Boolean, keyboardHeight: Int) {

        setVisibility(if (isShowing) VISIBLE else GONE)
        if (isShowing) {

            val mainList = mMainList
            val titleView = mTitleContainerView
            // Both views are needed for the measurements; without them, neither the slide, the
            // scroll lock nor the padding is applied.
            if (mainList != null && titleView != null) {
                val listPoint = IntArray(2)
                val titlePoint = IntArray(2)
                mainList.getLocationInWindow(listPoint)
                titleView.getLocationInWindow(titlePoint)
                val distance = listPoint[1] - titlePoint[1]
                val top = listPoint[1] + titleView.height

                animateSlideIn(mainList, distance.toFloat())

                this.setScrollable(false)
                setPadding(0, top, 0, keyboardHeight)
            }

            // Hides the banner if the flag was set while the panel was hidden, for example by
            // setHashTagDatas.
            val hasShowFlagDesc = PublishStorage.getDefaultPreferences().getBoolean("hasshow_hashtag_flag_desc", false)

            if (hasShowFlagDesc) {
                mHashtagDescContainer.visibility = View.GONE
            }
        } else {
            // Reverses the show path: slides the list back, restores scrolling and hides both
            // content panels.
            val mainList = mMainList
            if (mainList != null) {
                animateSlideOut(mainList)
            }
            this.setScrollable(true)
            hideHashtagContainer()
            hideViewPager()
        }
    }

    /**
     * Has an effect only when the main list uses CustomLinearLayoutManager; any other layout
     * manager is left alone.
     */
    private fun setScrollable(scrollable: Boolean) {
        val mainList = mMainList
        if (mainList != null) {
            val layoutManager = mainList.layoutManager
            if (layoutManager is CustomLinearLayoutManager) {
                layoutManager.setScrollable(scrollable);
            }
        }
    }

    /**
     * The mention tabs are visible only while the description has focus, and stay hidden while it
     * is unbound.
     */
    fun updateButtonsFocus() {
        setTabButtonState(mBrandBtn, mRichEditText?.hasFocus() ?: false)
        setTabButtonState(mFriendBtn, mRichEditText?.hasFocus() ?: false)
        setTabButtonState(mShopBtn, mRichEditText?.hasFocus() ?: false)
    }

    fun updateHashtagButton() {
        // Visible only when the description has focus and the listener asks for suggestions; a
        // visible tab is also highlighted.
        val shouldShowTab = (mRichEditText?.hasFocus() ?: false) && (mListener?.shouldShowSuggestions() ?: false)
        setTabButtonState(mHashtagBtn, shouldShowTab);
        if (shouldShowTab) {
            setCurrentBtn(mHashtagBtn)
        }
    }

    fun setTabDatas(currentIndex: Int, datas: List<SelectableTag>) {
        // Empty data or an out-of-range index changes nothing.
        if (datas.isEmpty()) return
        if (currentIndex < datas.size) {
            // History and rank tabs reappear only if a tag with their string resource is present;
            // for tags [history, recommend] with index 1 both show, and page 1 is configured and
            // selected.
            mHistoryBtn.visibility = GONE
            mRankBtn.visibility = GONE
            val tags: MutableList<String> = ArrayList()
            for (tag in datas) {
                val name = ResourceUtil.getString(tag.resId)
                tags.add(name)
                if (tag.resId == R.string.publish_history_title_new) {
                    mHistoryBtn.visibility = VISIBLE
                }
                if (tag.resId == R.string.publish_recommend_title) {
                    mRankBtn.visibility = VISIBLE
                }
            }
            // A missing page skips configuration, but the pager still moves to the index.
            val suggestTitleView = mPagerAdapter.getItemAt(currentIndex) as SuggestTitleView?
            if (suggestTitleView != null) {
                // The page's visibility follows the selected state of the tag at the current
                // index, and its data is then loaded.
                suggestTitleView.setVisible(datas[currentIndex].isSelected())
                suggestTitleView.loadData()
            }
            mViewPager.setCurrentItem(currentIndex)
        }
    }

    /**
     * Enabling sets the rich field restricted and shows the hashtag tab according to focus.
     * Disabling clears the restriction and removes the focus listener installed by
     * bindTemplateNodes.
     */
    fun setEnableHashtag(enable: Boolean) {
        mRichEditText?.let {
            if (enable) {
                it.setRestricted(true)
                val focus = it.hasFocus()
                setTabButtonState(mHashtagBtn, focus)
            } else {
                it.setRestricted(false)
                it.onFocusChangeListener = null
            }
        }
    }

    fun setHashTagDatas(list: List<TitleSuggestion>?) {
        // Null or empty input keeps the previous items and visibility.
        if (list == null || list.isEmpty()) {
            return
        }
        // Shows the list without hiding the pager, unlike showHashtagContainer.
        mHashtagContainer.setVisibility(View.VISIBLE)
        mMultiTypeAdapter.setItems(list)
        mMultiTypeAdapter.notifyDataSetChanged()
        // Marks the description banner as seen, so initHashtagDesc and later keyboard shows keep
        // it hidden.
        PublishStorage.getDefaultPreferences().putBoolean("hasshow_hashtag_flag_desc", true)
    }

    companion object {
        /**
         * Hashtag list background and selected-tab fill colors.
         */
        const val BG_COLOR = -0x1
        const val COLOR_CUR_TAB_BG = -0x1
        /**
         * Durations in milliseconds for the slide-in and slide-out animators.
         */
        private const val SHOW_ANIMATION_DURATION: Long = 200L
        private const val HIDE_ANIMATION_DURATION: Long = 200L
    }
}
