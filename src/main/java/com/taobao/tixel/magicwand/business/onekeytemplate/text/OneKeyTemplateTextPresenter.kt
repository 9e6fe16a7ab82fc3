/*
 * Drives the text-choice screen. onCreate reads the goods map from the activity's "good" extra and
 * asks OneKeyTemplateModel for results using its title. The returned text is split on "###" into
 * options, which feed the adapter. Tapping an option stores it, enables OK and sends a finish
 * event. OK ends the activity with RESULT_OK, the text and the request id; with nothing chosen it
 * ends with RESULT_CANCELED and a page index.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate.text

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.business.onekeytemplate.OneKeyTemplateModel
import com.taobao.tixel.magicwand.business.onekeytemplate.TemplateResultData
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import java.net.URLEncoder

class OneKeyTemplateTextPresenter(context: Context) : BasePresenter2(context) {

    /**
     * The view's OK callback. With no text chosen, it returns PAGE_ART_STYLE as the page index to
     * go back to.
     */
    private val mView: OneKeyTemplateTextView = OneKeyTemplateTextView(context) {
        if (templateText != null) {
            val intent = Intent()
            intent.putExtra(Params.TEMPLATE_TEXT, templateText)
            intent.putExtra(Params.REQUEST_ID, OneKeyTemplateModel.requestId)
            (mContext as Activity).setResult(Activity.RESULT_OK, intent)
            (mContext as Activity).finish()
            // Reads mTitle, mGood and result, all of which onCreate sets.
            trackComplete()
        } else {
            val intent = Intent()
            intent.putExtra(Params.PAGE_INDEX, OneKeyTemplateConstants.PAGE_ART_STYLE)
            (mContext as Activity).setResult(Activity.RESULT_CANCELED, intent)
            (mContext as Activity).finish()
        }
    }

    /**
     * The option last tapped. It stays null until a tap lands on an index inside mList.
     */
    private var templateText: String? = null
    private val mList: MutableList<String> = arrayListOf()
    /**
     * The raw, unsplit model text, sent in both tracking events.
     */
    private var result: String? = null
    /**
     * Both lateinit fields are set in onCreate. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mGood: Map<String, String>
    private lateinit var mTitle: String

    private fun trackComplete() {
        val jsonObject = JSONObject()
        jsonObject["title"] = mTitle
        jsonObject["itemId"] = mGood["itemId"]
        // The goods JSON (title and itemId) and the raw result are URL-encoded before being sent
        // as event parameters.
        TrackUtils.sendPageExposureSimple(
            "ai", "text",
            mapOf(
                "good" to URLEncoder.encode(JSON.toJSONString(jsonObject)),
                "result" to URLEncoder.encode(result)
            )
        )
    }

    private fun trackFinish(selectedText: String?) {
        val jsonObject = JSONObject()
        jsonObject["title"] = mTitle
        jsonObject["itemId"] = mGood["itemId"]
        // Sends the same payload as trackComplete, plus the tapped text, under the "finish" event
        // name.
        TrackUtils.sendPageExposure(
            "ai", "text", "finish", mapOf(
                "good" to URLEncoder.encode(JSON.toJSONString(jsonObject)),
                "result" to URLEncoder.encode(result),
                "select_text" to selectedText
            )
        )
    }

    override fun getView(): View? = mView

    override fun onCreate() {
        super.onCreate()
        val s = (mContext as Activity).intent.getSerializableExtra("good")
        // A missing extra, or one of another type, makes this cast throw.
        mGood = s as HashMap<String, String>
        // An index outside mList disables OK and leaves templateText at its last value.
        val adapter = OneKeyTemplateTextAdapter { index ->
            if (mList.size > index) {
                templateText = mList[index]
                mView.setOkBtnEnable(true)
                trackFinish(templateText)
            } else {
                mView.setOkBtnEnable(false)
            }
        }
        mView.setAdapter(adapter)
        mTitle = mGood["title"] ?: ""
        // Only the first image result's mid text is used. A null at any step, or empty text, shows
        // the empty view instead of options.
        OneKeyTemplateModel.requestTemplateResult(mTitle, null) { data: TemplateResultData? ->
            val text: String? = data?.mImageResult?.firstOrNull()?.mMidResult?.mTextList
            mView.hideLoadingView()
            if (!text.isNullOrEmpty()) {
                result = text
                mList.clear()
                // For example, "A###B###C" gives three options. mList holds exactly the adapter's
                // items, so a tapped index maps back to its text.
                mList.addAll(text.split("###"))
                adapter.updateList(mList)
            } else {
                mView.showEmptyView()
            }
        }
        TrackUtils.sendPageExposure("item_choose", "tab_commodity", "next_button", null)
    }
}
