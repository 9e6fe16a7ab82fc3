/*
 * Fetches one content detail record by id through an mtop request and flattens chosen fields of it
 * into a flat JSONObject handed to a callback. The request is built, turned into a Single, mapped
 * to the response data string, then walked with null-safe lookups through account, content and
 * interaction nodes. Any absent node or field simply leaves its keys out of the result. Request
 * errors give (false, null) and log a tracking event.
 */
package com.taobao.tixel.magicwand.business.shopvideo

import android.annotation.SuppressLint

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.RequestBuilder
import com.taobao.tixel.pibusiness.common.ut.UTHelper

/**
 * 短视频请求-信息
 *
 */
object ShopVideoRequestModel {
    /**
     * Values under these keys are strings, except CONTENT_ITEM_IDS, which holds the JSON array
     * taken from the response as it stands.
     */
    const val ACCOUNT_NAME = "account_name"
    const val ACCOUNT_AVATAR_URL = "account_avatar_url"
    const val SHOP_ID = "shop_id"
    const val ACCOUNT_NAME_CLICK_URL = "account_name_click_url"
    const val CONTENT_ITEM_IDS = "content_item_ids"
    const val CONTENT_COVER_URL = "content_cover_url"
    const val CONTENT_TITLE = "content_title"
    const val CONTENT_SUMMARY = "content_summary"
    const val INTERACTION_COMMENT_COUNT = "interaction_comment_count"
    const val INTERACTION_FOLLOW_COUNT = "interaction_follow_count"
    const val INTERACTION_LIKE_COUNT = "interaction_like_count"
    const val INTERACTION_SHARE_COUNT = "interaction_share_count"

    /**
     * The result keys are the constants declared above, e.g. [INTERACTION_SHARE_COUNT].
     * Parse failures still report success with whatever fields were read.
     */
    @SuppressLint("CheckResult")
    fun requestContentDetail(contentId: String, callback: (Boolean, JSONObject?) -> Unit) {
        // The payload is the content id plus a fixed source value; the response is typed as
        // DefaultResponse, whose data string is parsed below.
        val builder = RequestBuilder(
            JSONObject().apply {
                put("contentId", contentId)
                put("source", "guangguang")
            },
            DefaultResponse::class.java
        )
            .setTarget("mtop.taobao.content.detail.mix.detail.h5", "1.0")
            .withoutECode()
            .withoutSession()

        // The subscription returned here is not kept, which is why the CheckResult lint is
        // suppressed on this method.
        builder.toSingle()
            .map { resp -> resp.data }
            .subscribe({ t ->
                val resultJSONObject = JSONObject()
                // Any exception thrown while parsing is dropped here; for example a list with no
                // entries makes getJSONObject(0) throw, so an empty result is still passed on with
                // true.
                runCatching {
                    // Only the first entry of the list is read, and any later entries are ignored.
                    JSON.parseObject(t)?.getJSONArray("list")?.getJSONObject(0)?.let {
                        // The avatar url sits one level deeper, under an avatar object, while
                        // name, shopId and nameClickUrl are direct string fields.
                        it.getJSONObject("account")?.let { accountJsonObject ->
                            accountJsonObject.getJSONObject("avatar")?.getString("url")
                                ?.let { url ->
                                    resultJSONObject.put(ACCOUNT_AVATAR_URL, url)
                                }
                            accountJsonObject.getString("name")?.let { name ->
                                resultJSONObject.put(ACCOUNT_NAME, name)
                            }
                            accountJsonObject.getString("shopId")?.let { shopId ->
                                resultJSONObject.put(SHOP_ID, shopId)
                            }
                            accountJsonObject.getString("nameClickUrl")?.let { nameClickUrl ->
                                resultJSONObject.put(ACCOUNT_NAME_CLICK_URL, nameClickUrl)
                            }
                        }
                        // itemIds is stored as the JSONArray object itself, not converted to a
                        // list or string.
                        it.getJSONObject("content")?.let { contentJsonObject ->
                            contentJsonObject.getJSONArray("itemIds")?.let { itemIds ->
                                resultJSONObject.put(CONTENT_ITEM_IDS, itemIds)
                            }
                            contentJsonObject.getString("coverUrl")?.let { coverUrl ->
                                resultJSONObject.put(CONTENT_COVER_URL, coverUrl)
                            }
                            contentJsonObject.getString("title")?.let { title ->
                                resultJSONObject.put(CONTENT_TITLE, title)
                            }
                            contentJsonObject.getString("summary")?.let { summary ->
                                resultJSONObject.put(CONTENT_SUMMARY, summary)
                            }
                        }
                        // Each count lives in its own sub-object, so {"like":{"count":12}} yields
                        // interaction_like_count as the string "12" because getString is used.
                        it.getJSONObject("interaction")?.let { interactionJsonObject ->
                            interactionJsonObject.getJSONObject("comment")?.getString("count")
                                ?.let { count ->
                                    resultJSONObject.put(INTERACTION_COMMENT_COUNT, count)
                                }
                            interactionJsonObject.getJSONObject("follow")?.getString("count")
                                ?.let { count ->
                                    resultJSONObject.put(INTERACTION_FOLLOW_COUNT, count)
                                }
                            interactionJsonObject.getJSONObject("like")?.getString("count")
                                ?.let { count ->
                                    resultJSONObject.put(INTERACTION_LIKE_COUNT, count)
                                }
                            interactionJsonObject.getJSONObject("share")?.getString("count")
                                ?.let { count ->
                                    resultJSONObject.put(INTERACTION_SHARE_COUNT, count)
                                }
                        }
                    }
                }
                // This runs once per successful response after parsing ends, whether it finished
                // or stopped partway; an empty object means no expected field was found.
                callback.invoke(true, resultJSONObject)
            }, {
                callback.invoke(false, null)
                // Only request or stream errors reach this handler, so parse problems are never
                // logged under this failure event.
                UTHelper.statControlClick(
                    "native_video_view",
                    "fail_in_load",
                    null
                )
            })
    }
}
