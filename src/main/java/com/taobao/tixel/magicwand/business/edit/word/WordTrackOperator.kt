/*
 * Creates, edits and removes text clips in the MarvelBox editor and keeps a WordClipInfo for each
 * in the track data held by the base operator. Each add method first makes the clip in the editor,
 * records its track, and tags it with "qinpai_*" clip extras and styling. It then builds the
 * WordClipInfo, sets its timing through handleDuration and registers it with addClipData. Template
 * clips take two calls: addWordTemplateToMarvel creates the editor clip and returns its id, and
 * the caller must pass that id to addWordTempData to get the matching record. Add methods return
 * an empty string when the editor step or the record step fails.
 */
package com.taobao.tixel.magicwand.business.edit.word

import android.text.TextUtils
import com.taobao.tixel.magicwand.business.edit.EditorUtils
import com.taobao.tixel.magicwand.business.edit.editor.business.ClipAction
import com.taobao.tixel.magicwand.business.edit.model.operation.BaseTrackOperator
import com.taobao.tixel.magicwand.business.edit.model.operation.IOperatorProvider
import com.taobao.tixel.magicwand.business.edit.model.strategy.IStrategy
import com.taobao.tixel.magicwand.business.edit.word.templete.WordTempData
import com.taobao.tixel.magicwand.business.speechtexteditor.header.TextPosAndScaleInfo
import com.taobao.tixel.pimarvel.marvel.MarvelBox

/**
 * 播放器轨道 文字 操作封装类
 *
 */
class WordTrackOperator(
    mMarvelBox: MarvelBox,
    mData: WordTrackInfo,
    strategy: IStrategy,
    val dataProvider: IOperatorProvider
) :
    BaseTrackOperator<WordTrackInfo, WordClipInfo>(mMarvelBox, mData, strategy,dataProvider) {

    fun forbidNotify(forbidNotify: Boolean) {
        mMarvelBox.editor.forbidNotify(forbidNotify)
    }

    /**
     * Adds a blank text clip at the current play position lasting WORD_DURATION_US, styles it as
     * word type 1, and returns its id, or an empty string on failure.
     */
    fun addWord(): String? {
        var clipId = mMarvelBox.meEditor
            .addTextClip(getNotEmptyTrackId(),
                "",
                mProvider.getCurPlayTimeUs(),
                WORD_DURATION_US)

        if (TextUtils.isEmpty(clipId)) {
            return ""
        }


        setWordStyle(mMarvelBox, clipId, 1)
        setTrackId(mMarvelBox.editor.getTrackIdOfClip(clipId))

        mMarvelBox.meEditor
            .setClipExtra(clipId, "qinpai_word_type", 1.toString())

        val wordClipInfo = WordClipInfo()
        wordClipInfo.clipId = clipId
        handleDuration(wordClipInfo, WORD_DURATION_US)
        if (!addClipData(wordClipInfo)) {
            return ""
        } else {
            return clipId
        }
    }

    /**
     * Adds a clip of recognised text over the given span. The editor receives
     * EditorUtils.wrapText(content), while the unwrapped content is kept in the
     * "qinpai_auto_word_text" extra and in WordClipInfo.text.
     */
    fun addAutoWord(content: String?, startTimeUs: Long, durationUs: Long, wordType: Int): String? {
        var clipId = mMarvelBox.meEditor
            .addTextClip(getNotEmptyTrackId(), EditorUtils.wrapText(content), startTimeUs, durationUs)
        if (clipId.isNullOrBlank()) {
            return ""
        }
        setTrackId(mMarvelBox.editor.getTrackIdOfClip(clipId))
        mMarvelBox.meEditor
            .setClipExtra(clipId, "qinpai_word_type", wordType.toString())
        mMarvelBox.editor.setClipExtra(clipId, "qinpai_auto_word_text", content)
        // A fresh TextPosAndScaleInfo supplies the default scale and position, which are applied
        // before the type-2 style.
        val textPosAndScaleInfo = TextPosAndScaleInfo()
        mMarvelBox.editor.setScale(clipId, textPosAndScaleInfo.scale)
        mMarvelBox.editor.setPosition(clipId, textPosAndScaleInfo.posX, textPosAndScaleInfo.posY)
        setWordStyle(mMarvelBox, clipId, 2)

        val wordClipInfo = WordClipInfo()
        wordClipInfo.clipId = clipId
        wordClipInfo.text = content
        wordClipInfo.wordType = wordType

        // Unlike addWord, timing comes from the caller's start and duration rather than from the
        // play position.
        handleDuration(wordClipInfo, startTimeUs, durationUs)
        if (!addClipData(wordClipInfo)) {
            return ""
        } else {
            return clipId
        }
    }

    /**
     *  删除自动识别生成的文字
     */
    fun deleteAutoWord() {
        val allWordClipInfoList = mData.clipList
        if (allWordClipInfoList?.isNotEmpty() == true) {
            // Walking from the last index down means an entry removed from clipList during the
            // loop never shifts one that has not yet been visited.
            for(i in allWordClipInfoList.size - 1 downTo 0) {
                val wordClipInfo = allWordClipInfoList.get(i)
                if (wordClipInfo.isAutoWord()) {
                    deleteClip(wordClipInfo)
                }
            }
        }
    }

    /**
     *  修改text
     *  @param wordClipInfo clip 数据
     *  @param text 文字
     */
    fun updateText(wordClipInfo: WordClipInfo, text: String?) {
        if (!TextUtils.isEmpty(wordClipInfo.clipId)) {
            val code = mMarvelBox.editor.setText(wordClipInfo.clipId, text)
            // The local record changes only when the editor reports success, so on failure
            // clipName and text keep the old text.
            if (isSuccessCode(code)) {
                wordClipInfo.clipName = text
                wordClipInfo.text = text
            }
        }
    }

    /**
     * 添加一个文字模版到 marvel
     * @param wordTempData 包含素材目录
     * @return ClipId
     */
    fun addWordTemplateToMarvel(wordTempData: WordTempData) :String? {
        var curTime = dataProvider.getCurPlayTimeUs()
        var trackId = getNotEmptyTrackId()
        // If getNotEmptyTrackId yields an empty id, a new "text" track is created and remembered
        // before the clip is added.
        if (TextUtils.isEmpty(trackId)) {
            trackId = mMarvelBox.editor.addTrack("text")
            setTrackId(trackId)
        }

        var clipId = mMarvelBox.editor.addSubProjectClip(
            trackId,
            wordTempData.mMaterialPath,
            curTime,
            0L,
            WORD_DURATION_US
        )
        if (clipId.isNullOrBlank()) {
            return ""
        }
        // Template clips start at 0.7 scale and get word type 6 plus the template's tid and name
        // as extras; changeWordTemplate may later overwrite the tid and name extras.
        mMarvelBox.editor.setScale(clipId, 0.7f)

        mMarvelBox.meEditor
            .setClipExtra(clipId, "qinpai_subproject_clip_type", "word_template")
        mMarvelBox.meEditor
            .setClipExtra(clipId, "qinpai_word_type", 6.toString())
        mMarvelBox.editor.setClipExtra(
            clipId,
            "qinpai_word_template_id",
            wordTempData.mMaterialDetail.tid.toString()
        )
        mMarvelBox.editor.setClipExtra(
            clipId,
            "qinpai_word_template_name",
            wordTempData.mMaterialDetail.name
        )
        // No WordClipInfo is registered here; pass this id to addWordTempData.
        return clipId
    }

    /**
     * 添加模版之后，保存 clip 数据
     */
    fun addWordTempData(clipId: String?, wordTempData: WordTempData) {
        // Mirrors addWordTemplateToMarvel with the same path, tid, name and word type 6, and uses
        // the default three-second duration; the result of addClipData is not reported back.
        val wordClipInfo = WordClipInfo()
        wordClipInfo.path = wordTempData.mMaterialPath
        wordClipInfo.clipId = clipId
        wordClipInfo.clipName = wordTempData.mMaterialDetail.name
        wordClipInfo.tid = wordTempData.mMaterialDetail.tid.toString()
        wordClipInfo.wordType = 6
        handleDuration(wordClipInfo, WORD_DURATION_US)
        addClipData(wordClipInfo)
    }

    /**
     * 修改marvel clip 以及 clip 附加信息
     */
    fun changeWordTemplate(clipId: String, wordTempData: WordTempData) {
        // The extras are rewritten only when the editor accepts the new material path; the stored
        // WordClipInfo is left as it was.
        if (mMarvelBox.editor.changeClip(clipId, wordTempData.mMaterialPath)) {
            mMarvelBox.editor.setClipExtra(clipId,"qinpai_word_template_id", wordTempData.mMaterialDetail.tid.toString())
            mMarvelBox.editor.setClipExtra(clipId, "qinpai_word_template_name", wordTempData.mMaterialDetail.name)
        }
    }

    /**
     * 文字 clip 不做额外更新
     */
    override fun updateClipData(clipData: WordClipInfo?, handDuration: ClipAction?) {
    }

    companion object {
        /**
         * 3 × 1,000,000 µs, which is three seconds for each newly added word or template clip.
         */
        const val WORD_DURATION_US  = 3 * 1000000L

        /**
         * 设置默认的文字样式 以及 其它属性
         * @param marvelBox
         * @param clipId
         * @param wordType 默认类型
         */
        fun setWordStyle(marvelBox: MarvelBox, clipId: String?, wordType: Int) {
            // Applies the default style, then the last style used for this word type, and copies
            // the last effect and font tid and name into clip extras; when either lookup returns
            // null, its extras are left untouched.
            WordEditorHelper.setDefaultWordStyle(marvelBox, clipId)
            WordEditorHelper.applyLastStyle(marvelBox, clipId, wordType)
            var effectData = WordEditorHelper.getLastWordEffect(wordType)
            if (effectData != null) {
                marvelBox.meEditor
                    .setClipExtra(
                        clipId,
                        "qinpai_word_effect_id",
                        effectData.mMaterialDetail.tid.toString()
                    )
                marvelBox.meEditor
                    .setClipExtra(
                        clipId,
                        "qinpai_word_effect_name",
                        effectData.mMaterialDetail.name
                    )
            }
            var fontData = WordEditorHelper.getLastWordFont(wordType)
            if (fontData != null) {
                marvelBox.meEditor
                    .setClipExtra(
                        clipId,
                        "qinpai_font_id",
                        fontData.mMaterialDetail.tid.toString()
                    )
                marvelBox.meEditor
                    .setClipExtra(
                        clipId,
                        "qinpai_font_name",
                        fontData.mMaterialDetail.name
                    )
            }
        }
    }
}
