/*
 * Keeps the word (text) track of the timeline and its clip list in step with the editor. Each add
 * method creates a clip in the editor first. It then records the editor's parent id as this
 * model's track id, so that later clips land on the same track. It writes qinpai_qn_* extras and
 * finally registers a WordTextData through addClip. If the editor returns an empty id, the add
 * methods return an empty string before anything is registered.
 */
package com.taobao.tixel.pimarvel.model.word

import android.text.TextUtils
import com.taobao.tixel.pimarvel.clip.ClipEditStrategy
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.base.TimelineClipLoader
import com.taobao.tixel.pimarvel.track.BaseClipTrack

class WordModel(baseEnv: EditorModelHolder, mData: WordItem, strategy: ClipEditStrategy)
    : BaseClipTrack<WordItem, WordTextData>(baseEnv, mData, strategy) {


    /**
     * Default scale and position for clips created by addWordClip; only positionX is a var, and
     * this file never changes it.
     */
    private val scale = 0.5f
    private var positionX = 0f
    private val positionY = 0.1f

    fun addWordClip(content: String, start: Long, end: Long, wordType: Int): String {
        val id = engine.editor.addTextClip(trackIdOrEmpty, TimelineClipLoader.formatText(content)
                , start, end)
        // TextUtils.isEmpty is true for null too, so the id!! below cannot fail.
        if (TextUtils.isEmpty(id)) return ""
        // Adopting the new clip's parent as the track id means the next addTextClip call uses this
        // track instead of an empty id.
        setTrackId(engine.editor.getParentId(id))
        engine.editor.setClipExtra(id, "qinpai_qn_word_type", "" + wordType)
        engine.editor.setClipExtra(id, "qinpai_qn_auto_word_text", content)
        engine.editor.setScale(id!!,scale)
        engine.editor.setPosition(id,positionX,positionY)
        // Style 2 is passed here for manual words, while addAutoTextClip passes style 1.
        applyWordEffects(engine,id,2)
        val clipData = WordTextData().apply {
            clipId = id
            text = content
            styleType = wordType
            setClipRange(this,start,end)
        }
        // The clip stays in the editor even when addClip rejects it; only the returned id becomes
        // empty.
        if(addClip(clipData)) return id
        return ""
    }

    fun setClipText(clipInfo: WordTextData, content: String?) {
        if (TextUtils.isEmpty(clipInfo.clipId)) return
        // The local sourceId and text are updated only when the editor reports success, so a
        // failed edit leaves the model unchanged.
        if (isSuccess(engine.editor.setText(clipInfo.clipId!!, content))) {
            clipInfo.sourceId = content
            clipInfo.text = content
        }
    }


    //添加商品词句模板
    fun addWordTemplate(id: String?, data: WordMaterialData) {
        val clipData = WordTextData()
        clipData.path = data.mMaterialPath
        clipData.clipId = id
        clipData.sourceId = data.mMaterialDetail.name
        clipData.styleType = 6
        // placeClip receives the fixed value 3000000L; this method creates no editor clip and only
        // registers the given id.
        placeClip(clipData,3000000L)
        addClip(clipData)
    }

    fun removeUnusedClips() {
        data.clipList.let { list ->
            if (list.isEmpty()) return
            // Walks from the end so that, if removeClip drops the entry from this list, indices
            // still to be visited do not shift.
            var index = list.size
            while (--index >= 0) {
                val clip = list[index]
                if (clip.hasEffectStyle()) removeClip(clip)
            }
        }
    }

    /**
     * 自动识别的词句
     */
    fun addAutoTextClip(content: String, isTemplate: Boolean): String {
        // On a whole timeline the clip spans 0 to the controller's end time; otherwise it starts
        // at the controller's duration and the end is the fixed 3000000L.
        val time = context.timeline.isWholeTimeline()
        val start = if (time) 0L else controller.getDuration()
        val end = if (time) controller.getEndTime() else 3000000L
        val trackId = trackIdOrEmpty

        val id = engine.editor.addTextClip(trackId, content, start, end)
        if (TextUtils.isEmpty(id))
            return ""
        // Here the effects are applied before the track id is adopted, which is the reverse of
        // addWordClip; the two steps touch different state.
        applyWordEffects(engine,id, 1)
        setTrackId(engine.editor.getParentId(id))
        engine.editor.setClipExtra(id, "qinpai_qn_word_type", 1.toString())
        val clipData = WordTextData().apply {
            clipId = id
            // isEnabled follows isTemplate, and placeClip is then given the fixed 3000000L, as in
            // addWordTemplate.
            isEnabled = isTemplate
            placeClip(this,3000000L)
        }
        if(addClip(clipData)) { return id!!
        } else return ""
    }

    fun bindTemplateInfo(clipId: String, data: WordMaterialData) {
        // The template extras are written only when changeClip reports success; otherwise the clip
        // keeps its old ones.
        val b = engine.editor.changeClip(clipId, data.mMaterialPath)
        if (b) {
            engine.editor.setClipExtra(clipId, "qinpai_qn_word_template_id", data.mMaterialDetail.tid.toString()+"")
            engine.editor.setClipExtra(clipId, "qinpai_qn_word_template_name", data.mMaterialDetail.name)
        }
    }

    /**
     * Returns the id of a new sub-project clip built from the material path, or "" if the editor
     * could not create it. It does not register a WordTextData; addWordTemplate can do that with
     * the returned id.
     */
    fun addTemplateClip(data: WordMaterialData): String {
        val start = context.exporter.duration
        val end = 3000000L
        var trackId = trackIdOrEmpty
        // Creates a "text" track when the model has none yet and keeps its id, so later clips
        // reuse it.
        if(TextUtils.isEmpty(trackId)){
            trackId = engine.editor.addTrack("text")
            setTrackId(trackId)
        }
        // The clip starts at the exporter's current duration, source start 0, and the end is the
        // fixed 3000000L.
        val id = engine.editor.addSubProjectClip(trackId, data.mMaterialPath, start, 0, end)
        if (TextUtils.isEmpty(id)) { return ""
        }
        engine.editor.run {
            setScale(id!!,0.7f)
            setClipExtra(id, "qinpai_qn_subproject_clip_type", "word_template")
            setClipExtra(id, "qinpai_qn_word_type", 6.toString()+"")
            setClipExtra(id, "qinpai_qn_word_template_id", data.mMaterialDetail.tid.toString()+"")
            setClipExtra(id, "qinpai_qn_word_template_name", data.mMaterialDetail.name)
        }
        return id!!
    }




    fun forbidNotify(needForbid : Boolean){
        // Passes the flag straight through to the editor's forbidNotify.
        engine.editor.forbidNotify(needForbid)
    }

    companion object {
        /**
         * Applies the outline and shadow style and the overrides for the given style. It then
         * records the background and font material ids and names as extras, but only for materials
         * that WordStyleApplier returns non-null.
         */
        fun applyWordEffects(marvelBox : MarvelBox, id : String? , style : Int){
            WordStyleApplier.applyOutlineShadowStyle(marvelBox,id)
            WordStyleApplier.applyOverrides(marvelBox,id, style)
            val wordMaterial38 = WordStyleApplier.getBackgroundMaterial(style)
            if (wordMaterial38 != null) {
                marvelBox.editor.setClipExtra(id, "qinpai_qn_word_effect_id", wordMaterial38.mMaterialDetail.tid.toString())
                marvelBox.editor.setClipExtra(id, "qinpai_qn_word_effect_name", wordMaterial38.mMaterialDetail.name)
            }
            val fontMaterial = WordStyleApplier.getTextMaterial(style)
            if (fontMaterial != null) {
                marvelBox.editor.setClipExtra(id, "qinpai_qn_font_id", fontMaterial.mMaterialDetail.tid.toString())
                marvelBox.editor.setClipExtra(id, "qinpai_qn_font_name", fontMaterial.mMaterialDetail.name)
            }
        }
    }
}
