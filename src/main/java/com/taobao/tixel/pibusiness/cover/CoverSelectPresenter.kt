/*
 * Runs the cover-picking screen. It builds one editor environment whose player shows the project
 * and keeps a cover sub-project, "cover_edit", that holds one image clip over the video, plus an
 * optional template sub-project. Page, template, text, sticker and upload events become edits on
 * those projects. Most editor calls act on whichever project is currently selected, so nearly
 * every handler first selects the cover, template or main project. onCreate has to run before the
 * other handlers, because it creates the cover sub-project that selectCoverProject needs.
 * Confirming reports analytics, captures the preview to a JPEG and commits, while backing out
 * cancels; both paths end in finishEdit, which closes the Activity.
 */
package com.taobao.tixel.pibusiness.cover

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import com.taobao.tixel.magicwand.business.publish.cover.SourceType
import android.text.TextUtils
import android.view.View
import androidx.viewpager.widget.ViewPager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.marvel.Const
import com.alibaba.marvel.java.OnFrameUpdateListener
import com.alibaba.marvel.java.OnScreenCaptureCallback
import com.taobao.taopai.utils.StringUtils
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.dialog.hint.HintDialogConfigFactory
import com.taobao.tixel.pibusiness.common.dialog.hint.HintDialogManager
import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.cover.template.CoverTemplateClassifyPresenter
import com.taobao.tixel.pibusiness.cover.template.CoverTemplateListener
import com.taobao.tixel.pibusiness.edit.input.EditInputPanel
import com.taobao.tixel.pibusiness.edit.input.EditInputView
import com.taobao.tixel.pibusiness.edit.sticker.StickerContracts
import com.taobao.tixel.pibusiness.edit.sticker.StickerDialog2
import com.taobao.tixel.pibusiness.edit.word.WordEditPresenter
import com.taobao.tixel.pibusiness.edit.word.extra.effect.WordEffectModel
import com.taobao.tixel.pibusiness.picenhance.PicEnhanceHelper
import com.taobao.tixel.pifoundation.arch.BasePresenter
import com.taobao.tixel.pifoundation.arch.Environment
import com.taobao.tixel.pifoundation.arch.GlobalParams
import com.taobao.tixel.pifoundation.service.ICoverPicker
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.ResUtils
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pifoundation.util.thread.task.Task
import com.taobao.tixel.pimarvel.util.RatioIndexer
import com.taobao.tixel.pimarvel.util.ResolutionListener
import com.taobao.tixel.pimarvel.listener.KeyboardListener
import com.taobao.tixel.pimarvel.listener.PanelVisibilityListener
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.base.BaseTrackInfo
import com.taobao.tixel.pimarvel.model.base.BaseData
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.base.TimelineClipLoader
import com.taobao.tixel.pimarvel.model.goodsticker.GoodStickerHelper
import com.taobao.tixel.pimarvel.model.goodsticker.StickerData2
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2
import com.taobao.tixel.pimarvel.model.word.WordStyleApplier
import com.taobao.tixel.pimarvel.model.word.WordTextData
import com.taobao.tixel.pimarvel.track.BaseClipTrack
import com.taobao.tixel.pimarvel.track.TrackManager
import com.taobao.tixel.piuikit.preview.MarvelPresenter
import java.io.File
import java.io.FileOutputStream
import java.net.URLEncoder

/**
 * Implements all these listener interfaces so it can register itself with the player, the timeline
 * and its child panels. mPath, when non-empty, is the media path loaded onto the main track;
 * sceneType chooses which editor model is obtained.
 */
class CoverSelectPresenter(mContext: Context, private val mPath: String?, private val sceneType: Int) : BasePresenter(mContext), OnFrameUpdateListener, ICoverSelectPresenter, CoverTemplateListener, EditInputView.Callback, KeyboardListener, PanelVisibilityListener, ViewPager.OnPageChangeListener, BaseTrackInfo.ClipListener {
    /**
     * Id of the single image clip on the cover project's main track. Empty means the next
     * refreshCover or applySmartCover adds a new clip instead of swapping the resource of an
     * existing one.
     */
    private var coverClipId: String? = null
    /**
     * Pair from ensureSubProject. Its second value is the project id passed to selectProject, so
     * it must be set before selectCoverProject is called.
     */
    private var coverEditClip: Pair<String?, String>? = null
    /**
     * Pair for the template sub-project. The first value is used as a clip id for deleteClip and
     * setClipExtra, and the second as a project id. It is null when no marvel.json template is
     * applied.
     */
    private var coverTemplateClip: Pair<String?, String>? = null
    /**
     * Name of the last word template applied. applyWordMaterial uses it to tell template-supplied
     * text apart from text the user typed.
     */
    private var lastWordName: String? = null
    // Bit flags of the cover sources the user has touched: 1 video frame, 2 album image, 4 template, 8 smart cover
    private var changeFlags: Int = 0
    /**
     * When true, finishEdit commits or cancels the template project before it handles the cover
     * project.
     */
    private var pendingCommit = false
    /**
     * Set by any edit that should refresh the view. frameUpdateTask clears it.
     */
    internal var needsRefresh = false
    /**
     * Once true, onFrameUpdate and the pic-enhance callback stop acting. finishEdit sets it before
     * finishing, and so does onDestroy.
     */
    private var mIsDestroy = false

    private val pageName = "cover_select"
    private val SUFFIX = "_qp_cover.jpg"
    /**
     * Timeline editing is turned off and preview is on. The presenter is stored under five extras
     * keys, so components that read those keys from the environment call back into this object.
     */
    internal val baseEnv = EditorModelHolder.obtainForType(mContext, sceneType).apply {
        timeline.setEditEnabled(false)
        timeline.setPreviewEnabled(true)
        extras.put("EditWordFacade", this@CoverSelectPresenter)
        extras.put("EditStickerFacade", this@CoverSelectPresenter)
        extras.put("cover_select_presenter", this@CoverSelectPresenter)
        extras.put("cover_template", this@CoverSelectPresenter)
        extras.put("MarvelViewCallBack", this@CoverSelectPresenter)
    }
    internal val marvel = baseEnv.marvel
    internal val previewPresenter = MarvelPresenter(mContext, baseEnv)
    private val templatePresenter = CoverTemplateClassifyPresenter(mContext, baseEnv)
    private val wordPresenter = WordEditPresenter(mContext, baseEnv)
    private val inputPresenter = EditInputPanel(mContext, this)
    private val pageAdapter = CoverSelectPageAdapter(baseEnv)
    /**
     * The screen view is built from the child presenters' views, so those presenters must be
     * created before this field.
     */
    private var coverView = CoverSelectView(mContext, baseEnv, pageAdapter, previewPresenter.getView(), templatePresenter.getView(), wordPresenter.getView(), inputPresenter.getView())
    private var sourceType = SourceType.NORMAL
    /**
     * Only clears needsRefresh. onFrameUpdate keeps rescheduling it, so the flag stays set until
     * frames stop arriving for 400 ms.
     */
    private val frameUpdateTask: Runnable = Runnable {
        needsRefresh = false
    }

    /**
     * Used for an album image. It points the pager at the album page and puts the image on the
     * cover clip, reusing the clip if one exists. The clip spans 0 to Long.MAX_VALUE, so it covers
     * any playback time. The cover layer is then shown and the source is marked as IMAGE.
     */
    private fun refreshCover(path: String) {
        selectCoverProject()
        pageAdapter.setAlbumPath(path)
        coverView.setCurrentPage(pageAdapter.getAlbumPageIndex())
        if (TextUtils.isEmpty(this.coverClipId)) {
            this.coverClipId = marvel.editor.addMainImageClip(path, Long.MAX_VALUE)
        } else {
            marvel.editor.changeClipRes(coverClipId!!, path, 0L, Long.MAX_VALUE)
        }
        updateCoverLayer(true)
        sourceType = SourceType.IMAGE
    }

    /**
     * Same clip replacement as refreshCover, but the page adapter is left alone and the source is
     * marked SMART.
     */
    private fun applySmartCover(path: String) {
        selectCoverProject()
        if (TextUtils.isEmpty(this.coverClipId)) {
            this.coverClipId = marvel.editor.addMainImageClip(path, Long.MAX_VALUE)
        } else {
            marvel.editor.changeClipRes(coverClipId!!, path, 0L, Long.MAX_VALUE)
        }
        updateCoverLayer(true)
        sourceType = SourceType.SMART
    }

    /**
     * Decides how a template is applied. A path ending in marvel.json becomes a sub-project, and
     * any other path is added as a word clip.
     */
    private fun isMarvelJsonPath(path: String) = path.endsWith("marvel.json")

    /**
     * Writes the JPEG at quality 100 to the cache directory as "<currentTimeMillis>_qp_cover.jpg"
     * inside a background task. finishEdit is then posted through ThreadManager with the file path
     * and bitmap size.
     */
    private fun saveCapturedBitmap(bitmap: Bitmap) {
        Task.fromRunnable(Runnable {
            val coverFile = File(mContext.cacheDir, System.currentTimeMillis().toString() + SUFFIX)
            FileOutputStream(coverFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            ThreadManager.post(2, Runnable {
                finishEdit(true, coverFile.absolutePath, bitmap.width, bitmap.height)
            })
        }).start()
    }

    /**
     * Wraps the Kotlin lambda in ScreenCaptureAdapter so it can be passed to the player's capture
     * API.
     */
    private fun screenCapture(width: Int, height: Int, callback: (Bitmap) -> Unit) {
        marvel.player.screenCapture(width, height, ScreenCaptureAdapter(callback))
    }

    /**
     * Applies the effect's style, then sets the clip text to the material name, but only if the
     * text is empty or still equals the previous template's name. Example: lastWordName "Sale" and
     * text "Sale" with a new template "New" gives "New", while user-typed text "Hello" is kept.
     */
    private fun applyWordMaterial(wordClip: WordTextData, effect: WordEffectModel) {
        WordStyleApplier.applyStyleProperty(marvel, wordClip.clipId, 3, 800, effect)
        val text = marvel.editor.getText(wordClip.clipId)
        if (text.isEmpty() || text == this.lastWordName) {
            marvel.editor.setText(wordClip.clipId!!, effect.mMaterialDetail?.name)
        }

        lastWordName = effect.mMaterialDetail?.name
    }

    /**
     * Rebuilds track and clip models from the currently selected project. Each track is classified
     * by the type of its first clip. Only text, sticker and good-sticker sub-project tracks get a
     * track model. Start and end times and the clip id are copied, and the box layout is applied
     * only when the track accepts the clip.
     */
    private fun loadTrackClips(projectId: String, marvelBox: MarvelBox, trackOperator: TrackManager) {
        // The empty string is passed as-is. The loop works on whatever ids come back, and a null
        // list loads nothing.
        val trackIds = marvelBox.editor.getTrackIds("")
        if (trackIds != null) {
            for (trackId in trackIds) {
                val clipIds = marvelBox.editor.getClipIds(trackId)
                if (clipIds != null && !clipIds.isEmpty()) {
                    val firstClipId = clipIds[0]
                    var clipType = marvelBox.editor.getClipType(firstClipId)
                    if (!TextUtils.isEmpty(clipType) && (clipType == "text" || clipType == "sticker" || clipType == "subProject")) {
                        // A sub-project tagged good_sticker is loaded as a sticker, so it goes
                        // through the sticker branch below.
                        if (clipType == "subProject" && marvelBox.editor.getClipExtra(firstClipId, "qinpai_qn_subproject_clip_type") == "good_sticker") {
                            clipType = "sticker"
                        }
                        val trackType = TimelineClipLoader.trackTypeToFlag(clipType)
                        // A type that trackTypeToFlag maps to -1 gets no track.
                        if (trackType != -1) {
                            val track: BaseClipTrack<BaseTrackInfo<BaseClip>, BaseClip> = trackOperator.addTrack(trackType)
                            track.setTrackId(trackId)
                            for (clipId in clipIds) {
                                // Only the sticker and text branches create a model. For a clip of
                                // any other type clipInfo stays null and the clip is skipped.
                                var clipInfo: BaseClip? = null
                                if (clipType == "sticker") {
                                    val stickerClip = StickerData2()
                                    clipInfo = stickerClip
                                    val volume = marvelBox.editor.getClipExtra(clipId, "qinpai_qn_clip_volume")
                                    val type = marvelBox.editor.getClipExtra(clipId, "qinpai_qn_sticker_type")
                                    stickerClip.sourceId = marvelBox.editor.getClipExtra(clipId, "qinpai_qn_clip_name")
                                    stickerClip.setLogoUrl(marvelBox.editor.getClipExtra(clipId, "qinpai_qn_sticker_logo_url"))
                                    // Volume falls back to 0 when the extra is missing or not a
                                    // number.
                                    stickerClip.setVolume(StringUtils.getInt(volume, 0))
                                    stickerClip.setText(marvelBox.editor.getClipExtra(clipId, "qinpai_qn_text"))
                                    if (!TextUtils.isEmpty(type)) {
                                        // Integer.valueOf is called on any non-empty type extra.
                                        // Unlike the word fields below, it is not checked for
                                        // digits first.
                                        stickerClip.setStickerType(Integer.valueOf(type))
                                    }
                                } else if (clipType == "text") {
                                    val wordClip = WordTextData()
                                    clipInfo = wordClip
                                    var text: String? = marvelBox.editor.getText(clipId)
                                    // An empty text falls back to the clip-name extra. The result
                                    // is also used as the source id.
                                    if (TextUtils.isEmpty(text)) {
                                        text = marvelBox.editor.getClipExtra(clipId, "qinpai_qn_clip_name")
                                    }
                                    wordClip.setText(text)
                                    wordClip.sourceId = text
                                    val wordType = marvelBox.editor.getClipExtra(clipId, "qinpai_qn_word_type")
                                    // Style type and volume are parsed only when the extra is
                                    // non-empty and all digits; otherwise the model keeps its
                                    // default.
                                    if (!TextUtils.isEmpty(wordType) && TextUtils.isDigitsOnly(wordType)) {
                                        wordClip.styleType = wordType!!.toInt()
                                    }
                                    val wordVolume = marvelBox.editor.getClipExtra(clipId, "qinpai_qn_clip_volume")
                                    if (!TextUtils.isEmpty(wordVolume) && TextUtils.isDigitsOnly(wordVolume)) {
                                        wordClip.setVolume(Integer.valueOf(wordVolume))
                                    }
                                }
                                clipInfo?.let {
                                    it.startTimeUs = marvelBox.editor.getClipStartTimeUs(clipId)
                                    it.endTimeUs = marvelBox.editor.getClipEndTimeUs(clipId)
                                    it.clipId = clipId
                                    if (track.addClip(it)) {
                                        BoxLayoutHelper.applyLayout(marvelBox, it)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the template clip from inside the cover project and forgets coverTemplateClip.
     */
    private fun deleteTemplateClip(templateClip: Pair<String?, String>) {
        selectCoverProject()
        marvel.editor.deleteClip(templateClip.first!!)
        coverTemplateClip = null
    }

    /**
     * Removes only word clips tagged cover_template="1", which onItemSelected sets. Each clip's
     * own project is selected before deletion, so the delete acts on the project that holds it.
     */
    private fun removeWordTemplates() {
        baseEnv.exporter.getClipsOfType<WordTextData>(8).filter {
            TextUtils.equals(marvel.editor.getClipExtra(it.clipId, "cover_template"), "1")
        }.forEach {
            marvel.editor.selectProjectByClip(it.clipId)
            marvel.editor.deleteClip(it.clipId!!)
        }
    }

    private fun enablePicEnhance() {
        enhancePicture(true, true)
    }

    /**
     * Selects the main project so the next main-track call acts on the video rather than the
     * cover.
     */
    private fun flushEdits() {
        marvel.editor.selectMainProject()
    }

    private fun selectCoverProject() {
        marvel.editor.selectProject(coverEditClip!!.second)
    }

    private fun selectTemplateProject() {
        val templateClip = coverTemplateClip
        if (templateClip != null) {
            marvel.editor.selectProject(templateClip.second)
        }
    }

    /**
     * Shows or hides the cover project's main track with visibility 1 or 0. This is how the manual
     * page exposes the video frame under the cover image.
     */
    private fun updateCoverLayer(visible: Boolean) {
        selectCoverProject()
        val mainTrackId = marvel.editor.mainTrackId
        if (!TextUtils.isEmpty(mainTrackId)) {
            marvel.editor.setTrackVisibility(mainTrackId, if (visible) {
                1
            } else {
                0
            })
        }
    }

    /**
     * Adds or removes the "beauty" effect on every main-track clip of the currently selected
     * project. Nothing changes, not even the view flag, when paramJson is empty.
     */
    private fun applyPicEnhanceToClips(picEnhance: Boolean, paramJson: String?) {
        if (!TextUtils.isEmpty(paramJson)) {
            coverView.picEnhance = picEnhance
            val clipIds = marvel.editor.mainTrackClipIds
            if (clipIds != null) {
                for (clipId in clipIds) {
                    if (picEnhance) {
                        marvel.editor.addExtensionEffectToClip(clipId, paramJson!!, "beauty")
                    } else {
                        marvel.editor.removeExtensionEffectFromClip(clipId, "beauty")
                    }
                }
            }
        }
    }

    /**
     * Builds the "save" click event. cover_from is always sent. The word effect, sticker and
     * template names are each added only when at least one exists, as a URL-encoded JSON array
     * such as [{"name":"X"}].
     */
    private fun reportSaveEvent() {
        selectCoverProject()
        val map = mutableMapOf("cover_from" to sourceType.getType().toString())
        val wordClipIds = marvel.editor.getClipIdsByType("text")
        val jsonArray = JSONArray()
        if (wordClipIds != null) {
            for (clipId in wordClipIds) {
                val wordEffectName = marvel.editor.getClipExtra(clipId, "qinpai_qn_word_effect_name")
                if (!TextUtils.isEmpty(wordEffectName)) {
                    val jsonObject = JSONObject()
                    jsonObject.put("name", wordEffectName)
                    jsonArray.add(jsonObject)
                }
            }
        }
        if (jsonArray.size > 0) {
            map.put("word_effect", URLEncoder.encode(JSON.toJSONString(jsonArray)))
        }

        val jsonArray2 = JSONArray()
        val stickerClipIds = marvel.editor.getClipIdsByType("sticker")
        if (stickerClipIds != null) {
            for (clipId2 in stickerClipIds) {
                val stickerName = marvel.editor.getClipExtra(clipId2, "qinpai_qn_clip_name")
                if (!TextUtils.isEmpty(stickerName)) {
                    val jsonObject = JSONObject()
                    jsonObject.put("name", stickerName)
                    jsonArray2.add(jsonObject)
                }
            }
        }
        if (jsonArray2.size > 0) {
            map.put("sticker", URLEncoder.encode(JSON.toJSONString(jsonArray2)))
        }

        // Only the template name on the first value of the pair is reported.
        val coverTemplateInfos = CoverProjectUtils.findSubProject(marvel, "cover_template")
        if (coverTemplateInfos != null) {
            val first = coverTemplateInfos.first
            if (first != null) {
                val extraString = marvel.editor.getClipExtra(first, "qinpai_qn_cover_template_name")
                if (!TextUtils.isEmpty(extraString)) {
                    val jsonArray3 = JSONArray()
                    val jsonObject = JSONObject()
                    jsonObject.put("name", extraString)
                    jsonArray3.add(jsonObject)
                    map.put("template", URLEncoder.encode(JSON.toJSONString(jsonArray3)))
                }
            }
        }
        UTHelper.sendPageClickSimple(pageName, "save", map)
    }

    /**
     * With mPath, the scene is "publish" and the path becomes the main track. Without it, the
     * scene is "deepediting". The cover sub-project is then ensured, and clip loading is posted
     * 500 ms later rather than run now.
     */
    private fun initCoverClips() {
        if (!TextUtils.isEmpty(mPath)) {
            GlobalParams.putGlobalParam("scene", "publish")
            baseEnv.exporter.setMainTrackClips(listOf(mPath))
        } else {
            GlobalParams.putGlobalParam("scene", "deepediting")
        }

        coverEditClip = CoverProjectUtils.ensureSubProject(marvel, "cover_edit", Long.MAX_VALUE)
        ensureMainTrack()
        ThreadManager.postDelayed(2, Runnable { loadCoverClips() }, 500L)
    }

    /**
     * Disables pic enhance, then commits or cancels the template project and the cover project in
     * that order. On commit the cover source and operator flags are stored in GlobalParams and the
     * cover is broadcast. In both cases the Activity finishes with result -1 (RESULT_OK); a cancel
     * is marked by an empty coverPath.
     */
    private fun finishEdit(commit: Boolean, coverPath: String, width: Int, height: Int) {
        enhancePicture(false, false)
        if (pendingCommit) {
            selectTemplateProject()
            if (commit) {
                marvel.editor.commit()
            } else {
                marvel.editor.cancel()
            }
        }
        selectCoverProject()
        if (commit) {
            marvel.editor.commit()
            // changeFlags is stored as a decimal string. Example: a frame seek plus a template
            // gives 1|4 = 5, stored as "5".
            GlobalParams.putParam("cover_operator", changeFlags.toString())
            GlobalParams.removeExtra("suggest_cover_path")
            GlobalParams.putExtra("cover_from", sourceType.getType())
            GlobalParams.putParam("cover_from", sourceType.getType())
            // The smart cover URL is kept only when the final source is SMART.
            if (sourceType != SourceType.SMART) {
                GlobalParams.removeExtra("smart_cover_url")
            }
        } else {
            marvel.editor.cancel()
            GlobalParams.removeExtra("cover_project_pos")
        }

        val intent = Intent("action_cover_select")
        if (commit) {
            intent.putExtra("coverPath", coverPath)
            intent.putExtra("coverWidth", width)
            intent.putExtra("coverHeight", height)
            intent.putExtra("cover_from", sourceType.getType())
            val smartCoverUrl = GlobalParams.getString("smart_cover_url")
            if (smartCoverUrl != null) {
                intent.putExtra("smart_cover_url", smartCoverUrl)
            }
            LocalBroadcastManager.getInstance(Environment.getContext()).sendBroadcast(intent)
        } else {
            intent.putExtra("coverPath", "")
        }

        // Set before finish so late callbacks such as the pic-enhance result and frame updates
        // stop acting.
        mIsDestroy = true
        (mContext as Activity).setResult(-1, intent)
        (mContext as Activity).finish()
    }

    /**
     * Confirming the dialog ends the edit as a cancel with an empty path and a 0×0 size.
     */
    private fun showBackConfirmDialog() {
        val dialog = HintDialogManager.createHintDialog(mContext)
        val confirm = HintDialogConfigFactory.createSimpleConfirm(dialog, ResUtils.getString(R.string.confirm_back_up), View.OnClickListener {
            dialog.dismiss()
            finishEdit(false, "", 0, 0)
        })

        HintDialogManager.bind(dialog, confirm)
        dialog.show()
    }

    /**
     * Loads text and sticker clips from the cover project, then from the template project if one
     * exists. It then restores the project that was selected before, so callers keep their
     * selection.
     */
    private fun loadCoverClips() {
        val originalProjectId = marvel.projectId
        selectCoverProject()
        loadTrackClips(coverEditClip!!.second, marvel, baseEnv.exporter)
        val templateClip = coverTemplateClip
        if (templateClip != null) {
            selectTemplateProject()
            loadTrackClips(templateClip.second, marvel, baseEnv.exporter)
        }
        marvel.editor.selectProject(originalProjectId)
    }

    private fun startInitTask() {
        // Turns pic enhance on from a background task, with a toast.
        Task.fromRunnable(Runnable { enablePicEnhance() }).start()
    }

    /**
     * Reuses the first clip of an existing main track as the cover clip. Otherwise it adds a
     * hidden "main" track, and the first image added later goes onto it.
     */
    private fun ensureMainTrack() {
        selectCoverProject()
        if (marvel.editor.mainTrackId != null) {
            val mainTrackClipIds = marvel.editor.mainTrackClipIds
            val firstOrNull = mainTrackClipIds?.firstOrNull()
            if (firstOrNull != null) {
                this.coverClipId = firstOrNull
                return
            }
        }
        val addTrack = marvel.editor.addTrack("main")
        marvel.editor.setTrackVisibility(addTrack, 0)
    }

    /**
     * Marks the album-image bit, then replaces the cover with the chosen image.
     */
    fun onImageSelected(path: String) {
        changeFlags = changeFlags or 2
        refreshCover(path)
    }

    /**
     * Removes the current template: the template sub-project clip, its name extra and any word
     * clips tagged as templates. It does nothing beyond releasing pages if the cover project was
     * never created.
     */
    override fun onTemplateClicked() {
        templatePresenter.releasePages()
        if (coverEditClip == null) {
            return
        }
        UTHelper.sendPageClickSimple(pageName, "del_template", null)
        selectCoverProject()
        val coverTemplateInfos = CoverProjectUtils.findSubProject(marvel, "cover_template")
        if (coverTemplateInfos != null) {
            deleteTemplateClip(coverTemplateInfos)
            marvel.editor.setClipExtra(coverTemplateInfos.first, "qinpai_qn_cover_template_name", "")
        }
        removeWordTemplates()
        needsRefresh = true
    }

    /**
     * Selects the cover project so the new text clip lands there. The keyboard opens only if
     * addText succeeds.
     */
    override fun onClickOutside() {
        UTHelper.sendPageClickSimple(pageName, "add_text", null)
        selectCoverProject()
        wordPresenter.enterWithType(301)
        if (wordPresenter.addText()) {
            wordPresenter.showInput()
        }
    }

    /**
     * For a selected good sticker, opens text input pre-filled with its text. Any other selection
     * opens the sticker panel through onPanelShown.
     */
    override fun onPanelHidden() {
        val selectedClip = baseEnv.exporter.getSelectedClip<BaseClip>()
        if (selectedClip is StickerData2) {
            val stickerClip = selectedClip
            if (stickerClip.isGoodSticker()) {
                inputPresenter.showInput(null)
                inputPresenter.setInitText(stickerClip.getText())
                return
            }
        }
        onPanelShown()
    }

    override fun onConfirm() {
        inputPresenter.hideInput()
    }

    /**
     * Text is written only to good stickers, and the cover project is reselected afterwards.
     */
    override fun onInputText(text: String?) {
        val selectedClip = baseEnv.exporter.getSelectedClip<BaseClip>()
        // Type 16 is checked before the cast to StickerData2.
        if (selectedClip != null && selectedClip.clipType == 16) {
            if ((selectedClip as StickerData2).isGoodSticker()) {
                GoodStickerHelper.setStickerText(baseEnv.marvel, selectedClip.clipId, text)
                selectCoverProject()
            }
        }
    }

    override fun onCancel() {}
    override fun needsKeyboardWatch(): Boolean {
        return true
    }

    /**
     * Selects the project that holds the selected clip, so later edits hit that clip's project
     * rather than the cover project.
     */
    override fun onEditFinish() {
        wordPresenter.enterWithType(308)
        val selectedClip = baseEnv.exporter.getSelectedClip<BaseClip>()
        if (selectedClip != null) {
            marvel.editor.selectProjectByClip(selectedClip.clipId)
        }
    }

    fun onSegmentSelected(segment: Any?) {}
    /**
     * The flag and the click event are recorded for any item, even one that is not a
     * WordEffectModel and is then ignored.
     */
    override fun onItemSelected(data: BaseData?) {
        changeFlags = changeFlags or 4
        val templateId = data?.mMaterialDetail?.tid
        val name = data?.mMaterialDetail?.name
        UTHelper.sendPageClickSimple(pageName, "template_apply", mutableMapOf("template_id" to templateId.toString(), "template_name" to name))
        templatePresenter.resetInactivePages()
        if (data !is WordEffectModel || coverEditClip == null) {
            return
        }
        // Any previous template, whether a sub-project or word clips, is removed before the new
        // one is added, so at most one is active.
        selectCoverProject()
        val coverTemplateInfos = CoverProjectUtils.findSubProject(marvel, "cover_template")
        if (coverTemplateInfos != null) {
            deleteTemplateClip(coverTemplateInfos)
        }
        removeWordTemplates()
        val materialPath = data.mMaterialPath
        if (isMarvelJsonPath(materialPath)) {
            // If the sub-project cannot be added, the method returns before needsRefresh is set.
            val templateClip = CoverProjectUtils.addSubProject(marvel, "cover_template", materialPath, Long.MAX_VALUE) ?: return
            marvel.editor.setClipExtra(templateClip.first, "qinpai_qn_cover_template_name", data.mMaterialDetail?.name)
            coverTemplateClip = templateClip
        } else {
            val name2 = data.mMaterialDetail?.name ?: ""
            wordPresenter.addText(name2)
            // Relies on addText leaving the new clip selected. The clip is tagged so
            // removeWordTemplates can find it later.
            val wordClip = baseEnv.exporter.getSelectedClip<BaseClip>() as WordTextData?
            if (wordClip != null) {
                marvel.editor.setClipExtra(wordClip.clipId, "cover_template", "1")
                applyWordMaterial(wordClip, data)
            }
        }

        needsRefresh = true
    }

    override fun onClipAdded(clipInfo: BaseClip) {
        needsRefresh = true
    }

    /**
     * Opens a fresh sticker panel on the cover project and reselects that project when the panel
     * is dismissed. Choosing a sticker only marks a refresh.
     */
    override fun onPanelShown() {
        UTHelper.sendPageClickSimple(pageName, "add_sticker", null)
        selectCoverProject()
        val stickerPanel = StickerDialog2(mContext, baseEnv)
        stickerPanel.setOnDismissListener(DialogInterface.OnDismissListener {
            selectCoverProject()
        })
        stickerPanel.setActionListener(object : StickerContracts.StickerActionListener {
            override fun onStickerSelected(data: StickerMaterial2?) {
                needsRefresh = true
            }
        })
        stickerPanel.show()
    }

    /**
     * Uses a registered "cover_picker" service when there is one, otherwise the built-in
     * single-image selector. The click is reported either way.
     */
    override fun onUploadClicked() {
        val coverPicker = ConfigRegistry.getConfig().getService<ICoverPicker>("cover_picker")
        if (coverPicker != null) {
            coverPicker.pickCover(mContext)
        } else {
            Navigator.openSingleImageSelect(mContext, 15)
        }

        UTHelper.sendPageClickSimple(pageName, "cover_upload", null)
    }

    /**
     * timestampUs is a fraction of the duration. Example: a 10,000,000 µs video at 0.25 seeks to
     * 2,500,000 µs, and that value is stored as cover_project_pos.
     */
    override fun seekToProgress(timestampUs: Float) {
        changeFlags = changeFlags or 1
        val timestamp = (marvel.player.getDurationUs() * timestampUs).toLong()
        GlobalParams.putExtra("cover_project_pos", timestamp)
        marvel.player.seekTo(timestamp, Const.SeekFlag.SeekEnd)
        sourceType = SourceType.VIDEO
    }

    /**
     * Sets up the clips first, then registers listeners and creates the child presenters. The
     * aspect ratio comes from project params when a ratio and both sizes are known and there is no
     * mPath. Otherwise it is read asynchronously from the first clip, for example 1080×1920 gives
     * 0.5625.
     */
    override fun onCreate() {
        initCoverClips()
        startInitTask()
        marvel.listeners.register(this)
        baseEnv.exporter.timeline.addListener(this)
        previewPresenter.performCreate()
        templatePresenter.performCreate()
        wordPresenter.performCreate()
        val mRatioType = ProjectParams.getRatioType()
        val mOrientedWidth = ProjectParams.getOrientedWidth()
        val mOrientedHeight = ProjectParams.getOrientedHeight()
        if (mRatioType != -1 && mOrientedWidth != 0 && mOrientedHeight != 0 && TextUtils.isEmpty(mPath)) {
            marvel.editor.setCanvasSize(mOrientedWidth, mOrientedHeight)
            previewPresenter.setAspectRatio(RatioIndexer.getRatioValue(ProjectParams.getRatioType()))
        } else {
            BoxLayoutHelper.loadMediaInfoAsync(marvel, marvel.editor.firstClipResPath, object : ResolutionListener {
                override fun onVideoResolutionInit(width: Int, height: Int) {
                    previewPresenter.setAspectRatio(width.toFloat() / height)
                }
            })
        }
    }

    override fun onEditStart() {}
    /**
     * Reports before capturing, while the cover project still holds the clips being counted. The
     * capture uses the preview surface's current size.
     */
    fun confirm() {
        reportSaveEvent()
        val surfaceView = previewPresenter.surfaceView
        screenCapture(surfaceView.width, surfaceView.height) { bitmap ->
            saveCapturedBitmap(bitmap)
        }
    }

    /**
     * Always consumes back. Code 0 goes straight to the confirm dialog; other codes let the word
     * panel handle back first.
     */
    override fun handleBack(code: Int): Boolean {
        if (code == 0) {
            showBackConfirmDialog()
            return true
        }

        if (wordPresenter.handleBack(code)) {
            return true
        }

        showBackConfirmDialog()
        return true
    }

    override fun getView() = coverView
    /**
     * Mirrors onCreate: unregisters listeners, destroys the child presenters and the adapter, and
     * drops the remake_cover extra.
     */
    override fun onDestroy() {
        super.onDestroy()
        mIsDestroy = true
        marvel.listeners.unregister(this)
        baseEnv.exporter.timeline.removeListener(this)
        previewPresenter.performDestroy()
        templatePresenter.performDestroy()
        wordPresenter.performDestroy()
        pageAdapter.destroy()
        GlobalParams.removeExtra("remake_cover")
    }

    override fun onClipRemoved(clipInfo: BaseClip) {
        needsRefresh = true
    }

    /**
     * Debounces the refresh. Each frame while needsRefresh is set cancels the pending task and
     * reposts it 400 ms later.
     */
    override fun onFrameUpdate() {
        if (needsRefresh && !mIsDestroy) {
            ThreadManager.removeCallbacks(frameUpdateTask)
            ThreadManager.postDelayed(2, frameUpdateTask, 400L)
        }
    }

    /**
     * Every focus change, gained or lost, is reported and switches the word panel mode. The
     * project of the selected clip is then selected.
     */
    override fun onFocusChanged(focused: Boolean) {
        UTHelper.sendPageClickSimple(pageName, "template_edittext", null)
        wordPresenter.enterWithType(302)
        val selectedClip = baseEnv.exporter.getSelectedClip<BaseClip>()
        if (selectedClip != null) {
            marvel.editor.selectProjectByClip(selectedClip.clipId)
        }
    }

    /**
     * When the keyboard closes with a sticker selected, the typed text is copied into the sticker
     * model and input is hidden.
     */
    override fun onKeyboardStateChanged(show: Boolean, height: Int) {
        val selectedClip = baseEnv.exporter.getSelectedClip<BaseClip>()
        if (selectedClip is StickerData2 && !show) {
            selectedClip.setText(inputPresenter.inputText)
            inputPresenter.hideInput()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    /**
     * Reports cover_type: 2 for the manual page, 3 for the album page, 1 for any other. The manual
     * page hides the cover layer. Any other page shows it and, if its path is an existing file,
     * posts onSmartCoverPicked with that path.
     */
    override fun onPageSelected(position: Int) {
        val coverType = if (position == pageAdapter.getManualPageIndex()) {
            2
        } else if (position == pageAdapter.getAlbumPageIndex()) {
            3
        } else {
            1
        }

        UTHelper.sendPageClickSimple(pageName, "cover_tab", mutableMapOf("cover_type" to coverType.toString()))
        if (position == pageAdapter.getManualPageIndex()) {
            updateCoverLayer(false)
        } else {
            updateCoverLayer(true)
            val path = pageAdapter.getPathAt(position)
            if (File(path).exists()) {
                ThreadManager.post(2, Runnable { onSmartCoverPicked(path) })
            }
        }
    }

    override fun onSmartCoverPicked(path: String) {
        changeFlags = changeFlags or 8
        applySmartCover(path)
    }

    /**
     * The resource request runs asynchronously. When the result is available, the effect is
     * applied to the main project's main track and then to the cover project's. The cover project
     * is left selected. Nothing happens if the presenter is destroyed or the resource reports it
     * is not enabled.
     */
    fun enhancePicture(enable: Boolean, showToast: Boolean) {
        PicEnhanceHelper.requestPicEnhanceRes(mContext, true) { enabled, jsonData ->
            if (!mIsDestroy && enabled) {
                flushEdits()
                applyPicEnhanceToClips(enable, jsonData)
                selectCoverProject()
                applyPicEnhanceToClips(enable, jsonData)
                if (showToast) {
                    ToastUtils.toastShow(mContext, if (enable) R.string.pic_enhance_on else R.string.pic_enhance_off)
                }
            }
        }
    }

    override fun onEnterScope() {
        previewPresenter.performEnterScope()
        templatePresenter.performEnterScope()
        wordPresenter.performEnterScope()
        marvel.bindListeners()
    }

    override fun onExitScope() {
        previewPresenter.performExitScope()
        templatePresenter.performExitScope()
        wordPresenter.performExitScope()
        marvel.clearListeners()
    }

    /**
     * The album page can be selected only after an album image has been chosen; every other page
     * is always selectable.
     */
    fun canSelectPage(position: Int): Boolean {
        if (pageAdapter.getAlbumPageIndex() != position || pageAdapter.hasAlbumSelection()) {
            return true
        }
        return false
    }

    /**
     * Empties the cover project. coverClipId becomes "" so the next image adds a new clip. The
     * pager returns to the smart page, needsRefresh is cleared by running frameUpdateTask
     * directly, and the player and thumb go back to position 0.
     */
    fun reset() {
        coverClipId = ""
        coverTemplateClip = null
        selectCoverProject()
        val allClipIds = marvel.editor.allClipIds
        if (allClipIds != null) {
            for (clipId in allClipIds) {
                marvel.editor.deleteClip(clipId)
            }
        }

        coverView.setCurrentPage(pageAdapter.smartPageIndex)
        pageAdapter.setAlbumPath("")
        pageAdapter.refreshSmartCover()
        templatePresenter.releasePages()
        frameUpdateTask.run()
        marvel.player.seekTo(0L, Const.SeekFlag.SeekEnd)
        pageAdapter.setThumbPosition(0.0f)
        UTHelper.sendPageClickSimple(pageName, "reset", null)
    }
}
