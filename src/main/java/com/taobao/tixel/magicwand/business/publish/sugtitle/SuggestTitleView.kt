/*
 * Builds a full-screen title editor that inflates its layout into itself, sends every button press
 * to the callback and lifts its content above the soft keyboard by changing its bottom padding.
 * Each edit recolours the finish button, using one background for blank text and another
 * otherwise. setTabData shows only the tab buttons whose pages are in the list and styles them. It
 * then passes the selection state to that page's presenter and moves the pager to it. The lazy
 * view fields work only after the inflate at the start of init has run.
 */
package com.taobao.tixel.magicwand.business.publish.sugtitle

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.constdef.UIConst
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.magicwand.common.view.widget.KeyBoardLayout
import com.taobao.tixel.util.KeyboardUtils
import com.taobao.tixel.util.ui.DrawableBgUtil
import com.taobao.tixel.util.ui.StatusBarUtils
import com.taobao.umipublish.richedit.RichEditText
import com.taobao.umipublish.richedit.RichEditSpans.RichElement
import com.taobao.umipublish.richedit.RichEditSpans.TextElement

class SuggestTitleView(
        context: Context,
        private val mPagerAdapter: SuggestTitlePagerAdapter,
        private val mCallback: SuggestTitleViewCallback
) : KeyBoardLayout(context) {

    /**
     * Each lookup runs once, on first access, and keeps its result, so no field may be touched
     * before the layout is inflated below.
     */
    private val mTitleTag by lazy { findViewById<TextView>(R.id.tv_title_tag) }
    private val mEditText by lazy { findViewById<RichEditText>(R.id.et_title_desc) }
    private val mHistoryBtn by lazy { findViewById<TextView>(R.id.tv_history_tab_btn) }
    private val mRankBtn by lazy { findViewById<TextView>(R.id.tv_rank_tab_btn) }
    private val mBrandBtn by lazy { findViewById<TextView>(R.id.tv_brand) }
    private val mFriendsBtn by lazy { findViewById<TextView>(R.id.tv_friends) }
    private val mViewPager by lazy { findViewById<ViewPager>(R.id.vp_pager) }
    private val mFinish by lazy { findViewById<TextView>(R.id.tv_title_finish) }
    private val mBack by lazy { findViewById<ImageView>(R.id.iv_back) }

    init {
        // This must stay the first step of init, because initViewPager and every listener below
        // read the lazy view fields.
        LayoutInflater.from(context).inflate(R.layout.publish_suggest_title_layout, this, true)
        initViewPager()
        setKeyboardListener(object : KeyboardListener {
            override fun onKeyboardStateChanged(isActive: Boolean, keyboardHeight: Int) {
                if (isActive) {
                    // Only the bottom padding follows the keyboard, so the status-bar top padding
                    // set at the end of init is kept.
                    setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), keyboardHeight)
                } else {
                    setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0)
                }
            }
        })
        val titleTag = ResourceUtil.getString(R.string.publish_title_tag)
        val ssb = SpannableStringBuilder(titleTag)
        // All characters but the last are black and the last is red; for a three-character tag,
        // indices 0–1 are black and index 2 is red.
        ssb.setSpan(ForegroundColorSpan(Color.BLACK), 0, titleTag.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(ForegroundColorSpan(Color.RED), titleTag.length - 1, titleTag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mTitleTag.text = ssb
        mBack.setOnClickListener { mCallback.onBack() }
        mHistoryBtn.setOnClickListener {
            // The history and rank buttons report fixed tab indexes 0 and 1 to the callback.
            mCallback.onTitleTabClick(0)
        }
        mRankBtn.setOnClickListener {
            mCallback.onTitleTabClick(1)
        }
        mBrandBtn.apply {
            setOnClickListener {
                mCallback.onBrandClick()
            }
            val drawable = context.resources.getDrawable(R.drawable.publish_brand_icon)
            // setCompoundDrawablesRelative uses the bounds already on the drawable, so these
            // explicit bounds set the icon size to brandIconWidth by dp12.
            drawable.setBounds(0, 0, UIConst.brandIconWidth, UIConst.dp12)
            setCompoundDrawablesRelative(drawable, null, null, null)
            compoundDrawablePadding = UIConst.brandIconPadding
        }
        mFriendsBtn.setOnClickListener {
            mCallback.onFriendsClick()
        }
        mFinish.apply {
            setOnClickListener { mCallback.onFinish() }
            background = DrawableBgUtil.getFullRectBg(UIConst.finishBgColor, UIConst.dp2)
        }
        mEditText.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    // The whole title is re-read after every change; whitespace-only text gets the
                    // D8D8D8 background, and any other text gets the FB393F one.
                    val str = getCompleteTitle()
                    if (isBlankText(str)) {
                        mFinish.background = DrawableBgUtil.getFullRectBg(UIConst.color_D8D8D8, UIConst.dp2)
                    } else {
                        mFinish.background = DrawableBgUtil.getFullRectBg(UIConst.color_FB393F, UIConst.dp2)
                    }
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }
            })
        }
        val iconTypeface = Typeface.createFromAsset(context.assets, "font/lc_iconfont.ttf")
        iconTypeface?.apply {
            mEditText.typeface = this
        }
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(context)
        // Left, right and bottom are reset to 0 here; the keyboard listener changes the bottom
        // padding later.
        setPadding(0, statusBarHeight, 0, 0)
    }

    /**
     * Background and text colour follow the selection for any view, but only the history and rank
     * buttons swap between white and black icons.
     */
    private fun applyTabStyle(view: TextView, selected: Boolean) {
        val style = if (selected) UIConst.tabSelectedBgColor else UIConst.tabNormalBgColor
        view.apply {
            background = DrawableBgUtil.getFullRectBg(style, UIConst.dp2)
            setTextColor(if (selected) UIConst.tabSelectedTextColor else UIConst.tabNormalTextColor)
            when (id) {
                R.id.tv_history_tab_btn -> {
                    setCompoundDrawablesWithIntrinsicBounds(this@SuggestTitleView.context.getDrawable(if (selected) R.drawable.publish_history_white else R.drawable.publish_history_black), null, null, null)
                }
                R.id.tv_rank_tab_btn -> {
                    setCompoundDrawablesWithIntrinsicBounds(this@SuggestTitleView.context.getDrawable(if (selected) R.drawable.publish_ranklist_white else R.drawable.publish_ranklist_black), null, null, null)
                }
                else -> {

                }
            }
        }
    }

    private fun initViewPager() {
        mViewPager.adapter = mPagerAdapter
    }

    // True when the text contains nothing but spaces, line breaks and tabs.
    private fun isBlankText(text: String?): Boolean {
        // A null string counts as not blank, so it leads to the non-blank finish background.
        if (text == null) {
            return false
        }
        // Only spaces, newlines and tabs are stripped; " \n\t" becomes "" and gives true, while "a
        // " gives false.
        return TextUtils.isEmpty(text.replace(" ", "").replace("\n", "").replace("\t", ""))
    }

    fun getRichEditText(): RichEditText {
        return mEditText
    }

    fun showKeyboard() {
        // Focus is requested in a posted runnable, so it happens after the current message on the
        // view's queue.
        KeyboardUtils.openKeybord(mEditText as EditText, context)
        post {
            mEditText.requestFocus()
        }
    }

    fun setTabData(selectedIndex: Int, datas: List<PageData>) {
        // An empty list, or an index at or past the end, leaves the tabs and the pager unchanged.
        if (datas.isEmpty() || selectedIndex >= datas.size) {
            return
        }
        // Both buttons are hidden first and shown again only when a page with the matching resId
        // is present; a list holding only the rank page leaves history hidden.
        mHistoryBtn.visibility = View.GONE
        mRankBtn.visibility = View.GONE
        val titleList = datas.mapIndexed { _, pageData ->
            val label = ResourceUtil.getString(pageData.resId)
            if (pageData.resId == R.string.publish_history_title) {
                mHistoryBtn.visibility = View.VISIBLE
                applyTabStyle(mHistoryBtn, pageData.selected)
            }
            if (pageData.resId == R.string.publish_rank_title) {
                mRankBtn.visibility = View.VISIBLE
                applyTabStyle(mRankBtn, pageData.selected)
            }
            label
        }
        // If the adapter has no presenter for this index, only the pager position changes.
        val popularPage = mPagerAdapter.getPresenter(selectedIndex)
        popularPage?.handleSelectState(datas[selectedIndex].selected)
        mViewPager.currentItem = selectedIndex
    }

    /**
     * When run, this clears focus from the given view's title field.
     */
    private class CloseKeyboardRunnable(private val titleView: SuggestTitleView) : Runnable {
        override fun run() {
            titleView.mEditText.clearFocus()
        }
    }

    /**
     * Returns the field's contents as a plain string, with span styling dropped.
     */
    fun getCompleteTitle(): String {
        return mEditText.text.toString()
    }

    fun setBrandVisible(isVisible: Boolean) {
        mBrandBtn.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun addSpanElement(spanElement: RichElement) {
        mEditText.insertElement(spanElement)
    }

    fun setRichTitle(textObj: JSONObject?) {
        mEditText.setRichText(textObj)
    }

    fun setTitle(title: String?) {
        // A null or empty title leaves the field unchanged; the !! is reached only when
        // TextUtils.isEmpty returned false, so title is not null.
        if (TextUtils.isEmpty(title)) return
        mEditText.insertElement(TextElement(title!!))
    }

    fun setPlainText(text: String) {
        // This replaces the whole content, and the text watcher recolours the finish button to
        // match.
        mEditText.setText(text)
    }

}
