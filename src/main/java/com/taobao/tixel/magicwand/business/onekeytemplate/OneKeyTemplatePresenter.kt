/*
 * Drives a screen that turns the user's picked media into a finished video with a chosen template,
 * plays it in a loop, and can swap the template's texts for AI-supplied lines spoken by
 * text-to-speech. Initial data comes from the Activity intent and QPSession; choosing a template
 * runs requestExtend, then fetchDetail, then onDetailLoaded, which builds a fresh MarvelBox,
 * assigns media to the variable clips and prepares the player, whose prepare callback starts
 * playback. Speech is synthesized one text at a time: generateTts reports through
 * onEncodeFinished, which starts the next pending text or, when none is left, writes texts and
 * audio into the clips. templateDetail, selectedTid, textTtsList, maxTextCount and cancelled are
 * shared by these paths, and `cancelled` being true turns the AI text button into an undo.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.alibaba.marvel.Const
import com.alibaba.marvel.java.OnCompleteListener
import com.alibaba.marvel.java.OnPrepareListener
import com.alibaba.marvel.java.OnProgressListener
import com.alibaba.marvel.java.OnSeekListener
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.cut.textsegment.TextSegment
import com.taobao.tixel.magicwand.business.cut.textsegment.TextSegmentUtils
import com.taobao.tixel.magicwand.business.edit.EditorUtils
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.magicwand.business.edit.music.MusicHelper
import com.taobao.tixel.magicwand.business.edit.tts.TtsVoices
import com.taobao.tixel.magicwand.business.edit.tts.generator.HuoShanTTSGenerator
import com.taobao.tixel.magicwand.business.edit.tts.generator.TaoAudioTtsGenerator
import com.taobao.tixel.magicwand.business.edit.tts.generator.TtsSynthesizer
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleBean
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleItem
import com.taobao.tixel.magicwand.business.main.TemplateRatioUtil
import com.taobao.tixel.magicwand.business.onekeytemplate.text.good.OneKeyTemplateTextGoodDialog
import com.taobao.tixel.magicwand.business.publish.alternative.DialogFactory
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.magicwand.business.templatedetail.TemplateDetailManager
import com.taobao.tixel.magicwand.business.templatedetail.TemplateExtendRequester
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean
import com.taobao.tixel.magicwand.common.audio.aac.EncoderCallback
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.taoaudio.config.AudioProcessingOptions
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.util.ToastUtils
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

/**
 * 一键成片 Presenter
 * 
 * 核心功能：
 * 1. 加载模板列表
 * 2. 根据选中模板加载 TemplateDetailBean
 * 3. 分配素材到可变片段
 * 4. TTS 配音
 * 5. AI递词 - 替换子文字，重新播放一遍
 * 6. 进入模版编辑
 */
class OneKeyTemplatePresenter(context: Context) :
    BasePresenter2(context),
    OneKeyTemplateView.ActionListener,
    TemplateDetailManager.Callback,
    EncoderCallback {

    private val view: OneKeyTemplateView
    private val adapter: OneKeyTemplateAdapter
    /**
     * Recreated by createMarvel for every template application, including undo, so listeners are
     * attached to each new box.
     */
    private var marvel: MarvelBox? = null
    /**
     * Loading dialog with its progress view hidden; reused for the first template load and for
     * speech synthesis, and dismissed on detail load, extend failure, synthesis error or the end
     * of synthesis.
     */
    private var mDialog: Dialog? = null
    /**
     * Reports back through onDetailLoaded on this presenter.
     */
    private val detailPresenter = TemplateDetailManager(TemplateRatioUtil.getDefaultRatio(), this)

    /** 模板完整信息，可变片段素材替换，片段上文字替换 */
    internal var templateDetail: TemplateDetailBean? = null

    // 数据
    private val localMediaList = mutableListOf<LocalMediaShowBean>()
    /**
     * Read only when export is tracked, where it is URL-encoded, with null sent as an empty
     * string.
     */
    private var imageResult: String? = null
    /**
     * Template list from QPSession; adapter positions index straight into it.
     */
    private val mList = mutableListOf<MaterialDetail>()

    // 播放状态
    private var playState = 1  // 1-初始, 2-播放中, 4-已暂停
    
    // TTS 生成器
    private var ttsGenerator: TtsSynthesizer? = null
    /**
     * Chosen over ttsGenerator by generateTts only for tones that TtsVoices.isHuoshanTone accepts.
     */
    private var huoShanGenerator: TtsSynthesizer? = null
    
    // 当前选中的模板 ID
    private var selectedTid: Int = -1
    
    // AI 递词状态
    private var cancelled = false
    
    // 子文字个数
    private var maxTextCount = 0
    
    // 待生成 TTS 的文字列表
    private val textTtsList = ArrayList<AiTextTtsBean>()

    // 随机金句列表（AI 文字段数不足时补位）
    private val randomTexts = mutableListOf<String>()

    // 金句弹窗
    private var goodDialog: Dialog? = null
    // 标记是否刚从编辑页返回，用于在 onEnterScope 中恢复播放
    private var editPending = false

    /**
     * Clicking the already selected template opens the editor, and any other one starts loading
     * that template.
     */
    init {
        // 点击当前模板进入编辑，点击其他模板则切换
        adapter = OneKeyTemplateAdapter { position: Int ->
            if (mList[position].tid == selectedTid) openTemplateEditor() else selectTemplate(position)
        }
        view = OneKeyTemplateView(context, adapter, this)
    }

    // region 生命周期

    override fun onCreate() {
        super.onCreate()
        // initData needs mContext to be an Activity because it reads the intent and may finish it.
        initData()
    }

    override fun getView(): View = view

    /**
     * editPending is set only by openTemplateEditor, so a normal return to scope leaves the player
     * alone.
     */
    override fun onEnterScope() {
        super.onEnterScope()
        // 从编辑页返回后，重新绑定 marvel 并播放
        if (editPending) {
            editPending = false
            // Reattaches the surface and callbacks to the same box before prepare, so onPrepared
            // starts playback again through playVideo.
            bindMarvelListeners()
            marvel?.player?.prepare()
        }
    }

    private fun createMarvel() {
        // Only one box is kept; the previous one is destroyed before its replacement is created.
        marvel?.destroy()
        marvel = MarvelBox.factory.create(mContext)
        bindMarvelListeners()
    }

    /**
     * Prepared leads to playVideo, progress updates the view, and completion seeks to zero and
     * restarts; that loop calls the player directly, so playState stays at 2.
     */
    private fun bindMarvelListeners() {
        val m = marvel ?: return
        m.player.attachTo(view.getSurfaceView())
        m.player.setOnPrepareListener(object : OnPrepareListener {
            override fun onPrepared() {
                playVideo()
            }
        })
        m.player.setOnProgressListener(object : OnProgressListener {
            override fun onProgress(progress: Float) {
                val durationUs = m.player.getDurationUs()
                // progress is the played part of the whole, from 0 to 1.
                val currentUs = (progress * durationUs).toLong()
                if (durationUs > 0) {
                    // Example: duration 10_000_000 µs and progress 0.25 give 2_500_000 µs and 25
                    // percent; the guard above skips updates while the duration is still zero.
                    view.updateProgress((currentUs * 100 / durationUs).toInt(), currentUs, durationUs)
                }
            }
        })
        m.player.setOnSeekListener(OnSeekListener { })
        m.player.setOnCompleteListener(object : OnCompleteListener {
            override fun onComplete() {
                m.player.seekTo(0L, Const.SeekFlag.SeekGoing)
                m.player.start()
            }
        })
    }

    // endregion

    // region 初始化

    private fun initData() {
        ProjectParams.setTemplate(9)
        // Both synthesizers are created once here and reused for every text.
        val encoder = TaoAudioTtsGenerator()
        encoder.setConfig(AudioProcessingOptions())
        ttsGenerator = encoder
        huoShanGenerator = HuoShanTTSGenerator()

        // 获取传入数据
        val intent = (mContext as Activity).intent
        @Suppress("UNCHECKED_CAST")
        localMediaList.addAll(intent.getSerializableExtra("media_list") as ArrayList<LocalMediaShowBean>)
        imageResult = intent.getStringExtra("image_result")

        // 从 QPSession 获取模板列表
        val templates = QPSession.getExtra("template_list")
        // Without a template list the page shows a failure toast and finishes.
        if (templates != null) {
            @Suppress("UNCHECKED_CAST")
            mList.addAll(templates as Collection<MaterialDetail>)
            if (mList.isNotEmpty()) {
                adapter.setData(mList)
                adapter.setSelectedPosition(0)
                // The first template is selected at once; the dialog shown below stays up until
                // onDetailLoaded or an extend failure dismisses it.
                selectTemplate(0)
                mDialog = CommonDialogs.createLoadingDialogWithText(mContext, "效果合成中", null)
                val progress = mDialog!!.findViewById<View>(R.id.common_dialog_progress)
                progress.visibility = View.GONE
                mDialog!!.show()
            }
        } else {
            ToastUtils.toastShowStyled(mContext, R.string.data_load_fail)
            (mContext as Activity).finish()
            TrackUtils.sendPageExposureSimple("api", "onekey_template", null)
        }

        // Reads media info for only the first item, ahead of use.
        if (!localMediaList.isEmpty()) {
            BoxLayoutHelper.loadMediaInfoAsync(localMediaList[0].filePath, null)
        }

        // Runs even when the page is finishing; it only fills randomTexts.
        loadTemplateList()
    }

    internal fun selectTemplate(i: Int) {
        adapter.clearFocus()
        adapter.setFocusedPosition(i)
        adapter.setSelectedPosition(i)
        // Stored before the async load so onDetailLoaded can drop results for templates no
        // longer selected.
        selectedTid = mList[i].tid
        detailPresenter.setMaterialDetail(mList[i])
        // The detail is requested only when the resources load; on failure the loading dialog is
        // dismissed.
        TemplateExtendRequester.requestExtend(mList[i]) { success, _ ->
            if (success) detailPresenter.fetchDetail() else mDialog?.dismiss()
        }
        TrackUtils.sendHomeExposure("template_click", mapOf("template_id" to selectedTid.toString(), "template_name" to mList[i].name))
    }

    // endregion

    // region 模板列表

    /**
     * 加载素材列表，素材名称作为随机金句
     */
    private fun loadTemplateList() {
        // Each returned material's name becomes a candidate filler text; on failure randomTexts
        // stays empty and randomTextOfLength falls back to its fixed phrase.
        val request = MaterialRequest(mContext)
        request.loadCachedMaterialList(0, 1000, 1282002L, 512, object : IMaterialListListener {
            override fun onSuccess(materialList: MaterialListBean?) {
                materialList?.model?.forEach { detail -> detail.name?.let { randomTexts.add(it) } }
            }

            override fun onFail(errorCode: String?, errorMsg: String?) {}
        })
    }

    // endregion

    // region 模板加载与配置

    override fun onDetailLoaded(template: TemplateDetailBean?) {
        // 校验是否是刚选的模板
        if (template != null && template.mTid == selectedTid) {
            // Reached only for the most recently selected template; results for earlier selections
            // are dropped, and the dialog dismissal below also runs only on this branch.
            adapter.clearFocus()
            templateDetail = template

            // Must come before buildSegments, which reads from the freshly loaded marvel.
            applyTemplateDetail(templateDetail)

            // 构建子文字
            templateDetail?.mSubTextList = TextSegmentUtils.buildSegments(marvel)
            val subTexts = templateDetail?.mSubTextList
            if (subTexts.isNullOrEmpty()) {
                // 没有子文字，隐藏 AI 递词按钮
                maxTextCount = 0
                view.hideAiText()
            } else {
                // 固定最大子文字个数
                maxTextCount = templateDetail!!.mSubTextList.size
                view.showAiText()

                // 开始生成 TTS
                val pending = nextPendingTts()
                if (pending != null) {
                    generateTts(pending.text, pending.tone)
                } else {
                    applyTextToClips()
                }
                TrackUtils.sendHomeClick("opt_template_button", mapOf("template_id" to templateDetail?.mTid.toString(), "template_name" to templateDetail?.mName))
            }
            if (mDialog != null && mDialog!!.isShowing) {
                mDialog!!.dismiss()
            }
        }
    }

    /**
     * 应用模板配置到 Marvel，可变片段分配素材
     */
    private fun applyTemplateDetail(template: TemplateDetailBean?) {
        // Templates without a sub-video list leave the current box untouched.
        if (template == null || template.mSubVideoList == null) return

        createMarvel()
        marvel?.load(template.marvelJsonPath, PassResourceInspector.INSTANCE)

        // Fills mSelectPath, mMediaType and mStartTimeMs on each variable sub-video; the loop
        // below reads them.
        assignSegmentVideos(template)

        // Fixed items keep the template's own resources.
        for (sub in template.mSubVideoList) {
            if (!sub.isFixItem) {
                // Both branches set the source range in microseconds; example: start 3000 ms and
                // duration 2000 ms become 3_000_000 to 5_000_000 µs.
                if (sub.mExtendMap == null) {
                    marvel?.editor?.changeClipRes(sub.mTargetId, sub.mSelectPath,
                        TimeUnit.MILLISECONDS.toMicros(sub.mStartTimeMs),
                        TimeUnit.MILLISECONDS.toMicros(sub.mStartTimeMs + sub.mDurationMs))
                } else {
                    marvel?.editor?.changeClipResWithExtras(sub.mTargetId, sub.mSelectPath, sub.mExtendMap)
                    marvel?.editor?.setSourceStartTimeUs(sub.mTargetId, TimeUnit.MILLISECONDS.toMicros(sub.mStartTimeMs))
                    marvel?.editor?.setSourceEndTimeUs(sub.mTargetId, TimeUnit.MILLISECONDS.toMicros(sub.mStartTimeMs + sub.mDurationMs))
                }
                // Runs after the resource change so it sees the new resource's length.
                trimClipToSource(sub.mTargetId)
            }
        }

        // Playback starts only later, from onPrepared.
        marvel?.player?.prepare()
        ProjectParams.setTemplateId(template.mTid)
    }

    /**
     * Needs at least one local media, since strList holds one entry per sub-video only when
     * splitEvenly produces parts.
     */
    private fun assignSegmentVideos(template: TemplateDetailBean) {
        val everageList = arrayListOf<Int>()
        // Example: 5 sub-videos and 2 media give [3, 2]; 3 sub-videos and 5 media give [1, 1, 1],
        // so media beyond the sub-video count are not used.
        splitEvenly(everageList, template.mSubVideoList.size, localMediaList.size)

        val strList = arrayListOf<Int>()
        // Expands the counts into one media index per sub-video, e.g. [3, 2] becomes [0, 0, 0, 1,
        // 1].
        for (i in everageList.indices) {
            if (everageList[i] != 0) {
                for (j in 0 until everageList[i]) {
                    strList.add(i)
                }
            }
        }

        stretchSegments(0, template, strList)

        var startIndex = 0L
        var lastVideoIndex = 0

        for (i in template.mSubVideoList.indices) {
            // Consecutive sub-videos on the same media take consecutive source ranges; a new media
            // starts again from zero.
            if (lastVideoIndex != strList[i]) {
                startIndex = 0L
            }

            val subVideo = template.mSubVideoList[i]
            if (!subVideo.isFixItem) {
                subVideo.mSelectPath = localMediaList[strList[i]].filePath
                // 1 marks an image source and 0 a video.
                subVideo.mMediaType = if (!localMediaList[strList[i]].isVideo) 1 else 0
                subVideo.mStartTimeMs = startIndex
                // Fixed items still use a strList entry but do not move the source offset.
                startIndex += subVideo.duration
            }

            lastVideoIndex = strList[i]
        }
    }

    // endregion

    // region TTS 配音

    /**
     * 生成 TTS（根据音色自动选择生成器）
     */
    private fun generateTts(text: String, tone: String) {
        val isHuoshan = TtsVoices.isHuoshanTone(tone)
        // The cache path depends on both text and tone, so the same line in another voice gets its
        // own file.
        val cacheFile = TtsVoices.buildAudioPath(text, tone)
        val actualTone: String

        if (isHuoshan) {
            actualTone = TtsVoices.stripHuoshanPrefix(tone)
            // The result arrives through this presenter's onEncodeFinished or onError.
            huoShanGenerator?.synthesize(actualTone, text, cacheFile, this)
        } else {
            actualTone = tone
            ttsGenerator?.synthesize(actualTone, text, cacheFile, this)
        }
    }

    // endregion

    // region AI递词

    override fun onAiTextClick() {
        // `cancelled` is true after a finished AI text run, so this branch undoes it: the texts
        // are cleared and the template is rebuilt from templateDetail.
        if (cancelled) {
            // 撤销
            cancelled = false
            view.setAiTextState(cancelled)
            textTtsList.clear()
            // Creates a new box and reassigns media, dropping the speech audio and text changes
            // from the old box.
            applyTemplateDetail(templateDetail)
            QPSession.removeExtra("taopai_select_goods")
        } else {
            // 打开金句选择弹窗
            val dlg = OneKeyTemplateTextGoodDialog(mContext)
            dlg.setOnDismissListener { }
            goodDialog = dlg
            // Playback is paused while the dialog is open.
            goodDialog?.show()
            // 暂停播放
            pauseVideo()
            QPSession.putExtra("good_goto", 1)
        }
        // The cancel value is the state after this click.
        TrackUtils.sendHomeExposure("opt_template_button", mapOf("template_id" to templateDetail?.mTid.toString(), "template_name" to templateDetail?.mName, "cancel" to if (cancelled) "1" else "0"))
    }

    /**
     * 按文字长度随机选取一句金句
     */
    private fun randomTextOfLength(length: Int): String {
        // Example: length 6 with names of lengths 4, 5 and 8 has no exact match, so the pool is
        // the 4 and 5 character names; texts up to two characters shorter qualify, and longer ones
        // only when nothing closer exists.
        if (randomTexts.isEmpty()) return "赶快下单吧"
        val candidates = randomTexts.filter { it.length == length }
        val pool = if (candidates.isNotEmpty()) {
            candidates
        } else if (candidates.isEmpty() && randomTexts.any { (length - it.length) in 0..2 }) {
            randomTexts.filter { (length - it.length) in 0..2 }
        } else {
            randomTexts
        }
        return pool.random()
    }

    // endregion

    // region 编辑与导出

    private fun openTemplateEditor() {
        val m = marvel ?: return
        // Makes onEnterScope re-prepare the same box when the user comes back.
        editPending = true
        pauseVideo()
        QPSession.putExtra("template_bean", templateDetail)
        Navigator.openCutVideoEdit(mContext, m.id)
        // 埋点-到编辑页
        TrackUtils.sendHomeExposure("to_template_edit", mapOf("template_id" to templateDetail?.mTid.toString(), "template_name" to templateDetail?.mName))
    }

    override fun onExportClick() {
        val m = marvel
        if (m != null) {
            // Sent only when a box exists; the music report below runs either way.
            val props = mutableMapOf("template_id" to templateDetail?.mTid.toString(), "template_name" to (templateDetail?.mName ?: ""), "template_index" to adapter.getSelectedPosition().toString(), "image_result" to URLEncoder.encode(imageResult ?: ""))
            TrackUtils.sendHomeExposure("export_button", props)
            DialogFactory.quickExport(mContext, m.id)
        }
        // mDurationS is multiplied by 1000 before reporting.
        templateDetail?.let { MusicHelper.reportSingleMusic(it.mMusicId, it.mDurationS * 1000) }
    }

    // endregion

    // region View.ActionListener 实现

    override fun onPlayButtonClick() {
        // State 1 is ignored, so the button does nothing until playback has started or been
        // paused.
        when (playState) {
            2 -> pauseVideo()
            4 -> playVideo()
        }
    }

    /**
     * Multiplying before dividing keeps precision; example: 40 percent of 10_000_000 µs is
     * 4_000_000 µs.
     */
    override fun seekTo(progress: Int) {
        marvel?.let { m ->
            m.player.seekTo(progress.toLong() * m.player.getDurationUs() / 100L, Const.SeekFlag.SeekGoing)
            view.updateProgress(progress, progress.toLong() * m.player.getDurationUs() / 100L, m.player.getDurationUs())
        }
        // Seeking always leaves playback paused.
        pauseVideo()
    }

    override fun onError(error: String?) { adapter.clearFocus() }

    /**
     * The bubble, gesture and text callbacks below do nothing here; those that return a value
     * return false.
     */
    override fun onBubbleMoved(f: BubbleItem?) {}
    override fun onScale(scale: Float) {}
    fun onTouchMove(x: Float, y: Float) {}
    fun onTouchUp(x: Float, y: Float) {}
    fun onGridLineChanged(hasGridLine: Boolean, hasGridCenter: Boolean) {}
    override fun onBubbleScaled(bubbleItem: BubbleItem?) {}
    fun onBubbleDismissed(bubbleItem: BubbleItem?) {}
    override fun onEdgeX() {}
    override fun onEdgeY() {}
    override fun onRotate(angle: Float) {}
    override fun onPan(dx: Float, dy: Float) {}
    override fun onBubbleTap(bubble: BubbleBean?) {}
    override fun onBubbleSelect(bean: BubbleItem?) {}
    override fun onTextChanged(text: String?, limit: Int): Boolean = false
    override fun onTextTap(xPercentage: Float, yPercentage: Float) {}
    override fun onTextCommit(content: String?, isBgStyleBubble: Boolean) {}
    override fun onBubbleDelete(bean: BubbleBean?) {}
    override fun onSnap(isHCenter: Boolean, snap: Boolean) {}
    override fun onTouchDown(x: Float, y: Float) {}
    override fun onTouchEnd() {}
    override fun onInvalid(invaliteMsg: String?) { adapter.clearFocus() }
    override fun onMaterialLoaded(materialDetail: MaterialDetail?) {}
    override fun canStart(b: BubbleItem?): Boolean = false
    fun onAnimatorComplete(s: String?, t: Int): Boolean = false
    fun onBubbleAdded(b: BubbleBean?) {}
    fun onBubbleRemoved(b: BubbleBean?) {}
    override fun onStart() {}
    override fun onEditStart() {}
    override fun onEditEnd() {}
    fun onColorSelected(color: String?, isUp: Boolean) {}
    override fun isEditing(): Boolean = false
    fun onMaterialSelected(detail: MaterialDetail?) {}
    fun onDownloadProgress(progress: Int) {}

    // endregion

    // region EncoderCallback 实现

    override fun onError(reason: Int) {
        // A failed synthesis ends this AI text run; the clips keep the texts they have.
        textTtsList.clear()
        // No further synthesis is started after an error.
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
        ToastUtils.toastShow(mContext, ResourceUtils.getString(R.string.onekey_template_tts_failed))
    }

    override fun onEncodeFinished(audioPath: String?, duration: Long) {
        // Synthesis runs one text at a time, so the first bean still without a path is the one
        // that just finished.
        val pending = nextPendingTts()
        if (pending != null) {
            pending.ttsPath = audioPath
            pending.durationUs = duration
        }

        // This call may also append filler texts when fewer texts than sub-texts exist.
        val next = nextPendingTts()
        if (next != null) {
            generateTts(next.text, next.tone)
        } else {
            if (mDialog != null && mDialog!!.isShowing) {
                mDialog!!.dismiss()
            }
            // Texts and audio are written only after all texts are synthesized.
            applyTextToClips()
            // Switches the AI text button into undo mode.
            cancelled = true
            view.setAiTextState(cancelled)
            marvel?.player?.seekTo(0L, Const.SeekFlag.SeekGoing)
            playVideo()
        }
    }

    fun splitTextIntoSegments(content: String?) {
        // Called with the text the user picked; the picker dialog is closed first.
        if (goodDialog != null && goodDialog!!.isShowing) {
            goodDialog!!.dismiss()
        }
        val detail = templateDetail ?: return
        if (detail.mSubTextList.isNullOrEmpty()) return
        // Empty or null content leaves textTtsList and the clips as they are.
        if (content != null && content.isNotEmpty()) {
            textTtsList.clear()
            maxTextCount = detail.mSubTextList.size
            // Splits on the full-width comma; example: "a，b，c" with 5 sub-texts gives beans a, b
            // and c, and nextPendingTts later adds 2 filler texts with c's tone; with 2 sub-texts,
            // c is dropped.
            val segments = content.split("，")
            val size = minOf(segments.size, maxTextCount)
            for (i in 0 until size) {
                val text = if (i < segments.size) segments[i] else randomTextOfLength(detail.mSubTextList[i].text.length)
                val hasTone = i < maxTextCount
                val subTextBean = if (hasTone) detail.mSubTextList[i] else detail.mSubTextList[maxTextCount - 1]
                val tone = subTextBean.audioTimbre
                textTtsList.add(AiTextTtsBean(text, null, tone, -1L))
            }

            // Starts the synthesis chain; the dialog shown next is dismissed when the chain ends
            // or fails.
            val first = nextPendingTts()
            if (first != null) {
                generateTts(first.text, first.tone)
                mDialog = CommonDialogs.createLoadingDialogWithText(mContext, ResourceUtils.getString(R.string.onekey_template_ai_text_replace_tts), null)
                val progress = mDialog!!.findViewById<View>(R.id.common_dialog_progress)
                progress.visibility = View.GONE
                mDialog!!.show()
            }
        }
    }

    /**
     * 取下一个待生成 TTS 的文字
     */
    private fun nextPendingTts(): AiTextTtsBean? {
        // Besides returning the next text, this pads textTtsList up to the sub-text count as a
        // side effect.
        val t = templateDetail ?: return null
        if (t.mSubTextList.isNullOrEmpty()) return null
        if (textTtsList.isEmpty()) return null
        var finished = 0
        for (bean in textTtsList) {
            if (!bean.ttsPath.isNullOrBlank()) finished++
        }
        // Stops once at least maxTextCount texts have audio.
        if (finished >= maxTextCount) return null
        // 文字段数不足时，用随机金句补齐剩余子文字
        val existingCount = textTtsList.size
        val missingCount = t.mSubTextList.size - existingCount
        for (i in 0 until missingCount) {
            val nextIndex = existingCount + i
            if (nextIndex < t.mSubTextList.size) {
                val length = t.mSubTextList[nextIndex].text.length
                val text = randomTextOfLength(length)
                // The list is non-empty here because of the check above, so filler texts reuse the
                // last text's tone.
                val tone = textTtsList.last().tone
                textTtsList.add(AiTextTtsBean(text, null, tone, 0L))
            }
        }
        for (bean in textTtsList) {
            if (bean.ttsPath.isNullOrBlank()) return bean
        }
        return null
    }

    /**
     * Texts pair with sub-texts by index; texts past the sub-text count are ignored.
     */
    private fun applyTextToClips() {
        val m = marvel ?: return
        val subVideoList = arrayListOf<TextSegment>()
        val size = textTtsList.size
        for (i in 0 until size) {
            if (i < templateDetail!!.mSubTextList.size) {
                val tts = textTtsList[i]
                val subText = templateDetail!!.mSubTextList[i]
                val lineWidth = 10
                val str = EditorUtils.insertLineBreaks(tts.text, lineWidth)
                // The text goes in with line breaks inserted for a line width of 10.
                m.editor.setText(subText.id, str)

                // Only sub-texts with an extra clip carry audio; that clip's resource becomes the
                // speech file and its volume is set to 1.
                if (!TextUtils.isEmpty(subText.extraClipId)) {
                    subVideoList.add(subText)
                    val ttsPath = tts.ttsPath
                    if (!ttsPath.isNullOrBlank()) {
                        m.editor.changeClipRes(subText.extraClipId, ttsPath, 0L, tts.durationUs)
                    }
                    m.editor.setClipVolume(subText.extraClipId, 1.0f)
                }
            }
        }
        // 配音长于所在片段时加速播放
        val subVideoSize = subVideoList.size
        for (i in 0 until subVideoSize) {
            val textSeg = subVideoList[i]
            // The end time is read after changeClipRes, so it reflects the new audio length.
            val startTimeUs = m.editor.getClipStartTimeUs(textSeg.extraClipId)
            val endTimeUs = m.editor.getClipEndTimeUs(textSeg.extraClipId)
            // The span runs to the next audio clip's start, or to the video end for the last one.
            val nextStartUs = if (i < subVideoList.size - 1) {
                m.editor.getClipStartTimeUs(subVideoList[i + 1].extraClipId)
            } else {
                m.player.getDurationUs()
            }
            val segmentDurUs = nextStartUs - startTimeUs
            if (segmentDurUs > 0) {
                val audioDurUs = endTimeUs - startTimeUs
                // Example: audio from 2_000_000 to 5_000_000 µs with the next clip at 4_000_000 µs
                // gives 3_000_000 / 2_000_000 = 1.5; a scale of 1 or less keeps normal speed.
                val scale = (audioDurUs * 1.0f) / segmentDurUs
                if (scale > 1) {
                    m.editor.setClipSpeed(textSeg.extraClipId, scale)
                }
            }
        }
    }

    // endregion

    // region 工具方法

    /**
     * 素材时长足以覆盖后续片段时，把这些片段也分配给同一素材
     */
    private fun stretchSegments(index: Int, template: TemplateDetailBean?, strList: ArrayList<Int>) {
        // Despite the doc comment, it moves the sub-videos that the current media's length cannot
        // cover to the next media, then repeats from the next media.
        if (index < 0 || index >= strList.size) {
            return
        }
        val mediaIndex = strList[index]
        // The last media has no next media to take over.
        if (mediaIndex >= localMediaList.size - 1) {
            return
        }
        // end is the last position held by the current media, found from the first position of the
        // next one.
        val end = strList.indexOf(mediaIndex + 1) - 1
        var sum = localMediaList[strList[index]].duration
        // A zero or negative length, as for an image, counts as unlimited and so covers every
        // segment.
        if (sum <= 0L) {
            sum = Long.MAX_VALUE
        }
        if (index > end) {
            return
        }
        var start = index
        // Example: media lengths [5000, 20000], sub-videos of 3000 each, strList [0, 0, 1, 1]:
        // media 0 covers position 0 only, so position 1 goes to media 1, giving [0, 1, 1, 1].
        while (sum >= template!!.mSubVideoList[start].duration) {
            sum -= template.mSubVideoList[start].duration
            // When the media covers all its positions the method returns here without recursing.
            if (start == end) {
                return
            }
            start++
        }
        for (i in start..end) {
            if (i != index) {
                strList[i] = mediaIndex + 1
            }
        }
        // If not even the first segment fit, that segment stays on the current media and the next
        // call starts one position later.
        stretchSegments(if (start == index) start + 1 else start, template, strList)
    }

    private fun splitEvenly(elements: MutableList<Int>, total: Int, partitions: Int) {
        // Zero total or zero partitions adds nothing.
        if (total == 0 || partitions == 0) return
        if (total % partitions == 0) {
            for (i in 0 until partitions) {
                elements.add(total / partitions)
            }
        } else {
            // Larger parts come first; example: 5 over 2 adds ceil(2.5) = 3, then 2 over 1 adds 2.
            val nextPart = ceil(total / partitions.toDouble()).toInt()
            elements.add(nextPart)
            splitEvenly(elements, total - nextPart, partitions - 1)
        }
    }

    /**
     * Only acts when the source left after its start offset is shorter than the clip's span on the
     * timeline.
     */
    private fun trimClipToSource(targetId: String) {
        val startUs = marvel!!.editor.getClipStartTimeUs(targetId)
        val endUs = marvel!!.editor.getClipEndTimeUs(targetId)
        val targetDurUs = endUs - startUs
        
        val resId = marvel!!.editor.getClipResId(targetId)
        val resDurUs = marvel!!.editor.getResDurationUs(resId)
        
        val sourceStartUs = marvel!!.editor.getClipSourceStartTimeUs(targetId)
        val remainingUs = resDurUs - sourceStartUs
        
        if (remainingUs < targetDurUs) {
            // The split lands one second before the source would run out.
            val newEndUs = startUs + remainingUs - 1000000L
            val excessUs = endUs - newEndUs
            // excess is always more than one second here, so it is non-zero; the scale is one
            // second over the excess, truncated to two decimals. Example: clip 0 to 6_000_000 µs,
            // source 5_000_000 µs from 0 give split at 4_000_000, excess 2_000_000 and scale 0.5.
            val scale = (100000000L / excessUs).toFloat() / 100
            val copyClip = marvel!!.editor.splitClip(targetId, newEndUs)
            if (!copyClip.isNullOrBlank()) {
                marvel!!.editor.setSourceEndTimeUs(copyClip, resDurUs)
                marvel!!.editor.setClipSpeed(copyClip, scale)
            }
        }
    }

    /**
     * Keeps view, player and playState in step; onPlayButtonClick relies on playState.
     */
    private fun pauseVideo() {
        view.pausePlayback()
        marvel?.player?.pause()
        playState = 4
    }

    internal fun playVideo() {
        view.resumePlayback()
        marvel?.player?.start()
        playState = 2
    }

    // endregion
}
