/*
 * Builds H5 page URLs and versioned template JSON URLs. The template getters put the version into
 * a format chosen by AppEnvironment.isPreRelease. buildUrl chooses its H5 host by
 * AppEnvironment.isProduction, so the two groups of URLs follow different environment checks.
 */
package com.taobao.tixel.pibusiness.common.environment

import android.text.TextUtils
import com.taobao.tixel.pifoundation.arch.QPSession

class UrlBuilder {

    companion object {

        fun getUrl(path: String): String {
            // An empty extPath makes buildUrl fall back to its default base path.
            return buildUrl(path, "");
        }

        @JvmStatic
        fun getCommentTnodeUrl(version:String):String{
            var urlFormat = if (AppEnvironment.isPreRelease()) "https://dev.cdn.example/taopai/comment_tnode/%s/main.json.json" else "https://cdn.example/taopai/comment_tnode/%s/main.json.json"
            // The version fills the single %s path segment before main.json.json, so "1.0" yields
            // ".../comment_tnode/1.0/main.json.json".
            return String.format(urlFormat, version)
        }

        fun getUmiPublishUrl(version:String):String{
            val urlFormat = if (AppEnvironment.isPreRelease()) "https://dev.cdn.example/taopai/umipublish/%s/main.json.json" else "https://cdn.example/taopai/umipublish/%s/main.json.json"
            return String.format(urlFormat, version)
        }

        fun getMyPublishListUrl(version:String):String{
            val urlFormat = if (AppEnvironment.isPreRelease()) "https://dev.cdn.example/Tixel/qinpai_qn_tnode/%s/my_publish_list_output/main.json.json" else "https://cdn.example/Tixel/qinpai_qn_tnode/%s/my_publish_list_output/main.json.json"
            return String.format(urlFormat, version)
        }

        fun getHomeUrl(version:String):String{
            val urlFormat = if (AppEnvironment.isPreRelease()) "https://dev.cdn.example/Tixel/qinpai_qn_tnode/%s/home_output/main.json.json" else "https://cdn.example/Tixel/qinpai_qn_tnode/%s/home_output/main.json.json"
            return String.format(urlFormat, version)
        }

        fun getGuangguangUrl(): String {
            // The query string passes through unchanged after the default base path.
            return getUrl("/guangguang/goods.html?no_title=true&white_status_bar=true&ugcScene=QinPai&isGuess=1&source=selfShop&single=1");
        }

        fun getBizType(): String {
            // Only an exact "qinpai" maps to itself; any other value, including null, gives
            // "native".
            return if ("qinpai" == QPSession.getBizLine()) "qinpai" else "native"
        }

        /**
         * No separator is inserted between host, extension and path, so extPath and path must each
         * begin with "/".
         */
        fun buildUrl(path:String, extPath:String): String {
            var url = StringBuilder();

            // TextUtils.isEmpty treats null and empty alike, so either one selects the default
            // base path.
            var extension = if (!TextUtils.isEmpty(extPath)) extPath else "/app/cupcake-fe/qinpai-native-h5";

            // Any non-production answer, pre-release or otherwise, uses the pre host. For example,
            // path "/a.html" with the default extension ends in
            // "/app/cupcake-fe/qinpai-native-h5/a.html" on either host.
            if(AppEnvironment.isProduction()) {
                // 线上
                url.append("https://h5.shop.example$extension").append(path);
            } else {
                // 预发
                url.append("https://h5-pre.shop.example").append(extension).append(path);
            }

            return url.toString();
        }
    }
}
