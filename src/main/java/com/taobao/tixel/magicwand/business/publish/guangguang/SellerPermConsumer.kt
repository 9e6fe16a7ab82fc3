/*
 * Parses a seller-permission JSON string into an integer status, passes it straight to the
 * callback, and then records a check_guess event with the encoded string. Status starts at 3 and
 * stays 3 if parsing throws. A sub account without mmpGuangheCreator gets 5. Otherwise a true
 * sellerPermission gives 1, and when it is false the conditions decide between 4 (6 for a sub
 * account) and 2.
 */
package com.taobao.tixel.magicwand.business.publish.guangguang

import android.util.Log

import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.common.user.UserManager
import com.taobao.tixel.pibusiness.common.ut.UTHelper

import io.reactivex.functions.Consumer

import java.net.URLEncoder

class SellerPermConsumer(private val callback: (Int) -> Unit):Consumer<String>{

    override fun accept(t: String?) {
        Log.d("PublishHandler", "checkGuessSellerPerm response:$t")
        val isSubAccount= UserManager.getInstance().isSubAccount
        var status=3
        try {
            val jsonObject= JSON.parseObject(t)
            val mmpGuangheCreator= jsonObject.getBoolean("mmpGuangheCreator")
            if (isSubAccount&& !mmpGuangheCreator){
                status=5
            }else{
                val dataObj=jsonObject.getJSONObject("sellerCnxh")
                var result=dataObj.getBoolean("sellerPermission")
                if(!result){
                    val conditions=dataObj.getJSONArray("conditions")
                    // result turns true only for a non-empty list whose items all have satisfied
                    // true; a missing or empty list leaves it false, giving 2.
                    if(conditions!=null&&conditions.size>0){
                        result=true
                        val count=conditions.size
                        for(i in 0 until count){
                            val itemObj=conditions.getJSONObject(i)
                            result=result&&itemObj.getBoolean("satisfied")
                            if (!result)break
                        }
                    }
                    status=when{
                        result -> if(isSubAccount) 6 else 4
                        else -> 2
                    }
                }else{
                    status = 1
                }
            }
        }catch (t:Throwable){}
        callback(status)
        UTHelper.statControlClick("api", "publish", "check_guess", mutableMapOf("ret" to "true", "data" to t.let { URLEncoder.encode(it) }))
    }
}
