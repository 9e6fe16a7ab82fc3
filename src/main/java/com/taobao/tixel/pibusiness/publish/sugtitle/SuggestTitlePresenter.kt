/*
 * Drives the title-input panel of a publish form: it owns a PublishFormExternView, feeds it tab
 * data and hashtag suggestions, and reacts to the view's callbacks through PublishTitleCallback.
 * onTitleNodeRefresh reads settings such as the cover URL, the goods item id and the hashtag
 * switch from the template's titleContainer node. requestComprehension and triggerSearchHashtag
 * both do nothing until hashtagEnabled has been set there. Keyboard show and hide decide which
 * panel is visible, and the state is also sent as a local broadcast. Friend, brand and shop
 * pickers are opened with request code 9999, and their results come back as a local broadcast that
 * resultReceiver turns into tag spans in the rich editor. Text-change callbacks are debounced by
 * removing the same Runnable instance and posting it again 300 ms later.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode
import com.taobao.tao.flexbox.layoutmanager.core.TNodeView
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.environment.UrlBuilder
import com.taobao.tixel.pibusiness.common.network.request.DefaultResponse
import com.taobao.tixel.pibusiness.common.network.request.RequestBuilder
import com.taobao.tixel.pibusiness.storage.PublishStorage
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.umipublish.richedit.TagSpan
import java.net.URLEncoder

class SuggestTitlePresenter(context: Context) : BasePresenter2(context), PublishTitleCallback {
    private val pagerAdapter = SuggestTitlePagerAdapter(this)
    private val formView = PublishFormExternView(context, pagerAdapter, this)
    /**
     * Tab models for the title pager, filled once in onCreate with the recommend tab (index 0,
     * selected) and the history tab (index 1); onTabSelected and onSuggestionSelected rely on that
     * order.
     */
    private val mData = mutableListOf<SelectableTag>()
    /**
     * Public so code outside this class can fill these lists. onHashtagItemClick indexes
     * hashtagRecommends, while requestComprehension treats a non-empty hashtagSearchResults as a
     * cache hit and skips the network.
     */
    val hashtagRecommends = mutableListOf<TitleSuggestion>()
    val hashtagSearchResults = mutableListOf<TitleSuggestion>()
    /**
     * Latest non-empty text from onTextUpdated; triggerSearchHashtag sends it and does nothing
     * while it is empty.
     */
    private var searchKeyword = ""
    private var mCoverUrl: String = ""
    private var goodsItemId = ""
    private var hashtagEnabled = false
    /**
     * Guards the HashtagRecommend_Show event in showHashtagList; onHashtagChanged clears it, so
     * the next display after leaving hashtag entry logs again.
     */
    private var hashtagShowLogged = false
    /**
     * True from onTextUpdated until onHashtagChanged; while it is set, showing the keyboard does
     * not switch back to the title pager.
     */
    private var hashtagActive = false
    private var keyboardActive = false
    private var intelligentTextSwitch = false
    /**
     * Remembers whether the list now shown came from history, so onHashtagItemClick reports the
     * same ResultType as the show event.
     */
    private var isHistoryResult = false
    /**
     * Set before the comprehension request is subscribed; while it is true, further
     * requestComprehension calls return without sending.
     */
    var requestInFlight = false
    /**
     * Read from the template; onTitleChanged schedules updateHashtagRunnable only when it is true.
     */
    private var topicHashtagUpdate = false
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private val resultReceiver = ActivityResultReceiver()

    private val updateHashtagTask: () -> Unit = UpdateHashtagRun(this)
    /**
     * Built once and kept in a field so that ThreadManager.remove gets the same instance
     * postDelayed queued. A new Runnable per call could not be removed, and the debounce would
     * post duplicates.
     */
    private val updateHashtagRunnable: Runnable = Runnable { updateHashtagTask() }
    /**
     * Held as a single instance for the same reason; onTextUpdated removes it and posts it again.
     */
    private val searchRunnable: Runnable = PanelUpdateTask(this)

    private inner class ActivityResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The 9999 check matches the request code the friend, brand and shop clicks pass to
            // startActivityForResult. A missing requestCode reads as 0 and is ignored.
            if (intent.action == "action.umi.onactivity.result" && intent.getIntExtra("requestCode", 0) == 9999) {
                addRichElements(JSONObject(bundleToMap(intent.extras)))
            }
        }
    }

    /**
     * Copies every extra of the bundle into a map for JSONObject. A null bundle gives an empty
     * map, so the receiver still builds an object, just one with no arrays.
     */
    fun bundleToMap(bundle: Bundle?): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        if (bundle != null) {
            for (key in bundle.keySet()) {
                map[key] = bundle.get(key)
            }
        }
        return map
    }

    private fun addRichElements(data: JSONObject?) {
        for (typeName in listOf("brands", "friends", "shops")) {
            // Shops arrive nested under a data object, while brands and friends sit at the top
            // level. A missing key or a null data gives null, and that type is skipped.
            val arr = if (typeName == "shops") data?.getJSONObject("data")?.getJSONArray(typeName) else data?.getJSONArray(typeName)
            if (arr != null) {
                for (i in 0 until arr.size) {
                    // Null entries are skipped. A missing type or name on an entry throws when it
                    // is assigned to the non-null String locals.
                    val item = arr.getJSONObject(i) ?: continue
                    val type: String = item.getString("type")
                    val name: String = item.getString("name")
                    val richElement = TagSpan.create(type, name, item)
                    formView.insertSpan(richElement)
                }
            }
        }
    }

    /**
     * Copies the JSON fields of one recommendation into suggestion. id and name are always set,
     * possibly to null. Each other setter is called only when its key is present, so absent keys
     * keep the suggestion's earlier values.
     */
    fun handleRecommendItem(data: JSONObject, suggestion: TitleSuggestion) {
        suggestion.setId(data.getString("id"))
        suggestion.setName(data.getString("name"))
        data.getString("type")?.let { suggestion.setType(it) }
        data.getString("subType")?.let { suggestion.setSubType(it) }
        data.getString("source")?.let { suggestion.setSource(it) }
        data.getString("tagIcon")?.let { suggestion.setTagIcon(it) }
        data.getLong("popularity")?.let { suggestion.setCategoryId(it) }
        data.getLong("rankingChange")?.let { suggestion.setSortOrder(it) }
        data.getLong("rank")?.let { suggestion.setUpdateTime(it) }
        data.getString("customizePopularity")?.let { suggestion.setExtraInfo(it) }
        data.getString("utLog")?.let { suggestion.setExtraTag(it) }
        data.getInteger("iconType")?.let { suggestion.setCount(it) }
    }

    @SuppressLint("CheckResult")
    fun requestComprehension(useCache: Boolean = true, callback: Runnable? = null) {
        // Guards run in order. With hashtags off nothing happens, not even the callback. A cached
        // result list runs the callback at once. An in-flight request or an empty cover URL drops
        // the call without running the callback.
        if (!hashtagEnabled) return
        if (useCache && hashtagSearchResults.isNotEmpty()) {
            callback?.run()
            return
        }
        if (requestInFlight) return
        if (mCoverUrl.isEmpty()) return

        // Builds the inner parameters, e.g. images [{imageUrl}], recommendKeys ["hashtag"],
        // selectItems left empty when there is no goods item id, title, shortTitle and ugcScene;
        // both titles fall back to an empty string when their editor is absent.
        val params = JSONObject().apply {
            val images = JSONArray().apply {
                add(JSONObject().apply { put("imageUrl", mCoverUrl) })
            }
            put("images", images)
            put("recommendKeys", JSONArray().apply { add("hashtag") })
            put("selectItems", JSONArray().apply {
                if (goodsItemId.isNotEmpty()) add(goodsItemId)
            })
            put("title", formView.richEditText?.literalText ?: "")
            put("shortTitle", formView.titleEditText?.editableText?.toString() ?: "")
            put("ugcScene", "qn_wireless_center")
        }
        // params is sent serialized to a string under the single key params, not as a nested
        // object.
        val request = JSONObject().apply { put("params", params.toJSONString()) }

        // Set before subscribing, so a second call made while this one is pending hits the
        // requestInFlight guard.
        requestInFlight = true
        // StringDataMapper reduces the response to its data string. On this path the callback is
        // handed to HashtagSuccessConsumer instead of being run here.
        RequestBuilder<Any, String>(request, DefaultResponse::class.java)
            .setApi("mtop.taobao.media.guang.publish.comprehension", "1.0")
            .disableEcode()
            .disableSession()
            .toSingle()
            .map(StringDataMapper)
            .subscribe(
                HashtagSuccessConsumer<String>(this, callback),
                HashtagErrorConsumer<String>(this)
            )
    }

    fun onTitleNodeRefresh() {
        // Assumes mContext is an Activity whose fl_tnode_container is a ViewGroup; the casts throw
        // otherwise. Only a TNodeView as first child yields a root node, and anything else leaves
        // every setting unchanged.
        val containerView = (mContext as Activity).findViewById<View>(R.id.fl_tnode_container)
        val root = (containerView as ViewGroup).getChildAt(0)
        val rootNode = if (root is TNodeView) root.rootNode else null
        rootNode?.let {
            // Without a titleContainer node the method returns, and every setting keeps its
            // previous value.
            val titleContainerNode = LayoutNode.findTargetNode(it, "titleContainer") ?: return
            goodsItemId = LayoutUtils.getString(titleContainerNode.getAttr("goods-item-id"), "")
            mCoverUrl = LayoutUtils.getString(titleContainerNode.getAttr("cover-url"), "")
            intelligentTextSwitch = LayoutUtils.getBoolean(titleContainerNode.getAttr("intelligent-text-switch"), false)
            hashtagEnabled = LayoutUtils.getBoolean(titleContainerNode.getAttr("enable-hash-tag"), false)
            topicHashtagUpdate = LayoutUtils.getBoolean(titleContainerNode.getAttr("topic-hashtag-update"), false)

            // intelligentTextSwitch is only ever written to the session as true and is not removed
            // when false. titleItemId, by contrast, is removed when empty, so an earlier item id
            // does not stay in the session.
            if (intelligentTextSwitch) {
                QPSession.putExtra("intelligentTextSwitch", true)
            }
            if (goodsItemId.isNotEmpty()) {
                QPSession.putExtra("titleItemId", goodsItemId)
            } else {
                QPSession.removeExtra("titleItemId")
            }

            // The view is bound again on each refresh, and onKeyboardStateChanged calls this on
            // every keyboard show.
            formView.bindTemplateNodes(titleContainerNode)
            formView.setEnableHashtag(hashtagEnabled)
        }
    }

    fun showHashtagList(results: List<TitleSuggestion>?, fromHistory: Boolean) {
        // The show event is logged when a non-empty list arrives while the flag is clear. Any call
        // that does not log, an empty list included, clears the flag. ResultType is "2" for
        // history results and "1" otherwise.
        if (!results.isNullOrEmpty() && !hashtagShowLogged) {
            hashtagShowLogged = true
            TrackUtils.sendPageClickSimple("title_input", "HashtagRecommend_Show", mapOf(
                "ResultType" to if (fromHistory) "2" else "1"
            ))
        } else {
            hashtagShowLogged = false
        }
        isHistoryResult = fromHistory
        // The container is shown even for a null or empty list.
        formView.setHashTagDatas(results)
        formView.showHashtagContainer()
    }

    /**
     * Deselects every tab; it runs when the keyboard hides and on hashtag entry, so no tab stays
     * highlighted.
     */
    private fun clearTabSelection() {
        for (tag in mData) {
            tag.isSelected = false
        }
    }

    @SuppressLint("CheckResult")
    fun triggerSearchHashtag() {
        // Both guards return silently. The keyword comes from onTextUpdated, and responses go
        // through ResponseDataMapper and the search consumers.
        if (!hashtagEnabled) return
        if (searchKeyword.isEmpty()) return
        val request = JSONObject().apply {
            put("searchText", searchKeyword)
            put("ugcScene", "qn_wireless_center")
        }
        RequestBuilder<Any, String>(request, DefaultResponse::class.java)
            .setApi("mtop.taobao.media.guang.hashtag.search", "1.0")
            .disableEcode()
            .disableSession()
            .toSingle()
            .map(ResponseDataMapper)
            .subscribe(
                SearchResultConsumer<String>(this),
                SearchErrorConsumer<String>(this)
            )
    }

    /**
     * Tells template listeners whether the keyboard is visible, through a local broadcast whose
     * state is "show" or "hide".
     */
    private fun broadcastKeyboardState(visible: Boolean) {
        val intent = Intent("TNodeKeyboardStateNotify").apply {
            putExtra("state", if (visible) "show" else "hide")
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // Schedules PanelRefreshTask 2000 ms after entering scope, on top of the postOnce in
        // onCreate.
        ThreadManager.postDelayed(2, PanelRefreshTask(this), 2000)
    }

    override fun onExitScope() {
        super.onExitScope()
    }

    override fun needsKeyboardWatch(): Boolean {
        return true
    }

    override fun shouldShowSuggestions(): Boolean {
        // The view's suggestions follow the hashtag switch read from the template.
        return hashtagEnabled
    }

    override fun onCreate() {
        super.onCreate()
        // Tab 0 is the recommend tab and starts selected; tab 1 is history. mData is filled before
        // setPageData, so the adapter gets both tabs.
        val ui = mutableListOf<SelectableTag>()
        ui.add(SelectableTag().apply {
            setResId(R.string.publish_recommend_title)
            isSelected = true
        })
        ui.add(SelectableTag().apply {
            setResId(R.string.publish_history_title_new)
            isSelected = false
        })
        mData.addAll(ui)
        pagerAdapter.setPageData(mData)
        ThreadManager.postOnce(2, PanelRefreshTask(this))
        // Listens for the same action that ActivityResultReceiver checks.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(resultReceiver, IntentFilter("action.umi.onactivity.result"))
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(resultReceiver)
    }

    /**
     * The config is re-read on every keyboard show, before requestComprehension, because that
     * request depends on hashtagEnabled and mCoverUrl, which onTitleNodeRefresh sets.
     */
    override fun onKeyboardStateChanged(isActive: Boolean, height: Int) {
        Log.d("PublishFormExtern", "onKeyboardStateChanged isActive:$isActive")
        if (isActive) {
            keyboardActive = true
            onTitleNodeRefresh()
            formView.onKeyboardStateChanged(isActive, height)
            formView.updateButtonsFocus()
            // Only when no hashtag is being typed does the panel fall back to the title pager,
            // reset to tab 0.
            if (!hashtagActive) {
                formView.showViewPager()
                formView.setTabDatas(0, mData)
            }
            // With default arguments, a cached result list makes this call do nothing.
            requestComprehension()
            broadcastKeyboardState(true)
        } else {
            keyboardActive = false
            formView.onKeyboardStateChanged(isActive, height)
            clearTabSelection()
            broadcastKeyboardState(false)
        }
    }

    override fun onFriendClick() {
        TrackUtils.sendPageExposureSimple("title_input", "friends", null)
        val richCompleteData = formView.richCompleteData
        // Existing mentions are the textMetas entries of type At; with no rich data the list is
        // empty and "[]" is sent.
        val textMetas = richCompleteData?.getJSONArray("textMetas")
        val friendsList = textMetas?.filter { (it as JSONObject).getString("type") == "At" } ?: JSONArray()
        val friendsJson = JSON.toJSONString(friendsList)
        // The friends JSON is URL-encoded into the inner page URL, and the whole inner URL is
        // encoded again as the url parameter of the outer URI.
        val url = UrlBuilder.getUrl("/guangguang/friends.html?no_title=true") + "&friends=" + URLEncoder.encode(friendsJson)
        val uri = "qinpai://app.example/h5?url=" + URLEncoder.encode(url)
        // Request code 9999 sends the pick back through ActivityResultReceiver. Any exception,
        // such as having no activity for the URI, is swallowed, and nothing happens.
        try {
            val intent = Intent().apply { data = Uri.parse(uri) }
            (mContext as Activity).startActivityForResult(intent, 9999)
        } catch (e: Exception) {
        }
    }

    override fun onBrandClick() {
        TrackUtils.sendPageExposureSimple("title_input", "brand", null)
        // Same flow as onFriendClick, but no current selections are passed.
        val url = UrlBuilder.getUrl("/guangguang/brand.html?no_title=true")
        val uri = "qinpai://app.example/h5?url=" + URLEncoder.encode(url)
        try {
            val intent = Intent().apply { data = Uri.parse(uri) }
            (mContext as Activity).startActivityForResult(intent, 9999)
        } catch (e: Exception) {
        }
    }

    override fun onShopClick() {
        TrackUtils.sendPageExposureSimple("title_input", "shop", null)
        // The shop picker URL comes from UrlBuilder.buildUrl, given a path with query parameters
        // and a second path; the result comes back through the same 9999 broadcast.
        val url = UrlBuilder.buildUrl("/goods?spm=a2116i.12152658&show_shop_entry=1&show_item_entry=0&source=tag&no_title=true", "/app/mtb-guang/creation-material-pha")
        val uri = "qinpai://app.example/h5?url=" + URLEncoder.encode(url)
        try {
            val intent = Intent().apply { data = Uri.parse(uri) }
            (mContext as Activity).startActivityForResult(intent, 9999)
        } catch (e: Exception) {
        }
    }

    override fun onHashtagClick() {
        // Entering hashtag mode from the button deselects any tab.
        clearTabSelection()
    }

    override fun onTextUpdated(text: String?) {
        Log.d("PublishFormExtern", "onEnterHashtag:$text")
        hashtagActive = true
        // Any text update marks hashtag entry as active and stores the hasshow_hashtag_red_point
        // flag as true.
        PublishStorage.getDefaultPreferences().putBoolean("hasshow_hashtag_red_point", true)
        // Non-empty text schedules a search. Empty text falls back to the recommendation list and
        // uses the cache when results exist.
        if (!TextUtils.isEmpty(text)) {
            searchKeyword = text!!
            // Debounce the hashtag search while typing
            ThreadManager.remove(searchRunnable)
            // Example: keystrokes at 0 ms and 100 ms leave one post due at 400 ms, because the
            // first post is removed before it runs.
            ThreadManager.postDelayed(2, searchRunnable, 300)
        } else {
            // ListRefreshTask runs at once on a cache hit and is otherwise handed to the success
            // consumer.
            requestComprehension(callback = ListRefreshTask(this))
        }
        formView.updateHashtagButton()
        clearTabSelection()
    }

    override fun onHashtagChanged() {
        Log.d("PublishFormExtern", "onExitHashtag")
        // Leaving hashtag entry hides the container and resets both flags. The next keyboard show
        // then returns to the pager, and the next list display logs again.
        formView.hideHashtagContainer()
        hashtagShowLogged = false
        hashtagActive = false
    }

    override fun onHashtagItemClick(position: Int) {
        // Out-of-range positions are ignored. position indexes hashtagRecommends, so the view's
        // list must be in the same order. Hashtag_Type is "1" for subType hashtag_category and "2"
        // otherwise.
        if (position >= 0 && position < hashtagRecommends.size) {
            val richEdit = formView.richEditText
            richEdit?.insertTopicFromJson(hashtagRecommends[position].toJson())
            TrackUtils.sendPageExposureSimple("title_input", "HashtagRecommend_Click", mapOf(
                "ResultType" to if (isHistoryResult) "2" else "1",
                "Hashtag_Type" to if (hashtagRecommends[position].subType == "hashtag_category") "1" else "2"
            ))
        }
    }

    override fun onOffsetChanged(maxLength: Int) {
        Log.d("PublishFormExtern", "onReachMax:$maxLength")
        // Shows a toast that contains maxLength and logs Hashtag_ReachMax.
        ToastUtils.toastShow(mContext, "最多只能输入${maxLength}个标签")
        TrackUtils.sendPageExposureSimple("title_input", "Hashtag_ReachMax", null)
    }

    override fun onTitleChanged() {
        // Only when the template enables topic-hashtag-update. Each title change cancels the
        // pending update and posts it again 300 ms later, so the update runs once changes pause.
        if (topicHashtagUpdate) {
            ThreadManager.remove(updateHashtagRunnable)
            ThreadManager.postDelayed(2, updateHashtagRunnable, 300)
        }
    }

    override fun getView(): View {
        return formView
    }

    override fun onPanelVisibilityChanged(visibility: Int) {}

    override fun onTabSelected(index: Int) {
        // Indexes past the tab list are ignored. Tapping the selected tab toggles it off, and
        // tapping another selects it and deselects the rest; e.g. with tab 0 selected, index 1
        // leaves tab 0 false and tab 1 true.
        if (index >= mData.size) return
        TrackUtils.sendPageExposureSimple("title_input", if (index == 0) "hot_title" else "recent_title", null)
        for (i in mData.indices) {
            if (i != index) {
                mData[i].isSelected = false
            } else {
                mData[i].isSelected = !mData[i].isSelected
            }
        }
        formView.setTabDatas(index, mData)
    }

    /**
     * position picks the tab: 0 is the recommend list and any other value is history. id is
     * reported as the rank, and the recommend event also carries the adapter's recommend title.
     */
    override fun onSuggestionSelected(position: Int, id: Int, data: String) {
        formView.insertText(data)
        val params: Map<String, String>
        val eventName: String
        val eventAction: String
        if (position == 0) {
            params = mapOf("hot_title_rank" to id.toString(), "fun_type" to pagerAdapter.getRecommendTitle())
            eventName = "hot_title"
            eventAction = "hot_title_list"
        } else {
            params = mapOf("recent_title_rank" to id.toString())
            eventName = "recent_title"
            eventAction = "recent_title_list"
        }
        TrackUtils.sendPageExposure("title_input", eventName, eventAction, params)
    }

    companion object
}
