/*
 * Drives a cover-picking page for a video project: it loads or creates a MarvelBox2 project, shows
 * it on the view's surface, and lets the user set the cover from a video frame, an album image or
 * a smart suggestion, then overlay text, stickers and templates. Overlay clips are mirrored in
 * clipList, and exactly which one is selected there decides what every style, position and text
 * call acts on. Most editor work is followed by delayed Runnable tasks that first check
 * mIsDestroy, and sometimes list membership or the project key, before touching the view.
 * Confirming captures the surface, writes a JPEG on a background task and ends the activity
 * through finishWithResult, which also commits or cancels the editor.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.marvel.Const
import com.alibaba.marvel.java.OnScreenCaptureCallback
import com.taobao.taopai.business.record.model.VideoInfo
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.magicwand.business.edit.BaseData
import com.taobao.tixel.magicwand.business.edit.EditUtils
import com.taobao.tixel.magicwand.business.edit.ITransform
import com.taobao.tixel.magicwand.business.edit.header.CanvasSizeCalculator
import com.taobao.tixel.magicwand.business.edit.model.data.ClipInfo
import com.taobao.tixel.magicwand.business.edit.picenhance.PicEnhancer
import com.taobao.tixel.magicwand.business.edit.sticker.StickerClip
import com.taobao.tixel.magicwand.business.edit.sticker.StickerData
import com.taobao.tixel.magicwand.business.edit.sticker.StickerDialog
import com.taobao.tixel.magicwand.business.edit.sticker.StickerHelper
import com.taobao.tixel.magicwand.business.edit.sticker.StickerSelectCallback
import com.taobao.tixel.magicwand.business.edit.word.WordClip
import com.taobao.tixel.magicwand.business.edit.word.WordEditor
import com.taobao.tixel.magicwand.business.edit.word.WordEffectListener
import com.taobao.tixel.magicwand.business.edit.word.WordPresenter
import com.taobao.tixel.magicwand.business.edit.word.WordStyleInitializer
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectData
import com.taobao.tixel.magicwand.business.edit.word.extra.style.TextStyle
import com.taobao.tixel.magicwand.business.marvel.MarvelBox2
import com.taobao.tixel.magicwand.business.project.CanvasRatio
import com.taobao.tixel.magicwand.business.project.IntentExtras
import com.taobao.tixel.magicwand.business.project.ProjectReadyCallback
import com.taobao.tixel.magicwand.common.constant.DimenConst
import com.taobao.tixel.magicwand.common.dialog.base.DialogFactory
import com.taobao.tixel.magicwand.common.dialog.base.DialogHelper
import com.taobao.tixel.magicwand.common.navigation.UrlNavigator
import com.taobao.tixel.magicwand.common.track.ExportTracker
import com.taobao.tixel.magicwand.common.utils.ResUtils
import com.taobao.tixel.magicwand.common.utils.ViewUtils
import com.taobao.tixel.util.thread.DelayedTaskScheduler
import com.taobao.tixel.util.thread.task.Task
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLEncoder
import kotlin.Pair

/**
 * Acts as the presenter for the cover view, the word editor overlay and the page adapter at once;
 * onCreate must run before any other call because marvelBox, wordPresenter and pathList are
 * lateinit and are only set there.
 */
class CoverSelectPresenter(
    mContext: Context,
    private val videoInfo: VideoInfo?,
    private val editMode: Int
) : BasePresenter2(mContext),
    WordEffectListener,
    ICoverSelectContract.IPresenter,
    ItemViewCallbackHost {

    /**
     * Assigned only in initMarvelBox; every editor and viewer call below goes through it.
     */
    private lateinit var marvelBox: MarvelBox2
    private lateinit var wordPresenter: WordPresenter
    /**
     * Id of the clip holding the cover image; null or empty means none exists yet, so
     * applyCoverPath and applySmartCover add a new cover clip instead of swapping its resource.
     */
    private var coverClipId: String? = null
    private lateinit var pathList: List<String>
    /**
     * Holds the one sticker clip added from the sticker dialog; once set, later picks replace that
     * sticker's material rather than adding another clip.
     */
    private var stickerClipId: String? = null
    /**
     * Created in initMarvelBox; its second value is the linked id given to user-added clips and is
     * unselected by deselectCover, which uses !! and so needs this set first.
     */
    private var coverEditPair: Pair<String, String>? = null
    /**
     * Template pair found at init or set when a marvel.json template is applied; loadSelectedText
     * compares its second value with a clip's linked id to detect template text edits.
     */
    private var coverTemplatePair: Pair<String, String>? = null
    /**
     * Name of the last word effect applied by applyWordEffect, used to tell whether the clip text
     * was still auto-filled from that effect.
     */
    private var lastWordName: String? = null
    // bit flags of the cover operations, reported as "cover_operator"
    private var coverFlags: Int = 0
    /**
     * Result of the last PicEnhancer callback; finishWithResult reads it to decide whether to
     * unselect the template and commit or cancel an extra time.
     */
    private var picEnhanceEnabled: Boolean = false
    /**
     * Duration cached once in initMarvelBox and used as the length of every cover clip.
     */
    private var mDurationUs: Long = 0
    /**
     * Set in onDestroy; every delayed or background task checks it so none touches the view or
     * editor after teardown.
     */
    private var mIsDestroy: Boolean = false
    private val pageTag: String = "cover_select"
    /**
     * Appended to a millisecond timestamp to name the saved cover file in the cache directory.
     */
    private val SUFFIX: String = "_qp_cover.jpg"
    private val pageAdapter: CoverSelectPageAdapter = CoverSelectPageAdapter(this)
    private val templatePresenter: CoverTemplateClassifyPresenter = CoverTemplateClassifyPresenter(mContext, this)
    /**
     * The view receives this presenter twice: as the item callback host in the constructor and as
     * the contract presenter through setPresenter.
     */
    private val coverView: CoverSelectView = CoverSelectView(
        mContext,
        pageAdapter,
        templatePresenter.view,
        this
    ).apply {
        setPresenter(this@CoverSelectPresenter)
    }
    /**
     * Records where the current cover came from: VIDEO after seekTo, IMAGE after an album path,
     * SMART after a smart path. It is reported as cover_from on save and in the result intent.
     */
    private var sourceType: SourceType = SourceType.NORMAL
    /**
     * Stays -1 until the canvas ratio is read from the project, either at once for an existing
     * project or in MarvelBoxCallback once a new one is ready.
     */
    private var coverRatio: Int = -1
    /**
     * The overlay clips the page knows about; the first entry with isSelected true is "the
     * selected clip" for all edit calls.
     */
    private val clipList: MutableList<ClipInfo> = ArrayList()

    override fun confirmCover() {
        UrlNavigator.navigate(mContext, 15)
        ExportTracker.track(pageTag, "cover_upload", null)
    }

    /**
     * Sets bit 0x8 of the operation flags; the other bits come from seekTo (0x1), setCoverPath
     * (0x2) and template or text actions (0x4), so seeking then picking a smart cover gives 0x9,
     * reported as 9.
     */
    override fun setSmartCoverPath(path: String) {
        coverFlags = coverFlags or 0x8
        applySmartCover(path)
    }

    /**
     * Removes the selected clip from the editor, its bubble from the view and its entry from
     * clipList; does nothing when no clip is selected.
     */
    fun deleteSelectedClip() {
        val clip = getSelectedClip()
        clip?.let { selected ->
            marvelBox.editor.deleteClip(selected.getClipId())
            coverView.removeBubble(selected.getClipId())
            clipList.remove(selected)
        }
    }

    /**
     * Ids are set to empty strings rather than null; both read as empty to TextUtils.isEmpty, so
     * the next cover or sticker pick creates a fresh clip after every editor clip has been deleted
     * below.
     */
    override fun reset() {
        stickerClipId = ""
        coverClipId = ""
        coverView.clearBubbles()
        clipList.clear()
        coverTemplatePair = null
        deselectCover()
        marvelBox.editor.getAllClipIds()?.forEach { clipId ->
            marvelBox.editor.deleteClip(clipId)
        }
        coverView.setCurrentPage(pageAdapter.getSmartTabIndex())
        pageAdapter.setAlbumPath("")
        pageAdapter.refreshSmartPresenter()
        templatePresenter.hide()
        ExportTracker.track(pageTag, "reset", null)
    }

    /**
     * Reads the selected text clip's style back from the editor into a TextStyle; for any other
     * selection, or none, a default TextStyle is returned. Alphas are derived from the read
     * colours, and when outline or shadow is off, fixed defaults (outline size 4, alpha 1) are
     * filled in instead of editor values.
     */
    override fun getTextStyle(): TextStyle {
        val clip = getSelectedClip()
        val textStyle = TextStyle()
        if (clip != null && clip.getType() == 8) {
            textStyle.mTextSize = EditUtils.toTextSize(marvelBox.editor.getScale(clip.getClipId()))
            textStyle.mTextColor = marvelBox.editor.getTextColor(clip.getClipId())
            textStyle.mTextAlpha = EditUtils.toNormalizedColor(textStyle.mTextColor)
            textStyle.mOutlineEnable = marvelBox.editor.getTextOutlineEnable(clip.getClipId())
            if (textStyle.mOutlineEnable == 1) {
                textStyle.mOutlineSize = marvelBox.editor.getTextOutlineSize(clip.getClipId())
                textStyle.mOutlineColor = marvelBox.editor.getTextOutlineColor(clip.getClipId())
                textStyle.mOutlineAlpha = EditUtils.toNormalizedColor(textStyle.mOutlineColor)
            } else {
                textStyle.mOutlineSize = 4f
                textStyle.mOutlineAlpha = 1.0f
            }
            textStyle.mShadowEnable = marvelBox.editor.getTextShadowEnable(clip.getClipId())
            if (textStyle.mShadowEnable == 1) {
                textStyle.mShadowColor = marvelBox.editor.getTextShadowColor(clip.getClipId())
                textStyle.mShadowAlpha = EditUtils.toNormalizedColor(textStyle.mShadowColor)
            } else {
                textStyle.mShadowAlpha = 1.0f
            }
            textStyle.mBold = if (marvelBox.editor.isTextBold(clip.getClipId())) 1 else 0
            textStyle.mItalics = if (marvelBox.editor.isTextItalics(clip.getClipId())) 1 else 0
            textStyle.mWordEffectId = marvelBox.editor.getClipExtra(clip.getClipId(), "qinpai_word_effect_id")
            textStyle.mFontId = marvelBox.editor.getClipExtra(clip.getClipId(), "qinpai_font_id")
        }
        return textStyle
    }

    /**
     * Every call sets flag 0x4 and is tracked, but the template is only applied for WordEffectData
     * once coverEditPair exists. A marvel.json material replaces any earlier cover template and
     * its template text clips with a new pair and re-collects overlay clips under it; other
     * materials reuse the first template text clip, or add one spanning the whole duration, and
     * apply the effect to it.
     */
    override fun applyTemplate(baseData: BaseData?) {
        coverFlags = coverFlags or 0x4
        val properties = mutableMapOf(
            "template_id" to baseData?.mMaterialDetail?.getTid().toString(),
            "template_name" to baseData?.mMaterialDetail?.getName()
        )
        ExportTracker.track(pageTag, "template_apply", properties)
        templatePresenter.finishEditingWord()
        if (baseData is WordEffectData && coverEditPair != null) {
            deselectCover()
            val coverQuery = TemplatePairs.findPair(marvelBox, "cover_template")
            if (coverQuery != null) {
                removeTemplateClips(coverQuery)
            }
            if (isMarvelJson(baseData.mMaterialPath)) {
                val coverWordClips = clipList.filter { clip
                    -> clip.getType() == 8 && TextUtils.equals(marvelBox.editor.getClipExtra(clip.getClipId(), "cover_template"), "1")
                }
                coverWordClips.forEach { wordClip
                    -> marvelBox.editor.deleteClip(wordClip.getClipId())
                }
                // If the pair cannot be created the method stops here, after the old template and
                // its text clips were already removed.
                val templatePair = TemplatePairs.createPair(marvelBox, "cover_template", baseData.mMaterialPath, Long.MAX_VALUE)
                    ?: return
                marvelBox.editor.setClipExtra(templatePair.first, "qinpai_cover_template_name", baseData.mMaterialDetail?.getName())
                coverTemplatePair = templatePair
                bindCoverToClips(templatePair.second)
            } else {
                val coverClipWords = clipList.filter {
                    clipPattern -> clipPattern.getType() == 8 &&
                        TextUtils.equals(marvelBox.editor.getClipExtra(clipPattern.getClipId(), "cover_template"), "1")
                }
                val clipWord: ClipInfo
                if (coverClipWords.isEmpty()) {
                    val extraClipId = marvelBox.editor.addTextClip("", baseData.mMaterialDetail?.getName(), 0L, marvelBox.viewer.getDurationUs())
                    marvelBox.editor.setClipExtra(extraClipId, "cover_template", "1")
                    val wordClip = WordClip()
                    addClipToList(extraClipId, coverEditPair!!.second, wordClip)
                    wordClip.setDuration(marvelBox.viewer.getDurationUs())
                    clipWord = wordClip
                } else {
                    clipWord = coverClipWords[0]
                }
                applyWordEffect(clipWord as WordClip, baseData)
            }
        }
    }

    override fun getView(): View {
        return coverView
    }

    override fun onTimeUpdate(timeUs: Long, durationUs: Long) {
    }

    override fun onKeyboardStateChanged(show: Boolean, height: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * The manual tab hides the cover track so the live frame shows; any other tab shows it and, if
     * that tab's cover file exists, applies it through PageSelectTask on the scheduler rather than
     * inline.
     */
    override fun onPageSelected(position: Int) {
        if (position == pageAdapter.getManualTabIndex()) {
            updateCoverTrack(false)
        } else {
            updateCoverTrack(true)
            val coverPath = pageAdapter.getCoverPath(position)
            if (File(coverPath).exists()) {
                DelayedTaskScheduler.post(2, PageSelectTask(this, position, coverPath))
            }
        }
    }

    /**
     * timeUs is a fraction of the duration, not microseconds: with a duration of 10,000,000 µs and
     * timeUs 0.25, the seek goes to 2,500,000 µs. That absolute position is stored so
     * restoreSeekPosition can return to it when the page reopens.
     */
    override fun seekTo(timeUs: Float) {
        coverFlags = coverFlags or 0x1
        val seekTimeUs = (marvelBox.viewer.getDurationUs() * timeUs).toLong()
        IntentExtras.putExtra("cover_project_pos", seekTimeUs)
        marvelBox.viewer.seekTo(seekTimeUs, Const.SeekFlag.SeekEnd)
        sourceType = SourceType.VIDEO
    }

    /**
     * Refuses a page change only when the target is the album tab and nothing has been chosen in
     * the album; every other tab is always allowed.
     */
    override fun selectPage(pageIndex: Int): Boolean {
        return pageAdapter.getAlbumTabIndex() != pageIndex || pageAdapter.hasAlbumSelection()
    }

    override fun getCoverPaths(): List<String> {
        return pathList
    }

    override fun prepareViewer() {
        marvelBox.viewer.prepare()
    }

    override fun getDurationUs(): Long {
        return mDurationUs
    }

    override fun onPause() {
        super.onPause()
    }

    override fun isPlaying(): Boolean {
        return false
    }

    override fun onPlayStop() {
    }

    /**
     * Stats are reported first, then the surface is captured at its current pixel size; if the
     * capture yields a null bitmap, no file is written and the page stays open.
     */
    override fun confirm() {
        reportSaveStats()
        captureScreen(coverView.getSurfaceView().width, coverView.getSurfaceView().height) { bitmap ->
            postCoverBitmap(bitmap)
        }
    }

    /**
     * Primes the word input with the selected clip's text: type 8 clips give their editor text,
     * type 16 clips only when they are good stickers, read through StickerHelper. Editing text
     * linked to the cover template pair is tracked separately.
     */
    override fun loadSelectedText() {
        val clipSelected = getSelectedClip()
        if (clipSelected != null) {
            if (TextUtils.equals(clipSelected.getLinkedId(), coverTemplatePair?.second ?: "")) {
                ExportTracker.track(pageTag, "template_edittext", null)
            }
            when (clipSelected.getType()) {
                8 -> {
                    wordPresenter.prepareEdit()
                    val wordText = marvelBox.editor.getTextOf(clipSelected.getClipId())
                    wordPresenter.setInitText(wordText)
                }
                16 -> {
                    val stickerClip = clipSelected as StickerClip
                    if (stickerClip.isGoodSticker()) {
                        wordPresenter.prepareEdit()
                        val goodStickerContent = StickerHelper.getStickerContent(marvelBox, stickerClip.getClipId())
                        wordPresenter.setInitText(goodStickerContent)
                    }
                }
            }
        }
    }

    /**
     * Adds a text clip over the full duration with the hint string as its text and default style,
     * links it to the cover edit pair and selects it. The input is shown before the clip exists,
     * and the clip is only tracked in clipList when the editor returned a non-empty id.
     */
    override fun addTextClip() {
        coverFlags = coverFlags or 0x4
        deselectCover()
        wordPresenter.showInput(false, 308)
        val defaultText = ResUtils.getString(R.string.text_input_hint)
        val clipId = marvelBox.editor.addTextClip("", defaultText, 0L, marvelBox.viewer.getDurationUs())
        WordStyleInitializer.applyDefault(marvelBox, clipId, 3)
        if (!TextUtils.isEmpty(clipId)) {
            val wordClip = WordClip()
            addClipToList(clipId!!, coverEditPair!!.second, wordClip)
            wordPresenter.setInitText(defaultText)
        }
        ExportTracker.track(pageTag, "add_text", null)
    }

    /**
     * The enhancer's success is stored whether or not clips are refreshed; with refreshClips true
     * and success, the enable flag adds or removes the beauty effect on all cover clips.
     */
    override fun enhancePicture(enable: Boolean, refreshClips: Boolean) {
        PicEnhancer.enhance(mContext, true) { success: Boolean, resourcePath: String? ->
            picEnhanceEnabled = success
            if (success && refreshClips) {
                setPicEnhanceOnClips(enable, resourcePath)
            }
        }
    }

    /**
     * Needs coverEditPair to be non-null; this is why initMarvelBox creates the pair before
     * ensureCoverTrack.
     */
    private fun deselectCover() {
        marvelBox.editor.unselectClip(coverEditPair!!.second)
    }

    /**
     * An empty resource path leaves both the view's toggle and the clips untouched.
     */
    private fun setPicEnhanceOnClips(enable: Boolean, filePath: String?) {
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        coverView.setPicEnhance(enable)
        marvelBox.editor.getCoverClips()?.forEach { clipId: String ->
            if (enable) {
                marvelBox.editor.addExtensionEffect(clipId, filePath, "beauty")
            } else {
                marvelBox.editor.removeExtensionEffectFromClip(clipId, "beauty")
            }
        }
    }

    /**
     * The first pick adds a sticker clip at half scale with name, logo and volume extras, and
     * tracks it; later picks only swap the material of that same clip. Volume is 100 for audio
     * stickers and -1 otherwise.
     */
    private fun addStickerFromMaterial(goodSticker: StickerData) {
        if (TextUtils.isEmpty(stickerClipId)) {
            val stickerClipId = addStickerClip(goodSticker)
            if (!TextUtils.isEmpty(stickerClipId)) {
                val stickerClip = StickerClip()
                stickerClip.setVolume(if (goodSticker.isAudioSticker()) 100 else -1)
                addClipToList(stickerClipId!!, coverEditPair!!.second, stickerClip)
                this.stickerClipId = stickerClipId
            }
        } else
        {
            marvelBox.editor.replaceSticker(stickerClipId, goodSticker.mMaterialPath)
        }
        ExportTracker.track(pageTag, "add_sticker", null)
    }

    /**
     * Writes rotation only when it differs from the editor's current value; returning to exactly 0
     * also resets the rotation on the view.
     */
    override fun setRotation(rotation: Float) {
        val clipSelected = getSelectedClip()
        if (clipSelected != null && marvelBox.editor.getRotate(clipSelected.getClipId()) != rotation)
        {
            marvelBox.editor.setRotate(clipSelected.getClipId(), rotation)
            if (rotation == 0.0f) {
                ViewUtils.resetRotation(coverView)
            }
        }
    }

    /**
     * Converts the given size by a factor of 16 before applying it, so 2.0 becomes 32.0.
     */
    override fun setTextSize(sizeSp: Float) {
        val clip = getSelectedClip()
        if (clip != null)
        {
            val textSize = sizeSp * 16.0f
            WordEditor.applyValue(marvelBox, clip.getClipId(), 3, 102, textSize)
        }
    }

    /**
     * Good stickers take the raw text, even if empty, through StickerHelper; ordinary clips given
     * null or empty text get a fixed placeholder string so the clip never ends up blank.
     */
    override fun setTextContent(raw: String?) {
        val clipSelected = getSelectedClip()
        if (clipSelected != null)
        {
            if (clipSelected is StickerClip && clipSelected.isGoodSticker()) {
                StickerHelper.setStickerText(marvelBox, clipSelected.getClipId(), raw)
                return
            }
            var content = raw
            if (TextUtils.isEmpty(raw)) {
                content = "请输入文字"
            }
            marvelBox.editor.setText(clipSelected.getClipId(), content)
        }
    }

    override fun setClipPosition(x: Float, y: Float) {
        val selected = getSelectedClip()
        if (selected != null) {
            marvelBox.editor.setPosition(selected.getClipId(), x, y)
        }
    }

    override fun setScale(scale: Float) {
        val clipSelected = getSelectedClip()
        if (clipSelected != null) {
            marvelBox.editor.setScale(clipSelected.getClipId(), scale)
        }
    }

    /**
     * Only text (type 8) and type 16 clips are styled; a good sticker's value goes to the id
     * StickerHelper resolves, while the effect id and name extras are always written on the outer
     * clip. A non-effect value clears those extras, so reportSaveStats then skips the clip.
     */
    override fun onWordStyleChanged(clipType: Int, valueType: Int, value: Any?, temp: Boolean) {
        val wordClip = getSelectedClip()
        if (wordClip != null) {
            if (wordClip.getType() != 8 && wordClip.getType() != 16) {
                return
            }
            var word = wordClip.getClipId()
            if (isGoodSticker(wordClip)) {
                word = StickerHelper.resolveSticker(marvelBox, wordClip.getClipId())
            }
            WordEditor.applyValue(marvelBox, word, 3, valueType, value)
            if (value is WordEffectData) {
                marvelBox.editor.setClipExtra(wordClip.getClipId(), "qinpai_word_effect_id", value.mMaterialDetail.getTid().toString())
                marvelBox.editor.setClipExtra(wordClip.getClipId(), "qinpai_word_effect_name", value.mMaterialDetail.getName().toString())
            } else {
                marvelBox.editor.setClipExtra(wordClip.getClipId(), "qinpai_word_effect_id", "")
                marvelBox.editor.setClipExtra(wordClip.getClipId(), "qinpai_word_effect_name", "")
            }
        }
    }

    /**
     * Same id resolution as onWordStyleChanged, but without touching the effect extras; the bubble
     * is refreshed later by EffectUpdateTask.
     */
    override fun onWordEffectSelected(position: Int, effectData: WordEffectData?) {
        val wordClip = getSelectedClip()
        if (wordClip != null) {
            var word = wordClip.getClipId()
            if (isGoodSticker(wordClip)) {
                word = StickerHelper.resolveSticker(marvelBox, wordClip.getClipId())
            }
            applyWordEffectToClip(word, wordClip, effectData)
        }
    }

    /**
     * Always consumes the back press and asks for confirmation; leaving happens only through
     * ExitClickListener.
     */
    override fun onBackPressed(pageIndex: Int): Boolean {
        showExitDialog()
        return true
    }

    /**
     * Used for marvel.json stickers: the first pick adds a full-duration sticker through
     * StickerHelper as type 2 and tracks it; later picks update that same clip with the new
     * material and details.
     */
    private fun addStickerToTrack(sticker: StickerData) {
        deselectCover()
        if (TextUtils.isEmpty(stickerClipId)) {
            val stickerClipId = StickerHelper.addSticker(marvelBox, "", 0L, marvelBox.viewer.getDurationUs(), sticker)
            if (!stickerClipId.isNullOrBlank()) {
                val stickerInfo = StickerClip()
                stickerInfo.setStickerType(2)
                addClipToList(stickerClipId, coverEditPair!!.second, stickerInfo)
                this.stickerClipId = stickerClipId
            }
        } else {
            StickerHelper.updateSticker(marvelBox, stickerClipId, sticker.mMaterialPath, sticker.mMaterialDetail)
        }
        ExportTracker.track(pageTag, "add_sticker", null)
    }

    private class StickerDialogShowListener(private val presenter: CoverSelectPresenter) : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface?) {
            presenter.deselectCover()
        }
    }

    /**
     * Routes a picked sticker by its material path: marvel.json materials go through
     * StickerHelper, anything else becomes a plain sticker clip.
     */
    private class StickerCallback(private val presenter: CoverSelectPresenter) : StickerSelectCallback {
        override fun onStickerSelected(data: StickerData) {
            if (presenter.isMarvelJson(data.mMaterialPath)) {
                presenter.addStickerToTrack(data)
            } else {
                presenter.addStickerFromMaterial(data)
            }
        }

        override fun getCoverPath(data: StickerData): String {
            return presenter.getStickerCoverPath(data)
        }
    }

    override fun onAddSticker() {
        val dialog = StickerDialog(mContext, null, StickerCallback(this))
        dialog.setOnShowListener(StickerDialogShowListener(this))
        dialog.show()
    }

    /**
     * Runs off the main thread: writes the bitmap as a JPEG at quality 100 to a timestamped file
     * in the cache directory. An IOException yields false instead of throwing, and mIsDestroy is
     * checked again before the result is delivered.
     */
    private class CoverBitmapTask(private val presenter: CoverSelectPresenter, private val bitmap: Bitmap) : Runnable {
        override fun run() {
            if (presenter.mIsDestroy) {
                return
            }
            val coverFile = File(presenter.mContext.cacheDir, System.currentTimeMillis().toString() + presenter.SUFFIX)
            val saved = try {
                FileOutputStream(coverFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            } catch (e: IOException) {
                false
            }
            if (!presenter.mIsDestroy) {
                presenter.finishWithResult(saved, coverFile.absolutePath, bitmap.width, bitmap.height)
            }
        }
    }

    private fun addStickerClip(sticker: StickerData): String? {
        val clipId = marvelBox.editor.addStickerClip("", sticker.mMaterialPath, 0L, marvelBox.viewer.getDurationUs())
        marvelBox.editor.setScale(clipId, 0.5f)
        marvelBox.editor.setClipExtra(clipId, "qinpai_clip_name", sticker.mMaterialDetail.getName())
        marvelBox.editor.setClipExtra(clipId, "qinpai_sticker_logo_url", sticker.getHeaderUrl())
        marvelBox.editor.setClipExtra(clipId, "qinpai_clip_volume", (if (sticker.isAudioSticker()) 100 else -1).toString())
        return clipId
    }

    /**
     * Looks for a frame named after the last path segment of the header URL, in a frames folder
     * beside the material: material /a/s/m.json with header .../p.png gives /a/s/frames/p.png. Any
     * missing piece or thrown error falls back to the material path.
     */
    private fun getStickerCoverPath(sticker: StickerData): String {
        try {
            val uri = Uri.parse(sticker.getHeaderUrl())
            val lastPathSegment = uri.lastPathSegment
            if (lastPathSegment != null) {
                val file = File(File(sticker.mMaterialPath).parentFile, "frames/$lastPathSegment")
                if (file.exists()) {
                    return file.absolutePath
                }
            }
        } catch (e: Throwable) {
            // fall back to the material itself
        }
        return sticker.mMaterialPath
    }

    /**
     * Moves the view to the album tab, creates the cover clip or swaps its resource, shows the
     * cover track and marks the source as IMAGE.
     */
    private fun applyCoverPath(path: String) {
        deselectCover()
        pageAdapter.setAlbumPath(path)
        val albumTabIndex = pageAdapter.getAlbumTabIndex()
        coverView.setCurrentPage(albumTabIndex)
        if (TextUtils.isEmpty(coverClipId)) {
            coverClipId = marvelBox.editor.addCoverClip(path, mDurationUs)
        } else {
            marvelBox.editor.changeClipRes(coverClipId, path, 0L, mDurationUs)
        }
        updateCoverTrack(true)
        sourceType = SourceType.IMAGE
    }

    /**
     * Same clip handling as applyCoverPath, but it stays on the current tab and marks the source
     * as SMART.
     */
    private fun applySmartCover(path: String) {
        deselectCover()
        if (TextUtils.isEmpty(coverClipId)) {
            coverClipId = marvelBox.editor.addCoverClip(path, mDurationUs)
        } else {
            marvelBox.editor.changeClipRes(coverClipId, path, 0L, mDurationUs)
        }
        updateCoverTrack(true)
        sourceType = SourceType.SMART
    }

    /**
     * A plain substring test on the material path; it decides the template and sticker branches.
     */
    private fun isMarvelJson(str: String): Boolean {
        return str.contains("marvel.json")
    }

    /**
     * The canvas is fitted to the full screen width and the screen height minus the bottom bar,
     * and the same size is given to the view container and the editor so they match.
     */
    private fun applyCanvasRatio(box: MarvelBox2, ratio: Int) {
        val marvelCanvasSize = CanvasSizeCalculator.calculate(
            CanvasRatio.getRatioValue(ratio),
            DimenConst.SCREEN_WIDTH,
            DimenConst.SCREEN_HEIGHT - CoverSelectView.bottomBarHeight
        )
        coverView.setSurfaceViewContainer(marvelCanvasSize.first, marvelCanvasSize.second)
        box.editor.setCanvasSize(marvelCanvasSize.first, marvelCanvasSize.second)
    }

    /**
     * The bubble is refreshed 200 ms later. The clip text becomes the effect name only when it is
     * empty or still equals the previous effect's name: with last name "A", text "A" and new
     * effect "B" the text becomes "B", but text the user typed is kept.
     */
    private fun applyWordEffect(wordClip: WordClip, effectData: WordEffectData) {
        WordEditor.applyValue(marvelBox, wordClip.getClipId(), 3, 800, effectData)
        DelayedTaskScheduler.schedule(2, CoverWordTask(wordClip, this, effectData), 200L)
        val text = marvelBox.editor.getTextOf(wordClip.getClipId())
        if (text.isEmpty() || text == lastWordName)
        {
            marvelBox.editor.setText(wordClip.getClipId(), effectData.mMaterialDetail?.getName())
        }
        lastWordName = effectData.mMaterialDetail?.getName()
    }

    /**
     * wordClip is cast to ITransform without a check, so it must be a transformable clip.
     */
    private fun applyWordEffectToClip(word: String, wordClip: ClipInfo?, effectData: WordEffectData?) {
        WordEditor.applyValue(marvelBox, word, 3, 800, effectData)
        val transform = wordClip as ITransform
        DelayedTaskScheduler.schedule(2, EffectUpdateTask(transform, this, word, wordClip), 200L)
    }

    /**
     * Clears every other selection, so the newly added clip becomes the only selected one.
     * Transformable clips get a bubble after 1000 ms, but only if they are still listed and still
     * linked to the same id by then.
     */
    private fun addClipToList(clipId: String, templateId: String, clip: ClipInfo) {
        clearSelection()
        clip.setClipId(clipId)
        clip.setLinkedId(templateId)
        clip.setSelected(true)
        clipList.add(clip)
        if (clip is ITransform) {
            DelayedTaskScheduler.schedule(2, ClipAddTask(clip, this, clip, templateId), 1000L)
        }
    }

    /**
     * Deletes the pair's first clip from the editor, then drops every listed clip linked to the
     * pair's second value from both the view and clipList; those clips are not deleted from the
     * editor here.
     */
    private fun removeTemplateClips(pair: Pair<String, String>) {
        deselectCover()
        marvelBox.editor.deleteClip(pair.first)
        val linkedId = pair.second
        val templateClips = clipList.filter { clipElement -> TextUtils.equals(clipElement.getLinkedId(), linkedId) }
        for (item in templateClips) coverView.removeBubble(item.getClipId())
        clipList.removeAll { clipElement -> TextUtils.equals(clipElement.getLinkedId(), linkedId) }
    }

    private fun isGoodSticker(clip: ClipInfo): Boolean {
        return clip.getType() == 16 && (clip as StickerClip).isGoodSticker()
    }

    /**
     * The cover track's visibility is set only when the editor reports a non-empty track id.
     */
    private fun updateCoverTrack(visible: Boolean) {
        deselectCover()
        val coverTrackId = marvelBox.editor.getCoverTrackId()
        if (!TextUtils.isEmpty(coverTrackId)) {
            marvelBox.editor.setTrackVisibility(coverTrackId, if (visible) 1 else 0)
        }
    }

    private class CoverWordTask(private val wordClip: WordClip, private val presenter: CoverSelectPresenter, private val effectData: WordEffectData) : Runnable {
        override fun run() {
            if (!presenter.mIsDestroy && presenter.clipList.contains(wordClip)) {
                presenter.coverView.updateBubble(wordClip, wordClip.getClipId())
            }
        }
    }

    /**
     * Hides the template panel first, so the panel closes even when coverEditPair is null and
     * nothing else happens. Otherwise it removes the current cover template pair and clears its
     * name extra, then deletes every listed text clip marked with the cover_template extra.
     */
    override fun clearTemplate() {
        templatePresenter.hide()
        if (coverEditPair == null) {
            return
        }
        ExportTracker.track(pageTag, "del_template", null)
        deselectCover()
        val pair = TemplatePairs.findPair(marvelBox, "cover_template")
        if (pair != null) {
            removeTemplateClips(pair)
            marvelBox.editor.setClipExtra(pair.first, "qinpai_cover_template_name", "")
        }
        val templateWordClips = clipList.filter { clip -> clip.getType() == 8 && TextUtils.equals(marvelBox.editor.getClipExtra(clip.getClipId(), "cover_template"), "1") }
        for (clip in templateWordClips) {
            marvelBox.editor.deleteClip(clip.getClipId())
            coverView.removeBubble(clip.getClipId())
            clipList.remove(clip)
        }
    }

    private class EffectUpdateTask(private val transformClip: ITransform, private val presenter: CoverSelectPresenter, private val word: String, private val wordClip: ClipInfo) : Runnable {
        override fun run() {
            if (!presenter.mIsDestroy && presenter.clipList.contains(wordClip)) {
                presenter.coverView.updateBubble(transformClip, word)
            }
        }
    }

    /**
     * IntentExtras.removeExtra in onDestroy undoes the remake_cover flag set here. The box is
     * built before the word presenter and materials use it.
     */
    override fun onCreate() {
        IntentExtras.putExtra("remake_cover", true)
        initMarvelBox()
        loadMaterials()
        wordPresenter = WordPresenter(mContext, null, this)
        wordPresenter.performCreate()
        templatePresenter.performCreate()
        coverView.addOverlayView(wordPresenter.view)
    }

    /**
     * Setting mIsDestroy here makes every pending delayed or background task return without
     * acting.
     */
    override fun onDestroy() {
        super.onDestroy()
        mIsDestroy = true
        wordPresenter.performDestroy()
        templatePresenter.performDestroy()
        pageAdapter.destroy()
        IntentExtras.removeExtra("remake_cover")
    }

    override fun setCoverPath(path: String) {
        coverFlags = coverFlags or 0x2
        applyCoverPath(path)
    }

    /**
     * Marks only the clip with the matching id as selected; an unknown id leaves nothing selected.
     */
    fun selectClip(clipId: String) {
        for (clip in clipList) {
            clip.setSelected(TextUtils.equals(clip.getClipId(), clipId))
        }
    }

    /**
     * With videoInfo a fresh box is built from the video path and the canvas is sized once the
     * project is ready; without it an existing box is obtained for editMode and sized at once.
     * Later steps need the box set and the cover edit pair created before ensureCoverTrack. A
     * smart cover URL in the extras skips that step, and PrepareTask runs 500 ms later.
     */
    private fun initMarvelBox() {
        val box: MarvelBox2
        if (videoInfo != null)
        {
            IntentExtras.putParam("scene", "publish")
            box = MarvelBox2.create(mContext)
            box.editor.setSourcePath(videoInfo.getPath())
            IntentExtras.whenReady(box.editor.getProjectKey(), MarvelBoxCallback(box, this))
        }
        else
        {
            IntentExtras.putParam("scene", "deepediting")
            box = MarvelBox2.obtain(mContext, editMode)
            coverRatio = CanvasRatio.ratioOf(box.editor.getCanvasWidth(), box.editor.getCanvasHeight())
            applyCanvasRatio(box, coverRatio)
        }
        marvelBox = box
        pathList = marvelBox.editor.getMainClipPaths()
        mDurationUs = marvelBox.viewer.getDurationUs()
        marvelBox.viewer.attachTo(coverView.getSurfaceView())
        coverEditPair = TemplatePairs.createPair(marvelBox, "cover_edit", Long.MAX_VALUE)
        coverTemplatePair = TemplatePairs.findPair(marvelBox, "cover_template")
        if (!IntentExtras.contains("smartCoverUrl")) {
            ensureCoverTrack()
        }
        DelayedTaskScheduler.schedule(2, PrepareTask(this), 500L)
    }

    private class MarvelBoxCallback(private val box: MarvelBox2, private val presenter: CoverSelectPresenter) : ProjectReadyCallback {
        override fun onReady() {
            presenter.coverRatio = CanvasRatio.ratioOf(box.editor.getCanvasWidth(), box.editor.getCanvasHeight())
            presenter.applyCanvasRatio(box, presenter.coverRatio)
        }
    }

    private class ClipAddTask(private val transformClip: ITransform, private val presenter: CoverSelectPresenter, private val clip: ClipInfo, private val templateId: String) : Runnable {
        override fun run() {
            if (!presenter.mIsDestroy && presenter.clipList.contains(clip) && TextUtils.equals(clip.getLinkedId(), templateId)) {
                presenter.coverView.addBubble(transformClip, clip.getClipId())
            }
        }
    }

    private class PageSelectTask(private val presenter: CoverSelectPresenter, private val pageIndex: Int, private val imagePath: String) : Runnable {
        override fun run() {
            if (presenter.mIsDestroy) {
                return
            }
            if (pageIndex == presenter.pageAdapter.getAlbumTabIndex()) {
                presenter.setCoverPath(imagePath)
            } else {
                presenter.setSmartCoverPath(imagePath)
            }
        }
    }

    /**
     * Returns the first selected clip in clipList and, as a side effect, unselects its linked id
     * in the editor.
     */
    private fun getSelectedClip(): ClipInfo? {
        val selected = clipList.firstOrNull { clip -> clip.isSelected() }
        if (selected != null) {
            marvelBox.editor.unselectClip(selected.getLinkedId())
        }
        return selected
    }

    /**
     * Reuses the first clip of an existing cover track; failing that, it applies a suggested cover
     * path, or adds a hidden main track. The starting tab is the album tab if the cover track is
     * visible, else the manual tab. When a cover clip exists, RefreshCoverTask reselects the album
     * tab after 200 ms if the project key has not changed.
     */
    private fun ensureCoverTrack() {
        deselectCover()
        var restored = false
        if (marvelBox.editor.getCoverTrackId() != null) {
            val firstCoverClip = marvelBox.editor.getCoverClips()?.firstOrNull()
            if (firstCoverClip != null) {
                coverClipId = firstCoverClip
                restored = true
            }
        }
        if (!restored) {
            val suggestCoverPath = IntentExtras.getExtra("suggest_cover_path")
            if (suggestCoverPath != null) {
                applyCoverPath(suggestCoverPath.toString())
            } else {
                val trackId = marvelBox.editor.addTrack("main")
                marvelBox.editor.setTrackVisibility(trackId, 0)
            }
        }
        val coverTrackId = marvelBox.editor.getCoverTrackId()
        val pageIndex = if (marvelBox.editor.getTrackVisibility(coverTrackId) == 1) pageAdapter.getAlbumTabIndex() else pageAdapter.getManualTabIndex()
        coverView.setCurrentPage(pageIndex)
        val taskId = marvelBox.editor.getProjectKey()
        if (!TextUtils.isEmpty(coverClipId)) {
            DelayedTaskScheduler.schedule(2, RefreshCoverTask(this, taskId), 200L)
        }
    }

    /**
     * The saved position is also turned into a thumbnail fraction: 3,000,000 µs of a 12,000,000 µs
     * duration gives 0.25. Without a saved position or a positive duration it seeks to 0.
     */
    private fun restoreSeekPosition() {
        if (IntentExtras.contains("cover_project_pos") && marvelBox.viewer.getDurationUs() > 0L) {
            val position = IntentExtras.getLong("cover_project_pos")
            pageAdapter.onThumbProgress(position.toFloat() / marvelBox.viewer.getDurationUs())
            marvelBox.viewer.seekTo(position, Const.SeekFlag.SeekEnd)
            return
        }
        marvelBox.viewer.seekTo(0L, Const.SeekFlag.SeekEnd)
    }

    /**
     * Template clips are collected first, then edit clips. The same editor clip ids can be added
     * once per pair, and the edit pair's entries come last.
     */
    private fun refreshCoverPairs() {
        coverTemplatePair?.let { bindCoverToClips(it.second) }
        coverEditPair?.let { bindCoverToClips(it.second) }
    }

    private fun enhanceCover() {
        enhancePicture(true, true)
    }

    private fun flushEditor() {
        marvelBox.editor.flush()
    }

    /**
     * Called for both save and exit. On success the editor is committed, the flags, source and
     * result size are written out, and the smart cover URL is kept only for SMART covers. On
     * failure the editor is cancelled and the stored seek position dropped. Either way the
     * activity result is set to Activity.RESULT_OK (-1), and exiting gives an empty coverPath.
     */
    private fun finishWithResult(success: Boolean, path: String?, width: Int, height: Int) {
        enhancePicture(false, false)
        if (picEnhanceEnabled) {
            deselectTemplate()
            if (success) {
                marvelBox.editor.commit()
            } else {
                marvelBox.editor.cancel()
            }
        }
        deselectCover()
        if (success) {
            marvelBox.editor.commit()
            IntentExtras.putString("cover_operator", coverFlags.toString())
            IntentExtras.removeExtra("suggest_cover_path")
            IntentExtras.putExtra("cover_from", sourceType.getType())
            if (sourceType != SourceType.SMART) {
                IntentExtras.removeExtra("smartCoverUrl")
            }
        } else {
            marvelBox.editor.cancel()
            IntentExtras.removeExtra("cover_project_pos")
        }
        val resultIntent = Intent()
        if (success) {
            resultIntent.putExtra("coverPath", path)
            resultIntent.putExtra("coverWidth", width)
            resultIntent.putExtra("coverHeight", height)
            resultIntent.putExtra("cover_from", sourceType.getType())
            val smartCoverUrl = IntentExtras.getStringExtra("smartCoverUrl")
            if (smartCoverUrl != null) {
                resultIntent.putExtra("smartCoverUrl", smartCoverUrl)
            }
        } else {
            resultIntent.putExtra("coverPath", "")
        }
        (mContext as Activity).setResult(-1, resultIntent)
        (mContext as Activity).finish()
    }

    private fun deselectTemplate() {
        if (coverTemplatePair != null) {
            marvelBox.editor.unselectClip(coverTemplatePair!!.second)
        }
    }

    /**
     * Collects sticker clips, subProject clips marked good_sticker (as type 2) and text clips,
     * linking each to trackId. Each addClipToList clears earlier selections, so the last clip
     * collected ends up selected.
     */
    private fun bindCoverToClips(trackId: String) {
        marvelBox.editor.unselectClip(trackId)
        val stickerClipIds = marvelBox.editor.getClipIdsByType("sticker")
        if (stickerClipIds != null) {
            for (clipId in stickerClipIds) {
                addClipToList(clipId, trackId, StickerClip())
            }
        }
        val subProjectClipIds = marvelBox.editor.getClipIdsByType("subProject")
        for (clipId in subProjectClipIds) {
            if (marvelBox.editor.getClipExtra(clipId, "qinpai_subproject_clip_type") == "good_sticker") {
                val stickerClip = StickerClip()
                stickerClip.setStickerType(2)
                addClipToList(clipId, trackId, stickerClip)
            }
        }
        val wordClipIds = marvelBox.editor.getClipIdsByType("text")
        if (wordClipIds != null) {
            for (clipId in wordClipIds) {
                addClipToList(clipId, trackId, WordClip())
            }
        }
    }

    private fun showExitDialog() {
        val dialog = DialogHelper.createDialog(mContext)
        DialogHelper.setContent(dialog, DialogFactory.build(dialog, ResUtils.getString(R.string.cover_select_exit_msg), ExitClickListener(this)))
        dialog.show()
    }

    /**
     * Builds the save event: effect names from text clips, names of sticker clips and the cover
     * template name. Each goes in as a JSON array of {"name": ...} objects, URL-encoded; two named
     * effects give a two-element array under word_effect. Empty groups are left out.
     */
    private fun reportSaveStats() {
        deselectCover()
        val stats = mutableMapOf("cover_from" to sourceType.getType().toString())
        val wordEffectArray = JSONArray()
        val wordClipIds = marvelBox.editor.getClipIdsByType("text")
        if (wordClipIds != null) {
            for (clipId in wordClipIds) {
                val effectName = marvelBox.editor.getClipExtra(clipId, "qinpai_word_effect_name")
                if (!TextUtils.isEmpty(effectName)) {
                    val effectJson = JSONObject()
                    effectJson["name"] = effectName
                    wordEffectArray.add(effectJson)
                }
            }
        }
        if (wordEffectArray.size > 0) {
            stats["word_effect"] = URLEncoder.encode(JSON.toJSONString(wordEffectArray))
        }
        val stickerArray = JSONArray()
        val stickerClipIds = marvelBox.editor.getClipIdsByType("sticker")
        if (stickerClipIds != null) {
            for (clipId in stickerClipIds) {
                val stickerName = marvelBox.editor.getClipExtra(clipId, "qinpai_clip_name")
                if (!TextUtils.isEmpty(stickerName)) {
                    val stickerJson = JSONObject()
                    stickerJson["name"] = stickerName
                    stickerArray.add(stickerJson)
                }
            }
        }
        if (stickerArray.size > 0) {
            stats["sticker"] = URLEncoder.encode(JSON.toJSONString(stickerArray))
        }
        val templatePair = TemplatePairs.findPair(marvelBox, "cover_template")
        if (templatePair != null) {
            val templateClipId = templatePair.first
            if (templateClipId != null) {
                val templateName = marvelBox.editor.getClipExtra(templateClipId, "qinpai_cover_template_name")
                if (!TextUtils.isEmpty(templateName)) {
                    val templateArray = JSONArray()
                    val templateJson = JSONObject()
                    templateJson["name"] = templateName
                    templateArray.add(templateJson)
                    stats["template"] = URLEncoder.encode(JSON.toJSONString(templateArray))
                }
            }
        }
        ExportTracker.track(pageTag, "save", stats)
    }

    /**
     * Runs enhanceCover through Task, so the enhancement starts with the beauty effect applied to
     * cover clips and does not wait for the caller.
     */
    private fun loadMaterials() {
        Task.of(LoadMaterialsTask(this)).start()
    }

    /**
     * Holds the project key from scheduling time and does nothing if the box's key has changed or
     * the page was destroyed.
     */
    private class RefreshCoverTask(private val presenter: CoverSelectPresenter, private val projectKey: String?) : Runnable {
        override fun run() {
            if (!presenter.mIsDestroy && TextUtils.equals(projectKey, presenter.marvelBox.editor.getProjectKey())) {
                presenter.coverView.setCurrentPage(presenter.pageAdapter.getAlbumTabIndex())
            }
        }
    }

    private class LoadMaterialsTask(private val presenter: CoverSelectPresenter) : Runnable {
        override fun run() {
            if (!presenter.mIsDestroy) {
                presenter.enhanceCover()
            }
        }
    }

    private class ExitClickListener(private val presenter: CoverSelectPresenter) : View.OnClickListener {
        override fun onClick(v: View?) {
            presenter.finishWithResult(false, "", 0, 0)
        }
    }

    /**
     * The callback is invoked only for a non-null bitmap.
     */
    private fun captureScreen(width: Int, height: Int, callback: (Bitmap) -> Unit) {
        marvelBox.viewer.screenCapture(width, height, object : OnScreenCaptureCallback {
            override fun onScreenCaptured(bitmap: Bitmap?) {
                if (null != bitmap) {
                    callback.invoke(bitmap)
                }
            }

        })
    }

    private fun clearSelection() {
        for (clip in clipList) {
            clip.setSelected(false)
        }
    }

    private fun postCoverBitmap(bitmap: Bitmap) {
        Task.of(CoverBitmapTask(this, bitmap)).start()
    }

    /**
     * Runs 500 ms after init: it rebuilds clipList from the template and edit pairs, flushes the
     * editor, then restores the seek position.
     */
    private class PrepareTask(private val presenter: CoverSelectPresenter) : Runnable {
        override fun run() {
            if (presenter.mIsDestroy) {
                return
            }
            presenter.refreshCoverPairs()
            presenter.flushEditor()
            presenter.restoreSeekPosition()
        }
    }

    companion object
}
