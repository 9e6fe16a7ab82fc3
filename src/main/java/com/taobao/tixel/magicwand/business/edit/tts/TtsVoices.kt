/*
 * Supplies the voice catalogue and small tone and path helpers. The voices list is rebuilt on
 * every read: type 1 and type 2 groups appear only when their config switches are on, and type 3
 * entries always appear, in fixed order. isApplyAll reads a stored preference. The remaining
 * helpers build a digest-based audio path and recognise or strip Huoshan tone prefixes.
 */
package com.taobao.tixel.magicwand.business.edit.tts

import android.text.TextUtils
import com.taobao.download.util.DownloadUtils
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.util.storage.PrefsHelper

object TtsVoices {

    /**
     * The type numbers are the ones TtsManager branches on: 3 goes to audioGenerator and anything
     * else to huoShanGenerator. Titles repeat across groups, so only toneId separates entries.
     */
    val voices: List<TtsItem>
        get() {
            val audioVoices = ArrayList<TtsItem>()
            if (QinpaiConfig.isHuoshanTts1Enabled()) {
                audioVoices.add(TtsItem(1, "小姐姐", "BV001_streaming"))
                audioVoices.add(TtsItem(1, "东北老铁", "BV021_streaming"))
                audioVoices.add(TtsItem(1, "台湾女生", "BV025_streaming"))
                audioVoices.add(TtsItem(1, "动漫海绵", "BV063_streaming"))
                audioVoices.add(TtsItem(1, "小萝莉", "BV064_streaming"))
                audioVoices.add(TtsItem(1, "奶气萌娃", "BV051_streaming"))
            }

            if (QinpaiConfig.isHuoshanTts2Enabled()) {
                audioVoices.add(TtsItem(2, "萌丫头", "zh_female_mengyatou"))
                audioVoices.add(TtsItem(2, "卡通男孩", "zh_male_cartoonboy"))
                audioVoices.add(TtsItem(2, "说唱小哥", "zh_male_rap"))
            }

            audioVoices.add(TtsItem(3, "小姐姐", "zhitian_emo"))
            audioVoices.add(TtsItem(3, "甜美女声", "qingqing"))
            audioVoices.add(TtsItem(3, "标准女声", "aijia"))
            audioVoices.add(TtsItem(3, "带货主播", "xiaoxian"))
            audioVoices.add(TtsItem(3, "情感女声", "sijia"))
            audioVoices.add(TtsItem(3, "亲切女声", "maoxiaomei"))
            audioVoices.add(TtsItem(3, "活力女声", "zhimiao_emo"))
            audioVoices.add(TtsItem(3, "新闻主播", "zhiyuan"))
            audioVoices.add(TtsItem(3, "解说男声", "sicheng"))
            audioVoices.add(TtsItem(3, "标准男声", "aida"))
            audioVoices.add(TtsItem(3, "沉稳男声", "aicheng"))
            audioVoices.add(TtsItem(3, "直播男声", "ailun"))
            audioVoices.add(TtsItem(3, "磁性男声", "xiaogang"))
            audioVoices.add(TtsItem(3, "萌小孩", "zhibei_emo"))
            audioVoices.add(TtsItem(3, "标准女声", "ninger"))
            audioVoices.add(TtsItem(3, "甜美女声", "aimei"))
            audioVoices.add(TtsItem(3, "治愈童声", "jielidou"))
            audioVoices.add(TtsItem(3, "清澈童声", "sitong"))
            audioVoices.add(TtsItem(3, "东北老铁", "laotie"))
            audioVoices.add(TtsItem(3, "吆喝女声", "laomei"))
            audioVoices.add(TtsItem(3, "自然女声", "rosa"))

            return audioVoices
        }
    /**
     * Returns false when the "tts_apply_all" preference was never written.
     */
    val isApplyAll: Boolean
        get() = PrefsHelper.getBoolean(
            MagicWandApplication.getContext(),
            "tts_apply_all",
            false
        )

    /**
     * Puts the tone first, then a digest of the text. TtsManager names its files as text hashCode
     * followed by tone, so the two formats never produce the same path.
     */
    fun buildAudioPath(text: String, tone: String): String {
        val textHash: String = DownloadUtils.digest(text)
        return StoragePaths.getTtsDir() + tone + "_" + textHash + ".aac"
    }


    /**
     * 判断 toneId 是否是火山引擎音色
     */
    fun isHuoshanTone(toneId: String?): Boolean {
        // Null or empty gives false. Otherwise "huoshan" may appear anywhere; for example,
        // "huoshan1-BV001" gives true.
        return if (TextUtils.isEmpty(toneId)) {
            false
        } else {
            toneId!!.contains("huoshan")
        }
    }

    /**
     * Replaces every occurrence in turn. For example, "huoshan1-BV001_streaming" contains no
     * "huoshan-", so only the second replace applies and the result is "BV001_streaming".
     */
    fun stripHuoshanPrefix(toneId: String): String {
        return toneId
            .replace("huoshan-", "")
            .replace("huoshan1-", "")
            .replace("huoshan2-", "")
    }
}
