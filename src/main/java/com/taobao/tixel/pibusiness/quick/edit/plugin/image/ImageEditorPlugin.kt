/*
 * Drives the image branch of quick edit. The presenter holds a list of local images, which come
 * either from the caller or from a saved draft, and shows them in ImageEditorPluginView. Images
 * can be sent to the crop screen, and the results are merged back into the list. Background music
 * is stored in musicInfo, mirrored into QPSession under "music_info" and played through the shared
 * MusicPlayManager. Lifecycle calls set the order: onCreate loads the data, entering and leaving
 * scope play and pause the music, and onDestroy releases the player. Publishing runs through
 * ImageCompressChecker, and saving writes a draft and then finishes the screen.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.image

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import com.alibaba.fastjson.JSON
import com.taobao.taopai.business.music.play.MusicPlayManager
import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pibusiness.common.dialog.BottomMenuDialog
import com.taobao.tixel.pibusiness.common.dialog.BottomMenuView
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.edit.bottom.dialog.DialogConfig
import com.taobao.tixel.pibusiness.publish.PublishHelper
import com.taobao.tixel.pibusiness.publish.bean.PublishImageBean
import com.taobao.tixel.pibusiness.quick.edit.QuickEditCallback
import com.taobao.tixel.pibusiness.quick.edit.QuickEditTracker
import com.taobao.tixel.pibusiness.quick.edit.plugin.QuickEditPlugin
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean
import com.taobao.tixel.pibusiness.select.imagepublish.ImageCompressChecker
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.draft.BaseProjectBean
import com.taobao.tixel.pimarvel.draft.DraftBean
import com.taobao.tixel.pimarvel.draft.DraftManager
import com.taobao.tixel.pimarvel.draft.ExtraDraft
import com.taobao.tixel.pimarvel.draft.JsonDraftAction

class ImageEditorPlugin(context: Context,
                        list: List<BaseLocalMediaBean>?,
                        private val draftId: String?,
                        val callback: QuickEditCallback) : BasePresenter2(context), QuickEditPlugin {
    private val pluginView = ImageEditorPluginView(mContext)
    /**
     * Working image list. The pager shows it, saveDraft stores it, and the crop round trip updates
     * its thumbnails.
     */
    private val mList: MutableList<LocalImageBean> = ArrayList()
    var dialog: Dialog? = null
    private var musicInfo: MusicInfo? = null

    init {
        if (list != null) {
            for (bean in list) {
                // Every item passed in must be a LocalImageBean, or this cast throws
                // ClassCastException. A null list leaves mList empty, so loadData falls back to
                // the draft.
                mList.add(bean as LocalImageBean)
            }
        }
    }

    private class CheckResultCallback(private val plugin: ImageEditorPlugin) : ImageCompressChecker.CheckCallback {
        override fun onCheckResult(success: Boolean, result: ArrayList<LocalImageBean>) {
            // Publishes whatever list the compression check returns, together with the plugin's
            // current music.
            plugin.launchPublish(result, plugin.musicInfo)
        }
    }

    private fun launchPublish(list: ArrayList<LocalImageBean>, musicInfo: MusicInfo?) {
        // The selected-goods session extra is passed as a string, or as an empty string when it is
        // absent.
        val extra = QPSession.getExtra("taopai_select_goods")
        PublishHelper.publishArticle(mContext as Activity,
                list, musicInfo, extra?.toString() ?: "", 7)
    }

    fun playMusic() {
        musicInfo?.let {
            MusicPlayManager.getInstance().playAudio(it.filePath, true, 0, 0)
        }
    }

    private fun pauseMusic() {
        // Pauses the shared player only when this plugin has music set and the player reports that
        // it is playing.
        if (musicInfo != null) {
            val manager = MusicPlayManager.getInstance()
            if (manager.isPlaying) {
                manager.pause()
            }
        }

    }

    private fun loadData() {
        // Images handed in by the caller are shown directly. Otherwise the draft with draftId is
        // loaded asynchronously and shown from DraftQueryResultHandler.
        if (mList.isNotEmpty()) {
            pluginView.setList(mList)
        } else {
            DraftManager.getInstance().queryDraftAsync(draftId, DraftQueryResultHandler(this))
        }
    }

    private class DraftQueryResultHandler(private val plugin: ImageEditorPlugin) : DraftManager.DraftQueryCallback {
        override fun onQueryResult(bean: DraftBean?, actionJson: String?, extraJson: String?) {
            plugin.mList.clear()
            // extraJson is the image list that saveDraft wrote through ExtraDraft. It is parsed
            // back into LocalImageBean items, which replace mList.
            val list = JSON.parseArray(extraJson, LocalImageBean::class.java)
            plugin.mList.addAll(list)
            plugin.pluginView.setList(plugin.mList)

            // Music is restored from the draft only when the remote config shows the music entry.
            // In that case bean must be non-null, or the !! throws.
            if (RemoteConfig2.isArticleMusicEntryShow()) {
                bean!!.mProjectMusic?.let {
                    plugin.setMusicInfo(it.mMusicInfo)
                    plugin.callback.setTitle(it.mMusicInfo.name)
                }
            }
        }
    }

    override fun setMusicItems(list: ArrayList<MusicItemBean>?) {
        Navigator.openMusicSelect(mContext as Activity, list, false, 7)
        QuickEditTracker.INSTANCE.trackAudioButton(false)
    }

    override fun isMusicPlaying(): Boolean {
        return RemoteConfig2.isArticleMusicEntryShow()
    }

    override fun getSelectedIndex(): Int {
        // Returns 0 while no music is chosen and 1 once music is set.
        return if (musicInfo == null) 0 else 1
    }

    override fun onCreate() {
        super.onCreate()
        loadData()
    }

    override fun onEnterScope() {
        super.onEnterScope()
        playMusic()
    }

    override fun onExitScope() {
        super.onExitScope()
        pauseMusic()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 16 is the request code that onNextClick passes to openImageCrop.
        if (requestCode == 16) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val result = (data.getSerializableExtra("images") as ArrayList<PublishImageBean>)
                for (bean: PublishImageBean in result) {
                    // onNextClick set originPath to each image's mediaPath, so each crop result is
                    // matched back by that key and its cropped path becomes the thumbnail. Results
                    // that match no image are ignored, and mediaPath is never changed.
                    val localImageBean = mList.find { it.mediaPath == bean.originPath }
                    localImageBean?.thumbnailPath = bean.path
                }
                pluginView.setList(mList)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared player once this plugin is destroyed.
        MusicPlayManager.getInstance().release()
    }

    override fun onBack() {

    }

    override fun onPreviewClick() {
        // Publishing goes through the compression check first. CheckResultCallback then calls
        // launchPublish with the checked list.
        ImageCompressChecker(mContext, mList).checkImages(CheckResultCallback(this))
        QuickEditTracker.INSTANCE.trackPublish(false, mList.size)
    }

    override fun onNextClick() {
        val list = ArrayList<PublishImageBean>()
        for (bean: LocalImageBean in mList) {
            // Each image goes to crop with its current path and size also recorded as the origin
            // values, which onActivityResult uses to match the results.
            val publishImageBean = PublishImageBean()
            publishImageBean.path = (bean.mediaPath)
            publishImageBean.width = (bean.width)
            publishImageBean.height = (bean.height)
            publishImageBean.originPath = (bean.mediaPath)
            publishImageBean.originWidth = (bean.width)
            publishImageBean.originHeight = (bean.height)
            list.add(publishImageBean)
        }
        Navigator.openImageCrop(mContext as Activity, list, false, 16)
        QuickEditTracker.INSTANCE.trackEdit(false)
    }

    override fun isMusicEnabled(): Boolean {
        // Clears the chosen music: it pauses playback and puts null under "music_info" so the
        // session no longer carries music.
        pauseMusic()
        musicInfo = null
        QPSession.putExtra("music_info", musicInfo)
        return true
    }

    override fun addMusicItem(item: MusicItemBean) {
        // Copies the picked item's fields into a new MusicInfo, publishes it to the session and
        // starts playback at once.
        musicInfo = MusicInfo()
        musicInfo!!.audioId = item.audioId
        musicInfo!!.musicId = item.id
        musicInfo!!.name = item.name
        musicInfo!!.filePath = item.filePath
        musicInfo!!.url = item.downloadUrl
        musicInfo!!.duration = item.duration
        musicInfo!!.vendorType = item.vendorType
        musicInfo!!.refrainStartTime = item.refrainStartTime
        musicInfo!!.refrainEndTime = item.refrainEndTime
        QPSession.putExtra("music_info", musicInfo)
        playMusic()
    }

    override fun getView(): View {
        return pluginView
    }

    override fun onCancelClick() {
        val items: MutableList<BottomMenuView.MenuItem2> = ArrayList()
        items.add(BottomMenuView.MenuItem2("draft", ResourceUtils.getString(AppResources.StringRes2.save_to_draft),
                false, ResourceUtils.getString(
                AppResources.StringRes2.save_to_draft_subtitle), AppResources.DrawableRes2.ic_editor_save))

        val listener = ImageMenuListener(this)
        val dialog = BottomMenuDialog(mContext, items, listener)
        dialog.setConfig(DialogConfig().setDimBehind(true))
        // Stored in the dialog field so the dialog stays reachable after this method returns.
        this.dialog = dialog
        this.dialog?.show()
        QuickEditTracker.INSTANCE.trackSave(false)
    }

    override fun saveDraft(isAutoSave: Boolean) {
        // Keeps the id of the draft being edited. A new draft gets an id made from the current
        // time in milliseconds.
        val draftId = draftId ?: System.currentTimeMillis().toString()
        // The cover is the first image's thumbnail, so mList must be non-empty or this index
        // throws.
        val coverPath = mList[0].thumbnailPath
        val action = JsonDraftAction(draftId)
                .setType(10)
                .setCoverPath(coverPath)
                .setMediaNum(mList.size)
        if (musicInfo != null) {
            val bean = BaseProjectBean.ProjectMusic()
            bean.mMusicInfo = musicInfo
            action.setProjectMusic(bean)
        }
        val extra = ExtraDraft(draftId)
        // The whole image list is stored as JSON, and DraftQueryResultHandler parses it back when
        // the draft is reopened.
        extra.append(JSON.toJSONString(mList))

        DraftManager.getInstance().saveDrafts(null, action, extra)
        ToastUtils.toastShow(mContext, mContext.getString(AppResources.StringRes2.auto_save_draft_message))
        QuickEditTracker.INSTANCE.trackSaveDraftList(false, isAutoSave)
        // The plugin closes right after saving and showing the toast.
        finish()
    }

    override fun hasUnsavedChanges(): Boolean {
        return false
    }

    override fun setMusicInfo(musicInfo: MusicInfo) {
        this.musicInfo = musicInfo
        // The session value is set at once, but playback starts only after PlayMusicTask runs 1000
        // ms later.
        ThreadManager.postDelayed(2, PlayMusicTask(this), 1000)
        QPSession.putExtra("music_info", this.musicInfo)
    }

    private class PlayMusicTask(private val presenter: ImageEditorPlugin) : Runnable {
        override fun run() {
            presenter.playMusic()
        }
    }

    companion object
}
