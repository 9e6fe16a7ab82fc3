/*
 * Builds the quick-edit screen. It puts the plugin's content view full-screen inside a
 * QuickEditView, pins the bottom presenter's view to the bottom, and forwards the create,
 * enter-scope, exit-scope and destroy calls to both. When media exist and the plugin reports music
 * playing, it runs a task chain in which frame-tag tasks feed a music recommendation task. The
 * recommendation component then calls back through MusicRecommendListener to show the entry, add
 * music or update the marquee. Back presses either finish the screen or open a save-draft dialog,
 * and a result for request 13 applies a chosen MusicInfo.
 */
package com.taobao.tixel.pibusiness.quick.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.taopai.material.request.musicreport.MusicReportHelper
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean
import com.taobao.tixel.gear.task.TaskChain
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.dialog.hint.HintDialogConfigFactory
import com.taobao.tixel.pibusiness.common.dialog.hint.HintDialogManager
import com.taobao.tixel.pibusiness.common.music.MusicConfig
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.edit.EditTracker
import com.taobao.tixel.pibusiness.edit.muscirecommend.MusicRecommendComponent
import com.taobao.tixel.pibusiness.edit.muscirecommend.MusicRecommendComponent.MusicRecommendListener
import com.taobao.tixel.pibusiness.edit.muscirecommend.task.MusicRecommendTask
import com.taobao.tixel.pibusiness.onekeytemplate.task.VideoFrameTagTask
import com.taobao.tixel.pibusiness.publish.PublishExporter
import com.taobao.tixel.pibusiness.quick.edit.bottom.QuickEditorBottomPresenter
import com.taobao.tixel.pibusiness.quick.edit.plugin.QuickEditPlugin
import com.taobao.tixel.pibusiness.quick.edit.plugin.video.VideoEditorPluginPresenter
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.ResourceUtils

/**
 * 快速编辑
 */
class QuickEditPresenter(context: Context,
                         mediaList: List<BaseLocalMediaBean>?,
                         val mEditorPlugin: QuickEditPlugin) : BasePresenter2(context), MusicRecommendListener,
        QuickEditView.Callback {

    /**
     * 媒体资源
     */
    private val mediaList: List<BaseLocalMediaBean>?

    /**
     * 快速编辑视图
     */
    private val quickEditView: QuickEditView = QuickEditView(context, this)

    /**
     * 底部视图
     */
    private val bottomPresenter: QuickEditorBottomPresenter = QuickEditorBottomPresenter(context, mEditorPlugin)
    /**
     * Built in the init block with this presenter as its listener. It only gets performCreate
     * inside startRecommendMusic, yet onDestroy always calls performDestroy on it.
     */
    internal val musicRecommendPresenter: MusicRecommendComponent
    /**
     * Chain of frame-tag and recommendation tasks, created in init and cancelled in onDestroy.
     */
    private val musicTaskManager: TaskChain
    /**
     * Two-button hint dialog with an empty title. The close and save listeners are passed in the
     * same order as the "no" and "yes" labels, and each receives this presenter.
     */
    private fun showSaveDraftDialog() {
        val dialogBind = HintDialogManager.createHintDialog(mContext)
        val dialogConfig = HintDialogConfigFactory.createTwoButtons(dialogBind,
                "",
                ResourceUtils.getString(AppResources.StringRes2.save_draft_ask_msg),
                ResourceUtils.getString(AppResources.StringRes2.no),
                ResourceUtils.getString(AppResources.StringRes2.yes),
                QuickEditCloseListener(this),
                QuickEditSaveListener(this))
        HintDialogManager.bind(dialogBind, dialogConfig)
        dialogBind.show()
    }

    /**
     * 开始推荐音乐
     */
    private fun startRecommendMusic(coverList: List<String>) {
        // The component is created here rather than in onCreate, so it only becomes active when a
        // recommendation actually runs.
        musicRecommendPresenter.performCreate()
        musicRecommendPresenter.setBubbleType(2)

        //帧标签解析
        val list: MutableList<VideoFrameTagTask> = ArrayList()
        for (path in coverList) {
            // One tag task per cover path, so three media give three tasks.
            list.add(VideoFrameTagTask(path, 4))
        }
        // The tag tasks are added to the chain and also as child steps of the recommendation task,
        // which is appended after them. The success handler gets the chain, this presenter and a
        // fresh empty list, and start() comes last so every callback is registered first.
        musicTaskManager.addCallbacks(list)
        val musicTask = MusicRecommendTask()
        musicTask.addChildSteps(list)
        musicTaskManager.addCallback(musicTask)
        musicTaskManager.setOnSuccess(QuickEditRecommendMusicLambda(musicTaskManager, this, ArrayList()))
        musicTaskManager.start()
    }

    /**
     * The from-type is set to 6 only when the plugin has no unsaved changes. Recommendation starts
     * only with non-empty media while music is playing. The session flag is written as "1" or "0"
     * in every case, even with no media.
     */
    private fun initData() {
        if (!mEditorPlugin.hasUnsavedChanges()) {
            ProjectParams.setFromType(6)
        }
        // mediaList is a private val, so the null check smart-casts it for the loop below.
        if (!mediaList.isNullOrEmpty()) {
            //开始查找音乐
            if (mEditorPlugin.isMusicPlaying()) {
                val coverList: MutableList<String> = ArrayList()
                for (media in mediaList) {
                    coverList.add(media.mediaPath)
                }
                startRecommendMusic(coverList)
            }
        }
        QPSession.putParam("article_music_entry_show", if (mEditorPlugin.isMusicPlaying()) "1" else "0")
    }

    private fun initView() {
        val contentView: View = mEditorPlugin.getView()
        var layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        // The content is added first and the bottom bar second, so the bar draws above the
        // content.
        quickEditView.addView(contentView, layoutParams)
        val bottomView: View = bottomPresenter.getView()
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.BOTTOM
        quickEditView.addView(bottomView, layoutParams)
        // The marquee bubble entry stays visible only while the plugin is playing music.
        if (!mEditorPlugin.isMusicPlaying()) {
            getBubbleEntryView()?.visibility = View.GONE
        }
        if (!isVideo()) {
            quickEditView.hideEnhanceView()
        }
    }

    /**
     * True only when the plugin is a VideoEditorPluginPresenter. This also decides whether the
     * enhance view stays and how back presses behave.
     */
    fun isVideo(): Boolean {
        return mEditorPlugin is VideoEditorPluginPresenter
    }

    /**
     * A null name keeps the current text and only restarts the marquee.
     */
    fun setMusicName(musicName: String?) {
        if (musicName != null) {
            quickEditView.setMarqueeText(musicName)
        } else {
            quickEditView.startMarquee()
        }
    }

    /**
     * The base class runs first, then the plugin, then the bottom presenter. onExitScope and
     * onDestroy use the same order.
     */
    override fun onEnterScope() {
        super.onEnterScope()
        mEditorPlugin.performEnterScope()
        bottomPresenter.performEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
        mEditorPlugin.performExitScope()
        bottomPresenter.performExitScope()
    }

    override fun onRecommendPlayStart() {}
    /**
     * The marquee view serves as the bubble anchor, which is what initView hides and
     * onMusicListReady shows.
     */
    override fun getBubbleEntryView(): View? {
        return quickEditView.getMarqueeView()
    }

    override fun onMusicListReady() {
        // The entry is shown only when the plugin's selected index is 0 and no export has started.
        // Tracking still uses the first recommended item's id either way.
        if (mEditorPlugin.getSelectedIndex() == 0 && !PublishExporter.isExportStarted()) {
            //显示音乐入口
            musicRecommendPresenter.showEntry(quickEditView.getMarqueeView())
        }
        val recommendList: ArrayList<MusicItemBean>? = musicRecommendPresenter.getRecommendList()
        if (recommendList != null && recommendList.isNotEmpty()) {
            QuickEditTracker.INSTANCE.trackAudioRecommend(recommendList[0].id)
        }
    }

    override fun onMusicAddClick() {
        // Hands the whole recommendation list, which may be null, to the plugin.
        mEditorPlugin.setMusicItems(musicRecommendPresenter.getRecommendList())
    }

    override fun onCloseClick() {
        if (mEditorPlugin.isMusicEnabled()) {
            quickEditView.startMarquee()
        }
    }

    override fun onCloseClick3() {
        mEditorPlugin.onBack()
    }

    /**
     * Adds the downloaded music to the plugin and shows its name. The download report uses scene 5
     * for the video plugin and 7 otherwise.
     */
    override fun onMusicResourceReady(music: MusicItemBean) {
        mEditorPlugin.addMusicItem(music)
        quickEditView.setMarqueeText(music.name)

        //上报音乐下载
        MusicReportHelper.reportDownload(
                MusicConfig.getBizLine(),
                MusicConfig.getBizScene(),
                if (mEditorPlugin is VideoEditorPluginPresenter) 5 else 7,
                music)
    }

    override fun getView(): View {
        return quickEditView
    }

    /**
     * A "from" of 0 is tracked as "back" and any other value as "phone_back". A video with unsaved
     * changes finishes at once and returns false. Every other case opens the save-draft dialog and
     * returns true.
     */
    override fun handleBack(from: Int): Boolean {
        EditTracker.trackBack(
                if (from == 0) "back" else "phone_back")
        if (isVideo() && mEditorPlugin.hasUnsavedChanges()) {
            finish()
            return false
        } else {
            showSaveDraftDialog()
        }
        return true
    }

    /**
     * The plugin sees every result first. Only an OK result with data for request 13 stops
     * recommendation playback. A present "music_info" extra is then cast to MusicInfo, and its
     * name and value are applied.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mEditorPlugin.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 13) {
                musicRecommendPresenter.stopPlayback()
                val musicInfo = data.getSerializableExtra("music_info")
                if (musicInfo != null) {
                    val musicItem = musicInfo as MusicInfo
                    quickEditView.setMarqueeText(musicItem.name)
                    mEditorPlugin.setMusicInfo(musicItem)
                }
            }
        }
    }

    /**
     * initView must run before initData, because initData may hide nothing itself but relies on
     * the views being attached when recommendation callbacks arrive. The title is brought to front
     * last so it sits above both views just added.
     */
    override fun onCreate() {
        super.onCreate()
        initView()
        initData()
        mEditorPlugin.performCreate()
        bottomPresenter.performCreate()
        quickEditView.bringTitleToFront()
    }

    override fun onDestroy() {
        super.onDestroy()
        mEditorPlugin.performDestroy()
        bottomPresenter.performDestroy()
        musicRecommendPresenter.performDestroy()
        // Cancelling the chain stops pending frame-tag and recommendation tasks after teardown.
        musicTaskManager.cancel()
    }

    fun setEnhanceView(isEnhance: Boolean) {
        quickEditView.setEnhanceView(isEnhance)
    }

    /**
     * Runs after the property initializers above it, so quickEditView and bottomPresenter already
     * exist when these fields are set.
     */
    init {
        this.mediaList = mediaList
        musicRecommendPresenter = MusicRecommendComponent(
                context,
                mEditorPlugin is VideoEditorPluginPresenter,
                this)
        musicTaskManager = TaskChain.factory.create()
    }
}
