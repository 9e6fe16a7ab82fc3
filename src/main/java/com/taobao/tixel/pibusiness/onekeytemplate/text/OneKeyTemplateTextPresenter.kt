/*
 * Drives the text-choice screen. It reads the item map from the launching intent, fetches
 * generated text for its title and fills the list. A tap stores that row's text as draftText and
 * enables the complete button; pressing that button sends a finish event and returns the text to
 * the caller as the "text" extra with RESULT_OK. Exposure events carry the title and itemId as
 * JSON, plus the raw result, each URL-encoded.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.text

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.pibusiness.onekeytemplate.OneKeyTemplateModel
import com.taobao.tixel.pibusiness.onekeytemplate.TemplateResultData
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import java.net.URLEncoder

class OneKeyTemplateTextPresenter(context: Context) : BasePresenter2(context) {
    private val mList = mutableListOf<String>()
    private lateinit var mTitle: String
    private lateinit var goodInfo: Map<String, String>
    /**
     * Raw JSON array string as fetched, kept only for tracking.
     */
    private var resultText: String? = null
    private var draftText: String? = null

    private val contentView = OneKeyTemplateTextView(context) {
        val text = draftText
        // With no draft, because no row was tapped yet, the complete button does nothing.
        if (text != null) {
            reportFinishEvent(text)
            val activity = mContext as Activity
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("text", text))
            activity.finish()
        }
    }

    override fun getView(): View {
        return contentView
    }

    override fun onCreate() {
        super.onCreate()
        // The activity must be started with a "good" serializable HashMap extra, or this cast
        // throws.
        goodInfo = (mContext as Activity).intent.getSerializableExtra("good") as HashMap<String, String>
        val adapter = OneKeyTemplateTextAdapter { index: Int ->
            contentView.setOkBtnEnable(true)
            // mList holds the same strings in the same order as the adapter, so the index maps to
            // the tapped text.
            draftText = mList[index]
        }
        contentView.setAdapter(adapter)
        // A missing title becomes an empty string for the fetch and for tracking.
        mTitle = goodInfo["title"] ?: ""
        OneKeyTemplateModel.fetchTemplate(mTitle, null) { data: TemplateResultData? ->
            val result: String? = data?.mImageResult?.firstOrNull()?.mMidResult?.mTextList
            resultText = result
            // Example: a result of ["a","b"] gives two rows, while null or "" gives an empty list
            // and the empty view.
            val list: List<String> = if (result.isNullOrEmpty()) emptyList() else JSON.parseArray(result, String::class.java) ?: emptyList()
            contentView.hideLoadingView()
            if (list.isEmpty()) {
                contentView.showEmptyView()
            } else {
                // Filled once per fetch alongside the adapter so that indices stay aligned.
                mList.addAll(list)
                adapter.setItems(list)
            }
            reportShowEvent()
        }
        TrackUtils.sendPageExposure("item_choose", "tab_commodity", "next_button", null)
    }

    private fun reportShowEvent() {
        val good = JSONObject()
        good["title"] = mTitle
        good["itemId"] = goodInfo["itemId"]
        TrackUtils.sendPageExposureSimple(
            "ai", "text", mapOf(
                "good" to URLEncoder.encode(JSON.toJSONString(
                    good
                )),
                "result" to URLEncoder.encode(resultText ?: "")
            )
        )
    }

    private fun reportFinishEvent(s: String) {
        val good = JSONObject()
        good["title"] = mTitle
        good["itemId"] = goodInfo["itemId"]
        TrackUtils.sendPageExposure("ai", "text", "finish", mapOf( "good" to URLEncoder.encode(JSON.toJSONString(
            good
        )),
            "result" to URLEncoder.encode(resultText),
            "select_text" to s ))
    }
}
