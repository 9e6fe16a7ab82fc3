/*
 * RxJava consumer that parses a material list JSON response into a MaterialListBean, gives each
 * scene a tid and the bean a next page number, then delivers it to the listener.
 */
package com.taobao.tixel.magicwand.business.edit.material

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import io.reactivex.functions.Consumer

class MaterialListParser<T>(private val listener: IMaterialListListener?) : Consumer<T> {
    override fun accept(o: T) {
        parseMaterialList(o as String)
    }

    fun parseMaterialList(s: String) {
        val obj = JSON.parseObject(s)
        val pageObj: JSONObject? = obj.getJSONObject("page")
        var nextPageToken: String? = null

        if (pageObj != null) {
            nextPageToken = pageObj.getString("nextPageToken")
        }
        var jsonArray: JSONArray? = obj.getJSONArray("result")

        // With no listener the parsed JSON is discarded and nothing is reported.
        if (listener != null) {
            var materialBean: MaterialListBean = MaterialListBean()
            var materialScenes: ArrayList<MaterialDetail> = MaterialRequest.parseMaterialDetails(jsonArray)
            materialBean.model = materialScenes

            for (scene in materialBean.model) {
                if (!scene.extend.isBlank()) {
                    // The tid is the hash of the extend string, so equal extend values give equal
                    // tids; blank extend gives 0.
                    scene.tid = scene.extend.hashCode()
                } else {
                    scene.tid = 0
                }
            }
            // A token of "3" gives page 3, a null or empty token gives -1, and a non-numeric token
            // throws NumberFormatException.
            materialBean.currentPage = if (!TextUtils.isEmpty(nextPageToken)) nextPageToken?.toInt()!! else -1

            listener.onSuccess(materialBean)
        }
    }
}
