/*
 * Drives a screen that fills a chosen video template with the user's media paths and can swap the
 * template's texts for spoken ones. onCreate loads the paths and the template list, and selecting
 * a template asks TemplateDetailManager for its detail. onDetailReady then rebuilds the Marvel
 * engine, hands each material a run of consecutive video segments and reads the template's text
 * segments. When texts are replaced, text-to-speech runs one segment at a time, each onFileSaved
 * starting the next. After the last file, applyTextSegments writes texts and audio into the
 * timeline and playback restarts. Shared state includes templateDetail, textTtsList,
 * textSegmentCount and marvelModel, which is swapped on every bind.
 */
package com.taobao.tixel.pibusiness.onekeytemplate

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.alibaba.marvel.Const
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.bridge.ActionNames
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.audio.EncoderListener
import com.taobao.tixel.pibusiness.common.dialog.LoadingDialogController
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.edit.EditTracker
import com.taobao.tixel.pibusiness.edit.tts.TTSUtils
import com.taobao.tixel.pibusiness.edit.tts.generator.HuoShanTTSGenerator
import com.taobao.tixel.pibusiness.edit.tts.generator.LocalTTSGenerator
import com.taobao.tixel.pibusiness.edit.tts.generator.TtsConfig
import com.taobao.tixel.pibusiness.edit.tts.generator.TtsRequester
import com.taobao.tixel.pibusiness.material.MaterialRequest
import com.taobao.tixel.pibusiness.onekeytemplate.text.good.OneKeyTemplateTextGoodDialog
import com.taobao.tixel.pibusiness.publish.PublishExporter
import com.taobao.tixel.pibusiness.template.detail.TemplateDetailManager
import com.taobao.tixel.pibusiness.template.detail.TemplateExtendHelper
import com.taobao.tixel.pibusiness.template.detail.bean.TemplateDetailBean
import com.taobao.tixel.pibusiness.template.edit.textsegment.SegmentData
import com.taobao.tixel.pibusiness.template.edit.textsegment.TextSegmentLoader
import com.taobao.tixel.pibusiness.template.list.TemplateListUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.ui.Initializable
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.VideoUtils
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.base.TimelineClipLoader
import java.net.URLEncoder
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

/**
 * Acts as the TTS EncoderListener, the view callback and the detail listener at once, so results
 * of all three arrive on this one instance.
 */
class OneKeyTemplatePresenter(context: Context) : BasePresenter2(context),
    EncoderListener, OneKeyTemplateView.Callback,
    TemplateDetailManager.TemplateDetailListener {

    /**
     * Template list from the session; its indices match adapter positions used by selectTemplate.
     */
    internal val mList: MutableList<MaterialDetail> = ArrayList<MaterialDetail>()
    internal val templateDetailPresenter: TemplateDetailManager

    /**
     * Replaced on every reloadMarvel; marvelEngine always holds this holder's marvel, so the two
     * are reassigned together.
     */
    private var marvelModel: EditorModelHolder
    private var marvelEngine: MarvelBox?

    private val materialPaths: MutableList<String> = ArrayList<String>()
    /**
     * Only read for tracking, URL-encoded, with null sent as an empty string.
     */
    private var imageResult: String? = null

    /**
     * Pool read by pickSampleText; while empty, a fixed default text is used.
     */
    internal val sampleTexts: MutableList<String> = ArrayList<String>()

    /**
     * Distinct ids of templates whose detail reached onDetailReady; its size is reported as
     * watch_count.
     */
    private val watchedTemplateIds: MutableList<Int> = ArrayList<Int>()

    /**
     * Stays -1 until a template is selected; onDetailReady drops any detail whose id differs, so a
     * late reply for an earlier selection is ignored.
     */
    private var selectedTemplateId = -1

    internal var templateDetail: TemplateDetailBean? = null

    /**
     * Shared by the merge dialog from initData and the TTS dialog from replaceTexts; whichever is
     * current is dismissed by onDetailReady or by the end of the TTS chain.
     */
    private var progressDialog: LoadingDialogController? = null

    private val templateAdapter: OneKeyTemplateAdapter

    private val templateView: OneKeyTemplateView

    // 1: initial, 2: playing, 4: paused
    private var playState = 1

    private var goodsDialog: Dialog? = null
    /**
     * Number of text segments of the bound template; nextPendingText stops once this many entries
     * have audio.
     */
    private var textSegmentCount = 0
    /**
     * True while the timeline carries replaced texts; onAiTemplateClick uses it to choose between
     * reverting and opening the goods dialog.
     */
    private var textReplaced = false
    /**
     * One entry per text segment, in the same order as mSubTextList; entries with a blank ttsPath
     * still await speech.
     */
    private val textTtsList: ArrayList<TextTtsBean> = ArrayList<TextTtsBean>()
    /**
     * Both requesters are created in initData; before that, generateTts finds null and does
     * nothing.
     */
    private var defaultTtsGenerator: TtsRequester? = null
    private var huoShanTtsGenerator: TtsRequester? = null

    /**
     * Listeners are not attached here; the holder obtained now is released by the first
     * reloadMarvel, which attaches them.
     */
    init {
        templateDetailPresenter = TemplateDetailManager(
            TemplateListUtils.getDefaultRatio(),
            this
        )
        marvelModel = EditorModelHolder.Factory.obtain(mContext)
        marvelEngine = marvelModel.marvel

        // initialize views
        templateAdapter = OneKeyTemplateAdapter(AdapterCallback(this))
        templateView = OneKeyTemplateView(context, templateAdapter, this)
    }

    /**
     * Moves the clips that no longer fit into the current material's duration
     * over to the next material, starting at [currentIndex].
     */
    private fun stretchSegments(
        currentIndex: Int,
        templateDetailBean: TemplateDetailBean,
        arrayList: ArrayList<Int?>
    ) {
        // pathIndex holds one material index per video segment, in non-decreasing runs, e.g.
        // [0,0,0,1,1,2,2].
        if (currentIndex < 0 || currentIndex >= arrayList.size) {
            return
        }
        val currentValue = arrayList[currentIndex]!!
        // The last material has no next run to pass segments on to.
        if (currentValue >= (materialPaths.size - 1)) {
            return
        }
        // First segment of the next material's run; -1 when absent, which leaves the loop below
        // empty.
        val nextValueIndex = arrayList.indexOf(currentValue + 1)
        var longValue = Long.MAX_VALUE

        // Subtracts each segment's duration from a budget that starts at Long.MAX_VALUE; a segment
        // longer than what is left moves it and every later segment of the run to the next
        // material, and the check repeats from there.
        for (j in currentIndex until nextValueIndex) {
            val duration = templateDetailBean.mSubVideoList[j].getDuration()
            if (longValue >= duration) {
                longValue -= duration
            } else {
                for (k in j until nextValueIndex) {
                    if (k != currentIndex) {
                        arrayList[k] = currentValue + 1
                    }
                }
                stretchSegments(j + 1, templateDetailBean, arrayList)
                return
            }
        }
    }

    /**
     * Splits remaining into counts that differ by at most one, larger first: 7 over 3 takes
     * ceil(7/3)=3, then 4 over 2 gives 2 and 2, so [3,2,2].
     */
    private fun divideEvenly(list: ArrayList<Int?>, remaining: Int, parts: Int) {
        // With zero parts nothing is added; with fewer items than parts the recursion ends early,
        // e.g. 2 over 3 yields [1,1].
        if (remaining == 0 || parts == 0) {
            return
        }
        if (remaining % parts != 0) {
            val value = ceil(remaining.toDouble() / parts).toInt()
            list.add(value)
            divideEvenly(list, remaining - value, parts - 1)
        } else {
            val value = remaining / parts
            for (i in 0..<parts) {
                list.add(value)
            }
        }
    }

    /**
     * 重置 MarvelModel
     */
    private fun reloadMarvel() {
        // The old holder is released before a new one is obtained, so each bind starts from a
        // fresh engine.
        marvelModel.release(mContext)
        marvelModel = EditorModelHolder.Factory.obtain(mContext)
        marvelEngine = marvelModel.marvel
        attachMarvelListeners()
    }

    /**
     * Called after each reload and on returning to the screen, as the player and listeners belong
     * to the current engine only.
     */
    private fun attachMarvelListeners() {
        marvelEngine?.let {
            it.player.attachTo(templateView.surfaceView)
        }
        marvelModel.marvel.listeners.register(PrepareListener(this))
        marvelModel.marvel.listeners.register(ProgressListener(this))
        marvelModel.marvel.listeners.register(CompleteListener(this))
        marvelModel.marvel.bindListeners()
    }

    /**
     * 跳转到模版二次编辑页面
     */
    internal fun openTemplateEdit() {
        // Nothing happens while no engine exists.
        marvelEngine?.let {
            // Makes onEnterScope reattach listeners when this screen comes back.
            resumeNeeded = true
            pauseVideo()
            // The edit page receives the bean through the session under this key and the engine
            // through its id.
            QPSession.putExtra("template_bean", templateDetail)
            Navigator.openTemplateVideoEdit(mContext, it.id)

            TrackUtils.sendHomeExposure("to_template_edit", mapOf(
                "template_id" to templateDetail?.mTid.toString(),
                "template_name" to templateDetail?.mName
            ))
        }
    }

    /**
     * 新素材替换文字素材
     */
    private fun applyTextSegments() {
        // Does nothing without an engine; it reads templateDetail for each entry, so it needs a
        // bound template whenever textTtsList is not empty.
        val holder = marvelEngine ?: return
        val editor = holder.editor
        val player = holder.player
        val textClips = ArrayList<SegmentData>()
        for (i in textTtsList.indices) {
            val bean: TemplateDetailBean = templateDetail!!
            // Entries beyond the template's text segments are skipped.
            if (i < bean.mSubTextList.size) {
                val textTtsBean = textTtsList[i]
                val segmentData = bean.mSubTextList[i]
                editor.setText(
                    segmentData.id,
                    TimelineClipLoader.insertLineBreaks(
                        textTtsBean.text,
                        10
                    )
                )
                // Only segments with an extra clip get audio; that clip's resource becomes the TTS
                // file from 0 to its recorded duration, at full volume.
                if (!TextUtils.isEmpty(segmentData.extraClipId)) {
                    textClips.add(segmentData)
                    editor.changeClipRes(
                        segmentData.extraClipId,
                        textTtsBean.ttsPath!!,
                        0L,
                        textTtsBean.durationUs
                    )
                    editor.setClipVolume(segmentData.extraClipId, 1.0f)
                }
            }
        }
        // Each audio clip may run until the next one starts, or until the end of the video for the
        // last; if longer, it is sped up, e.g. a 3 s clip with the next one 2 s later gets speed
        // 1.5.
        for (i in textClips.indices) {
            val segmentData = textClips.get(i)
            val clipStart =
                editor.getClipStartTimeUs(segmentData.extraClipId)
            val clipEnd = editor.getClipEndTimeUs(segmentData.extraClipId)
            val nextClipStart =
                if (i < textClips.size - 1) editor.getClipStartTimeUs(
                    textClips[i + 1].extraClipId
                ) else player.getDurationUs()
            val gap = nextClipStart - clipStart
            // A zero or negative gap leaves the speed unchanged.
            if (gap > 0) {
                val speed = 1.0f * (clipEnd - clipStart) / gap
                if (speed > 1) {
                    editor.setClipSpeed(segmentData.extraClipId, speed)
                }
            }
        }
    }

    /**
     * Set before leaving for the edit page or the preview service; onEnterScope clears it after
     * reattaching listeners.
     */
    private var resumeNeeded = false

    private fun requestMaterials() {
        val request = MaterialRequest(
            mContext
        )
        // Results go to a MaterialNameListener that receives this presenter.
        request.loadCachedMaterialList(
            0,
            1000,
            1282002L,
            512,
            MaterialNameListener(this)
        )
    }

    /**
     * Rebuilds the whole timeline from the template's JSON, so an earlier text or audio change is
     * dropped; onAiTemplateClick relies on this to revert.
     */
    private fun bindTemplateDetail(templateDetail: TemplateDetailBean?) {
        if (templateDetail != null && templateDetail.mSubVideoList != null) {
            reloadMarvel()
            marvelEngine?.load(templateDetail.marvelJsonPath, PassResourceInspector.INSTANCE)
            // Must run before the loop, which reads the mSelectPath and mStartTimeMs it sets.
            assignSegmentPaths(templateDetail)
            for (i in 0..<templateDetail.mSubVideoList.size) {
                val videoBean = templateDetail.mSubVideoList.get(i)
                // Fixed items keep the template's own media.
                if (!videoBean.isFixItem) {
                    val map = videoBean.mExtendMap
                    val id = videoBean.mTargetId
                    // Without an extend map, the source range is passed at once, e.g. start 2000
                    // ms and duration 3000 ms give 2,000,000 to 5,000,000 µs; with one, the same
                    // range is set in two separate calls.
                    if (map == null) {
                        marvelEngine?.editor?.changeClipRes(
                            id,
                            videoBean.mSelectPath ?: "",
                            TimeUnit.MILLISECONDS.toMicros(videoBean.mStartTimeMs),
                            TimeUnit.MILLISECONDS.toMicros(videoBean.mStartTimeMs + videoBean.duration)
                        )
                    } else {
                        marvelEngine?.editor?.changeClipResWithExtras(
                            id,
                            videoBean.mSelectPath ?: "",
                            map
                        )
                        marvelEngine?.editor?.setSourceStartTimeUs(
                            id,
                            TimeUnit.MILLISECONDS.toMicros(videoBean.mStartTimeMs)
                        )
                        marvelEngine?.editor?.setSourceEndTimeUs(
                            id, TimeUnit.MILLISECONDS.toMicros(
                                videoBean.mStartTimeMs + videoBean.duration
                            )
                        )
                    }
                    // Runs after the source range is set, because it compares that range with the
                    // resource length.
                    adjustClipSpeed(id)
                }
            }
            marvelEngine?.player?.prepare()
            ProjectParams.setTemplateId(templateDetail.mTid)
        }
        // Runs even when detail is null or has no video list.
        marvelModel.exporter.clearTimeline()
    }

    /**
     * Returns the first entry with no speech yet, or null when there is no bound text, no entry or
     * enough finished entries.
     */
    private fun nextPendingText(): TextTtsBean? {
        val detail = templateDetail ?: return null
        val subTextList = detail.mSubTextList
        if (subTextList == null || subTextList.isEmpty()) {
            return null
        }
        if (textTtsList.isEmpty()) {
            return null
        }
        var doneCount = 0
        for (bean in textTtsList) {
            if (!bean.ttsPath.isNullOrBlank()) {
                doneCount++
            }
        }
        if (doneCount >= textSegmentCount) {
            return null
        }
        // Pads the list to one entry per text segment with sample texts sized to each segment and
        // the last entry's tone; with 4 segments and 2 entries, entries 2 and 3 are added.
        val remaining = templateDetail!!.mSubTextList!!.size - textTtsList.size
        for (i in 0..<remaining) {
            val seedIndex = textTtsList.size
            if (seedIndex < templateDetail!!.mSubTextList!!.size) {
                val recommendText = pickSampleText(
                    templateDetail!!.mSubTextList!![seedIndex].text.length
                )
                val tone = textTtsList.last().tone
                textTtsList.add(TextTtsBean(recommendText, null, tone, 0L))
            }
        }

        for (bean in textTtsList) {
            if (bean.ttsPath.isNullOrBlank()) {
                return bean
            }
        }
        return null
    }

    /**
     * 按素材数量把素材路径分配给各个分段
     *
     * @param templateDetail 模版数据
     */
    private fun assignSegmentPaths(templateDetail: TemplateDetailBean) {
        // Counts per material, then expanded to one material index per segment: 7 segments and 3
        // materials give [3,2,2], so pathIndex is [0,0,0,1,1,2,2].
        val videoIndexByPart = ArrayList<Int?>()
        divideEvenly(videoIndexByPart, templateDetail.mSubVideoList.size, materialPaths.size)
        val pathIndex = ArrayList<Int?>()
        var j: Int
        for (i in videoIndexByPart.indices) {
            if (videoIndexByPart[i] != 0) {
                j = 0
                while (j < videoIndexByPart[i]!!) {
                    pathIndex.add(i)
                    j++
                }
            }
        }
        // May push segments onto later materials before paths are assigned.
        stretchSegments(0, templateDetail, pathIndex)
        var lastIndex = 0
        var timestamp = 0L
        for (i in 0..<templateDetail.mSubVideoList.size) {
            // Start times count from 0 for each material, so the segments of one material take
            // consecutive parts of its source.
            if (lastIndex != pathIndex.get(i)) {
                timestamp = 0
            }
            val bean = templateDetail.mSubVideoList.get(i)
            // Fixed items take no path and do not advance the start time, but still update
            // lastIndex.
            if (!bean.isFixItem) {
                bean.mSelectPath = materialPaths.get(pathIndex.get(i)!!)
                // 0: video, 1: image
                bean.mMediaType = if (VideoUtils.isVideo(materialPaths.get(pathIndex.get(i)!!)))
                    0 else 1
                bean.mStartTimeMs = timestamp
                // E.g. segments of 2000 ms and 3000 ms on one material start at 0 and 2000 ms.
                timestamp += bean.duration
            }
            lastIndex = pathIndex.get(i)!!
        }
    }

    private fun generateTts(text: String, tone: String) {
        // Tones of the HuoShan kind go to that requester with their prefix stripped; all others go
        // to the local one.
        val isHuoShan = TTSUtils.isHuoShanTone(tone)
        val file = TTSUtils.buildFileName(text, tone)
        val usedTone: String = if (isHuoShan) {
            TTSUtils.stripHuoShanPrefix(tone)
        } else tone
        val requester: TtsRequester? = if (isHuoShan)
            huoShanTtsGenerator
        else
            defaultTtsGenerator
        // The presenter is the listener, so the chain goes on in onFileSaved.
        requester?.request(usedTone, text, file, this)
    }

    private fun initData() {
        ProjectParams.setFromType(9)

        val localTts = LocalTTSGenerator()
        localTts.setConfig(TtsConfig())
        defaultTtsGenerator = localTts
        huoShanTtsGenerator = HuoShanTTSGenerator()

        // The context must be an Activity; the paths and image result come from its intent.
        val activity = mContext as Activity
        val intent = activity.intent

        // 跳转的传值
        materialPaths.addAll(intent.getStringArrayListExtra("paths"))

        imageResult = intent.getStringExtra("image_result")

        val list = QPSession.getExtra("template_list")
        if (list != null) {
            @Suppress("UNCHECKED_CAST")
            mList.addAll(list as Collection<MaterialDetail>)
            // Selects the first template and shows the merge dialog, which onDetailReady
            // dismisses.
            if (mList.isNotEmpty()) {
                templateAdapter.updateList(mList)
                templateAdapter.selectPosition(0)
                selectTemplate(0)
                progressDialog = LoadingDialogController(
                    mContext, R.string.onekey_template_merge, null
                )
                progressDialog?.show(true)
            }
        } else {
            // Without a template list the screen shows a toast and closes.
            ToastUtils.toastShowById(mContext, R.string.data_load_fail)
            activity.finish()
            TrackUtils.sendPageExposureSimple("api", "onekey_template", null)
        }

        if (materialPaths.isNotEmpty()) {
            // Media info of the first material is loaded asynchronously into the initial engine.
            BoxLayoutHelper.loadMediaInfoAsync(marvelEngine, materialPaths[0], null)
        }

        requestMaterials()
    }

    internal fun selectTemplate(position: Int) {
        templateAdapter.clearHighlight()
        templateAdapter.setHighlightPosition(position)
        templateAdapter.selectPosition(position)

        // Recorded before the detail request, so onDetailReady can match the reply to this choice.
        selectedTemplateId = mList[position].tid
        templateDetailPresenter.setMaterialDetail(mList[position])
        TemplateExtendHelper.requestExtend(mList[position], LoadResCallback(this))

        TrackUtils.sendHomeExposure("template_click", mapOf(
            "template_id" to selectedTemplateId.toString(),
            "template_name" to mList[position].name
        ))
    }

    private fun pickSampleText(charCount: Int): String {
        // With no sample texts, a fixed default text is returned whatever the length.
        if (sampleTexts.isEmpty()) {
            return "赶快下单吧"
        }
        // The first fallback accepts texts at most two characters shorter than charCount. For 6
        // characters, lengths 4 to 6 qualify. The last fallback is any sample text.
        var candidates: List<String> = sampleTexts.filter { it.length == charCount }
        if (candidates.isEmpty()) {
            candidates = sampleTexts.filter { (charCount - it.length) in 0..2 }
        }
        return if (candidates.isNotEmpty()) candidates.random() else sampleTexts.random()
    }

    override fun getView(): View? {
        return templateView
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // Returning from the edit page or the preview service: the engine may have been used
        // elsewhere, so its player and listeners are attached again.
        if (resumeNeeded) {
            resumeNeeded = false
            attachMarvelListeners()
        }
        // Uses the same pairing as playVideo and pauseVideo: the view gets pausePlayback while
        // playing and startPlayback otherwise; an engine is required here.
        if (marvelEngine!!.isPlaying) {
            templateView.pausePlayback()
        } else {
            templateView.startPlayback()
        }
    }

    override fun handleBack(type: Int): Boolean {
        // Type 0 is tracked as back, any other value as phone_back; the return value comes from
        // the base class.
        val eventName = if (type == 0) "back" else "phone_back"
        EditTracker.trackBack(eventName, mapOf(
            "watch_count" to watchedTemplateIds.size.toString(),
            "image_result" to URLEncoder.encode(imageResult ?: "")
        ))
        return super.handleBack(type)
    }

    private fun adjustClipSpeed(id: String) {
        val editor = marvelEngine!!.editor
        // Compares the clip's timeline length with the source left after its source start.
        val duration = editor.getClipEndTimeUs(id) - editor.getClipStartTimeUs(id)
        val resDurationUs = editor.getResDurationUs(editor.getClipResId(id))
        val gap = resDurationUs - editor.getClipSourceStartTimeUs(id)
        if (gap < duration) {
            // Splitting one second before the source ends leaves a tail longer than one second,
            // since gap < duration.
            val barrier = editor.getClipStartTimeUs(id) + gap - 1_000_000L
            // Integer division gives one second over the tail length, cut to two decimals: a
            // 3,000,000 µs tail gives 100,000,000 / 3,000,000 = 33, then 0.33; as the tail exceeds
            // one second the value is at most 0.99.
            val speed: Float =
                (100_000_000L / (editor.getClipEndTimeUs(id) - barrier)).toFloat() / 100.0F

            // Split one second before the source runs out.
            val itemId = editor.splitClip(id, barrier)

            // Make the tail clip faster so it ends with its source.
            if (itemId != null) {
                // Without a split id the tail keeps its speed.
                editor.setSourceEndTimeUs(itemId, resDurationUs)
                editor.setClipSpeed(itemId, speed)
            }
        }
    }

    /**
     * The view is told startPlayback while the player pauses, the reverse of playVideo; playState
     * 4 lets the play button resume.
     */
    private fun pauseVideo() {
        templateView.startPlayback()
        marvelEngine?.player?.pause()
        playState = 4
    }

    /**
     * playState 2 makes the next play-button press pause.
     */
    private fun playVideo() {
        templateView.pausePlayback()
        marvelEngine?.player?.start()
        playState = 2
    }

    // callbacks

    override fun onEncodeStart() {
    }

    /**
     * Requests go out one at a time, always for the first pending entry, so this file belongs to
     * that entry.
     */
    override fun onFileSaved(output: String, durationUs: Long) {
        val pending = nextPendingText()
        if (pending != null) {
            pending.ttsPath = output
            pending.durationUs = durationUs
        }
        // May pad the list and returns the next entry to speak; when none is left, texts and audio
        // are applied and playback restarts from 0.
        val next = nextPendingText()
        if (next != null) {
            generateTts(next.text, next.tone)
        } else {
            if (progressDialog != null && progressDialog!!.isShowing()) {
                progressDialog!!.dismiss()
            }
            applyTextSegments()
            textReplaced = true
            templateView.updateAiText(textReplaced)
            marvelEngine?.player?.seekTo(0L, Const.SeekFlag.SeekGoing)
            playVideo()
        }
    }

    override fun onError(code: Int) {
    }

    override fun onMaterialReady(detail: MaterialDetail) {
    }

    override fun onAiTemplateClick() {
        // Captured before the toggle, so the tracked cancel flag means a revert.
        val cancelled = textReplaced
        if (textReplaced) {
            // Reverting clears the spoken texts and rebinds the template, which restores its
            // original texts and audio.
            textReplaced = false
            textTtsList.clear()
            templateView.updateAiText(textReplaced)
            bindTemplateDetail(templateDetail)
            QPSession.removeExtra("taopai_select_goods")
        } else {
            // The dialog clears its flag on dismiss; replaceTexts handles the chosen goods text.
            goodsDialog = OneKeyTemplateTextGoodDialog(mContext).apply {
                setOnDismissListener(GoodGotoDismissListener.INSTANCE)
            }
            goodsDialog?.show()
            pauseVideo()
            QPSession.putExtra("good_goto", 1)
        }
        TrackUtils.sendHomeExposure("opt_template_button", mapOf(
            "template_id" to templateDetail?.mTid.toString(),
            "template_name" to templateDetail?.mName,
            "cancel" to if (cancelled) "1" else "0"
        ))
    }

    override fun onExportClick() {
        pauseVideo()

        // A registered preview service takes over; resumeNeeded makes the screen reattach
        // listeners on return. Otherwise export options are shown.
        val listener: Initializable? = ConfigRegistry.instance.config
            .getService(ActionNames.INSTANCE.actionOnekeyTemplatePreview) as Initializable?
        if (listener != null) {
            listener.initialize(mContext)
            resumeNeeded = true
        } else {
            PublishExporter.showExportOptions(
                mContext, PublishActionCallback(this)
            )
        }

        // Tracking only runs while an engine exists.
        if (marvelEngine != null) {
            val params: MutableMap<String, String> = LinkedHashMap<String, String>()
            params["template_id"] = templateDetail?.mTid.toString()
            params["template_name"] = templateDetail?.mName ?: ""
            params["template_index"] = templateAdapter.selectedPosition.toString()
            params["image_result"] = URLEncoder.encode(imageResult ?: "")
            params["watch_count"] = watchedTemplateIds.size.toString()
            TrackUtils.sendHomeExposure("export_button", params)
        }
    }

    override fun onPlayButtonClick() {
        // In the initial state 1 the button does nothing; only playVideo and pauseVideo change
        // playState.
        when (playState) {
            2 -> {
                pauseVideo()
            }
            4 -> {
                playVideo()
            }
            else -> {}
        }
    }

    override fun seekTo(progress: Int) {
        marvelEngine?.let {
            val player = it.player
            // Progress is a percent of the duration, e.g. 25 of 20,000,000 µs seeks to 5,000,000
            // µs.
            player.seekTo(player.getDurationUs() * progress / 100, Const.SeekFlag.SeekGoing)
            templateView.seekTo(
                progress,
                (player
                    .getDurationUs() * progress / 100),
                player.getDurationUs()
            )
        }
        // Any seek leaves playback paused.
        pauseVideo()
    }

    override fun onDetailReady(detailBean: TemplateDetailBean?) {
        // Details for any other template id, or null, are ignored.
        if (detailBean != null && detailBean.mTid == selectedTemplateId) {
            templateAdapter.clearHighlight()

            this.templateDetail = detailBean

            // Binding first lets the text segments be read from the engine just loaded.
            bindTemplateDetail(templateDetail)

            // 文字分割
            templateDetail?.let {
                it.mSubTextList = TextSegmentLoader.loadSegments(marvelEngine)
            }

            if (templateDetail?.mSubTextList.isNullOrEmpty()) {
                textSegmentCount = 0
                templateView.hideAiButton()
            } else {
                textSegmentCount = templateDetail!!.mSubTextList.size
                // Entries left from an earlier replaceTexts are padded to this template's segments
                // and spoken; with none, applyTextSegments finds an empty list and leaves texts as
                // they are.
                val pending = nextPendingText()
                if (pending != null) {
                    generateTts(pending.text, pending.tone)
                } else {
                    applyTextSegments()
                }

                TrackUtils.sendHomeClick("opt_template_button", mapOf(
                    "template_id" to templateDetail?.mTid.toString(),
                    "template_name" to templateDetail?.mName
                ))
            }

            if (progressDialog != null && progressDialog!!.isShowing()) {
                progressDialog!!.dismiss()
            }

            // Each template id is counted once.
            if (!watchedTemplateIds.contains(selectedTemplateId)) {
                watchedTemplateIds.add(selectedTemplateId)
            }
        }
    }

    /**
     * Both failure callbacks only clear the highlight; template and timeline stay unchanged.
     */
    override fun onLoadFailed(file: String) {
        templateAdapter.clearHighlight()
    }

    override fun onDetailFailed(s: String?) {
        templateAdapter.clearHighlight()
    }

    /**
     * The goods dialog is closed even when the method then returns with no change.
     */
    fun replaceTexts(goods: String?) {
        if (goodsDialog != null && goodsDialog!!.isShowing) {
            goodsDialog!!.dismiss()
        }

        val detail =
            templateDetail ?: return
        val subTextList = detail.mSubTextList
        if (subTextList == null || subTextList.isEmpty()) {
            return
        }

        if (goods.isNullOrEmpty()) {
            return
        }

        textTtsList.clear()

        textSegmentCount = templateDetail!!.mSubTextList!!.size
        // Splits on the full-width comma; at most one entry per text segment, e.g. three parts
        // over two segments keep the first two.
        val parts: List<String> = goods.split("，")
        val count = parts.size.coerceAtMost(textSegmentCount)
        for (i in 0..<count) {
            val text: String
            val tone: String
            if (i < parts.size) {
                text = parts[i]
            } else {
                text = pickSampleText(
                    templateDetail!!.mSubTextList[i].text.length
                )
            }
            val bean: SegmentData
            if (i < textSegmentCount) {
                bean = templateDetail!!.mSubTextList.get(i)
            } else {
                bean = templateDetail!!.mSubTextList.get(textSegmentCount - 1)
            }
            // Each entry takes the audio timbre of its own segment.
            tone = bean.audioTimbre
            textTtsList.add(TextTtsBean(text, null, tone, -1L))
        }

        // If fewer parts than segments, nextPendingText pads the rest before the first request;
        // the dialog stays until the chain ends in onFileSaved.
        val pending = nextPendingText()
        if (pending != null) {
            generateTts(pending.text, pending.tone)
            progressDialog = LoadingDialogController(
                mContext, R.string.onekey_template_ai_text_replace_tts,
                null
            )
            progressDialog?.show()
        }
    }

    /**
     * initData needs the base class set up first.
     */
    override fun onCreate() {
        super.onCreate()
        initData()
    }

    /** What the Java marvel listeners of this package reach on their presenter. */
    companion object {
        @JvmStatic
        fun getMarvelModelOf(presenter: OneKeyTemplatePresenter): EditorModelHolder = presenter.marvelModel

        @JvmStatic
        fun getTemplateViewOf(presenter: OneKeyTemplatePresenter): OneKeyTemplateView = presenter.templateView

        @JvmStatic
        fun getTemplateDetailOf(presenter: OneKeyTemplatePresenter): TemplateDetailBean? = presenter.templateDetail

        /**
         * Also updates playState and the view, as the play button does.
         */
        @JvmStatic
        fun playVideoAction(presenter: OneKeyTemplatePresenter) = presenter.playVideo()
    }
}
