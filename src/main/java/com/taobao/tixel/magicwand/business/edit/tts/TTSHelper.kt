/*
 * Supplies the voice catalogue, audio file paths and tone-id parsing for text-to-speech editing.
 * The catalogue is rebuilt on every call from two QinpaiConfig switches plus a fixed block, so its
 * contents can differ between calls. Output paths come from the tone and an MD5 of the text, and
 * the two HuoShan helpers recognise and strip engine prefixes from a tone id. The apply-all flag
 * is read from preferences each time and is not cached here.
 */
package com.taobao.tixel.magicwand.business.edit.tts

import android.text.TextUtils
import com.taobao.downloader.util.Md5Util
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.common.config.PathConfig
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.util.sp.PreferencesUtils

object TTSHelper {

    /**
     * Builds a fresh list on each call, in insertion order: group 1, then group 2, then group 3;
     * the first constructor argument marks the group.
     */
    fun getTTSData(): List<EditorTTSBean> {
        val list = mutableListOf<EditorTTSBean>()
        // Groups 1 and 2 are each added only when their switch is on; with both off, the list
        // still holds the 21 group-3 entries.
        if (QinpaiConfig.isHuoshanTts1Enabled()) {
            list.add(EditorTTSBean(1, "小姐姐", "BV001_streaming"))
            list.add(EditorTTSBean(1, "东北老铁", "BV021_streaming"))
            list.add(EditorTTSBean(1, "台湾女生", "BV025_streaming"))
            list.add(EditorTTSBean(1, "动漫海绵", "BV063_streaming"))
            list.add(EditorTTSBean(1, "小萝莉", "BV064_streaming"))
            list.add(EditorTTSBean(1, "奶气萌娃", "BV051_streaming"))
        }
        if (QinpaiConfig.isHuoshanTts2Enabled()) {
            list.add(EditorTTSBean(2, "萌丫头", "zh_female_mengyatou"))
            list.add(EditorTTSBean(2, "卡通男孩", "zh_male_cartoonboy"))
            list.add(EditorTTSBean(2, "说唱小哥", "zh_male_rap"))
        }

        // Display labels repeat, even within this group (two entries share a label with ninger and
        // aimei), so only the id string tells entries apart.
        list.add(EditorTTSBean(3, "小姐姐", "zhitian_emo"))
        list.add(EditorTTSBean(3, "甜美女声", "qingqing"))
        list.add(EditorTTSBean(3, "标准女声", "aijia"))
        list.add(EditorTTSBean(3, "带货主播", "xiaoxian"))
        list.add(EditorTTSBean(3, "情感女声", "sijia"))
        list.add(EditorTTSBean(3, "亲切女声", "maoxiaomei"))
        list.add(EditorTTSBean(3, "活力女声", "zhimiao_emo"))
        list.add(EditorTTSBean(3, "新闻主播", "zhiyuan"))
        list.add(EditorTTSBean(3, "解说男声", "sicheng"))
        list.add(EditorTTSBean(3, "标准男声", "aida"))
        list.add(EditorTTSBean(3, "沉稳男声", "aicheng"))
        list.add(EditorTTSBean(3, "直播男声", "ailun"))
        list.add(EditorTTSBean(3, "磁性男声", "xiaogang"))
        list.add(EditorTTSBean(3, "萌小孩", "zhibei_emo"))
        list.add(EditorTTSBean(3, "标准女声", "ninger"))
        list.add(EditorTTSBean(3, "甜美女声", "aimei"))
        list.add(EditorTTSBean(3, "治愈童声", "jielidou"))
        list.add(EditorTTSBean(3, "清澈童声", "sitong"))
        list.add(EditorTTSBean(3, "东北老铁", "laotie"))
        list.add(EditorTTSBean(3, "吆喝女声", "laomei"))
        list.add(EditorTTSBean(3, "自然女声", "rosa"))
        return list
    }

    fun isApplyAll(): Boolean {
        // Returns false when the key has never been written.
        return PreferencesUtils.getBoolean(MagicWandApplication.getContext(), "tts_apply_all", false)
    }

    fun getTTSPath(text: String, tone: String): String {
        val md5 = Md5Util.getTextMd5(text)
        // The same text and tone always give the same file name, for example tone aida gives
        // aida_<md5>.aac in the AAC directory.
        return PathConfig.getTTSAacDir() + tone + "_" + md5 + ".aac"
    }

    fun isHuoShanTTS(tone: String?): Boolean {
        // A null or empty tone returns false before the !! runs; any id beginning with huoshan
        // counts, including the huoshan1- and huoshan2- forms.
        return !TextUtils.isEmpty(tone) && tone!!.startsWith("huoshan")
    }

    // Strips the HuoShan engine prefix from a tone id
    fun getHuoShanTone(tone: String): String {
        // replace removes every occurrence, not only a leading one: huoshan2-zh_male_rap becomes
        // zh_male_rap.
        return tone.replace("huoshan-", "").replace("huoshan1-", "").replace("huoshan2-", "")
    }
}
