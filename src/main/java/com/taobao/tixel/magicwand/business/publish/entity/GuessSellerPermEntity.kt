/*
 * Checks the seller permission for guess-you-like publishing and can apply for it. onResponse
 * folds the account type and the response into one of six states and caches it. When dialogs are
 * on, handleAction turns that state into a grant, a dialog or a toast. State 4 can lead to
 * sendPermissionRequest, whose answer reaches the caller through GuessPermCallback.
 */
package com.taobao.tixel.magicwand.business.publish.entity

import android.content.Context
import android.taobao.windvane.a_2
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.business.publish.PublishGuessPermDialog
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.magicwand.common.user.UserManager
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.util.ToastUtils
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.net.URLEncoder

/**
 * 猜你喜欢权限申请Entity
 */

class GuessSellerPermEntity : PublishPermEntity() {
    /**
     * checkUrl is both the POST target and the URL whose cookie is attached to that request.
     */
    private val checkUrl: String = "https://creator.example/creator/seller/v2/openSellerPermission"
    private val permissionHelpUrl: String = "https://docs.example/help/seller-permission"

    /**
     * 状态：1 有权限，2 无权限，3 校验出错，4 可申请，5 子账号无授权，6 子账号无权限
     */
    private fun handleAction(context: Context, state: Int, callback: (granted: Boolean) -> Unit) {
        // State 1 grants at once. States 2 and 6 show a denial dialog where deny gives false and
        // continue gives true. State 4 offers an application, and state 5 gives false from either
        // button. State 3 only toasts, so its callback is never invoked, and any other value does
        // nothing.
        when (state) {
            1 -> {
                callback(true)
            }
            2 -> {
                val guessPermDialog = PublishGuessPermDialog(context)
                guessPermDialog.showDenied(QinpaiConfig.isPublishGuessOldChannelEnabled())
                guessPermDialog.setOnDenyCallback {
                    guessPermDialog.dismiss()
                    callback(false)
                }
                guessPermDialog.setOnContinueCallback {
                    guessPermDialog.dismiss()
                    callback(true)
                }
                guessPermDialog.show()
                TrackUtils.sendPageClickSimple("export_select", "no_authority", null)
            }
            4 -> {
                val guessPermDialog2 = PublishGuessPermDialog(context)
                guessPermDialog2.showApplyState()
                guessPermDialog2.setOnApplyCallback {
                    guessPermDialog2.dismiss()
                    // The result now comes from GuessPermCallback once the application request
                    // answers.
                    sendPermissionRequest(context, callback)
                }
                guessPermDialog2.show()
                TrackUtils.sendPageClickSimple("export_select", "allow", null)
            }
            3 -> {
                ToastUtils.toastShow(context, "校验发布权限出错，请重试")
            }
            5 -> {
                val dialogSub = PublishGuessPermDialog(context)
                dialogSub.showAuthorRequired(QinpaiConfig.isPublishGuessOldChannelEnabled())
                dialogSub.setOnDenyCallback {
                    dialogSub.dismiss()
                    callback(false)
                }
                dialogSub.setOnAuthorCallback {
                    dialogSub.dismiss()
                    callback(false)
                }
                dialogSub.show()
                TrackUtils.sendPageClickSimple("export_select", "subaccount_no_authority", null)
            }
            6 -> {
                val dialogSub2 = PublishGuessPermDialog(context)
                dialogSub2.showSubAccountDenied(QinpaiConfig.isPublishGuessOldChannelEnabled())
                dialogSub2.setOnDenyCallback {
                    dialogSub2.dismiss()
                    callback(false)
                }
                dialogSub2.setOnContinueCallback {
                    dialogSub2.dismiss()
                    callback(true)
                }
                dialogSub2.show()
                TrackUtils.sendPageClickSimple("export_select", "no_authority", null)
            }
        }
    }

    private fun sendPermissionRequest(context: Context, callback: (granted: Boolean) -> Unit) {
        // The body is an empty JSON object; the cookie stored for checkUrl is sent, or an empty
        // header when a_2 returns null.
        val request = Request.Builder()
            .url(checkUrl)
            .post(RequestBody.create(MediaType.parse("application/json"), JSONObject().toJSONString()))
            .addHeader("Cookie", a_2.getCookie(checkUrl) ?: "")
            .build()

        // A new OkHttpClient is built for each call, and enqueue makes the callback run
        // asynchronously.
        OkHttpClient().newCall(request).enqueue(GuessPermCallback(context, callback))
    }

    override val api: String
        get() = "mtop.alibaba.tspeditor.app.guang.seller.hasPermission"

    override val cacheKeyPrefix: String
        get() = "guess_seller_perm_"

    public override fun onResponse(
        context: Context,
        data: String,
        callback: (granted: Boolean) -> Unit
    ) {
        TLog.loge("PublishHandler", "GuessSellerPermEntity checkGuessSellerPerm response:$data")
        Log.d("PublishHandler", "checkGuessSellerPerm response:$data")
        // Sub-account status decides between states 5 or 6 and states 2 or 4, so it is read before
        // parsing.
        val isSubAccount = UserManager.getInstance().isSubAccount()
        var state: Int
        try {
            val obj = JSON.parseObject(data)
            // 判断线上的账号有导购权限
            val mmpGuangheCreator = obj.getBoolean("mmpGuangheCreator")
            var sellerCnxh: JSONObject? = null
            // For a main account mmpGuangheCreator is never evaluated; for a sub-account a null
            // value throws and gives state 3. Example: a sub-account with mmpGuangheCreator false
            // gets 5 without sellerCnxh being read.
            if (isSubAccount && !mmpGuangheCreator) {
                state = 5
            } else {
                var sellerPermission = false
                sellerCnxh = obj.getJSONObject("sellerCnxh")
                // A missing sellerCnxh or sellerPermission throws inside the try and yields state
                // 3.
                sellerPermission = sellerCnxh.getBoolean("sellerPermission")
                if (sellerPermission) {
                    state = 1
                } else {
                    var canOpen = false
                    val conditions = sellerCnxh.getJSONArray("conditions")
                    // canOpen ends true only when conditions is non-empty and every entry is
                    // satisfied; the loop stops at the first unsatisfied one. Example: [true,
                    // false] stops at index 1 with canOpen false, giving state 2; an absent or
                    // empty array also gives 2.
                    if (conditions != null && conditions.size > 0) {
                        val length = conditions.size
                        canOpen = true
                        for (i in 0 until length) {
                            val condition = conditions.getJSONObject(i)
                            val satisfied = condition.getBoolean("satisfied")
                            canOpen = canOpen and satisfied
                            if (!canOpen) {
                                break
                            }
                        }
                    }
                    // 可以申请猜你喜欢权限
                    state = if (!canOpen) {
                        2
                    } else {
                        // When all conditions are met, sub-accounts get 6 (a denial dialog with
                        // continue) and main accounts get 4 (an apply dialog).
                        if (isSubAccount) {
                            6
                        } else {
                            4
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            state = 3
            TLog.loge("PublishHandler", "GuessSellerPermEntity checkGuessSellerPerm parse error:" + e.message)
        }
        // The state is cached before any dialog, so once 1 is stored a later requestPerm returns
        // true without a request.
        saveCachedPermState(state)
        if (showDialog) {
            handleAction(context, state, callback)
        }
        // The raw response is URL-encoded into the tracking data.
        TrackUtils.sendPageExposure(
            "api", "publish", "check_guess",
            mapOf("ret" to "true", "data" to URLEncoder.encode(data))
        )
    }

    /**
     * Logs and tracks the failure; the message may be null, since error is nullable.
     */
    override fun onError(error: Throwable?) {
        TLog.loge(
            "PublishHandler",
            "GuessSellerPermEntity checkGuessSellerPerm onHandleError:" + error?.message
        )
        TrackUtils.sendPageExposure(
            "api", "publish", "check_guess",
            mapOf("ret" to "false", "data" to error?.message)
        )
    }
}
