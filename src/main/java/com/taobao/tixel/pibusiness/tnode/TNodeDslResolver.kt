/*
 * Rewrites a TNode DSL address before loading. Pre-release builds point one host to its dev
 * counterpart. A version placeholder is filled from remote config or a newer caller version, and
 * one biz line gets its scheme and page names swapped.
 */
package com.taobao.tixel.pibusiness.tnode

import android.net.Uri
import android.text.TextUtils
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pibusiness.common.environment.AppEnvironment
import com.taobao.tixel.pifoundation.arch.QPSession

object TNodeDslResolver {
    fun resolveDsl(originDsl: String, pageVersion: String? = null): String {
        var dsl = originDsl

        if (AppEnvironment.isPreRelease() && Uri.parse(originDsl).host == "g.alicdn.com") {
            dsl = originDsl.replace("g.alicdn.com", "dev.g.alicdn.com")
        }

        if (dsl.contains("{{tnode_page_version}}")) {
            val configVersion = RemoteConfig2.getTnodePageVersion()
            // The caller's pageVersion is used only when it is non-empty and newer than the config
            // version. For example, config 1.2 against page 1.10 gives 1.10; otherwise the config
            // version is used.
            val targetVersion = if (!pageVersion.isNullOrEmpty() && compareVersion(configVersion, pageVersion) < 0) {
                pageVersion
            } else {
                configVersion
            }
            dsl = dsl.replace("{{tnode_page_version}}", targetVersion)
        }

        if (TextUtils.equals(QPSession.getBizLine(), "qinpai")) {
            if (dsl.startsWith("native://qinpai.taobao.com/qn_content_picker")) {
                dsl = dsl.replace("native://qinpai.taobao.com/qn_content_picker", "qinpai://m.qinpai.com/quick_publish")
            }
            dsl = dsl.replace("qinpai_qn_tnode", "qinpai_tnode")
            dsl = dsl.replace("native://", "qinpai://")
        }

        return dsl
    }

    /**
     * Compares dot-separated numeric parts from left to right, treating missing parts as zero, so
     * "1.0" equals "1". Any part that is not an integer makes toInt throw.
     */
    fun compareVersion(version1: String, version2: String): Int {
        val v1 = version1.split(".").map { it.toInt() }
        val v2 = version2.split(".").map { it.toInt() }
        val maxLength = maxOf(v1.size, v2.size)
        for (i in 0 until maxLength) {
            val num1 = if (i < v1.size) v1[i] else 0
            val num2 = if (i < v2.size) v2[i] else 0
            if (num1 < num2) return -1
            if (num1 > num2) return 1
        }
        return 0
    }
}
