/*
 * Stateless TTS helpers: read the apply-all preference, build an audio file path from text and
 * tone, and recognize and strip HuoShan tone prefixes.
 */
package com.taobao.tixel.pibusiness.edit.tts

import android.text.TextUtils
import com.taobao.download.util.DownloadUtils
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs
import com.taobao.tixel.pimarvel.util.PathUtil

object TTSUtils {
    /**
     * 获取配置项中的， 是否应用全部 apply all的值。
     */
    @JvmStatic
    fun isApplyAll(): Boolean {
        val TTS_APPLY_ALL = "tts_apply_all"
        return SharedPrefs.getBoolean2(AppHolder.context, TTS_APPLY_ALL, false)!!
    }

    /**
     * 结合音色，构建一个片段的音色选择的文件
     */
    @JvmStatic
    fun buildFileName(displayString: String, tone: String): String {
        // Example: text "hi" with tone "t" gives the TTS dir, then the DownloadUtils hash of "hi",
        // then "_t.aac".
        val filePath = PathUtil.getTtsDir()
                .plus(DownloadUtils.hashString(displayString))
                .plus("_")
                .plus(tone)
                .plus(".aac")
        return filePath
    }

    /**
     * 判断是否是火山秒合
     * @param tone 音色id
     */
    @JvmStatic
    fun isHuoShanTone(tone: String?): Boolean {
        // Null or empty tones give false; "huoshan2-x" gives true.
        return if(!TextUtils.isEmpty(tone)) {
            tone!!.startsWith("huoshan")
        } else {
            false
        }
    }

    @JvmStatic
    fun stripHuoShanPrefix(tone: String): String {
        // Removes the markers wherever they occur, so "huoshan1-abc" becomes "abc".
        return tone.replace("huoshan-", "").replace("huoshan1-", "").replace("huoshan2-", "")
    }
}
