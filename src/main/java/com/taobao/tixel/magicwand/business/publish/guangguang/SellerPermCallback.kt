/*
 * OkHttp callback that turns a seller-permission check into an integer status and delivers it
 * through ThreadManager.post. A network failure or a parse error gives 3. Otherwise the JSON
 * success flag, sellerPermission, the conditions array and whether the user is a sub account
 * choose 1, 2, 4 or 5. Both paths also record a check_guess tracking event.
 */
package com.taobao.tixel.magicwand.business.publish.guangguang

import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.common.user.UserManager
import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.magicwand.common.utils.LogUtil
import com.taobao.tixel.util.thread.ThreadManager

import java.io.IOException
import java.net.URLEncoder

import okhttp3.Call
import okhttp3.Callback

class SellerPermCallback(private val callback: (Int) -> Unit):Callback{

    override fun onFailure(call: Call, e: IOException) {
        LogUtil.loge("PublishHandler", "checkGuessSellerPerm "+e.message)
        ThreadManager.post(2){
            callback(3)
        }
        UTHelper.statControlClick("api", "publish", "check_guess", mutableMapOf("ret" to "false", "data" to e.message))
    }

    override fun onResponse(call: Call, response: okhttp3.Response) {

        val responseStr=response.body()?.string()
        LogUtil.logd("PublishHandler", "checkGuessSellerPerm response:$responseStr")
        val isSubAccount= UserManager.getInstance().isSubAccount
        var perm=true
        var satisfied=true
        var success=false
        var error=false
        try {
            val jsonObject= JSON.parseObject(responseStr)
            success=jsonObject.getBoolean("success")
            if (success){
                val dataObj=jsonObject.getJSONObject("data")
                perm=dataObj.getBoolean("sellerPermission")
                val conditions=dataObj.getJSONArray("conditions")
                if(conditions!=null&&conditions.size>0){
                    val count=conditions.size
                    for(i in 0 until count){
                        val itemObj=conditions.getJSONObject(i)
                        // Every condition must hold, and the loop stops at the first false; for
                        // example, [true, false, true] ends false after the second item.
                        satisfied=satisfied and itemObj.getBoolean("satisfied")
                        if (!satisfied)break
                    }
                }else{
                    // A missing or empty conditions list counts as not satisfied.
                    satisfied=false
                }
            }else{
                // With success false both flags are cleared, so a non-sub account falls through to
                // 2.
                perm=false
                satisfied=false
            }
        }catch (t:Throwable){
            LogUtil.loge("PublishHandler", "checkGuessSellerPerm parse error:${t.message}")
            error=true
        }
        ThreadManager.post(2){
            callback(
                when{
                    error->3
                    !success&&isSubAccount -> 5
                    perm -> 1
                    satisfied -> 4
                    else -> 2
                }
            )

        }
        // The raw body is URL-encoded before it goes into the tracking map.
        UTHelper.statControlClick("api", "publish", "check_guess", mutableMapOf("ret" to "true", "data" to responseStr.let { URLEncoder.encode(it) }))
    }
}
