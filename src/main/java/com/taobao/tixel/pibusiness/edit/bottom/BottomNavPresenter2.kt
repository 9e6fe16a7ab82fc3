/*
 * Drives the editor's bottom menu. It fills a BottomNavView with the root menu group on creation.
 * Whenever the editor reports a new state, it swaps in a child group that has been filtered and
 * reordered. It also turns each item click into an editing action. A click either moves the editor
 * to another state through the EditorView2 taken from the model holder's extras, opens a dialog
 * bound to the same model holder, or edits clips through the TrackManager. Clip edits run inside
 * named UndoRegistry transactions that are committed on success or cancelled on failure, and most
 * of them end with a TrackManager.seekTo call and a panel update on the editor.
 */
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
import com.taobao.tixel.pimarvel.listener.KeyboardListener
import com.taobao.tixel.pimarvel.undo.UndoRegistry
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.audio.AudioClip
import com.taobao.tixel.pimarvel.track.BaseClipTrack
import com.taobao.tixel.pimarvel.model.word.WordTextData
import com.taobao.tixel.pimarvel.track.TrackManager

/**
 * 功能主目录。
 */
class BottomNavPresenter2(context: Context, baseEnv: EditorModelHolder) : BasePresenter2(context), BottomNavView.NavListener {
    /**
     * The view is built with this presenter as its NavListener, so item clicks arrive in
     * onItemClick and the back button arrives in onBackClick.
     */
    private val bottomNavView: BottomNavView = BottomNavView(context, this)
    val mBaseEnv = baseEnv
    /**
     * The model holder's exporter serves as the track manager for every selection, split, delete,
     * copy and seek in this class.
     */
    private val operatorManager: TrackManager = baseEnv.exporter
    /**
     * Cast at construction: if the "EditCallBack" extra is absent or is not an EditorView2,
     * creating the presenter throws.
     */
    private val editCallback = baseEnv.extras.get("EditCallBack") as EditorView2

    /**
     * Only showGoodTemplateDialog assigns this, so dismissCurrentDialog can close that dialog but
     * none of the dialogs that other actions open without storing them.
     */
    private var currentDialog: Dialog? = null

    override fun getView(): View? {
        return bottomNavView
    }

    /**
     * The lookup is delegated to the view by action type, using the same codes that onItemClick
     * dispatches on.
     */
    fun getNavItemView(actionCode: Int): View? {
        return bottomNavView.findViewByActionType(actionCode)
    }

    override fun onCreate() {
        super.onCreate()
        // Group 0 is the root list, and onStateChanged(0) returns to it through showNavList.
        bottomNavView.setNavData(NavMenuConfig.menuGroups[0])
    }

    /**
     * State 0 shows the root list again. Any other state loads the menu group at that index, and a
     * state with no group is ignored. For example, state 17 (set by action 2) loads group 17 and
     * also posts a TimelineRefreshRunnable after 100 ms.
     */
    fun onStateChanged(state: Int) {
        if (state != 0) {
            if (NavMenuConfig.menuGroups[state] == null) {
                return
            }

            // Unchecked cast: every non-root menu group is assumed to be an ArrayList of
            // NavItemModel.
            val navItems = NavMenuConfig.menuGroups[state] as ArrayList<NavItemModel>

            if (!navItems.isEmpty()) {
                // The list is copied because refreshNavItems may remove entries and must not
                // shrink the shared menu group. The copy is shallow, so the isEnable flags set
                // later stay on the shared NavItemModel objects.
                refreshNavItems(ArrayList(navItems))
            }

            if (state == 17) {
                ThreadManager.postDelayed(2, TimelineRefreshRunnable(this), 100L)
            }

        } else {
            bottomNavView.showNavList()
        }
    }

    /**
     * Branches run in a fixed order. State 9 shows the items untouched. An audio state with a
     * selection shows a reordered list. Every other state sets the enable flags and then, for word
     * clips, filters the list. An empty or null list only refreshes the child view.
     */
    private fun refreshNavItems(navItems: ArrayList<NavItemModel>?) {
        if (navItems == null || navItems.isEmpty()) {
            bottomNavView.notifyChildDataSetChanged()
            return
        }

        // The state is read back from the editor here instead of being taken from the value
        // onStateChanged received.
        val editorState = editCallback.currentState
        if (editorState == 9) {
            bottomNavView.showChildNav(navItems)
            return
        }

        val selectedClip = operatorManager.getSelectedClip<BaseClip>()
        // A selected clip of type 2 counts as no selection here, so toolbar items are disabled
        // even while such a clip is selected.
        val hasSelection = selectedClip != null && selectedClip.clipType != 2

        // Audio branch: runs when ProtoTags.TagUtils finds field number 2 in the editor state and
        // a clip other than type 2 is selected.
        if ((ProtoTags.TagUtils.hasFieldNumber(editorState, 2))
                && hasSelection) {

            // The cast assumes that in this state the selected clip is an audiotrack AudioClip. A
            // clip of any other class makes this line throw.
            val musicClip = operatorManager.getSelectedClip<BaseClip>() as com.taobao.tixel.pimarvel.model.audiotrack.AudioClip

            val sortedMenuList: List<NavItemModel>
            // The clip's from value chooses which id array sets the order. This branch skips both
            // the enable-flag pass and the word filtering below.
            if (musicClip.from == com.taobao.tixel.pimarvel.model.audiotrack.AudioClip.FROM_TYPE_4) {
                sortedMenuList = sortItemsByActionType(navItems, NavMenuConfig.audioActionIdsShort)
            } else if (musicClip.from == com.taobao.tixel.pimarvel.model.audiotrack.AudioClip.FROM_RECORD) {
                sortedMenuList = sortItemsByActionType(navItems, NavMenuConfig.wordActionIds)
            } else {
                sortedMenuList = sortItemsByActionType(navItems, NavMenuConfig.audioActionIds)
            }

            bottomNavView.showChildNav(sortedMenuList)
            return
        }

        // Example: an item with showInToolbar true and no usable selection becomes disabled, while
        // every other item becomes enabled. Because the list is a shallow copy, these flags
        // persist on the shared menu models.
        for (navItem in navItems) {
            if (navItem.showInToolbar && !hasSelection) {
                navItem.isEnable = false
            } else {
                navItem.isEnable = true
            }
        }

        // Word filtering: runs when field number 3 is in the state and the selection is a
        // WordTextData. Style type 6 keeps only the items in wordEditActionIds, and every other
        // style removes exactly those items.
        if ((ProtoTags.TagUtils.hasFieldNumber(editorState, 3))
                && operatorManager.getSelectedClip<BaseClip>() is WordTextData) {
            val removeNavItems = java.util.ArrayList<NavItemModel>()
            if (operatorManager.getSelectedClip<WordTextData>().styleType == 6) {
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
     * Builds a list whose order follows sortArray, not the input. Example: items with actions
     * [203, 201, 204] and sortArray [201, 204] give [201, 204]. Item 203 is dropped, ids with no
     * matching item are skipped, and if two items share an action type, the later one wins.
     */
    private fun sortItemsByActionType(list: List<NavItemModel>, sortArray: IntArray): List<NavItemModel> {
        val sortedList = java.util.ArrayList<NavItemModel>()

        val sparseArray = SparseArray<NavItemModel>()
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
        // The main track's selection is cast to a nullable AudioClip. A selected clip of another
        // class throws, and no selection shows no dialog.
        val selectedClip = operatorManager.mainTrack.selectedClip as AudioClip?
        if (selectedClip != null) {
            LongLegProgressDialog(mContext, mBaseEnv, selectedClip).show()
        }
    }

    /**
     * Playback is stopped before splitting. Both kinds of failure cancel the transaction with
     * their own toast: an empty or null id means splitting is not allowed, and the literal "fail"
     * means the split failed. Any other id is committed as the new selection.
     */
    private fun splitMainClip() {

        editCallback.setPlaying(false)
        UndoRegistry.startTransaction("SplitMainClip")

        val successClipId = operatorManager.mainTrack.splitSelectedClip()
        if (TextUtils.isEmpty(successClipId)) {
            ToastUtils.toastShow(mContext, R.string.split_not_allow)
            UndoRegistry.cancelTransaction("SplitMainClip")
            return
        }
        if (successClipId != "fail") {

            val str = ResourceUtil.getString(R.string.split)
            UndoRegistry.commitSession("SplitMainClip", str)

            // The returned id is selected before the trim panel opens, so the panel shows the clip
            // that the split produced.
            operatorManager.mainTrack.selectClipById(successClipId)

            operatorManager.seekTo(8L)
            editCallback.showTrimPanel()
            // TimeUpdateRunnable receives this presenter and runs 300 ms after the split is
            // committed.
            ThreadManager.postDelayed(2, TimeUpdateRunnable(this), 300L)
        } else {
            UndoRegistry.cancelTransaction("SplitMainClip")
            ToastUtils.toastShow(mContext, R.string.split_fail)
        }

    }

    /**
     * Does nothing, and opens no transaction, without a main-track selection. The removeClip codes
     * -3, -2 and -1 each show their own toast and cancel the transaction. Any other value commits
     * the delete.
     */
    private fun deleteMainClip() {
        val selectedClip = operatorManager.mainTrack.selectedClip as AudioClip?
        if (selectedClip != null) {
            UndoRegistry.startTransaction("DeleteMainClip")

            val errorCode = operatorManager.mainTrack.removeClip(selectedClip)

            if (errorCode == -3) {
                ToastUtils.toastShow(mContext, R.string.delete_duration_msg)
                UndoRegistry.cancelTransaction("DeleteMainClip")
                return
            }

            if (errorCode == -2) {
                ToastUtils.toastShow(mContext, R.string.select_clip_msg)
                UndoRegistry.cancelTransaction("DeleteMainClip")
                return
            }

            if (errorCode == -1) {
                ToastUtils.toastShow(mContext, R.string.delete_fail)
                UndoRegistry.cancelTransaction("DeleteMainClip")
                return
            }

            val str = ResourceUtil.getString(R.string.delete)
            UndoRegistry.commitSession("DeleteMainClip", str)

            operatorManager.seekTo(16L)
            editCallback.showTrimPanel()
            // State 0 is the same value that onStateChanged treats as the root menu.
            editCallback.setState(0)

            // DataUpdateRunnable is handed the clip that was just removed and runs after 150 ms.
            ThreadManager.postDelayed(2,
                    DataUpdateRunnable(this, selectedClip), 150L)
        }
    }

    private fun showBeautyDialog() {
        val selectedClip = operatorManager.mainTrack.selectedClip as AudioClip?
        if (selectedClip != null) {
            BeautyDialog(mContext, selectedClip, mBaseEnv).show()
        }
    }

    /**
     * 未选中片段或选中的不是类型 2 的片段时，选中主轨当前位置的片段.
     */
    private fun clearClipSelection() {

        val selectedClip = operatorManager.getSelectedClip<BaseClip>()
        if (selectedClip == null || selectedClip.clipType != 2) {
            operatorManager.mainTrack.selectClipAt(operatorManager.duration)

            // The seek and the trim panel happen only when a selection was made here. An existing
            // type 2 selection is left as it is, with no seek.
            operatorManager.seekTo(256L)
            editCallback.showTrimPanel()
        }
    }

    /**
     * The dialog is kept in currentDialog so dismissCurrentDialog can close it.
     * DismissTracker.INSTANCE observes its dismissal, and the "good_goto" session extra is set to
     * 1 once it is shown.
     */
    private fun showGoodTemplateDialog() {
        currentDialog = OneKeyTemplateTextGoodDialog(mContext)
        currentDialog?.setOnDismissListener(DismissTracker.INSTANCE)
        currentDialog?.show()
        QPSession.putExtra("good_goto", 1)
    }

    //================================================ 通用部分 ================================================//

    private fun copyClip() {
        // Opens the CopyClip transaction before calling canDuplicateSelected with the clip's type.
        // A true result commits it under the copy label, and false cancels it and shows the
        // copy_fail toast through toastShowOnceById.
        val selectedAudioClip = operatorManager.getSelectedClip<BaseClip>()
        if (selectedAudioClip != null) {
            UndoRegistry.startTransaction("CopyClip")
            val result = operatorManager.canDuplicateSelected(selectedAudioClip.clipType)
            if (result) {
                val str = ResourceUtil.getString(R.string.copy)
                UndoRegistry.commitSession("CopyClip", str)

                // A type 2 clip takes the main-track follow-up (seek and trim panel). Every other
                // type hides the music panel after its seek.
                if (selectedAudioClip.clipType == 2) {
                    operatorManager.seekTo(4L)
                    editCallback.showTrimPanel()
                } else {
                    operatorManager.seekTo(67108864L)
                    editCallback.hideMusicPanel()
                }
            } else {
                UndoRegistry.cancelTransaction("CopyClip")
                ToastUtils.toastShowOnceById(mContext, R.string.copy_fail)
            }
        }
    }

    /**
     * Shared by actions 5, 501 and 502. Only 5 and 501 also move the editor to state 41 first.
     */
    fun showStickerDialog() {
        StickerDialog2(mContext, mBaseEnv).show()
    }

    /**
     * Dispatches on actionType, and unlisted codes do nothing. Codes 1, 2 and 3 only change the
     * editor state (to 9, 17 or 25) and record a tracking event. Most other codes open a dialog or
     * run one of the clip helpers below.
     */
    override fun onItemClick(data: NavItemModel) {
        when (data.actionType) {
            1 -> {
                // The main track gets a selection before state 9 is set. In state 9,
                // refreshNavItems shows the items with no filtering.
                clearClipSelection()
                editCallback.setState(9)
                EditTracker.clickMenuEdit()
            }
            2 -> {
                editCallback.setState(17)
                EditTracker.clickMenuAudio()
            }
            3 -> {
                editCallback.setState(25)
                EditTracker.clickBottomMenuText()
            }
            4 -> {
                FilterDialog(mContext, mBaseEnv).show()
                EditTracker.clickMenuFilter()
            }
            5, 501 -> {
                editCallback.setState(41)
                showStickerDialog()
                EditTracker.clickMenuStickerAdd()
            }
            8 -> {
                RatioDialog(mContext, mBaseEnv).show()
                // The tracker is told whether the ratio dialog was opened while the editor was in
                // state 0.
                EditTracker.clickRatio(editCallback.currentState == 0)
            }
            10 -> {
                // The adjust dialog opens, and is tracked, only when the main track has a selected
                // clip.
                val selectedClip = operatorManager.mainTrack.selectedClip
                if (selectedClip != null) {
                    AdjustDialog(mContext, mBaseEnv).show()
                    EditTracker.clickAdjust(data.from)
                }
            }
            11 -> {
                EditTracker.clickMenuEditBeauty()
                showBeautyDialog()
            }
            101 -> {
                splitMainClip()
                EditTracker.clickMenuEditCut()
            }
            102 -> {
                deleteMainClip()
                EditTracker.clickMenuEditDelete()
            }
            103 -> {
                SpeedDialog(mContext, mBaseEnv).show()
                EditTracker.clickMenuEditSpeed()
            }
            104 -> {
                ChangeVolumeDialog(mContext, mBaseEnv, true).show()
                EditTracker.clickMenuEditVolume()
            }
            106 -> {
                EditTracker.clickMenuEditLeg()
                showMainTrackDialog()
            }
            108 -> {
                ToastUtils.toastShowOnceById(mContext, R.string.crop_msg)
            }
            109 -> {
                val selectedClip = operatorManager.mainTrack.selectedClip as AudioClip?
                val currentDuration = if (selectedClip != null) selectedClip.durationUs else 0L
                // The clip length is divided by 1000 before it is passed on. For example,
                // durationUs 2,500,000 becomes 2500, and no selection passes 0.
                Navigator.openReplaceSelectMedia(mContext, currentDuration / 1000)
                EditTracker.clickMenuEditReplace()
            }

            //************************* 音乐Panel *************************//

            201 -> {

                // mContext is cast to Activity, so this action requires the presenter to have been
                // created with an Activity context. Action 210 needs the same.
                Navigator.openMusicSelect(mContext as Activity, editCallback.getMusicItems(), true, 5)

                editCallback.showMusicPanel()
                EditTracker.clickMenuAudioLibrary()
            }
            203 -> {
                ChangeVolumeDialog(mContext, mBaseEnv, false).show()
                EditTracker.clickMenuAudioVolume()
            }
            204 -> {
                deleteChildClip()
                EditTracker.clickMenuAudioDelete()
            }
            205 -> {
                splitChildClip()
                EditTracker.clickMenuAudioCut()
            }
            206 -> {
                SpeedDialog(mContext, mBaseEnv).show()
                EditTracker.clickMusicChangeSpeed()
            }
            207 -> {
                ToneDialog(mContext, mBaseEnv).show()
                EditTracker.clickMenuAudioChange()
            }
            208 -> {
                AddMusicDialog(mContext, mBaseEnv).show()
                EditTracker.clickMenuAudioSoundEffect()
            }
            209 -> {
                AudioFadeInOutDialog(mContext, mBaseEnv).show()
                EditTracker.clickMenuAudioFade()
            }
            210 -> {
                EditTracker.clickMenuAudioRecord()
                // MusicDialogRunnable, bound to this presenter, is passed as the callback of the
                // microphone permission request.
                PermissionUtils.requestMicrophonePermission(
                        mContext as Activity, MusicDialogRunnable(this))
            }

            //************************* 读字 *************************//
            212 -> {
                IdentifySubtitlesDialog(mContext, mBaseEnv, 4).show()
                EditTracker.clickMenuEditTextRecognize()
            }

            301 -> {
                // The word facade is an optional extra. If it is absent, the click is only
                // tracked.
                val wordFacade = mBaseEnv.getExtra<KeyboardListener>("EditWordFacade")
                wordFacade?.onClickOutside()

                EditTracker.clickBottomMenuText()
            }
            302 -> {
                val wordFacade1 = mBaseEnv.getExtra<KeyboardListener>("EditWordFacade")
                wordFacade1?.onFocusChanged(true)

                EditTracker.clickMenuTextEdit()
            }

            //************************* 配音Panel *************************//
            303 -> {
                TTSDialog(mContext, mBaseEnv).show()
                EditTracker.clickMenuTextTts()
            }
            304 -> {
                deleteChildClip()
                EditTracker.clickMenuTextDelete()
            }
            305 -> {
                IdentifySubtitlesDialog(mContext, mBaseEnv, 2).show()
                EditTracker.clickMenuTextRecognize()
            }
            308 -> {
                val wordFacade = mBaseEnv.getExtra<KeyboardListener>("EditWordFacade")
                wordFacade?.onEditFinish()
                EditTracker.clickMenuTextFlower()
            }
            311 -> {
                val wordFacade = mBaseEnv.getExtra<KeyboardListener>("EditWordFacade")
                wordFacade?.onEditStart()
                EditTracker.clickMenuTextAnimation()
            }
            // Both codes open the same template dialog and record the same tracking event.
            313, 315 -> {
                //跳转模板目录
                WordTempDialog(mContext, mBaseEnv).show()
                EditTracker.clickMenuTextTemplateAdd()
            }
            314 -> {
                val wordFacade1 = mBaseEnv.getExtra<KeyboardListener>("EditWordFacade")
                wordFacade1?.onFocusChanged(true)
            }
            // Actions 316, 317 and 318 reuse the split, copy and delete helpers and record no
            // tracking event.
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
                EditTracker.clickMenuSmartText()
            }

            502 -> {
                showStickerDialog()
                EditTracker.clickMenuStickerChange()
            }
            503 -> {
                deleteChildClip()
                EditTracker.clickMenuStickerDelete()
            }
            504 -> {
                splitChildClip()
                EditTracker.clickMenuStickerSplit()
            }
            507 -> {
                StickerAnimationDialog(mContext, mBaseEnv).show()
                EditTracker.clickMenuStickerAnimation()
            }
        }
    }

    /**
     * Clips of type 2 are never split here. The selected track's split is cancelled with a toast
     * when it returns null, blank or "fail", and is committed under the split label otherwise.
     */
    private fun splitChildClip() {
        val selectedAudioClip = operatorManager.getSelectedClip<BaseClip>()
        if (selectedAudioClip != null) {
            if (selectedAudioClip.clipType == 2) {
                return
            }

            UndoRegistry.startTransaction("SplitChildClip")

            val success = operatorManager.getSelectedTrack<BaseClipTrack<*, *>>().splitSelectedClip()
            if (success.isNullOrBlank() || success == "fail") {
                ToastUtils.toastShow(mContext, R.string.split_fail)
                UndoRegistry.cancelTransaction("SplitChildClip")
            } else {
                val str = ResourceUtil.getString(R.string.split)
                UndoRegistry.commitSession("SplitChildClip", str)

                operatorManager.seekTo(67108864L)
                editCallback.hideMusicPanel()
            }
        }
    }

    /**
     * Does nothing without a selection. Otherwise it deletes by clipId, which must be non-null or
     * the !! throws, then seeks, hides the music and filter panels, commits the transaction and
     * pauses the exporter, in that order.
     */
    private fun deleteChildClip() {
        val selectedAudioClip = operatorManager.getSelectedClip<BaseClip>()
        if (selectedAudioClip != null) {
            UndoRegistry.startTransaction("DeleteChildClip")
            operatorManager.deleteClip(selectedAudioClip.clipId!!)
            operatorManager.seekTo(16L)
            editCallback.hideMusicPanel()
            editCallback.hideFilterPanel()

            val str = ResourceUtil.getString(R.string.delete)
            UndoRegistry.commitSession("DeleteChildClip", str)
            mBaseEnv.exporter.pause()
        }
    }

    /**
     * Back resets the editor and records a back-click tracking event.
     */
    override fun onBackClick() {
        operatorManager.hasChanges()
        editCallback.reset()
        EditTracker.clickBackwards()
    }

    /**
     * Closes only the dialog stored by showGoodTemplateDialog, and only while it is still showing.
     */
    fun dismissCurrentDialog() {
        if (currentDialog != null && currentDialog!!.isShowing) {
            currentDialog!!.dismiss()
        }
    }

    /**
     * Delegates to the view, keyed by the same action codes used in onItemClick.
     */
    fun setItemViewVisibleListener(actionCode: Int, listener: ItemViewVisibleListener) {
        bottomNavView.setItemViewVisibleListener(actionCode, listener)
    }

    /**
     * Static accessors that let Java code reach the private editor callback, track manager and nav
     * view of a given presenter.
     */
    companion object {
        @JvmStatic
        fun getEditCallback(presenter: BottomNavPresenter2): EditorView2 = presenter.editCallback

        @JvmStatic
        fun getOperatorManager(presenter: BottomNavPresenter2): TrackManager = presenter.operatorManager

        @JvmStatic
        fun getBottomNavView(presenter: BottomNavPresenter2): BottomNavView = presenter.bottomNavView
    }
}
