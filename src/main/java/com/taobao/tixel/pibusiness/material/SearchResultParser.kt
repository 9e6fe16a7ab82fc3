/*
 * Consumer at the end of searchMaterials. It parses the response text as JSON, builds a
 * MaterialListBean from the "result" array and the page token, and passes it to the listener's
 * onSuccess.
 */
package com.taobao.tixel.pibusiness.material

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import io.reactivex.functions.Consumer

/**
 * 素材搜索结果
 */
internal class SearchResultParser : Consumer<String?> {

    private val listener: IMaterialListListener?

    constructor(listener: IMaterialListListener?) {
        this.listener = listener
    }

    override fun accept(text: String?) {
        parseResponse(text)
    }

    private fun parseResponse(text: String?) {
        val root = JSON.parseObject(text)
        val pageObj = root.getJSONObject("page")
        // A missing "page" object leaves the token null.
        val nextPageToken = if(pageObj ==null) null else pageObj.getString("nextPageToken")

        val materialArray = root.getJSONArray("result")

        // Without a listener, nothing is built or reported.
        if (listener != null) {
            val materialListBean = MaterialListBean()
            materialListBean.model = MaterialRequest.parseMaterialDetails(materialArray)
            for (material in materialListBean.model) {
                // Search items get a tid from the hashCode of their extend text.
                // parseMaterialDetails always sets extend to JSON object text, which is never
                // blank, so items with identical extend share a tid.
                material.tid = if (material.extend!!.isNotBlank()) material.extend!!.hashCode() else 0
            }
            // The token must be an integer string: "3" gives page 3, and a null or empty token
            // gives -1.
            val page = if (!TextUtils.isEmpty(nextPageToken)) Integer.parseInt(nextPageToken!!) else -1
            materialListBean.currentPage = page
            listener.onSuccess(materialListBean)
        }
    }
}
