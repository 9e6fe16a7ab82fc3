/*
 * Turns taps on the video editor's bottom menu into edit commands, panels and editor state
 * changes, and rebuilds the child menu each time the editor state changes. The constructor builds
 * a BottomNavView that reports taps back to onItemClick, which switches on the item's numeric
 * actionType. Most commands change clips through TrackOperatorManager and the MarvelBox project
 * editor inside a named editor-model transaction, then commit it with an undo label or cancel it
 * on failure. Several panels open a transaction that a later callback closes, such as
 * onDialogResult, onSpeedConfirmed, onRatioSelected, onStickerDialogClose or handleBack. After a
 * change the presenter invalidates layer flags and calls onStructureChanged or onDataChanged on
 * EditorView2 so the timeline redraws. The fields for the ratio, long-leg, filter, progress,
 * template and batch dialogs keep each of those dialogs reachable from later callbacks and from
 * the public refresh and back methods.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.business.aspectj.annotation.PointCutUndoRedo;
import com.taobao.tixel.magicwand.business.aspectj.annotation.PointCutUndoRedoBegin;
import com.taobao.tixel.magicwand.business.aspectj.annotation.PointCutUndoRedoEnd;
import com.taobao.tixel.magicwand.business.edit.EditContract;
import com.taobao.tixel.magicwand.business.edit.EditTracker;
import com.taobao.tixel.magicwand.business.edit.EditorView2;
import com.taobao.tixel.magicwand.business.edit.adjust.AdjustDialog;
import com.taobao.tixel.magicwand.business.edit.background.blur.CanvasBgBlurDialog;
import com.taobao.tixel.magicwand.business.edit.background.color.CanvasBgColorDialog;
import com.taobao.tixel.magicwand.business.edit.background.pic.CanvasBgPicDialog;
import com.taobao.tixel.magicwand.business.edit.beauty.BeautyDialog;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.seekbar.SeekBarDialog;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.seekbar.SeekBarOptions;
import com.taobao.tixel.magicwand.business.edit.editor.business.EditBusinessState;
import com.taobao.tixel.magicwand.business.edit.editor.business.VolumeClip;
import com.taobao.tixel.magicwand.business.edit.effect.EffectDialog;
import com.taobao.tixel.magicwand.business.edit.fadeinout.AudioFadeInOutDialog;
import com.taobao.tixel.magicwand.business.edit.filter.FilterPanelDialog;
import com.taobao.tixel.magicwand.business.edit.filter.FilterClassifyPresenter;
import com.taobao.tixel.magicwand.business.edit.filter.FilterData;
import com.taobao.tixel.magicwand.business.edit.ftrans.CopyrightDialog;
import com.taobao.tixel.magicwand.business.edit.ftrans.CopyrightPreferences;
import com.taobao.tixel.magicwand.business.edit.ftrans.FTransEntry;
import com.taobao.tixel.magicwand.business.edit.ftrans.FTransParams;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;
import com.taobao.tixel.magicwand.business.edit.model.operation.AbstractTrackOperator;
import com.taobao.tixel.magicwand.business.edit.model.operation.ClipOperation;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.music.MusicClip;
import com.taobao.tixel.magicwand.business.edit.music.MusicOperator;
import com.taobao.tixel.magicwand.business.edit.music.effect.SoundEffectDialog;
import com.taobao.tixel.magicwand.business.edit.music.record.RecordDialog;
import com.taobao.tixel.magicwand.business.edit.progress.EditProgressDialog;
import com.taobao.tixel.magicwand.business.edit.ratio.RatioDialog;
import com.taobao.tixel.magicwand.business.edit.ratio.RatioDialogListener;
import com.taobao.tixel.magicwand.business.edit.history.ClipModifyAction;
import com.taobao.tixel.magicwand.business.edit.clipsort.ClipSortDialog;
import com.taobao.tixel.magicwand.business.edit.clipsort.ClipSortPresenter;
import com.taobao.tixel.magicwand.business.edit.speed.ChangeSpeedView;
import com.taobao.tixel.magicwand.business.edit.speed.SpeedChangeDialog;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerCallbacks;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerData;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerDialog;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerOperation;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerTextData;
import com.taobao.tixel.magicwand.business.edit.sticker.animation.StickerAnimationDialog;
import com.taobao.tixel.magicwand.business.edit.tone.ToneBean;
import com.taobao.tixel.magicwand.business.edit.tone.ToneDialog;
import com.taobao.tixel.magicwand.business.edit.tts.TtsController;
import com.taobao.tixel.magicwand.business.edit.word.WordItem;
import com.taobao.tixel.magicwand.business.edit.word.WordOperation;
import com.taobao.tixel.magicwand.business.edit.word.batch.WordBatchDialog;
import com.taobao.tixel.magicwand.business.edit.word.templete.WordTempClassifyDialog;
import com.taobao.tixel.magicwand.business.edit.word.templete.WordTempHelper;
import com.taobao.tixel.magicwand.business.onekeytemplate.text.good.OneKeyTemplateTextGoodDialog;
import com.taobao.tixel.magicwand.business.select.base.SelectConfig;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.dialog.builder2.DialogOptions;
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs;
import com.taobao.tixel.magicwand.common.dialog.builder.DialogButtons;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.HapticUtils;
import com.taobao.tixel.magicwand.common.utils.PermissionHelper;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.magicwand.common.view.widget.TipPopupWindow;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.storage.PrefsHelper;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Registers itself as the cancel and dismiss listener on most panels it opens, so the shared
 * onCancel and onDismiss below serve many dialogs at once, and it also receives the filter, sort,
 * ratio, speed and sticker-selection callbacks.
 */
public class BottomNavPresenter extends BasePresenter2 implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, BottomNavView.OnNavActionListener, ClipSortPresenter.SortResultListener, FilterClassifyPresenter.FilterClassifyListener, RatioDialogListener, ChangeSpeedView.SpeedChangeListener, StickerCallbacks.StickerSelectionCallback {

    /**
     * Entry point for selection, per-track operators, layer invalidation and the timeline cursor;
     * nearly every command starts by reading its current selection.
     */
    final TrackOperatorManager trackOperatorManager;
    /**
     * Taken from the manager once in the constructor; calls through marvel.editor and through
     * trackOperatorManager.getMarvelEditor().editor both appear below.
     */
    final MarvelBox marvel;
    final EditorView2 editor;
    final BottomNavView navView;
    /**
     * Kept so handleBack can dismiss the ratio panel and cancel the "Ratio" transaction that
     * showRatioDialog left open.
     */
    private RatioDialog ratioDialog;
    private CanvasBgPicDialog backgroundPicDialog;
    /**
     * Kept so handleBack can tell whether the long-leg panel is showing, and cancel its "LongLeg"
     * transaction when back is pressed.
     */
    private SeekBarDialog longLegDialog;
    /**
     * Set in showFilterDialog before the panel is shown; onDialogResult closes this panel once it
     * has applied or cancelled the filter.
     */
    private FilterPanelDialog filterDialog;
    /**
     * Start position in microseconds captured when the sticker, effect, word-template or
     * sticker-animation panel opens: the selected clip's start if it has that panel's type,
     * otherwise the cursor. onStickerClick passes it to notifyTimeRange as the start of the range.
     */
    long pendingPositionUs;
    /**
     * Read by notifyProgressDialog and isProgressShowing; both check isShowing, so a dismissed
     * dialog left in this field is ignored.
     */
    private EditProgressDialog progressDialog;
    private OneKeyTemplateTextGoodDialog goodTemplateDialog;
    WordBatchDialog wordBatchDialog;

    /**
     * The nav view is created with this presenter as its action listener, so every tap comes back
     * to onItemClick; its menu data is only set later, in onCreate.
     */
    public BottomNavPresenter(Context context, TrackOperatorManager manager, EditorView2 editorView2) {
        super(context);
        this.trackOperatorManager = manager;
        this.marvel = manager.getMarvelEditor();
        this.editor = editorView2;

        this.navView = new BottomNavView(context, this);
    }

    /**
     * Returns the items of navItems in the order given by actionTypes, dropping any type that has
     * no item. Items are indexed by actionType first, so if two share a type the later one wins.
     * Example: items of types 201, 203, 204 with actionTypes {204, 999, 201} give [204, 201].
     */
    private List<NavItem> pickActionsByType(List<NavItem> navItems, int[] actionTypes) {
        List<NavItem> newNavItems = new ArrayList();
        SparseArray<NavItem> sparseArray = new SparseArray<>();
        for (NavItem navItem : navItems) {
            sparseArray.put(navItem.actionType, navItem);
        }

        for (int type : actionTypes) {
            NavItem navItem = sparseArray.get(type);
            if (navItem != null) {
                newNavItems.add(navItem);
            }
        }
        return newNavItems;
    }

    /**
     * Moves both the duration marker and the playhead to the clip's start time; deleteMainClip
     * runs this 150 ms after the removal.
     */
    private void syncMainClipPosition(VolumeClip volumeClip) {
        long startTimeUs = volumeClip.getStartTimeUs();
        editor.setDurationUs(startTimeUs);
        editor.seekTo(startTimeUs);
    }

    /**
     * Returns the clip it examined, selected or null, which case 204 passes to tracking. With no
     * selection, or a main clip (type 2) selected, it only shows an "add ..." hint picked by
     * actionType and changes nothing.
     */
    private Clip deleteChildClip(int actionType) {
        // 删除字幕、音乐、画中画、贴纸, 调用同一个
        Clip clip = trackOperatorManager.getSelectedClip();
        if (clip == null || clip.getType() == 2) {
            // The word hint is the default, so 304 and any unlisted action type, such as 318, 602
            // or 1302, show it.
            int addTipId = R.string.add_word_tip;
            switch (actionType) {
                //删除音乐
                case 204:
                    addTipId = R.string.add_music_tip;
                    break;
                case 304:
                    break;
                case 503:
                    addTipId = R.string.add_sticker_tip;
                    break;
                case 702:
                    addTipId = R.string.add_pip_tip;
                    break;
            }
            ToastUtils.toastShowOnce(mContext,  mContext.getString(addTipId));
            return clip;
        }

        // Opened before anything changes, so the operator's delete and the delete of a linked
        // audio clip below are committed or cancelled together.
        editor.getEditorModel().transact("DeleteChildClip");

        ClipOperation operation = trackOperatorManager.getOperatorOfClip(clip.getClipId());
        String actionName = null;
        String deleteClipId = null;

        // Word clips (type 8) may have a linked audio clip; its id is read before the word clip is
        // deleted, so that clip can be removed in the same transaction.
        if (clip.getType() == 8) {
            deleteClipId = trackOperatorManager.getMarvelEditor().editor.getTextAudio(clip.getClipId());
        }

        // 0 means the operator deleted the clip; any other value cancels the open transaction and
        // skips every refresh below.
        int result = operation.deleteSelectedClip();
        if (result == 0) {
            if (!TextUtils.isEmpty(deleteClipId)) {
                trackOperatorManager.getMarvelEditor().editor.deleteClip(deleteClipId);
                Clip audioTrackClip = trackOperatorManager.findClipById(deleteClipId);
                if (audioTrackClip != null) {
                    trackOperatorManager.indexOfClip(audioTrackClip);
                }
                // actionName stays null unless a linked audio clip was removed as well, and the
                // commit receives it as the undo label.
                actionName = ResourceUtils.getString(R.string.delete_word);
            }
            editor.getEditorModel().commit("DeleteChildClip", actionName);
            // A deleted clip that ended past the timeline's duration triggers layer flag 2 and a
            // structure redraw; otherwise only the data refresh below runs.
            if (clip.getEndTimeUs() > trackOperatorManager.getTimelineDurationUs()) {
                trackOperatorManager.invalidateLayers(2L);
                editor.onStructureChanged();
            }

            editor.onDataChanged();

            // Only these action types step back out of the deleted clip's menu level after a
            // successful delete.
            if (actionType == 304 || actionType == 318 || actionType == 503 || actionType == 7) {
                editor.seekToEnd();
            }
        } else {
            editor.getEditorModel().cancelAction("DeleteChildClip");
        }
        return clip;
    }

    /**
     * Removes the selected main-track clip. A nonzero result from removeClip cancels the
     * transaction; -2, -1 and -3 each show their own toast and stop there. On 0, or any other
     * code, the structure is redrawn, state 0 is set and, 150 ms later, the playhead moves to the
     * removed clip's old start.
     */
    private void deleteMainClip() {
        // Assumes the clip editor's selection is a VolumeClip; with no selection it returns before
        // any transaction is opened.
        final VolumeClip currentSelectedClip = (VolumeClip) trackOperatorManager.getClipEditor().getSelectedClip();
        if (currentSelectedClip == null) {
            return;
        }
        editor.getEditorModel().transact("DeleteMainClip");
        final int result = trackOperatorManager.getClipEditor().removeClip(currentSelectedClip);
        if (result == 0) {
            editor.getEditorModel().commit("DeleteMainClip", ResourceUtils.getString(R.string.delete));
        } else {
            editor.getEditorModel().cancelAction("DeleteMainClip");
        }
        if (result == -2) {
            ToastUtils.toastShow(mContext,  R.string.select_clip_msg);
            return;
        }
        if (result == -1) {
            ToastUtils.toastShow(mContext,  R.string.delete_fail);
            return;
        }
        if (result == -3) {
            ToastUtils.toastShow(mContext,  R.string.delete_duration_msg);
            return;
        }
        trackOperatorManager.invalidateLayers(16L);
        editor.onStructureChanged();
        editor.setState(0);
        // Posted to the thread with id 2 and run 150 ms later; it reads the start time of the
        // removed clip object captured above.
        ThreadUtils.postDelayed(2, () -> syncMainClipPosition(currentSelectedClip), 150L);
    }

    /**
     * Opens the aspect-ratio panel. The dismiss and cancel listeners are this presenter, so
     * closing it turns looping off and cancels the selected track's pending change.
     */
    private void showRatioDialog() {
        ratioDialog = new RatioDialog(mContext, this);
        ratioDialog.setOnDismissListener(this);
        ratioDialog.setOnCancelListener(this);
        ratioDialog.setDialogParams(new DialogOptions());
        ratioDialog.show();
        // Playback is disabled and looping switched on while the panel is open; the shared
        // onDismiss switches looping off again.
        editor.setPlaybackEnabled(false);
        editor.setLooping(true);

        // The "Ratio" record is finished in onRatioSelected, or in handleBack when back is
        // pressed.
        EditBusinessState.getInstance().setAction(3, null);
        editor.getEditorModel().transact("Ratio");
    }

    /**
     * Needs a selected main clip; unlike most panels no transaction is opened here, and the dialog
     * only gets this presenter as dismiss listener.
     */
    private void showAdjustDialog() {
        final VolumeClip currentSelectedClip = (VolumeClip) trackOperatorManager.getClipEditor().getSelectedClip();
        if (currentSelectedClip == null) {
            return;
        }
        AdjustDialog adjustDialog = new AdjustDialog(mContext, trackOperatorManager, currentSelectedClip);
        adjustDialog.setOnDismissListener(this);
        adjustDialog.show();
    }

    /**
     * Same pattern as showAdjustDialog: selected main clip required, no transaction opened,
     * dismiss goes to onDismiss.
     */
    private void showBeautyDialog() {
        final VolumeClip currentSelectedClip = (VolumeClip) trackOperatorManager.getClipEditor().getSelectedClip();
        if (currentSelectedClip == null) {
            return;
        }
        BeautyDialog dialog = new BeautyDialog(mContext, trackOperatorManager, currentSelectedClip);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    /**
     * Time points are reloaded before the dialog is built so it reads current progress data. This
     * dialog's dismiss goes to onProgressDismiss rather than onDismiss, which only unmutes. With
     * an existing progress bar, the clip at the cursor is selected and state 89 entered; otherwise
     * only a hint toast shows, while the panel and the "Progress" transaction stay open.
     */
    private void showProgressDialog() {
        trackOperatorManager.getProgressTracker().reloadTimePoints();
        progressDialog = new EditProgressDialog(mContext, trackOperatorManager.getProgressTracker(), new ProgressCallback(this));
        progressDialog.setOnDismissListener((dialog) -> onProgressDismiss(dialog));
        progressDialog.show();
        editor.setLooping(true);
        editor.setMuted(true);
        editor.getEditorModel().transact("Progress");

        if (trackOperatorManager.getProgressTracker().hasProgress()) {
            trackOperatorManager.getProgressTracker().selectClipAt(trackOperatorManager.getCursorTimeUs());
            editor.setState(89);
        } else {
            ToastUtils.toastShow(mContext,  R.string.progress_show_message);
        }
    }

    // 进度条编辑弹框消失
    private void onProgressDismiss(DialogInterface dialog) {
        editor.setMuted(false);
    }

    /**
     * With no selected track the panel closes with code 0 at once. Confirm commits "Filter" only
     * when the track has a pending action; confirm with nothing pending is handled exactly like a
     * cancel. The close code passed to the panel is 1 for any confirm and 0 otherwise.
     */
    @Override
    public void onDialogResult(boolean confirm) {
        // The panel's complete and close buttons end here: the dialog closes once the result is applied.
        if (trackOperatorManager.getSelectedTrack() == null) {
            filterDialog.onDialogClose(0);
            return;
        }
        if (confirm) {
            // apply
            if (trackOperatorManager.getSelectedTrack().hasPendingAction()) {
                trackOperatorManager.getSelectedTrack().applyPendingAction();
                editor.getEditorModel().commit("Filter");
                editor.onStructureChanged();
            } else {
                // cancel
                trackOperatorManager.getSelectedTrack().cancel();
                editor.getEditorModel().cancelAction("Filter");
            }
        } else {
            trackOperatorManager.getSelectedTrack().cancel();
            editor.getEditorModel().cancelAction("Filter");
        }
        filterDialog.onDialogClose(confirm ? 1 : 0);
    }

    /**
     * Needs a selected main clip. The panel is stored in filterDialog so onDialogResult can close
     * it; recordAction(1, clipId) on the clip editor runs before the "Filter" transaction opens.
     */
    private void showFilterDialog() {
        if (trackOperatorManager.getClipEditor().getSelectedClip() == null) {
            return;
        }
        FilterPanelDialog dialog = filterDialog = new FilterPanelDialog(mContext, this);
        ClipOperation operation = trackOperatorManager.getClipEditor();
        Clip clip;
        if (operation != null) {
            clip = operation.findClipAt(trackOperatorManager.getCursorTimeUs());
            if (clip instanceof VideoClip) {
                ((VideoClip) clip).getFilter();
            }
        }
        dialog.setDialogParams(new DialogOptions());
        dialog.show();
        editor.setPlaybackEnabled(false);
        dialog.setOnDismissListener(this);
        dialog.setOnCancelListener(this);
        editor.setLooping(true);

        // Casts the clip editor's selection to VolumeClip to get its id; the check at the top of
        // the method guarantees a selection exists.
        trackOperatorManager.getClipEditor().recordAction(1, ((VolumeClip)trackOperatorManager.getClipEditor().getSelectedClip()).getClipId());
        editor.getEditorModel().transact("Filter");
    }

    /**
     * A null FilterData clears the filter instead of setting one; apply is passed through and the
     * clip editor's boolean is returned unchanged.
     */
    @Override
    public boolean onFilterSelected(FilterData data, boolean apply) {
        if (data == null) {
            return trackOperatorManager.getClipEditor().clearFilter(apply);
        }
        return trackOperatorManager.getClipEditor().setFilter(data, apply);
    }

    /**
     * Refreshes the batch word dialog only while it is on screen; a dismissed or never-opened
     * dialog is skipped.
     */
    public void refreshWordBatch() {
        if (wordBatchDialog != null && wordBatchDialog.isShowing()) {
            wordBatchDialog.refreshData();
        }
    }

    /**
     * The sort dialog gets the clip editor and this presenter as SortResultListener, so
     * onSortFinished receives the new order; haptic feedback is played on the nav view.
     */
    public void showOverlayDialog() {
        final ClipSortDialog dialog = new ClipSortDialog(mContext, trackOperatorManager.getClipEditor(), this);
        dialog.show();
        HapticUtils.Companion.performHaptic(navView);
    }

    @Override
    public void onSortFinished(boolean isSuccess, List<String> newClipIds) {
        // Reorders only when sorting succeeded and at least two ids come back, since a single clip
        // has nothing to reorder.
        if (isSuccess && newClipIds.size() > 1) {
            trackOperatorManager.sortMainClip(newClipIds);
            long playPos = new Random().nextInt(100);
            editor.seekTo(playPos);
            editor.setDurationUs(playPos);

            // The structure is refreshed and state 9 set first, then two more layer flags are
            // invalidated together before the data refresh.
            trackOperatorManager.invalidateLayers(128L);
            editor.onStructureChanged();
            editor.setState(9);

            trackOperatorManager.invalidateLayers(134217728L);
            trackOperatorManager.invalidateLayers(67108864L);
            editor.onDataChanged();
        }
    }

    /**
     * Carries a begin annotation for action "Sticker"; onStickerDialogClose carries the end
     * annotation for the same action name.
     */
    @PointCutUndoRedoBegin(action = "Sticker")
    public void showStickerDialog() {
        StickerDialog dialog = new StickerDialog(mContext, trackOperatorManager, this);
        final Clip clip = trackOperatorManager.getSelectedClip();
        // With a sticker (type 16) selected, the range later sent by onStickerClick starts at that
        // sticker; otherwise it starts at the cursor.
        if (clip != null && clip.getType() == 16) {
            pendingPositionUs = clip.getStartTimeUs();
        } else {
            pendingPositionUs = trackOperatorManager.getCursorTimeUs();
        }
        dialog.setDialogParams(new DialogOptions());
        dialog.show();
        editor.setPlaybackEnabled(false);
        dialog.setOnDismissListener(this);
        dialog.setOnCancelListener(this);
        editor.setLooping(true);
    }

    /**
     * The effect's id is recorded as action 5's target only when the selected clip is an effect
     * (type 64); otherwise null is recorded and the cursor becomes pendingPositionUs. The "Effect"
     * transaction opens before the panel is shown.
     */
    private void showEffectDialog() {
        EffectDialog dialog = new EffectDialog(mContext, new EffectSelectListener(this));
        Clip clip = trackOperatorManager.getSelectedClip();
        String uuid = null;
        if (clip != null && clip.getType() == 64) {
            uuid = clip.getClipId();
            pendingPositionUs = clip.getStartTimeUs();
        } else {
            pendingPositionUs = trackOperatorManager.getCursorTimeUs();
        }
        EditBusinessState.getInstance().setAction(5, uuid);
        editor.getEditorModel().transact("Effect");
        editor.setPlaybackEnabled(false);
        dialog.setOnDismissListener(this);
        dialog.setOnCancelListener(this);
        editor.setLooping(true);
        dialog.show();
    }

    //逆转贴纸
    private void reverseSticker() {
        // Mirrors the selected sticker only when the selected track is the sticker track (type
        // 16); the edit recorder's transaction, not the editor model's, wraps the change.
        final ClipOperation operation = trackOperatorManager.getSelectedTrack();
        if (operation != null && operation.getType() == 16) {
            trackOperatorManager.getEditRecorder().transact("ReverseSticker");
            ((StickerOperation) operation).mirrorClip(operation.getSelectedClip().getClipId());
            trackOperatorManager.getEditRecorder().commit("ReverseSticker", ResourceUtils.getString(R.string.sticker_reverse));
        }
    }

    private void reverseMainClip() {
        // Same as reverseSticker but for the main track (type 2), with its own transaction name
        // and undo label.
        final ClipOperation operation = trackOperatorManager.getSelectedTrack();
        if (operation != null && operation.getType() == 2) {
            trackOperatorManager.getEditRecorder().transact("ReverseMain");
            operation.mirrorClip(operation.getSelectedClip().getClipId());
            trackOperatorManager.getEditRecorder().commit("ReverseMain", ResourceUtils.getString(R.string.reverse));
        }
    }

    /**
     * WordTemplateListener receives the selected clip whatever its type, possibly null, while only
     * a word clip's (type 8) id is recorded as action 8's target. The "WordTemplate" transaction
     * opens after the dialog is shown.
     */
    private void showWordTemplateDialog() {
        Clip clip = trackOperatorManager.getSelectedClip();
        String clipId = null;
        if (clip != null && clip.getType() == 8) {
            clipId = clip.getClipId();
            pendingPositionUs = clip.getStartTimeUs();
        } else {
            pendingPositionUs = trackOperatorManager.getCursorTimeUs();
        }

        WordTempClassifyDialog dialog = new WordTempClassifyDialog(mContext, new WordTemplateListener(this, clip));
        editor.setLooping(true);
        dialog.setOnDismissListener(this);
        dialog.show();
        EditBusinessState.getInstance().setAction(8, clipId);
        editor.getEditorModel().transact("WordTemplate");
    }

    /**
     * Moves the duration marker and playhead to the clip's start; deleteWordAndVideo runs it 150
     * ms after a successful delete.
     */
    private void refreshWordPosition(Clip clip) {
        editor.setDurationUs(clip.getStartTimeUs());
        editor.seekTo(clip.getStartTimeUs());
    }

    /**
     * Releases the transcriber, then runs the shared onDismiss so looping stops and, in state 0,
     * the selection is cleared.
     */
    private void finishReferenceDialog(FTransEntry transcriber, DialogInterface dialog) {
        transcriber.release();
        onDismiss(dialog);
    }

    /**
     * The listener receives the user's append choice and starts transcription of the reference
     * video; the dismiss listener is attached after showDialog.
     */
    private void identifySubtitlesReference() {

        FTransEntry transcriber = new FTransEntry(mContext, "IdentifySubtitlesReference");
        transcriber.setListener((byAppend) -> identifySubtitlesFromReference(transcriber, byAppend));
        transcriber.showDialog();
        transcriber.setOnDismissListener((dialog) -> finishReferenceDialog(transcriber, dialog));
        editor.setLooping(true);
    }

    /**
     * Transcribes the media at editor.getPath(); the transaction opens just before transcription
     * starts, and tracking is reported with source 4.
     */
    private void identifySubtitlesFromReference(FTransEntry transcriber, boolean byAppend) {
        FTransParams params = new FTransParams();
        params.mVideoPath = editor.getPath();
        editor.getEditorModel().transact("IdentifySubtitlesReference");
        transcriber.startTranscription(byAppend, params, trackOperatorManager, editor);
        EditTracker.reportTextRecognizeApply(byAppend, 4);
    }

    /**
     * Refused for a selected image clip. source only reaches tracking: case 107 in the edit menu
     * passes 1 and case 305 in the text menu passes 0.
     */
    private void identifySubtitles(int source) {
        if (trackOperatorManager.isSelectedImage()) {
            ToastUtils.toastShowOnce(mContext, ResourceUtils.getString(R.string.not_support_operate)
                    + ResourceUtils.getString(R.string.identification_word));
            return;
        }
        FTransEntry transcriber = new FTransEntry(mContext, "IdentifySubtitles");
        transcriber.setListener((byAppend) -> onIdentifySubtitles(transcriber, source, byAppend));
        transcriber.showDialog();
        transcriber.setOnDismissListener((dialog) -> finishIdentifyDialog(transcriber, dialog));
        editor.setLooping(true);
    }

    /**
     * Transcribes only the selected main clip when there is one, otherwise every main-track clip.
     */
    private void onIdentifySubtitles(FTransEntry transcriber, int source, boolean byAppend) {
        editor.getEditorModel().transact("IdentifySubtitles");
        List clips = new ArrayList<>();
        if (trackOperatorManager.getClipEditor().getSelectedClip() != null) {
            clips.add(trackOperatorManager.getClipEditor().getSelectedClip());
        } else {
            clips.addAll(trackOperatorManager.getClipEditor().getClips());
        }
        transcriber.startTranscriptionClips(byAppend, clips, trackOperatorManager, editor);
        EditTracker.reportTextRecognizeApply(byAppend, source);
    }

    private void finishIdentifyDialog(FTransEntry transcriber, DialogInterface dialog) {
        transcriber.release();
        onDismiss(dialog);
    }

    /**
     * Same flow as the other transcription panels, but here the dismiss listener is attached
     * before showDialog.
     */
    private void showSubtitleTtsDialog() {
        FTransEntry transcriber = new FTransEntry(mContext, "IdentifySubtitlesTTS");
        transcriber.setListener((byAppend) -> applyTtsSubtitles(transcriber, byAppend));
        transcriber.setOnDismissListener((dialog) -> finishSubtitleDialog(transcriber, dialog));
        transcriber.showDialog();
        editor.setLooping(true);
    }

    /**
     * Transcribes only music clips (type 4) whose origin is FROM_RECORD, so imported music is
     * skipped; with no recordings an empty list is passed. Tracking uses source 3.
     */
    private void applyTtsSubtitles(FTransEntry transcriber, boolean byAppend) {
        editor.getEditorModel().transact("IdentifySubtitlesTTS");

        List<MusicClip> audioRecords = new ArrayList<>();
        List musicList = new ArrayList<>();
        musicList.addAll(trackOperatorManager.getClipsOfType(4));

        for (Clip clip : (List<Clip>) musicList) {
            // Every clip returned for type 4 is cast to MusicClip.
            MusicClip track = (MusicClip) clip;
            if (track.getFrom() == MusicClip.FROM_RECORD) {
                audioRecords.add(track);
            }
        }

        transcriber.startTranscriptionFromMusic(byAppend, audioRecords, trackOperatorManager, editor);
        EditTracker.reportTextRecognizeApply(byAppend, 3);
    }

    private void finishSubtitleDialog(FTransEntry transcriber, DialogInterface dialog) {
        transcriber.release();
        onDismiss(dialog);
    }

    /**
     * Transcribes every main-track clip regardless of selection; startAutoSubtitles installs this
     * as the transcriber's listener.
     */
    private void identifySubtitlesAuto(FTransEntry transcriber, boolean byAppend) {
        editor.getEditorModel().transact("IdentifySubtitlesAuto");
        List<VolumeClip> clips = trackOperatorManager.getClipEditor().getClips();
        transcriber.startTranscriptionClips(byAppend, clips, trackOperatorManager, editor);
    }

    /**
     * onTtsComplete receives the generated list and hands it to the editor.
     */
    private void showTtsDialog() {
        TtsController ttsController = new TtsController(mContext, trackOperatorManager, this::onTtsComplete);
        ttsController.show();
        EditTracker.reportTextTtsClick();
    }

    private void onTtsComplete(List list) {
        editor.onTTSComplete(list);
    }

    /**
     * The clip's volume field acts as a flag: -1 means there is nothing to toggle (updateNavItems
     * also disables the item), 1 means muted, any other value counts as on. Example: volume 1 sets
     * engine volume 1.0 and stores 100; volume 100 sets 0.0 and stores 1.
     */
    private void toggleStickerSound() {
        if (!(trackOperatorManager.getSelectedClip() instanceof StickerTextData)) {
            return;
        }
        StickerTextData clip = (StickerTextData) trackOperatorManager.getSelectedClip();
        if (clip.getVolume() == -1) {
            return;
        }

        // Without a linked music-track clip it only reselects the main project and returns, before
        // any transaction is opened.
        String musicTrackClipId = trackOperatorManager.getMarvelEditor().editor.getMusicTrackClipId(clip.getClipId());
        if (TextUtils.isEmpty(musicTrackClipId)) {
            marvel.editor.selectMainProject();
            return;
        }
        editor.getEditorModel().transact("StickerSound");
        // Snapshot of the clip before the change; a second copy taken after it becomes the new
        // clip, so the added operation holds both states.
        ClipModifyAction action = editor.getEditorModel().createTransactionOperation(clip.copy());
        if (clip.getVolume() == 1) {
            trackOperatorManager.getMarvelEditor().editor.setClipVolume(musicTrackClipId, 1.0f);
            clip.setVolume(100);
        } else {
            trackOperatorManager.getMarvelEditor().editor.setClipVolume(musicTrackClipId, 0.0f);
            clip.setVolume(1);
        }

        // The new volume is also written to the clip's extras as a string, so it is stored with
        // the project and not only in the clip object.
        trackOperatorManager.getMarvelEditor().editor.setClipExtra(clip.getClipId(), "qinpai_clip_volume", String.valueOf(clip.getVolume()));

        trackOperatorManager.invalidateLayers(67108864L);
        editor.onDataChanged();
        marvel.editor.selectMainProject();

        // Patches the cached sticker child menu (key 42) in place; for item 509, stored volume 100
        // shows the close-sound icon and title, otherwise the open-sound ones.
        List<NavItem> stickerChildNav = BottomMenus.menusByType.get(42);
        for (NavItem navItem : stickerChildNav) {
            if (navItem.actionType == 509) {
                navItem.iconRes = clip.getVolume() == 100 ? R.drawable.ic_editor_menu_sound_close : R.drawable.ic_editor_menu_sound_open;
                navItem.titleRes = clip.getVolume() == 100 ? R.string.sound_close : R.string.sound_open;
                navView.notifyItemChanged(509);
                break;
            }
        }
        // The toast text is a fixed prefix plus the label of the state now in effect: sound_close
        // when the stored volume is 1, otherwise sound_open.
        ToastUtils.toastShowOnce(mContext,  "已" + (clip.getVolume() == 1 ? ResourceUtils.getString(R.string.sound_close) : ResourceUtils.getString(R.string.sound_open)));
        action.setNewClip(clip.copy());
        editor.getEditorModel().addOperation(action);
        editor.getEditorModel().commit("StickerSound", ResourceUtils.getString(R.string.sticker_sound));
        EditTracker.reportStickerSound(clip.getTid(), clip.getVolume()== 1);
    }

    /**
     * Same toggle rules as toggleStickerSound, with differences: the audio clip id comes from
     * getTextAudio, a missing link returns without reselecting the main project, the patched menu
     * is key 26 item 312, and tracking reads the word effect id extra.
     */
    private void toggleWordSound() {
        if (!(trackOperatorManager.getSelectedClip() instanceof WordItem)) {
            return;
        }
        WordItem clip = (WordItem) trackOperatorManager.getSelectedClip();
        if (clip.getVolume() == -1) {
            return;
        }

        String musicTrackClipId = trackOperatorManager.getMarvelEditor().editor.getTextAudio(clip.getClipId());
        if (TextUtils.isEmpty(musicTrackClipId)) {
            return;
        }
        editor.getEditorModel().transact("WordSound");
        ClipModifyAction action = editor.getEditorModel().createTransactionOperation(clip.copy());
        if (clip.getVolume() == 1) {
            trackOperatorManager.getMarvelEditor().editor.setClipVolume(musicTrackClipId, 1.0f);
            clip.setVolume(100);
        } else {
            trackOperatorManager.getMarvelEditor().editor.setClipVolume(musicTrackClipId, 0.0f);
            clip.setVolume(1);
        }

        trackOperatorManager.getMarvelEditor().editor.setClipExtra(clip.getClipId(), "qinpai_clip_volume", String.valueOf(clip.getVolume()));

        trackOperatorManager.invalidateLayers(67108864L);
        editor.onDataChanged();

        List<NavItem> stickerChildNav = BottomMenus.menusByType.get(26);
        for (NavItem navItem : stickerChildNav) {
            if (navItem.actionType == 312) {
                navItem.iconRes = clip.getVolume() == 100 ? R.drawable.ic_editor_menu_sound_close : R.drawable.ic_editor_menu_sound_open;
                navItem.titleRes = clip.getVolume() == 100 ? R.string.sound_close : R.string.sound_open;
                navView.notifyItemChanged(312);
                break;
            }
        }
        ToastUtils.toastShowOnce(mContext,  "已" + (clip.getVolume() == 1 ? ResourceUtils.getString(R.string.sound_close) : ResourceUtils.getString(R.string.sound_open)));
        action.setNewClip(clip.copy());
        editor.getEditorModel().addOperation(action);
        editor.getEditorModel().commit("WordSound", ResourceUtils.getString(R.string.word_sound));
        EditTracker.reportTextSound(trackOperatorManager.getMarvelEditor().editor.getClipExtra(clip.getClipId(), "qinpai_word_effect_id"),
            clip.getVolume() == 1);
    }

    /**
     * Only for StickerTextData; pendingPositionUs is always the cursor here, and the
     * "StickerAnimation" transaction opens after the dialog is shown.
     */
    private void showStickerAnimationDialog() {
        Clip clip = trackOperatorManager.getSelectedClip();
        if (clip != null && clip instanceof StickerTextData) {
            pendingPositionUs = trackOperatorManager.getCursorTimeUs();
            new StickerAnimationDialog(mContext, (StickerTextData) clip, new AnimationClassifyCallback(this, clip)).show();
            editor.getEditorModel().transact("StickerAnimation");
        }
    }

    /**
     * Needs at least one main-track clip; the panel's starting selection is read from the first
     * main clip's blur-level extra, and the transaction opens after show.
     */
    private void showCanvasBlurDialog() {
        List<VolumeClip> clips = trackOperatorManager.getClipEditor().getClips();
        if (clips.isEmpty()) {
            return;
        }
        CanvasBgBlurDialog blurDialog = new CanvasBgBlurDialog(mContext, new BgBlurCallback(this));
        blurDialog.show();
        blurDialog.selectByValue(trackOperatorManager.getMarvelEditor().editor.getClipExtra(clips.get(0).getClipId(), "qinpai_canvas_background_blur_level"));
        editor.getEditorModel().transact("CanvasBgBlur");
    }

    /**
     * Kept in backgroundPicDialog so setCanvasBackgroundPath can push a picked image into the open
     * panel.
     */
    private void showCanvasPicDialog() {
        backgroundPicDialog = new CanvasBgPicDialog(mContext, new PicBackgroundCallback(this));
        backgroundPicDialog.show();
        editor.getEditorModel().transact("CanvasBgPic");
    }

    private void showMusicPicker() {
        RecordDialog dialog = new RecordDialog(mContext, new MusicPanelListener(this));
        dialog.show();
    }

    /**
     * Puts both markers one microsecond past the cursor, e.g. cursor 2,000,000 gives 2,000,001, so
     * the playhead sits just after the split point rather than on it.
     */
    private void refreshAfterSplit() {
        editor.setDurationUs(trackOperatorManager.getCursorTimeUs() + 1);
        editor.seekTo(trackOperatorManager.getCursorTimeUs() + 1);
    }

    /**
     * Run 500 ms after a sticker panel closes with apply.
     */
    private void clearEditorFocus() {
        editor.onPlaybackStopped();
    }

    /**
     * splitSelectedClip returns the new clip's id, an empty string when splitting is not allowed,
     * or "fail" when it failed; both error cases cancel and toast. On success the new clip is
     * selected, state 9 set, the split committed and the playhead nudged 300 ms later.
     */
    private void splitMainClip() {
        editor.getEditorModel().transact("SplitMainClip");
        String newClipId = trackOperatorManager.getClipEditor().splitSelectedClip();
        if (TextUtils.isEmpty(newClipId)) {
            editor.getEditorModel().cancelAction("SplitMainClip");
            ToastUtils.toastShow(mContext,  R.string.split_not_allow);
            return;
        }
        if ("fail".equals(newClipId)) {
            editor.getEditorModel().cancelAction("SplitMainClip");
            ToastUtils.toastShow(mContext,  R.string.split_fail);
            return;
        }
        trackOperatorManager.getClipEditor().selectClipById(newClipId);
        trackOperatorManager.invalidateLayers(8L);
        editor.onStructureChanged();
        editor.setState(9);
        editor.getEditorModel().commit("SplitMainClip", ResourceUtils.getString(R.string.split));
        ThreadUtils.postDelayed(2, () -> refreshAfterSplit(), 300L);
    }

    /**
     * No selection or a main clip (type 2) is refused before any transaction opens; the split
     * result codes are then handled like splitMainClip, but only a data refresh follows.
     */
    private void splitChildClip() {
        Clip nav = trackOperatorManager.getSelectedClip();
        if (nav == null || nav.getType() == 2) {
            ToastUtils.toastShow(mContext,  R.string.split_not_allow);
            return;
        }
        editor.getEditorModel().transact("SplitChildClip");
        String newClipId = trackOperatorManager.getSelectedTrack().splitSelectedClip();
        if (TextUtils.isEmpty(newClipId)) {
            editor.getEditorModel().cancelAction("SplitChildClip");
            ToastUtils.toastShow(mContext,  R.string.split_not_allow);
            return;
        }
        if ("fail".equals(newClipId)) {
            editor.getEditorModel().cancelAction("SplitChildClip");
            ToastUtils.toastShow(mContext,  R.string.split_fail);
            return;
        }
        editor.getEditorModel().commit("SplitChildClip", ResourceUtils.getString(R.string.split));
        trackOperatorManager.invalidateLayers(67108864L);
        editor.onDataChanged();
    }

    /**
     * relinkSelectedClip returns whether the copy worked. A main clip (type 2) changes the
     * timeline, so it invalidates flag 4 and redraws the structure; other clips only refresh data.
     */
    private void copyClip() {
        Clip clip = trackOperatorManager.getSelectedClip();
        if (clip == null) {
            return;
        }
        editor.getEditorModel().transact("CopyClip");
        if (trackOperatorManager.relinkSelectedClip(clip.getType())) {
            editor.getEditorModel().commit("CopyClip", ResourceUtils.getString(R.string.copy));
            if (clip.getType() == 2) {
                trackOperatorManager.invalidateLayers(4L);
                editor.onStructureChanged();
            } else {
                trackOperatorManager.invalidateLayers(67108864L);
                editor.onDataChanged();
            }
        } else {
            editor.getEditorModel().cancelAction("CopyClip");
            ToastUtils.toastShow(mContext,  R.string.copy_fail);
        }
    }

    /**
     * Refused for image clips; a volume of -1 or no selected track shows the add-music hint
     * instead. The slider runs 0..200, starts at the current volume and reports while dragging
     * through VolumeChangeListener.
     */
    private void showVolumeDialog() {
        if (trackOperatorManager.isSelectedImage()) {
            ToastUtils.toastShow(mContext,  R.string.not_support_change_volume);
            return;
        }
        int currentVolume = trackOperatorManager.getSelectedVolume();
        ClipOperation operation = trackOperatorManager.getSelectedTrack();
        if (currentVolume == -1 || operation == null) {
            ToastUtils.toastShowOnce(mContext, mContext.getString(R.string.add_music_tip));
            return;
        }
        SeekBarOptions params = SeekBarOptions.create().setNotifyWhileDragging(true).
                setMax(200).
                setTitle(ResourceUtils.getString(R.string.volume));
        SeekBarDialog dialog = new SeekBarDialog(mContext, params, new VolumeChangeListener(this));
        dialog.setValue(currentVolume);
        dialog.setOnDismissListener(this);
        dialog.setOnCancelListener(this);
        dialog.show();

        editor.setPlaybackEnabled(false);
        editor.setLooping(true);
        // The selected track is read again before recordAction(2, clipId), which runs before the
        // "ChangeVolume" transaction opens.
        operation = trackOperatorManager.getSelectedTrack();
        trackOperatorManager.getSelectedTrack().recordAction(2, operation.getSelectedClip().getClipId());
        editor.getEditorModel().transact("ChangeVolume");
    }

    /**
     * Needs a selected main clip that is not an image. The panel shows a checkbox for changing the
     * whole track's speed and starts from the scaled duration and current speed; recordAction(4,
     * clipId) runs after the "ChangeSpeed" transaction opens.
     */
    private void showSpeedDialog() {
        if (trackOperatorManager.getClipEditor().getSelectedClip() == null) {
            return;
        }
        if (trackOperatorManager.isSelectedImage()) {
            ToastUtils.toastShow(mContext,  R.string.not_support_change_speed);
            return;
        }
        SpeedChangeDialog dialog = new SpeedChangeDialog(mContext, this);
        dialog.showCheckBox(mContext.getString(R.string.whole_change_speed));
        dialog.setDuration(trackOperatorManager.getClipEditor().getScaledDuration());
        dialog.setCurSpeed(trackOperatorManager.getClipEditor().getClipSpeed());
        dialog.show();
        editor.setPlaybackEnabled(false);
        dialog.setOnDismissListener(this);
        dialog.setOnCancelListener(this);
        editor.setLooping(true);
        editor.getEditorModel().transact("ChangeSpeed");

        trackOperatorManager.getClipEditor().recordAction(4, ((VolumeClip) trackOperatorManager.getClipEditor().getSelectedClip()).getClipId());
    }

    /**
     * A cancel closes the transaction and reverts through the clip editor's cancel. A confirm
     * applies the speed to every clip or only the selected one, commits even when nothing changed,
     * and refreshes only when a change happened.
     */
    @Override
    public void onSpeedConfirmed(boolean confirm, float speed, boolean isWhole) {
        if (trackOperatorManager.getClipEditor() == null) {
            editor.getEditorModel().cancelAction("ChangeSpeed");
        }

        if (!confirm) {
            editor.getEditorModel().cancelAction("ChangeSpeed");
            trackOperatorManager.getClipEditor().cancel();
            return;
        }

        boolean changed = isWhole ? trackOperatorManager.getClipEditor().applySpeedToAll(speed) : trackOperatorManager.getClipEditor().applySpeedToSelected(speed);
        editor.getEditorModel().commit("ChangeSpeed", ResourceUtils.getString(R.string.changespeed));
        if (changed) {
            final VideoClip clip = (VideoClip) trackOperatorManager.getClipEditor().getSelectedClip();
            if (clip == null) {
                return;
            }
            // The playhead moves to the changed clip's start before the redraw, and the duration
            // marker follows 150 ms later in refreshSpeedClip.
            trackOperatorManager.setPlayhead(clip.getStartTimeUs());
            editor.onStructureChanged();
            trackOperatorManager.invalidateLayers(67108864L);
            editor.onDataChanged();
            ThreadUtils.postDelayed(2, () -> refreshSpeedClip(clip), 150L);

        }
    }

    private void refreshSpeedClip(VideoClip clip) {
        editor.seekTo(clip.getStartTimeUs());
        editor.setDurationUs(clip.getStartTimeUs());
    }

    /**
     * Any selected clip is accepted; the fade dialog gets the clip id, manager and editor and
     * handles everything else itself.
     */
    private void showFadeDialog() {
        Clip clip = trackOperatorManager.getSelectedClip();
        if (clip == null) {
            return;
        }
        AudioFadeInOutDialog dialog = new AudioFadeInOutDialog(mContext, clip.getClipId(), trackOperatorManager, editor);
        dialog.show();
    }

    /**
     * Shortcut to the project editor that holds the vertical shrink values used by the long-leg
     * panel.
     */
    final MarvelBox.ProjectEditor getMarvelCanvas() {
        return trackOperatorManager.getMarvelEditor().editor;
    }

    /**
     * Opens the "LongLeg" transaction first. If either shrink bound reads -1, or both are exactly
     * 0, they are reset to 0.5 and 0.80 before the panel shows.
     */
    private void showLongLegDialog() {
        final VolumeClip currentSelectedClip = (VolumeClip) trackOperatorManager.getClipEditor().getSelectedClip();
        if (currentSelectedClip == null) {
            return;
        }
        editor.getEditorModel().transact("LongLeg");

        SeekBarOptions params;
        float startVolume = getMarvelCanvas().getVerticalShrinkUp(currentSelectedClip.getClipId());
        float endVolume = getMarvelCanvas().getVerticalShrinkDown(currentSelectedClip.getClipId());
        if (startVolume == -1 || endVolume == -1) {
            getMarvelCanvas().setVerticalShrinkUp(currentSelectedClip.getClipId(), 0.5f);
            getMarvelCanvas().setVerticalShrinkDown(currentSelectedClip.getClipId(), 0.80f);
        } else if (Float.compare(startVolume, 0) == 0 && Float.compare(endVolume, 0) == 0) {
            getMarvelCanvas().setVerticalShrinkUp(currentSelectedClip.getClipId(), 0.5f);
            getMarvelCanvas().setVerticalShrinkDown(currentSelectedClip.getClipId(), 0.80f);
        }

        params = SeekBarOptions.create().setNotifyWhileDragging(true).
                setDrawCenterLine(true).
                setMax(100).
                setTitle(ResourceUtils.getString(R.string.long_leg_title));
        longLegDialog = new SeekBarDialog(mContext, params, new LongLegListener(this, currentSelectedClip));
        longLegDialog.setDialogParams(new DialogOptions());
        // Initial slider value is (ratio - 1) x 100 x 3, truncated to int; e.g. ratio 1.1 gives
        // about 30 and ratio 1.0 gives 0, on a 0..100 slider with a center line.
        longLegDialog.setValue((int) ((getMarvelCanvas().getVerticalShrinkRatio(currentSelectedClip.getClipId()) - 1) * 100 * 3));
        longLegDialog.setOnDismissListener(this);
        longLegDialog.setOnCancelListener(this);
        longLegDialog.show();
        editor.setPlaybackEnabled(false);
        editor.setLooping(true);

        // handleBack sets this back to 4 when the panel is closed with the back key.
        editor.setTextSpacing(1);

        // Copies the three shrink values, read after any reset above, into the clip's start, mid
        // and end volume fields.
        currentSelectedClip.setStartVolume(getMarvelCanvas().getVerticalShrinkUp(currentSelectedClip.getClipId()));
        currentSelectedClip.setMidVolume(getMarvelCanvas().getVerticalShrinkDown(currentSelectedClip.getClipId()));
        currentSelectedClip.setEndVolume(getMarvelCanvas().getVerticalShrinkRatio(currentSelectedClip.getClipId()));

        editor.seekToEnd();
    }

    private void showMusicSpeedDialog() {
        Clip clip = trackOperatorManager.getSelectedClip();
        // Only music clips (type 4) are handled, and the current operation is then cast to
        // MusicOperator.
        if (clip != null && clip.getType() == 4) {
            EditBusinessState.getInstance().setAction(4, clip.getClipId());
            // The cast assumes the selected track of a type 4 clip is a MusicOperator; results
            // come back through ChangeSpeedListener, not onSpeedConfirmed, and recordAction(4)
            // runs before the transaction opens.
            MusicOperator musicOperation = (MusicOperator) trackOperatorManager.getSelectedTrack();
            SpeedChangeDialog dialog = new SpeedChangeDialog(mContext, new ChangeSpeedListener(this, musicOperation, clip));
            dialog.setDuration(musicOperation.getSelectedClip().getDurationUs());
            dialog.setCurSpeed(musicOperation.getSelectedClip().getSpeed());
            dialog.show();
            editor.setPlaybackEnabled(false);
            dialog.setOnDismissListener(this);
            dialog.setOnCancelListener(this);
            editor.setLooping(true);

            musicOperation.recordAction(4, clip.getClipId());
            editor.getEditorModel().transact("MusicChangeSpeed");
        }
    }

    /**
     * Opens the sound-effect panel with no transaction or dismiss listener here;
     * MusicEffectListener receives its results.
     */
    private void showMusicEffectDialog() {
        SoundEffectDialog dialog = new SoundEffectDialog(mContext, new MusicEffectListener(this));
        dialog.show();
    }

    /**
     * CanvasColorListener receives the color choice; the "CanvasBgColor" transaction opens after
     * the panel is shown.
     */
    private void showCanvasColorDialog() {
        CanvasBgColorDialog dialog = new CanvasBgColorDialog(mContext, new CanvasColorListener(this));
        dialog.show();
        editor.getEditorModel().transact("CanvasBgColor");
    }

    /**
     * Removes the selected word clip and cuts the same time range from the main track, but only
     * when isRangeFree2 reports that range free; otherwise a transition toast shows. The
     * main-track cut runs only if removing the word returned 0, and refreshing needs both to
     * return 0.
     */
    @PointCutUndoRedo(action = "DeleteWordAndVideo", actionResId = 2131820950)
    private void deleteWordAndVideo() {
        Clip clip = trackOperatorManager.getSelectedClip();
        if (clip != null && clip instanceof WordItem) {
            boolean canDelete = trackOperatorManager.getClipEditor().isRangeFree2(clip.getStartTimeUs(), clip.getEndTimeUs());
            if (canDelete) {
                int result = trackOperatorManager.getSelectedTrack().removeClipFromTrack(clip);
                if (result == 0) {
                    result = trackOperatorManager.getClipEditor().removeRange(clip.getStartTimeUs(), clip.getEndTimeUs());
                }

                if (result == 0) {
                    trackOperatorManager.invalidateLayers(16L);
                    editor.onStructureChanged();
                    editor.onDataChanged();
                    ThreadUtils.postDelayed(2, () -> refreshWordPosition(clip), 150L);
                }
            } else {
                ToastUtils.toastShow(mContext,  R.string.not_allow_has_transition);
            }
        } else {
            ToastUtils.toastShow(mContext,  R.string.add_word_tip);
        }
    }

    /**
     * Posted from onStickerDialogClose: reselects the clip captured there, or whatever selectClip
     * does with null, then seeks to start.
     */
    private void updateStickerSelection(String clipId) {
        trackOperatorManager.selectClip(clipId);
        editor.seekToStart();
    }

    /**
     * Adjusts a copy of a state's child menu before showing it. A null or empty list only
     * refreshes the view, and state 9 shows the items unchanged. Other states are tested field by
     * field with WireTag.isField; fields 2, 3, 5 and 8 get special handling, anything else just
     * gates items with sub-menus.
     */
    private void updateNavItems(List<NavItem> navItems) {
        if (navItems == null || navItems.isEmpty()) {
            navView.notifyChildDataSetChanged();
            return;
        }
        final int editState = editor.getCurrentState();
        if (editState == 9) {
            navView.showChildNav(navItems);
            return;
        }
        // True only when a clip is selected and it is not a main clip (type 2).
        final boolean mainTrackEnabled = (trackOperatorManager.getSelectedClip() != null && trackOperatorManager.getSelectedClip().getType() != 2);

        // In field 2 with such a clip selected, the clip is cast to MusicClip and the menu is cut
        // to one of three id lists by origin: FROM_DEFAULT, FROM_RECORD, or any other origin.
        if (EditContract.WireTag.isField(editState, 2) && mainTrackEnabled) {
            MusicClip musicTrack = (MusicClip) trackOperatorManager.getSelectedClip();
            if (musicTrack.getFrom() == MusicClip.FROM_DEFAULT) {
                navView.showChildNav(pickActionsByType(navItems, BottomMenus.audioToolIdsShort));
            } else if (musicTrack.getFrom() == MusicClip.FROM_RECORD) {
                navView.showChildNav(pickActionsByType(navItems, BottomMenus.audioToolIdsWithRecord));
            } else {
                navView.showChildNav(pickActionsByType(navItems, BottomMenus.audioToolIdsFull));
            }
            return;
        }

        // For a selected word clip, actions not allowed for its kind are dropped before the
        // per-item pass below.
        if (EditContract.WireTag.isField(editState, 3)) {
            Clip clip = trackOperatorManager.getSelectedClip();
            if (clip instanceof WordItem) {
                WordItem wordItem = (WordItem) clip;
                removeDisallowedActions(wordItem, navItems);
            }
        }

        // An explicit iterator is used because the sticker sound item may be removed mid-loop,
        // which a for-each loop would not allow.
        Iterator<NavItem> iterator = navItems.listIterator();
        while (iterator.hasNext()) {
            NavItem navItem = iterator.next();

            // Field 8: items with sub-menus stay enabled only once the editor has a path, and item
            // 901's title switches between replace and add on the same test.
            if (EditContract.WireTag.isField(editState, 8)) {
                navItem.isEnable = !navItem.hasSubNav || !TextUtils.isEmpty(editor.getPath());
                if (navItem.actionType == 901) {
                    navItem.titleRes = !TextUtils.isEmpty(editor.getPath()) ? R.string.replace_reference : R.string.add_reference;
                }
            } else if (EditContract.WireTag.isField(editState, 3)) {
                // Items 321, 309 and 310 are enabled only for a speakable word; with no word
                // selected their flags are left as they were.
                if (navItem.actionType == 321
                        || navItem.actionType == 309
                        || navItem.actionType == 310) {
                    if (trackOperatorManager.getSelectedClip() instanceof WordItem) {
                        WordItem wordItem = (WordItem) trackOperatorManager.getSelectedClip();
                        navItem.isEnable = wordItem.isSpeakable();
                    }
                } else if (navItem.actionType == 312) {
                    if (trackOperatorManager.getSelectedClip() instanceof WordItem) {
                        WordItem wordItem = (WordItem) trackOperatorManager.getSelectedClip();
                        navItem.isEnable = wordItem.getVolume() != -1;
                        navItem.iconRes = wordItem.getVolume() == 100 ? R.drawable.ic_editor_menu_sound_close : R.drawable.ic_editor_menu_sound_open;
                        navItem.titleRes = wordItem.getVolume() == 100 ? R.string.sound_close : R.string.sound_open;
                    }
                }
            } else if (EditContract.WireTag.isField(editState, 5)) {
                // Field 5: items with sub-menus need a non-main clip selected; the sound item 509
                // is also removed outright when the sticker's volume is -1.
                navItem.isEnable = !navItem.hasSubNav || mainTrackEnabled;
                if (navItem.actionType == 509) {
                    if (trackOperatorManager.getSelectedClip() instanceof StickerTextData) {
                        StickerTextData clip = (StickerTextData) trackOperatorManager.getSelectedClip();
                        navItem.isEnable = clip.getVolume() != -1;
                        navItem.iconRes = clip.getVolume() == 100 ? R.drawable.ic_editor_menu_sound_close : R.drawable.ic_editor_menu_sound_open;
                        navItem.titleRes = clip.getVolume() == 100 ? R.string.sound_close : R.string.sound_open;
                        if (!navItem.isEnable) {
                            iterator.remove();
                        }
                    }
                }
            } else {
                navItem.isEnable = !navItem.hasSubNav || mainTrackEnabled;
            }
        }

        navView.showChildNav(navItems);
    }

    /**
     * Walks backwards so removing by index never shifts an item not yet visited. A word with type2
     * 6 keeps only the ids in SubtitleEditIds.editIds; any other word loses exactly those ids.
     * Example: ids [301, 312] with 312 in editIds give [312] for type2 6 and [301] otherwise.
     */
    private void removeDisallowedActions(WordItem wordItem, List<NavItem> navItems) {
        for (int i = navItems.size() - 1; i >= 0; i--) {
            if (wordItem.getType2() == 6 ?
                !SubtitleEditIds.editIds.contains(navItems.get(i).actionType) : SubtitleEditIds.editIds.contains(navItems.get(i).actionType)) {
                navItems.remove(i);
            }
        }
    }

    /**
     * Unlike the other transcription entries, no dialog is shown: onSTTStart(true) starts at once,
     * and the listener transcribes every main-track clip.
     */
    public void startAutoSubtitles() {
        FTransEntry transcriber = new FTransEntry(mContext, "IdentifySubtitlesAuto");
        transcriber.setListener((byAppend) -> identifySubtitlesAuto(transcriber, byAppend));
        transcriber.onSTTStart(true);
    }

    /**
     * Only for word clips; the dialog gets the word's type2, and the session flag
     * "word_batch_flag" is set after it opens.
     */
    public void showWordBatchDialog() {
        Clip clip = trackOperatorManager.getSelectedClip();
        if (!(clip instanceof WordItem)) {
            return;
        }
        wordBatchDialog = new WordBatchDialog(mContext, trackOperatorManager, ((WordItem) clip).getType2(), new WordBatchCallback(this));
        wordBatchDialog.show();
        QPSession.putExtra("word_batch_flag", true);
    }

    /**
     * Anchors the tip on the view for action 5, offset by six dp, and removes it after 5 seconds.
     */
    private void showGoodStickerTip() {
        final TipPopupWindow popupWindow = new TipPopupWindow(mContext);
        popupWindow.setText("\uD83D\uDC47" + ResourceUtils.getString(R.string.good_sticker_new_tip));
        popupWindow.setOffsetY(ThemeConstants.dimen6Dp);
        popupWindow.showAt(navView.findViewByActionType(5));
        ThreadUtils.postDelayed(2, () -> dismissTipWindow(popupWindow), 5000L);
    }

    /**
     * Checks isShowing first, since the tip may already be gone when the delayed task runs.
     */
    private static void dismissTipWindow(TipPopupWindow popupWindow) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();

        }
    }

    /**
     * Session extra "good_goto" is set while the dialog is open and removed by
     * onGoodTemplateDismiss.
     */
    private void showGoodTemplateDialog() {
        goodTemplateDialog = new OneKeyTemplateTextGoodDialog(mContext);
        goodTemplateDialog.setOnDismissListener((dialog) -> onGoodTemplateDismiss(dialog));
        goodTemplateDialog.show();
        QPSession.putExtra("good_goto", 1);
    }

    public void dismissGoodTemplateDialog() {
        if (goodTemplateDialog != null && goodTemplateDialog.isShowing()) {
            goodTemplateDialog.dismiss();
        }
    }

    private static void onGoodTemplateDismiss(DialogInterface dialog) {
        QPSession.removeExtra("good_goto");
    }

    /**
     * Run by the microphone-permission request in case 210; opens the record panel.
     */
    private void reopenMusicPicker() {
        showMusicPicker();
    }

    /**
     * Only for a selected track that is an AbstractTrackOperator; its scaled duration divided by
     * 1000 is passed to media replacement, e.g. 5,000,000 becomes 5,000.
     */
    private void showOperationDuration() {
        ClipOperation operation = trackOperatorManager.getSelectedTrack();
        if (operation == null || !(operation instanceof AbstractTrackOperator)) {
            return;
        }
        Navigator.openReplaceSelectMedia(mContext, ((AbstractTrackOperator) operation).getScaledDuration() / 1000L);
    }

    /**
     * Only for clips WordTempHelper marks as special. The word's project is selected and its text
     * clip ids read; with none, the main project is reselected and it stops. Otherwise the first
     * id becomes the speaker and the editor is told whether more than one text clip exists.
     */
    @PointCutUndoRedoBegin(action = "WordTemplate")
    public void enterWordTemplateEdit() {
        if (!WordTempHelper.Companion.isSpecialWordClip(trackOperatorManager.getSelectedClip())) {
            return;
        }

        WordItem wordItem = (WordItem) trackOperatorManager.getSelectedClip();
        marvel.editor.selectProjectByClip(wordItem.getClipId());
        List<String> results = marvel.editor.getClipIdsInAllTracks("text");
        if (results.isEmpty()) {
            marvel.editor.selectMainProject();
            return;
        }
        wordItem.setSpeaker(results.get(0));
        editor.applyTemplate(results.get(0), marvel.editor.getText(wordItem.getSpeaker()), results.size() > 1);
    }

    @Override
    public View getView() {
        return navView;
    }

    /**
     * Shared cancel handler for the panels that register this presenter; it discards the selected
     * track's pending change, if a track is selected.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (trackOperatorManager.getSelectedTrack() != null) {
            trackOperatorManager.getSelectedTrack().cancel();
        }
    }

    /**
     * Loads the top-level menu (key 0) and, on first run only, schedules the sticker tip.
     */
    @Override
    public void onCreate() {
        navView.setNavData(BottomMenus.menusByType.get(0));
        showStickerBubbleTip();
    }

    /**
     * The preference is cleared before the tip is posted, so the tip is scheduled only once while
     * that stored flag stays false.
     */
    private void showStickerBubbleTip() {
        if (!PrefsHelper.getBoolean(mContext, "need_show_sticker_bubble_tip", Boolean.TRUE)) {
            return;
        }
        PrefsHelper.putBoolean(mContext, "need_show_sticker_bubble_tip", false);
        ThreadUtils.postDelayed(2, () -> showGoodStickerTip(), 500L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared dismiss handler: looping off, and only if the editor is back in state 0, selection
     * cleared with flag 256 and structure redrawn.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        editor.setLooping(false);
        if (editor.getCurrentState() == 0) {
            trackOperatorManager.clearSelection();
            trackOperatorManager.invalidateLayers(256L);

            editor.onStructureChanged();
        }
    }

    private void showFtransTip(DialogInterface dialog) {
        Navigator.openExtractAudioSelect(mContext);
    }

    /**
     * Keeps a selected main clip; otherwise selects the main clip under the cursor and redraws, so
     * main-clip panels opened next have a target.
     */
    private void clearSelectionState() {
        Clip clip = trackOperatorManager.getSelectedClip();
        if (clip != null && clip.getType() == 2) {
            return;
        }
        trackOperatorManager.getClipEditor().selectClipAt(trackOperatorManager.getCursorTimeUs());
        trackOperatorManager.invalidateLayers(256L);
        editor.onStructureChanged();
    }

    private void showClearWordDialog() {
        Dialog dialog = CommonDialogs.createCommonDialog(mContext);
        // The confirm button runs clearAutoWords; cancelling the dialog changes nothing.
        CommonDialogs.applyParams(dialog, DialogButtons.createConfirmDialog(dialog, mContext.getString(R.string.clear_auto_word_msg), (v -> clearAutoWords(v))));
        dialog.show();
    }

    /**
     * Every word track (type 8) removes its invalid clips inside one "ClearAutoWord" transaction;
     * each operator is cast to WordOperation.
     */
    private void clearAutoWords(View view) {
        editor.getEditorModel().transact("ClearAutoWord");
        for (ClipOperation operation : trackOperatorManager.getOperatorsOfType(8)) {
            ((WordOperation) operation).removeInvalidClips();
        }

        editor.getEditorModel().commit("ClearAutoWord", ResourceUtils.getString(R.string.clear_subtitles));
        trackOperatorManager.invalidateLayers(67108864L);
        editor.onDataChanged();
        EditTracker.reportClearSubtitleConfirmClick();
    }

    public void notifyTimeRange(long startUs, long durationUs) {
        editor.onRangeChanged(startUs, durationUs);
    }

    /**
     * State 0 shows the top-level list. Other states copy the cached BottomMenus list so
     * updateNavItems' removals stay local; the copy is shallow, so field changes on NavItem
     * objects still reach the cache. State 17 also posts ShowChildNavTask after 100 ms.
     */
    public void onStateChanged(int state) {
        if (state == 0) {
            navView.showRecyclerView();
        } else {
            List<NavItem> list = BottomMenus.menusByType.get(state);
            if (list != null && !list.isEmpty()) {
                list = new ArrayList<>(list);
                updateNavItems(list);
            }

            if (state == 17) {
                ThreadUtils.postDelayed(2, new ShowChildNavTask(this), 100L);
            }
        }
    }

    /**
     * Cancel drops the "Ratio" transaction and resets the player. Apply commits it and stores the
     * canvas scale type and the ratio index nearest to the canvas width and height in
     * ProjectParams.
     */
    @Override
    public void onRatioSelected(boolean apply) {
        if (!apply) {
            editor.getEditorModel().cancelAction("Ratio");
            editor.resetPlayer();
        } else {
            editor.getEditorModel().commit("Ratio", ResourceUtils.getString(R.string.frame_edit));
            ProjectParams.setScaleType(trackOperatorManager.getMarvelEditor().editor.getCanvasScaleType());
            ProjectParams.setRatioType(AspectRatioHelper.findNearestIndex(trackOperatorManager.getMarvelEditor().editor.getCanvasWidth(), trackOperatorManager.getMarvelEditor().editor.getCanvasHeight()));
        }
    }

    /**
     * Intensity arrives as a percentage and is set as a fraction, e.g. 75 becomes 0.75; with no
     * selected main clip nothing happens.
     */
    @Override
    public void onIntensityChanged(int value) {
        VideoClip videoClip = (VideoClip) trackOperatorManager.getClipEditor().getSelectedClip();
        if (videoClip != null) {
            trackOperatorManager.getMarvelEditor().editor.setLookupIntensity(videoClip.getClipId(), value * 1.0f / 100);
        }
    }

    @Override
    public void onRatioChanged(int ratio) {
        editor.setTextRotation(ratio);
    }

    @Override
    public void onScaleTypeChanged(int type) {
        editor.setTextShadow(type);
    }

    @Override
    public int getIntensity() {
        VideoClip videoClip = (VideoClip) trackOperatorManager.getClipEditor().getSelectedClip();
        if (videoClip != null && videoClip.getFilter() != null && videoClip.getFilter().mMaterialDetail != null) {
            return videoClip.getFilter().mMaterialDetail.getTid();
        }

        return 0;
    }

    /**
     * Stores the committed value in EditBusinessState.
     */
    @Override
    public void onScaleCommitted(float value) {
        EditBusinessState.getInstance().setValue(value);
    }

    /**
     * Clears the selection, reports completion to the editor and records the back click.
     */
    @Override
    public void onBackClick() {
        trackOperatorManager.clearSelection();
        editor.onComplete();
        EditTracker.reportBackwardsClick();
    }

    public View getNavItemView(int actionType) {
        return navView.findViewByActionType(actionType);
    }

    /**
     * Pushes the path into the picture panel only while it is showing.
     */
    public void setCanvasBackgroundPath(String path) {
        editor.setFontName(path);
        if (backgroundPicDialog != null && backgroundPicDialog.isShowing()) {
            backgroundPicDialog.setImagePath(path);
        }
    }

    public void notifyProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.refreshProgressView();
        }
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Checks run in order: the long-leg panel first (text spacing 4, cancel "LongLeg"), then any
     * state other than 0 and 49 goes back a level, then the ratio panel, which is dismissed and
     * cancelled through onRatioSelected(false). Returns true when back was handled here.
     */
    @Override
    public boolean handleBack(int requestCode) {
        if (longLegDialog != null && longLegDialog.isShowing()) {
            editor.setTextSpacing(4);
            editor.getEditorModel().cancelAction("LongLeg");

            longLegDialog.dismiss();
            return true;
        }

        if (editor.getCurrentState() != 0
                && editor.getCurrentState() != 49) {
            onBackClick();
            return true;
        }

        if (ratioDialog != null && ratioDialog.isShowing()) {
            ratioDialog.dismiss();
            onRatioSelected(false);
            return true;
        }
        return false;
    }

    /**
     * Dispatches on actionType; judging by their tracking calls, cases cluster by hundreds: 1 to
     * 13 top level, 1xx edit, 2xx audio, 3xx text, 5xx sticker, 6xx effect, 7xx
     * picture-in-picture, 9xx reference, 12xx background, 13xx progress. After the switch a "new"
     * badge on the item is cleared.
     */
    @Override
    public void onItemClick(NavItem navItem) {
        int actionType = navItem.actionType;
        switch (actionType) {
            case 1:
                // Ensures a main clip is selected before entering the edit state 9.
                clearSelectionState();
                editor.setState(9);
                EditTracker.reportEditMenuClick();
                break;
            case 2:
                editor.setState(17);
                EditTracker.reportAudioMenuClick();
                break;
            case 3:
                editor.setState(25);
                EditTracker.reportTextMenuClick();
                break;
            case 4:
                clearSelectionState();
                showFilterDialog();
                EditTracker.reportFilterMenuClick();
                break;
            case 5:
                // The sticker state is set before the panel opens, so it is already in effect when
                // the panel is showing.
                editor.setState(41);
                showStickerDialog();
                EditTracker.reportStickerMenuClick();
                break;
            case 6:
                editor.setState(73);
                showEffectDialog();
                EditTracker.reportEffectMenuClick();
                break;
            case 7:
                editor.setState(57);
                EditTracker.reportInFrameMenuClick();
                break;
            case 8:
                EditTracker.reportRatioMenu(editor.getCurrentState() == 0);
                showRatioDialog();
                break;
            case 9:
                EditTracker.reportReferenceMenuClick();
                editor.setState(65);
                break;
            case 10:
                EditTracker.reportAdjustMenuClick(navItem.from);
                clearSelectionState();
                showAdjustDialog();
                break;
            case 11:
                EditTracker.reportEditBeautyClick();
                clearSelectionState();
                showBeautyDialog();
                break;
            case 12:
                editor.setState(81);
                EditTracker.reportBackgroundMenuClick();
                break;
            case 13:
                showProgressDialog();
                EditTracker.reportProgressBarMenuClick();
                break;
            case 101:
                splitMainClip();
                EditTracker.reportEditCutClick();
                break;
            case 102:
                deleteMainClip();
                EditTracker.reportEditDeleteClick();
                break;
            case 103:
                showSpeedDialog();
                EditTracker.reportEditSpeedClick();
                break;
            case 104:
                showVolumeDialog();
                EditTracker.reportEditVolumeClick();
                break;
            case 105:
                showOverlayDialog();
                EditTracker.reportEditSortClick();
                break;
            case 106:
                EditTracker.reportEditLegClick();
                showLongLegDialog();
                break;
            case 107:
                identifySubtitles(1);
                EditTracker.reportVideoTextRecognizeClick();
                break;
            case 108:
                ToastUtils.toastShow(mContext, R.string.crop_msg);
                break;
            case 109:
                showOperationDuration();
                EditTracker.reportEditReplaceClick();
                break;
            case 110:
                copyClip();
                EditTracker.reportMainCopyClick();
                break;
            case 111:
                editor.refreshMusic();
                break;
            case 112:
                reverseMainClip();
                EditTracker.reportMainMirrorClick();
                break;
            case 201:
                // Casts the context to Activity, so this presenter must be built with an Activity
                // context; current music items are passed before the editor clears them.
                Navigator.openMusicSelect((Activity) mContext, editor.getMusicItems());
                editor.clearMusic();
                EditTracker.reportAudioLibraryClick();
                break;
            case 202:
                if (!CopyrightPreferences.isCopyrightShown()) {
                    CopyrightDialog copyright = new CopyrightDialog(mContext);
                    copyright.show();
                    copyright.setOnDismissListener((dialog) -> showFtransTip(dialog));
                    CopyrightPreferences.markCopyrightShown();
                } else {
                    Navigator.openExtractAudioSelect(mContext);
                }
                EditTracker.reportAudioExtractClick();
                break;
            case 203:
                showVolumeDialog();
                EditTracker.reportAudioVolumeClick();
                break;
            //删除音乐
            case 204:
                Clip clip = deleteChildClip(actionType);
                EditTracker.reportAudioDelete(clip);
                break;
            case 205:
            case 316:
            case 704:
                splitChildClip();
                break;
            case 206:
                showMusicSpeedDialog();
                break;
            case 207:
                showToneDialog();
                break;
            case 208:
                EditTracker.reportAudioSoundEffectClick();
                showMusicEffectDialog();
                break;
            case 209:
                EditTracker.reportAudioFadeClick();
                showFadeDialog();
                break;
            case 210:
                EditTracker.reportAudioRecordClick();
                // The record panel opens only through the permission callback.
                PermissionHelper.requestMicrophonePermission((Activity) mContext, () -> reopenMusicPicker());
                break;
            case 211:
            case 307:
            case 317:
            case 604:
                copyClip();
                break;
            case 212:
                showSubtitleTtsDialog();
                EditTracker.reportRecordRecognizeClick();
                break;
            case 301:
                editor.showSubtitleMenu();
                EditTracker.reportTextAddClick();
                break;
            case 302:
                editor.setTrackLocked(true, actionType);
                EditTracker.reportTextEditClick();
                break;
            case 303:
                showTtsDialog();
                break;
            case 304:
                EditTracker.reportTextDeleteClick();
                deleteChildClip(actionType);
                break;
            case 305:
                identifySubtitles(0);
                EditTracker.reportTextRecognizeClick();
                break;
            case 306:
                splitChildClip();
                EditTracker.reportTextSplitClick();
                break;
            case 308:
                editor.setTrackLocked(false, actionType);
                EditTracker.reportTextFlowerClick();
                break;
            case 311:
                editor.setTrackLocked(false, actionType);
                EditTracker.reportTextAnimationClick();
                break;
            case 309:
                deleteWordAndVideo();
                EditTracker.reportTextDeleteTogetherClick();
                break;
            case 310:
                showClearWordDialog();
                EditTracker.reportSubtitleClearClick();
                break;
            case 312:
                toggleWordSound();
                break;
            case 313:
                showWordTemplateDialog();
                EditTracker.reportTextTemplateAddClick();
                break;
            case 314:
                enterWordTemplateEdit();
                break;
            case 315:
                showWordTemplateDialog();
                break;
            case 318:
            case 602:
                deleteChildClip(actionType);
                break;
            case 319:
                fullWord();
                break;
            case 320:
                showGoodTemplateDialog();
                EditTracker.reportSmartTextClick();
                break;
            case 321:
                showWordBatchDialog();
                EditTracker.reportBatchTextEditClick();
                break;
            case 501: {
                // Clears selection before opening the sticker panel; case 502 keeps the selection,
                // which lets onStickerClick update the selected sticker.
                trackOperatorManager.clearSelection();
                editor.onDataChanged();
                showStickerDialog();
                EditTracker.reportStickerAddClick();
                break;
            }
            case 502:
                showStickerDialog();
                EditTracker.reportStickerChangeClick();
                break;
            case 503:
                deleteChildClip(actionType);
                EditTracker.reportStickerDeleteClick();
                break;
            case 504:
                splitChildClip();
                EditTracker.reportStickerCutClick();
                break;
            case 505:
                reverseSticker();
                EditTracker.reportStickerMirrorClick();
                break;
            case 506:
                copyClip();
                EditTracker.reportStickerCopyClick();
                break;
            case 507:
                showStickerAnimationDialog();
                EditTracker.reportStickerAnimationClick();
                break;
            case 508:
                fullSticker();
                break;
            case 509:
                toggleStickerSound();
                break;
            case 601:
                trackOperatorManager.clearSelection();
                editor.onDataChanged();
                showEffectDialog();
                break;
            case 603:
                showEffectDialog();
                break;
            case 701:
                // At most three tracks of type 128; when the limit is hit it returns, which also
                // skips the badge clearing at the end.
                if (trackOperatorManager.countTracks(128) >= 3) {
                    ToastUtils.toastShow(mContext,  R.string.pip_track_count_limit_msg);
                    return;
                }
                // Opens media selection with request code 10, no camera and album titles shown.
                Navigator.openSelectMediaForResult(mContext, new SelectConfig()
                        .setShowCamera(false).setShowAlbumTitle(true), 10);
                EditTracker.reportInFrameAddClick();
                break;
            case 702:
                EditTracker.reportInFrameDeleteClick();
                deleteChildClip(actionType);
                break;
            case 703:
                showVolumeDialog();
                EditTracker.reportInFrameVolumeClick();
                break;
            case 705:
                showOperationDuration();
                EditTracker.reportInFrameReplaceClick();
                break;
            case 901:
                EditTracker.reportReferenceAddClick();
                Navigator.openReferenceMedia(mContext);
                break;
            case 902:
                EditTracker.reportReferenceRecognizeClick();
                identifySubtitlesReference();
                break;
            case 903:
                EditTracker.reportReferenceExtractClick();
                if (!CopyrightPreferences.isCopyrightShown()) {
                    CopyrightDialog copyright = new CopyrightDialog(mContext);
                    copyright.show();
                    copyright.setOnDismissListener((dialog) -> onStickerPickerDismiss(dialog));
                    CopyrightPreferences.markCopyrightShown();
                } else {
                    editor.onConfirm();
                }
                break;
            case 904:
                EditTracker.reportReferenceDeleteClick();
                editor.onCancel();
                break;
            case 1201:
                showCanvasColorDialog();
                EditTracker.reportBackgroundColorClick();
                break;
            case 1202:
                showCanvasPicDialog();
                EditTracker.reportBackgroundImageClick();
                break;
            case 1203:
                showCanvasBlurDialog();
                EditTracker.reportBackgroundBlurClick();
                break;
            case 1301:
                showProgressDialog();
                EditTracker.reportProgressBarEditClick();
                break;
            case 1302:
                deleteChildClip(actionType);
                EditTracker.reportProgressBarDeleteClick();
                break;
            default:
                break;
        }

        // A "new" badge is cleared once and remembered in preferences keyed by the action type.
        if (navItem.selected) {
            navItem.selected = false;
            navView.notifyItemChanged(actionType);
            PrefsHelper.putBoolean(mContext, "nav_new_action_clicked_" + navItem.actionType, true);
        }
    }

    private void onStickerPickerDismiss(DialogInterface dialog) {
        editor.onConfirm();
    }

    /**
     * Applies only when the selected track is the word track (type 8); the display refreshes and
     * tracking fires only if resetClipRange reports true.
     */
    @PointCutUndoRedo(action = "FullSticker", actionResId = 2131822852)
    private void fullWord() {
        ClipOperation operation = trackOperatorManager.getSelectedTrack();
        if (operation != null && operation.getType() == 8) {
            if (trackOperatorManager.resetClipRange(operation.getSelectedClip().getClipId())) {
                trackOperatorManager.invalidateLayers(67108864L);
                editor.onDataChanged();
                EditTracker.reportTextFullClick();
            }
        }
    }

    /**
     * Same as fullWord but for the sticker track (type 16); tracking gets the sticker's tid and
     * source id.
     */
    @PointCutUndoRedo(action = "FullSticker", actionResId = 2131821603)
    private void fullSticker() {
        ClipOperation operation = trackOperatorManager.getSelectedTrack();
        if (operation != null && operation.getType() == 16) {
            Clip current = operation.getSelectedClip();
            if (trackOperatorManager.resetClipRange(current.getClipId())) {
                trackOperatorManager.invalidateLayers(67108864L);
                editor.onDataChanged();
                EditTracker.reportStickerFull(current.getTid(), current.getSourceId());
            }
        }
    }

    /**
     * Image clips get a toast and nothing else. Tracking is reported before the null check, so a
     * tap with no selection is still counted.
     */
    private void showToneDialog() {
        ToneDialog dialog;
        String msg;

        if (trackOperatorManager.isSelectedImage()) {
            msg = ResourceUtils.getString(R.string.not_support_operate) + ResourceUtils.getString(R.string.changetone);
            ToastUtils.toastShowOnce(mContext,  msg);
            return;
        }
        EditTracker.reportAudioChangeClick();

        Clip clip = trackOperatorManager.getSelectedClip();
        if (clip == null) {
            return;
        }
        dialog = new ToneDialog(mContext, marvel, editor, clip, (p, t) -> {
            applyToneChange(clip, p, t);
        });
        editor.setLooping(true);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    /**
     * Sends the clip's start and duration as the range to notify.
     */
    private void applyToneChange(Clip currentClip, int selectedToneId, ToneBean toneBean) {
        notifyTimeRange(currentClip.getStartTimeUs(), currentClip.getDurationUs());
    }

    /**
     * If the selected track is a sticker operator, the picked sticker replaces its selected clip.
     * Otherwise a sticker track (type 16) is fetched or created for 3,000,000 us and a new clip
     * added, with audio stickers through addStickerTrack. The range sent is pendingPositionUs plus
     * 2,900,000 us, e.g. 1,000,000 sends start 1,000,000 and duration 2,900,000.
     */
    @Override
    public void onStickerClick(StickerData data) {
        ClipOperation operation = trackOperatorManager.getSelectedTrack();
        String clipId;
        if (operation instanceof StickerOperation) {
            clipId = operation.getSelectedClip().getClipId();
        } else {
            operation = trackOperatorManager.getOrCreateTrackAhead(16, 3000 * 1000);
            clipId = "";
        }

        StickerOperation stickerOperation = (StickerOperation) operation;
        if (!TextUtils.isEmpty(clipId)) {
            stickerOperation.updateStickerClip(clipId, data);
            editor.updateText(clipId, 1);
        } else {
            if (data.isAudioSticker()) {
                clipId = stickerOperation.addStickerTrack(data);
            } else {
                clipId = stickerOperation.addSimpleStickerClip(data);
            }
            stickerOperation.addStickerToTimeline(clipId, data);
            stickerOperation.selectClipById(clipId);
            editor.onStyleChanged(clipId);
        }
        notifyTimeRange(pendingPositionUs, 2900 * 1000);
    }

    /**
     * Carries the end annotation for "Sticker". On apply, if cursor plus 3,000,000 us passes the
     * timeline's end (e.g. 8,000,000 on a 10,000,000 timeline) the structure is redrawn. The
     * category id is saved, the selection is restored on thread 2, and 500 ms later playback is
     * marked stopped.
     */
    @Override
    @PointCutUndoRedoEnd(action = "Sticker", actionResId = 2131821598, implicit = true, paramIndex = 1)
    public void onStickerDialogClose(long stickerId, boolean apply) {
        editor.setPlaybackEnabled(false);
        if (apply) {
            EditTracker.reportStickerApplyClick();
            long stickerDuration = 3000 * 1000;
            if (trackOperatorManager.getCursorTimeUs() + stickerDuration > trackOperatorManager.getTimelineDurationUs()) {
                trackOperatorManager.invalidateLayers(2L);
                editor.onStructureChanged();
            }
            String targetClipId = null;
            if (trackOperatorManager.getSelectedClip() != null) {
                targetClipId = trackOperatorManager.getSelectedClip().getClipId();
            }

            editor.onDataChanged();
            trackOperatorManager.invalidateLayers(67108864L);
            editor.onDataChanged();

            PrefsHelper.putLong(mContext, "last_use_sticker_category_id", stickerId);

            // Copied into an effectively final local for the lambda; null is passed when nothing
            // was selected.
            String clipId = targetClipId;
            ThreadUtils.post(2, () -> updateStickerSelection(clipId));
            ThreadUtils.postDelayed(2, () -> clearEditorFocus(), 500L);
        }
    }

    /**
     * Passes the listener to the nav view, which reports the visibility of the item for that
     * action type.
     */
    public void setItemViewVisibleListener(int actionType, ItemViewVisibleListener itemViewVisibleListener) {
        navView.setItemViewVisibleListener(actionType, itemViewVisibleListener);
    }
}
