/*
 * Drives the title-editing screen by reading the title, item id and rich-text flag from the JSON
 * passed in. It builds two tab pages (history and rank, with rank selected) for the pager adapter
 * and the view, then answers the view's callbacks. A picked suggestion goes into the editor, and
 * the brand and friends buttons open an H5 page whose result onActivityResult turns into spans.
 * Finishing returns the edited title through the host's result and the Session, while the back
 * paths return the original values instead. The context is cast to Activity wherever a result or
 * finish is needed.
 */
package com.taobao.tixel.magicwand.business.publish.sugtitle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.BasePresenter
import com.taobao.tixel.magicwand.business.base.Session
import com.taobao.tixel.magicwand.common.env.UrlProvider
import com.taobao.tixel.magicwand.common.ut.UTHelper
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.util.thread.ThreadManager
import com.taobao.umipublish.richedit.TagSpan
import java.io.Serializable
import java.net.URLEncoder

class SuggestTitlePresenter(context: Context, private val mJsonData: JSONObject?) : BasePresenter(context), SuggestTitleViewCallback {
    /**
     * Minimum length for a plain-text title; rich titles skip this check.
     */
    private val MIN_WORD_LENGTH = 8

    private val mPageAdapter = SuggestTitlePagerAdapter(this)
    private val mSuggestTitleView = SuggestTitleView(context, mPageAdapter, this)

    private var mOriginTitle = ""
    private var mItemId = ""
    private val mData = mutableListOf<PageData>()
    /**
     * True when the JSON's richText equals "1"; it selects rich editing, the brand button and the
     * rich result format.
     */
    private var mIsRich = false

    init {
        // An exception while reading is swallowed, leaving that field and the ones read after it
        // at their defaults.
        try {
            mJsonData?.let {
                mIsRich = TextUtils.equals(it.getString("richText"), "1")
                mOriginTitle = it.getString("title") ?: ""
                mItemId = it.getString("itemId")
            }
        } catch (e: Exception) {

        }
    }

    override fun getView(): View {
        return mSuggestTitleView
    }

    override fun onCreate() {
        super.onCreate()

        // Tab 1 (rank) starts selected, matching the selected flags set below.
        val defPageIndex = 1
        mData.addAll(arrayListOf(
                PageData().apply {
                    resId = R.string.publish_history_title
                    selected = false
                },
                PageData().apply {
                    resId = R.string.publish_rank_title
                    selected = true
                    key = mItemId
                }))

        mPageAdapter.setData(mData)
        mSuggestTitleView.setTabData(defPageIndex, mData)

        //300ms 后弹出输入框
        ThreadManager.postDelayed(2, Runnable { mSuggestTitleView.showKeyboard() }, 300)

        if (mIsRich) {
            mSuggestTitleView.setRichTitle(mJsonData)
            mSuggestTitleView.setBrandVisible(true)
        } else {
            mSuggestTitleView.setTitle(mOriginTitle)
            mSuggestTitleView.setBrandVisible(false)
        }

        // ut
        UTHelper.statControlClick("title_input", "text_area", mutableMapOf("title" to mOriginTitle))
        // Exposure check for the rank tab that starts selected.
        checkStatExposure(1)
    }

    override fun onEnterScope() {
        super.onEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
    }

    override fun onDestroy() {
        super.onDestroy()
        mSuggestTitleView.stopListening()
    }

    override fun onTitleItemClick(tabPos: Int, position: Int, data: String) {
        mSuggestTitleView.setPlainText(data)
        //ut
        if (tabPos == 0) {
            //近期标题的精准top5统计
            UTHelper.statControlClick("title_input", "recent_title_list", mutableMapOf("recent_title_rank" to position.toString()))
        } else {
            //热门标题的精准top5统计
            UTHelper.statControlClick("title_input", "hot_title_list", mutableMapOf("hot_title_rank" to position.toString()))
        }
    }

    /**
     * Out-of-range positions are ignored. Clicking the selected tab deselects it, and clicking
     * another selects it and clears the rest. For example, with tab 1 selected, clicking 1 leaves
     * both false, and then clicking 0 gives [true, false].
     */
    override fun onTitleTabClick(tabPos: Int) {
        if (tabPos >= mData.size) {
            return
        }

        UTHelper.statControlClick("title_input", if (tabPos == 0) "recent_title" else "hot_title", null)
        checkStatExposure(tabPos)

        mData.forEachIndexed { index, t ->
            if (index != tabPos) {
                t.selected = false
            } else {
                t.selected = !t.selected
            }
        }
        mSuggestTitleView.setTabData(tabPos, mData)
    }

    override fun onBrandClick() {
        UTHelper.statControlClick("title_input", "brand", null)

        val realUrl = UrlProvider.getProviderUrl("/guangguang/brand.html?no_title=true")
        // The H5 URL is encoded into the app's deep link, and the page reports back under
        // REQUEST_CODE.
        val url = "qinpai://qinpai.com/h5?url=${URLEncoder.encode(realUrl)}"
        try {
            val intent = Intent()
            intent.data = Uri.parse(url)
            (mContext as Activity).startActivityForResult(intent, REQUEST_CODE)
        } catch (e: Exception) {
        }
    }

    override fun onFriendsClick() {
        UTHelper.statControlClick("title_input", "friends", null)
        val completeData = mSuggestTitleView.getRichEditText().completeData
        val metas = completeData.getJSONArray("textMetas") ?: JSONArray()

        // Only the At-type metas already in the editor are sent to the friends page.
        val filterList = metas.filter {
            TextUtils.equals((it as JSONObject).getString("type"), "At")
        }

        val json = JSON.toJSONString(filterList)

        // The friends JSON is encoded into the inner URL, and that whole URL is encoded again as
        // the deep-link url parameter.
        val realUrl = UrlProvider.getProviderUrl("/guangguang/friends.html?no_title=true") + "&friends=" + URLEncoder.encode(json)
        val url = "qinpai://qinpai.com/h5?url=${URLEncoder.encode(realUrl)}"
        try {
            val intent = Intent()
            intent.data = Uri.parse(url)
            (mContext as Activity).startActivityForResult(intent, REQUEST_CODE)
        } catch (e: Exception) {
        }
    }

    override fun onFinish() {
        UTHelper.statControlClick("title_input", "finish", null)

        val title = mSuggestTitleView.getCompleteTitle()

        // isTitleValid is true when the title is empty after removing spaces, newlines and tabs,
        // so a blank title returns here with no message.
        if (isTitleValid(title)) {
            return
        }

        // Titles over 1000 characters are rejected in both modes.
        if (title.length > 1000) {
            ToastUtils.toastShow(mContext, R.string.publish_title_to_long)
            return
        }

        // For example, a plain 5-character title is below 8 and shows the formatted message once;
        // rich titles have no minimum.
        if (!mIsRich && title.length < MIN_WORD_LENGTH) {
            val toast = String.format(ResourceUtil.getString(R.string.publish_title_min_length_msg), MIN_WORD_LENGTH)
            ToastUtils.toastShowOnce(mContext, toast)
            return
        }

        if (mIsRich) {
            val completeData = mSuggestTitleView.getRichEditText().completeData

            // The rich result carries raw text, literal text and the metas array, which is an
            // empty array when absent.
            with(Intent()) {
                putExtra("rawText", completeData.getString("rawText"))
                putExtra("literalText", completeData.getString("literalText"))
                putExtra("textMetas", (completeData.getJSONArray("textMetas") ?: JSONArray()) as Serializable)
                //为了兼容老逻辑，单独存一份 存，老数据结构Session中使用Title，兼容之
                Session.putExtra("publish_title", completeData.getString("literalText"))
                (mContext as Activity).run {
                    setResult(Activity.RESULT_OK, this@with)
                    finish()
                }
            }

        } else {
            // An empty title shows a toast instead of finishing.
            val compTitle = mSuggestTitleView.getCompleteTitle()
            if (!TextUtils.isEmpty(compTitle)) {
                //为了兼容老逻辑，单独存一份 存，老数据结构Session中使用Title，兼容之
                Session.putExtra("publish_title", compTitle)
                with(Intent()) {
                    putExtra("title", compTitle)
                    (mContext as Activity).run {
                        setResult(Activity.RESULT_OK, this@with)
                        finish()
                    }
                }
            } else {
                ToastUtils.toastShow(mContext, "标题不能为空")
            }
        }
    }

    /**
     * Sets the original values as the result before finishing, so leaving this way discards edits.
     */
    override fun onBack() {
        val activity = mContext as Activity
        UTHelper.statControlClick("title_input", "back", null)

        handleEmptyResult()

        activity.finish()
    }

    /**
     * System back also returns the original values before the base handling.
     */
    override fun performBack(type: Int): Boolean {
        handleEmptyResult()
        return super.performBack(type)
    }

    /**
     * Called with the H5 page's result. For each of brands and friends, only the first element
     * becomes a TagSpan added to the editor, and a null or empty array adds nothing.
     */
    fun onActivityResult(data: JSONObject?) {

        arrayListOf("brands", "friends").forEach { metaType ->
            //只取第一个
            val textMeta = data?.getJSONArray(metaType)?.takeIf { it.isNotEmpty() }?.getJSONObject(0)
            textMeta?.run {
                val richElement = TagSpan.create(
                        this.getString("type"),
                        this.getString("name"),
                        this)
                mSuggestTitleView.addSpanElement(richElement)
            }
        }
    }

    /**
     * Returns true when the title is empty or made only of spaces, newlines and tabs, and false
     * for null. For example, " \n" gives true and "a b" gives false.
     */
    private fun isTitleValid(title: String?): Boolean {
        if (title == null) {
            return false
        }
        val validTitle = title.replace(" ", "")
                .replace("\n", "")
                .replace("\t", "")

        return validTitle == "" || TextUtils.isEmpty(validTitle)
    }

    /**
     * Restores the input. Rich mode copies rawText, literalText and textMetas from the incoming
     * JSON, with textMetas as a JSON string or "[]" when absent, and adds nothing if that JSON is
     * null. Plain mode returns the original title.
     */
    private fun handleEmptyResult() {
        val intent = Intent()
        if (mIsRich) {
            mJsonData?.let {
                with(it) {
                    intent.putExtra("rawText", getString("rawText"))
                    intent.putExtra("literalText", getString("literalText"))
                    intent.putExtra("textMetas", getJSONArray("textMetas")?.toJSONString() ?: "[]")
                }
            }
        } else {
            intent.putExtra("title", mOriginTitle)
        }
        (mContext as Activity).setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Returns 0 for a position past the tab list.
     */
    override fun getTabResId(tabPos: Int): Int {
        if (tabPos >= mData.size) {
            return 0
        }
        return mData[tabPos].resId
    }

    /**
     * 检查仿ut曝光，延时300ms，如果是item（请求数据）曝光
     */
    private fun checkStatExposure(tabPos: Int) {
        // After 300 ms, logs a list display only if the adapter still reports that tab as
        // selected; tab 0 is recent and any other is hot.
        ThreadManager.postDelayed(2, Runnable {
            if (mPageAdapter.isTabSelected(tabPos)) {
                if (tabPos == 0)
                    UTHelper.statControlDisplay("title_input", "recent_title_list", null)
                else
                    UTHelper.statControlDisplay("title_input", "hot_title_list", null)
            }
        }, 300)
    }

    companion object {
        /**
         * Request code shared by the brand and friends pages.
         */
        const val REQUEST_CODE = 9999
    }
}
