package com.taobao.tixel.pibusiness.edit.bottom

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.utils.PermissionUtils
import com.taobao.tixel.pibusiness.edit.EditTracker
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.ProtoTags
import com.taobao.tixel.pibusiness.edit.beauty.BeautyDialog
import com.taobao.tixel.pibusiness.edit.fadeinout.AudioFadeInOutDialog
import com.taobao.tixel.pibusiness.edit.filter.FilterDialog
import com.taobao.tixel.pibusiness.edit.ftrans.IdentifySubtitlesDialog
import com.taobao.tixel.pibusiness.edit.music.effect.AddMusicDialog
import com.taobao.tixel.pibusiness.edit.progress.LongLegProgressDialog
import com.taobao.tixel.pibusiness.edit.ratio.RatioDialog
import com.taobao.tixel.pibusiness.edit.speed.SpeedDialog
import com.taobao.tixel.pibusiness.edit.sticker.StickerDialog2
import com.taobao.tixel.pibusiness.edit.sticker.animation.StickerAnimationDialog
import com.taobao.tixel.pibusiness.edit.tone.ToneDialog
import com.taobao.tixel.pibusiness.edit.tts.TTSDialog
import com.taobao.tixel.pibusiness.edit.volume.ChangeVolumeDialog
import com.taobao.tixel.pibusiness.edit.adjust.AdjustDialog
import com.taobao.tixel.pibusiness.edit.word.templete.WordTempDialog
import com.taobao.tixel.pibusiness.onekeytemplate.text.good.OneKeyTemplateTextGoodDialog
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.facade.EditWordFacade
import com.taobao.tixel.pimarvel.history.HistoryManager
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.main.MainClipInfo
import com.taobao.tixel.pimarvel.model.music.MusicClipInfo
import com.taobao.tixel.pimarvel.model.word.WordTextData
import com.taobao.tixel.pimarvel.track.TrackManager

/**
 * 功能主目录。
 */
class BottomNavPresenter2(context: Context, baseEnv: EditorModelHolder) : BasePresenter2(context), BottomNavView.NavListener {
    private val bottomNavView: BottomNavView = BottomNavView(context, this)
    val mBaseEnv = baseEnv
    private val operatorManager: TrackManager = baseEnv.exporter
    /**
     * The extras must hold "EditCallBack". The non-null cast throws during construction if it is
     * missing or has another type.
     */
    private val editCallback = baseEnv.extras.get("EditCallBack") as EditorView2

    private var currentDialog: Dialog? = null

    override fun getView(): View? {
        return bottomNavView
    }

    fun getNavItemView(actionCode: Int): View? {
        return bottomNavView.findViewByActionType(actionCode)
    }

    override fun onCreate() {
        super.onCreate()
        // Group 0 is the root menu. State 0 in onStateChanged goes back to it via showNavList.
        bottomNavView.setNavData(BottomNavSource.menuGroups[0])
    }

    fun onStateChanged(state: Int) {
        if (state != 0) {
            // States with no menu group are ignored and the current menu stays on screen.
            if (BottomNavSource.menuGroups[state] == null) {
                return
            }

            val navItems = BottomNavSource.menuGroups[state] as ArrayList<BottomNavData>

            if (!navItems.isEmpty()) {
                // The list is copied because refreshNavItems may remove entries and must not
                // shrink the shared menu group. The copy is shallow, so the isEnable flags set
                // later stay on the shared BottomNavData objects.
                refreshNavItems(ArrayList(navItems))
            }

            // State 17 is the one set by action 2. The timeline refresh runs 100 ms later through
            // ThreadManager.
            if (state == 17) {
                ThreadManager.postDelayed(2, TimelineRefreshRunnable(this), 100L)
            }

        } else {
            bottomNavView.showNavList()
        }
    }

    private fun refreshNavItems(navItems: ArrayList<BottomNavData>?) {
        // onStateChanged never passes an empty list, so this branch is reached only by other
        // callers and just redraws the current items.
        if (navItems == null || navItems.isEmpty()) {
            bottomNavView.notifyChildDataSetChanged()
            return
        }

        val editorState = editCallback.currentState
        // In state 9 the menu is shown as given, with no enabling or filtering.
        if (editorState == 9) {
            bottomNavView.showChildNav(navItems)
            return
        }

        val selectedClip = operatorManager.getSelectClipInfo<BaseClip>()
        // A selected clip of type 2 counts as no selection. The same rule is used by
        // clearClipSelection and splitChildClip.
        val hasSelection = selectedClip != null && selectedClip.clipType != 2

        if ((ProtoTags.TagUtils.hasFieldNumber(editorState, 2))
                && hasSelection) {

            // Precondition: while field 2 is set and a non-type-2 clip is selected, that clip is a
            // MusicClipInfo; any other type makes this cast throw. This branch returns before the
            // enable loop, so isEnable is left as it was.
            val musicClip = operatorManager.getSelectClipInfo<BaseClip>() as MusicClipInfo

            val sortedMenuList: List<BottomNavData>
            if (musicClip.from == MusicClipInfo.FROM_SOUND_EFFECT) {
                sortedMenuList = sortItemsByActionType(navItems, BottomNavSource.SOUND_EFFECT_SORT)
            } else if (musicClip.from == MusicClipInfo.FROM_RECORD) {
                sortedMenuList = sortItemsByActionType(navItems, BottomNavSource.SOUND_RECORD_SORT)
            } else {
                sortedMenuList = sortItemsByActionType(navItems, BottomNavSource.SOUND_DEFAULT_SORT)
            }

            bottomNavView.showChildNav(sortedMenuList)
            return
        }

        for (navItem in navItems) {
            // Toolbar items are disabled only when nothing usable is selected. Every other item is
            // re-enabled, which clears flags left from an earlier refresh.
            if (navItem.showInToolbar && !hasSelection) {
                navItem.isEnable = false
            } else {
                navItem.isEnable = true
            }
        }

        if ((ProtoTags.TagUtils.hasFieldNumber(editorState, 3))
                && operatorManager.getSelectClipInfo<BaseClip>() is WordTextData) {
            val removeNavItems = java.util.ArrayList<BottomNavData>()
            // Style 6 keeps only the word-edit actions, and every other style drops them. Items
            // are collected first and removed afterwards so the list is not changed while it is
            // being iterated.
            if (operatorManager.getSelectClipInfo<WordTextData>().styleType == 6) {
                for (navItem in navItems) {
                    if (!WordActionIds.wordEditActionIds.contains(navItem.actionType)) {
                        removeNavItems.add(navItem)
                    }
                }
            } else {
                for (navItem in navItems) {
                    if (WordActionIds.wordEditActionIds.contains(navItem.actionType)) {
                        removeNavItems.add(navItem)
                    }
                }
            }

            navItems.removeAll(removeNavItems)
        }

        bottomNavView.showChildNav(navItems)
    }

    /**
     * Output order follows sortArray, not the input list. Items whose actionType is not in
     * sortArray are dropped, and if two items share an actionType the later one wins. For example,
     * types [203, 204, 205] with sortArray [205, 203] give [205, 203].
     */
    private fun sortItemsByActionType(list: List<BottomNavData>, sortArray: IntArray): List<BottomNavData> {
        val sortedList = java.util.ArrayList<BottomNavData>()

        val sparseArray = SparseArray<BottomNavData>()
        for (navItem in list) {
            sparseArray.put(navItem.actionType, navItem)
        }

        for (sortId in sortArray) {
            val navItem = sparseArray.get(sortId)
            if (navItem != null) {
                sortedList.add(navItem)
            }
        }

        return sortedList
    }

    //================================================ 视频部分 ================================================//

    private fun showMainTrackDialog() {
        val selectedClip = operatorManager.mainTrack.selectedClip as MainClipInfo?
        if (selectedClip != null) {
            LongLegProgressDialog(mContext, mBaseEnv, selectedClip).show()
        }
    }

    private fun splitMainClip() {

        // Playback is stopped before the split.
        editCallback.setPlaying(false)
        HistoryManager.startTransaction("SplitMainClip")

        // The transaction is started before the split so the change lands in history, and every
        // failure path cancels it. An empty id means the split is not allowed here, and "fail"
        // means it was attempted and failed.
        val successClipId = operatorManager.mainTrack.splitSelectedClip()
        if (TextUtils.isEmpty(successClipId)) {
            ToastUtils.toastShow(mContext, R.string.split_not_allow)
            HistoryManager.cancelTransaction("SplitMainClip")
            return
        }
        if (successClipId != "fail") {

            val str = ResourceUtil.getString(R.string.split)
            HistoryManager.commitSession("SplitMainClip", str)

            // The clip id returned by the split becomes the new selection.
            operatorManager.mainTrack.selectClipById(successClipId)

            operatorManager.seekTo(8L)
            editCallback.showTrimPanel()
            ThreadManager.postDelayed(2, TimeUpdateRunnable(this), 300L)
        } else {
            HistoryManager.cancelTransaction("SplitMainClip")
            ToastUtils.toastShow(mContext, R.string.split_fail)
        }

    }

    private fun deleteMainClip() {
        val selectedClip = operatorManager.mainTrack.selectedClip as MainClipInfo?
        if (selectedClip != null) {
            HistoryManager.startTransaction("DeleteMainClip")

            // Only -3, -2 and -1 are treated as failures, and each cancels the open transaction.
            // Any other value commits the deletion.
            val errorCode = operatorManager.mainTrack.removeClip(selectedClip)

            if (errorCode == -3) {
                ToastUtils.toastShow(mContext, R.string.delete_duration_msg)
                HistoryManager.cancelTransaction("DeleteMainClip")
                return
            }

            if (errorCode == -2) {
                ToastUtils.toastShow(mContext, R.string.select_clip_msg)
                HistoryManager.cancelTransaction("DeleteMainClip")
                return
            }

            if (errorCode == -1) {
                ToastUtils.toastShow(mContext, R.string.delete_fail)
                HistoryManager.cancelTransaction("DeleteMainClip")
                return
            }

            val str = ResourceUtil.getString(R.string.delete)
            HistoryManager.commitSession("DeleteMainClip", str)

            operatorManager.seekTo(16L)
            editCallback.showTrimPanel()
            editCallback.setState(0)

            // selectedClip is passed on after it has been removed from the track.
            ThreadManager.postDelayed(2,
                    DataUpdateRunnable(this, selectedClip), 150L)
        }
    }

    private fun showBeautyDialog() {
        val selectedClip = operatorManager.mainTrack.selectedClip as MainClipInfo?
        if (selectedClip != null) {
            BeautyDialog(mContext, selectedClip, mBaseEnv).show()
        }
    }

    /**
     * 未选中片段或选中的不是类型 2 的片段时，选中主轨当前位置的片段.
     */
    private fun clearClipSelection() {

        val selectedClip = operatorManager.getSelectClipInfo<BaseClip>()
        if (selectedClip == null || selectedClip.clipType != 2) {
            // This selects the main-track clip at the position given by duration.
            operatorManager.mainTrack.selectClipAt(operatorManager.duration)

            operatorManager.seekTo(256L)
            editCallback.showTrimPanel()
        }
    }

    private fun showGoodTemplateDialog() {
        // The dialog is kept so dismissCurrentDialog can close it later.
        currentDialog = OneKeyTemplateTextGoodDialog(mContext)
        currentDialog?.setOnDismissListener(DismissTracker)
        currentDialog?.show()
        QPSession.putExtra("good_goto", 1)
    }

    //================================================ 通用部分 ================================================//

    private fun copyClip() {
        val selectedAudioClip = operatorManager.getSelectClipInfo<BaseClip>()
        if (selectedAudioClip != null) {
            HistoryManager.startTransaction("CopyClip")
            // The transaction is opened before duplicating so the copy is recorded. It is
            // committed or cancelled depending on the result.
            val result = operatorManager.canDuplicateSelected(selectedAudioClip.clipType)
            if (result) {
                val str = ResourceUtil.getString(R.string.copy)
                HistoryManager.commitSession("CopyClip", str)

                // After a copy, a type-2 clip reopens the trim panel, while other clips close the
                // music panel.
                if (selectedAudioClip.clipType == 2) {
                    operatorManager.seekTo(4L)
                    editCallback.showTrimPanel()
                } else {
                    operatorManager.seekTo(67108864L)
                    editCallback.hideMusicPanel()
                }
            } else {
                HistoryManager.cancelTransaction("CopyClip")
                ToastUtils.toastShowOnceById(mContext, R.string.copy_fail)
            }
        }
    }

    fun showStickerDialog() {
        StickerDialog2(mContext, mBaseEnv).show()
    }

    override fun onItemClick(data: BottomNavData) {
        // Codes in the 100s act on the main clip, 200s on music, 300s on words and 500s on
        // stickers. An unlisted code does nothing.
        when (data.actionType) {
            1 -> {
                clearClipSelection()
                editCallback.setState(9)
                EditTracker.gotoShowOpeningCaption()
            }
            2 -> {
                editCallback.setState(17)
                EditTracker.gotoAudioMenu()
            }
            3 -> {
                editCallback.setState(25)
                EditTracker.gotoAddSubtitles()
            }
            4 -> {
                FilterDialog(mContext, mBaseEnv).show()
                EditTracker.showFilterSetting()
            }
            // 5 and 501 lead to the same action.
            5, 501 -> {
                editCallback.setState(41)
                showStickerDialog()
                EditTracker.gotoShowSticker()
            }
            8 -> {
                RatioDialog(mContext, mBaseEnv).show()
                // The flag passed to gotoRatio tells whether the editor is in state 0 when the
                // ratio dialog opens.
                EditTracker.gotoRatio(editCallback.currentState == 0)
            }
            10 -> {
                val selectedClip = operatorManager.mainTrack.selectedClip
                if (selectedClip != null) {
                    AdjustDialog(mContext, mBaseEnv).show()
                    EditTracker.gotoVideoAdjust(data.from)
                }
            }
            11 -> {
                EditTracker.gotoBeauty()
                showBeautyDialog()
            }
            101 -> {
                splitMainClip()
                EditTracker.gotoCutVideo()
            }
            102 -> {
                deleteMainClip()
                EditTracker.gotoDeleteVideo()
            }
            103 -> {
                SpeedDialog(mContext, mBaseEnv).show()
                EditTracker.gotoVideoSpeed()
            }
            104 -> {
                ChangeVolumeDialog(mContext, mBaseEnv, true).show()
                EditTracker.gotoChangeVideoVolume()
            }
            106 -> {
                EditTracker.gotoProgressSetting()
                showMainTrackDialog()
            }
            108 -> {
                ToastUtils.toastShowOnceById(mContext, R.string.crop_msg)
            }
            109 -> {
                val selectedClip = operatorManager.mainTrack.selectedClip as MainClipInfo?
                val currentDuration = if (selectedClip != null) selectedClip.durationUs else 0L
                Navigator.openReplaceSelectMedia(mContext, currentDuration / 1000)
                EditTracker.gotoReplaceMedia()
            }

            //************************* 音乐Panel *************************//

            201 -> {

                // This requires mContext to be an Activity, otherwise the cast throws. The same
                // applies to the permission request for action 210.
                Navigator.openMusicSelect(mContext as Activity, editCallback.getMusicItems(), true, 5)

                editCallback.showMusicPanel()
                EditTracker.gotoMusic()
            }
            203 -> {
                ChangeVolumeDialog(mContext, mBaseEnv, false).show()
                EditTracker.gotoMusicVolume()
            }
            204 -> {
                deleteChildClip()
                EditTracker.gotoDeleteMusic()
            }
            205 -> {
                splitChildClip()
                EditTracker.gotoSplitMusic()
            }
            206 -> {
                SpeedDialog(mContext, mBaseEnv).show()
                EditTracker.gotoMusicSpeed()
            }
            207 -> {
                ToneDialog(mContext, mBaseEnv).show()
                EditTracker.showVoiceEffectSetting()
            }
            208 -> {
                AddMusicDialog(mContext, mBaseEnv).show()
                EditTracker.gotoMusicEffect()
            }
            209 -> {
                AudioFadeInOutDialog(mContext, mBaseEnv).show()
                EditTracker.gotoFadeIn()
            }
            210 -> {
                EditTracker.gotoMic()
                // MusicDialogRunnable is handed to the permission request instead of being run
                // here.
                PermissionUtils.requestMicrophonePermission(
                        mContext as Activity, MusicDialogRunnable(this))
            }

            //************************* 读字 *************************//
            212 -> {
                IdentifySubtitlesDialog(mContext, mBaseEnv, 4).show()
                EditTracker.gotoDubbing()
            }

            301 -> {
                // If "EditWordFacade" is absent, nothing is added but the tracking event is still
                // sent.
                val wordFacade = mBaseEnv.getExtra<EditWordFacade>("EditWordFacade")
                wordFacade?.addWord()

                EditTracker.gotoAddSubtitles()
            }
            302 -> {
                val wordFacade1 = mBaseEnv.getExtra<EditWordFacade>("EditWordFacade")
                wordFacade1?.splitWord(true)

                EditTracker.gotoCutCaption()
            }

            //************************* 配音Panel *************************//
            303 -> {
                TTSDialog(mContext, mBaseEnv).show()
                EditTracker.gotoInvocation()
            }
            304 -> {
                deleteChildClip()
                EditTracker.gotoDeleteCaptions()
            }
            305 -> {
                IdentifySubtitlesDialog(mContext, mBaseEnv, 2).show()
                EditTracker.gotoTranslate()
            }
            308 -> {
                val wordFacade = mBaseEnv.getExtra<EditWordFacade>("EditWordFacade")
                wordFacade?.openWordPanel()
                EditTracker.gotoWordPanel()
            }
            311 -> {
                val wordFacade = mBaseEnv.getExtra<EditWordFacade>("EditWordFacade")
                wordFacade?.openWordListPanel()
                EditTracker.gotoWordListPanel()
            }
            313, 315 -> {
                //跳转模板目录
                WordTempDialog(mContext, mBaseEnv).show()
                EditTracker.showEffectSetting()
            }
            // This does the same split as 302 but sends no tracking event.
            314 -> {
                val wordFacade1 = mBaseEnv.getExtra<EditWordFacade>("EditWordFacade")
                wordFacade1?.splitWord(true)
            }
            316 -> {
                splitChildClip()
            }
            317 -> {
                copyClip()
            }
            318 -> {
                deleteChildClip()
            }
            320 -> {
                showGoodTemplateDialog()
                EditTracker.gotoShowGoodDialog()
            }

            502 -> {
                showStickerDialog()
                EditTracker.gotoAddSticker()
            }
            503 -> {
                deleteChildClip()
                EditTracker.gotoDeleteSticker()
            }
            504 -> {
                splitChildClip()
                EditTracker.gotoSplitSticker()
            }
            507 -> {
                StickerAnimationDialog(mContext, mBaseEnv).show()
                EditTracker.gotoStickerAnimation()
            }
        }
    }

    private fun splitChildClip() {
        val selectedAudioClip = operatorManager.getSelectClipInfo<BaseClip>()
        if (selectedAudioClip != null) {
            // Type-2 clips are never split here, and the check comes before any transaction is
            // opened.
            if (selectedAudioClip.clipType == 2) {
                return
            }

            HistoryManager.startTransaction("SplitChildClip")

            val success = operatorManager.selectedTrack.splitSelectedClip()
            // Unlike splitMainClip, a null, blank or "fail" result all show the same failure toast
            // and cancel.
            if (success.isNullOrBlank() || success == "fail") {
                ToastUtils.toastShow(mContext, R.string.split_fail)
                HistoryManager.cancelTransaction("SplitChildClip")
            } else {
                val str = ResourceUtil.getString(R.string.split)
                HistoryManager.commitSession("SplitChildClip", str)

                operatorManager.seekTo(67108864L)
                editCallback.hideMusicPanel()
            }
        }
    }

    private fun deleteChildClip() {
        val selectedAudioClip = operatorManager.getSelectClipInfo<BaseClip>()
        if (selectedAudioClip != null) {
            HistoryManager.startTransaction("DeleteChildClip")
            // The deletion result is not checked, so the transaction is always committed once a
            // clip is selected.
            operatorManager.deleteClip(selectedAudioClip.clipId)
            operatorManager.seekTo(16L)
            editCallback.hideMusicPanel()
            editCallback.hideFilterPanel()

            val str = ResourceUtil.getString(R.string.delete)
            HistoryManager.commitSession("DeleteChildClip", str)
            // The exporter is paused only after the deletion has been committed.
            mBaseEnv.exporter.pause()
        }
    }

    override fun onBackClick() {
        operatorManager.hasChanges()
        editCallback.reset()
        EditTracker.reportClickSave()
    }

    fun dismissCurrentDialog() {
        // Only the dialog opened by showGoodTemplateDialog is stored in currentDialog, so no other
        // dialog is dismissed here.
        if (currentDialog != null && currentDialog!!.isShowing) {
            currentDialog!!.dismiss()
        }
    }

    fun setItemViewVisibleListener(actionCode: Int, listener: ItemViewVisibleListener) {
        bottomNavView.setItemViewVisibleListener(actionCode, listener)
    }
}
