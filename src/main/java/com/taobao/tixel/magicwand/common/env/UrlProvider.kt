/*
 * Builds full H5 page addresses by joining three parts: a host, a middle path and a page key.
 * EnvConfig.isRelease() chooses between the release host and the pre host. The constants below are
 * relative keys that getProviderUrl can join. getFeedbackUrl adds the caller's query parameters to
 * its address. getPublishCommonUrl picks a CDN template by environment.
 */
package com.taobao.tixel.magicwand.common.env

import android.net.Uri
import android.text.TextUtils

class UrlProvider {

   companion object {
       @JvmStatic
        fun getAITextSelectGoodUrl() = getProviderUrl("/guangguang/goods.html?no_title=true&white_status_bar=true&ugcScene=QinPai&isGuess=1&source=selfShop&single=1")

       @JvmStatic
       @JvmOverloads
       fun getFeedbackUrl(params: Map<String, String>? = null): String {
           // Passes its own middle path instead of the common one, while the host is still chosen
           // by environment.
           val originUrl = getProviderUrl("/feedback.html?apptype=qinpai_android", "/app/cupcake-fe/app-feedback-new")
           val builder : Uri.Builder = Uri.parse(originUrl).buildUpon()
           // A null map only round-trips the address through parse and build. Each entry is
           // encoded by appendQueryParameter and appended, so a key already in the base query,
           // such as apptype, is added a second time rather than replaced.
           params?.let { it ->
               val entries: Set<Map.Entry<String, String>> = params.entries
               for (entry in entries) {
                   builder.appendQueryParameter(entry.key,entry.value)
               }
           }
           return builder.build().toString()
       }




       // An empty middle path falls back to the common path
       @JvmStatic
       fun getProviderUrl(key: String, middlePath: String = "") : String{
            var middlePathSelf = middlePath;
            if (TextUtils.isEmpty(middlePath)){
                middlePathSelf = COMMON_PATH
            }
           // Example: key "/x.html" with no middle path in release gives the release host, then
           // the common path, then "/x.html". Any other environment uses the pre host instead.
           return if(EnvConfig.isRelease())RELEASE_HOST + middlePathSelf + key else PRE_HOST+middlePathSelf + key
        }

       @JvmStatic
       fun getProviderUrl(key: String) : String = getProviderUrl(key, "")

        @JvmStatic
        fun getPublishCommonUrl(version : String) = String.format(if(EnvConfig.isRelease())"https://g.alicdn.com/taopai/umipublish/%s/main.json" else "https://dev.g.alicdn.com/taopai/umipublish/%s/main.json", version)

       private const val PRE_HOST = "https://market.wapa.taobao.com";
       private const val RELEASE_HOST = "https://market.m.taobao.com";

       const val GOODS_CARD_URL = "/home.html?v=2";//添加商品
       const val HOT_URL =  "/hot-list/hot-spot.html?v=1";//热点
       const val TOPIC_URL =  "/topic/group.html?margin_top=true&no_title=true";//话题
       private const val COMMON_PATH =  "/app/cupcake-fe/qinpai-native-h5"//预发以及线上路径

      const val  HOME_PAGE_DOWNGRADE_URL = "/expert.html?tnode=1";// 作为首页兜底
      const val  HOME_PAGE_URL = "/homepage.html?tnode=1";//首页
      const val  MSG_ENTRY_WITH_TAB_URL = "/notice/center-v2.html?v=1&edit=1";//消息通知
      const val  MSG_ENTRY_URL = "/notice/center-v2.html?show_back=true&no_title=true&v=1&edit=1";//进入通知
      const val  BRAND_URL = "/guangguang/brand.html?no_title=true";
      const val  FRENDS_URL = "/guangguang/friends.html?no_title=true";


      const val  PUBLISHED_GUESS_URL = "/published/may_like.html"; //我猜问答
      const val  PUBLISHED_GUANG_URL = "/published/tb_guang.html";// 逛逛问答

      const val  PUBLISHED_UNIFY_URL = "/published/unify.html?edit=1";
      const val  SHOOT_CUT_URL = "/pai2.html?goUpdate=0&v=3";//逛逛剪同款
      const val  SHOOT_CUT_URL_NEW = "/pai3.html?goUpdate=0&v=3";//新版逛逛剪同款

      const val  LIVE_REMAKE_URL = "/liveremake.html";// 视频改视频
      const val  LIVE_CUT_URL = "/livecut.html";// 视频切片

      const val  OPERATOR_URL = "/web/double12.html";//运营页地址
      const val  PRIVACY_URL = "/m-privacy-center/index.html";//隐私中心
    }
}
