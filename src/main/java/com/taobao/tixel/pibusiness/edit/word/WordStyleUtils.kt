/*
 * Reads and writes text styling for the selected text clip through the MarvelBox editor.
 * applyStyle applies one style property, given as a type and a value, to the selected clip alone
 * or to every effect-styled text clip on the timeline. It then updates the clip's text sound for
 * type 800 and pauses playback. getWordConfig builds a WordStyleConfig snapshot from the editor's
 * values for the selected clip. The apply-all switch is persisted in shared preferences.
 */
package com.taobao.tixel.pibusiness.edit.word

import android.text.TextUtils
import com.taobao.tixel.pibusiness.edit.word.extra.effect.WordEffectModel
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.base.TimelineClipLoader
import com.taobao.tixel.pimarvel.model.word.WordStyleConfig
import com.taobao.tixel.pimarvel.model.word.WordStyleApplier
import com.taobao.tixel.pimarvel.model.word.WordTextData

object WordStyleUtils {
    @JvmStatic
    fun applyStyle(
        baseEnv: EditorModelHolder,
        type: Int,
        `object`: Any,
        applyAll: Boolean
    ) {
        val clip = baseEnv.exporter.getSelectedClip<BaseClip>()
        if (clip is WordTextData) {
            // The batch path runs only when applyAll is requested and the selected clip itself has
            // an effect style. It passes 2 to applyStyleProperty where the single-clip path passes
            // 1.
            if (applyAll && clip.hasEffectStyle()) {
                val ids = collectWordClipIds(baseEnv)
                // Position is read once before the loop, so every collected clip, the selected one
                // included, ends up at the selected clip's position.
                val px = baseEnv.marvel.editor.getPositionX(clip.clipId)
                val py = baseEnv.marvel.editor.getPositionY(clip.clipId)
                for (id in ids) {
                    WordStyleApplier.applyStyleProperty(baseEnv.marvel, id, 2, type, `object`)
                    baseEnv.marvel.editor.setPosition(id, px, py)
                    applyScale(baseEnv, id, type, `object`)
                }
            } else {
                WordStyleApplier.applyStyleProperty(baseEnv.marvel, clip.clipId, 1, type, `object`)
                applyScale(baseEnv, clip.clipId!!, type, `object`)
            }
            // Only the word effect (type 800) changes the sound. It is kept when the effect is a
            // WordEffectModel that contains sound, and the clip's text audio is removed otherwise.
            if (type == 800) {
                val enableSound =
                    `object` is WordEffectModel && `object`.isContainSound()
                applySound(baseEnv, clip, enableSound)
            }
            baseEnv.exporter.pause()
        }
    }

    /**
     * There are three cases. With existing text audio and sound enabled, the audio clip's hide
     * extra is set to "1" and volume becomes 100. With existing audio and sound disabled, the
     * audio clip is deleted and volume becomes -1. With no audio, volume becomes -1. Each case
     * writes the volume to both the clip extra and the clip field.
     */
    private fun applySound(
        baseEnv: EditorModelHolder,
        clip: WordTextData,
        enableSound: Boolean
    ) {
        val marvel: MarvelBox = baseEnv.marvel
        val wordTextAudio: String? = marvel.editor.getTextAudio(clip.clipId)
        if (!TextUtils.isEmpty(wordTextAudio)) {
            if (enableSound) {
                marvel.editor.setClipExtra(wordTextAudio, "qinpai_qn_clip_hide", "1")
                marvel.editor.setClipExtra(clip.clipId, "qinpai_qn_clip_volume", 100.toString())
                clip.volume = 100
            } else {
                marvel.editor.deleteClip(wordTextAudio!!)
                marvel.editor.setClipExtra(clip.clipId, "qinpai_qn_clip_volume", (-1).toString())
                clip.volume = -1
            }
        } else {
            clip.volume = -1
            marvel.editor.setClipExtra(clip.clipId, "qinpai_qn_clip_volume", (-1).toString())
        }
    }

    @JvmStatic
    fun isApplyAllSubtitles(): Boolean {
        return SharedPrefs.getBoolean(
            AppHolder.context, "key_editor_apply_all_same_word", true
        )
    }

    /**
     * Scans every clip of every track and keeps only text clips that have an effect style. The
     * selected clip qualifies by the same test.
     */
    private fun collectWordClipIds(baseEnv: EditorModelHolder): List<String> {
        val list: MutableList<String> = ArrayList()
        val timeline = baseEnv.exporter.getTimeline()
        for (track in timeline.getTracks()) {
            for (clip in track.clipList) {
                if (clip is WordTextData && clip.hasEffectStyle()) {
                    list.add(clip.clipId!!)
                }
            }
        }
        return list
    }

    @JvmStatic
    fun getWordConfig(baseEnv: EditorModelHolder): WordStyleConfig {
        val clip = baseEnv.exporter.getSelectedClip<BaseClip>()
        val config = WordStyleConfig()
        if (clip is WordTextData) {
            val marvel: MarvelBox  = baseEnv.marvel
            val scale: Float = marvel .editor.getScale(clip.clipId)
            config.mTextSize = TimelineClipLoader.floatToLevel(scale)
            config.mTextColor = marvel .editor.getTextColor(clip.clipId)
            config.rotation = TimelineClipLoader.argbAlphaToFloat(config.mTextColor)
            //描边
            config.mOutlineEnable = marvel .editor.getTextOutlineEnable(clip.clipId)
            if (config.mOutlineEnable == 1) {
                config.mOutlineSize = marvel .editor.getTextOutlineSize(clip.clipId).toFloat()
                config.mOutlineColor = marvel .editor.getTextOutlineColor(clip.clipId)
                config.posX = TimelineClipLoader.argbAlphaToFloat(config.mOutlineColor)
            } else {
                config.mOutlineSize = 4.0f
                config.posX = 1F
            }
            //阴影
            config.mShadowEnable = marvel .editor.getTextShadowEnable(clip.clipId)
            if (config.mShadowEnable == 1) {
                config.mShadowColor = marvel .editor.getTextShadowColor(clip.clipId)
                config.posY = TimelineClipLoader.argbAlphaToFloat(config.mShadowColor)
            } else {
                config.posY = 1F
            }
            //加黑加粗
            config.mBold = if (marvel .editor.isTextBold(clip.clipId)) 1 else 0
            config.mItalics = if (marvel .editor.isTextItalics(clip.clipId)) 1 else 0
            config.fontPath = marvel.editor.getClipExtra(
                clip.clipId,
                "qinpai_qn_word_effect_id"
            )
            config.colorfulConfig = marvel.editor.getClipExtra(
                clip.clipId,
                "qinpai_qn_font_id"
            )
        }
        return config
    }

    @JvmStatic
    fun setApplyAllSubtitles(enable: Boolean) {
        SharedPrefs.putBoolean(
            AppHolder.context,
            "key_editor_apply_all_same_word",
            enable
        )
    }

    fun hasEffectStyle(baseEnv: EditorModelHolder): Boolean {
        val clip = baseEnv.exporter.getSelectedClip<BaseClip>()
        return clip is WordTextData && clip.hasEffectStyle()
    }

    /**
     * Acts only for type 7 with an Int value. It converts that level to a float scale and writes
     * it into the clip model's transform.
     */
    private fun applyScale(baseEnv: EditorModelHolder, id: String, type: Int, `object`: Any) {
        if (type == 7 && `object` is Int) {
            val scale: Float = TimelineClipLoader.levelToFloat(`object`)
            val c = baseEnv.exporter.findClip<BaseClip>(id)
            if (c is WordTextData) {
                c.getTransform().mScale=scale
            }
        }
    }
}
