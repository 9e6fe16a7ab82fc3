/*
 * Bottom sheet that edits colour-adjust intensities for the clip selected on the main track,
 * either for that clip alone or for every clip of the same clip type. Slider changes arrive
 * through the contract callbacks and are written straight into the editor model through
 * ColorAdjustUtil. show() opens an undo transaction named "Adjust", and closing the sheet either
 * commits it as one session or cancels it, so all edits made while the sheet is open undo
 * together. Reset asks for confirmation first and then removes the effect from the clips.
 */
package com.taobao.tixel.pibusiness.edit.adjust;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.dialog.a.DialogBinder;
import com.taobao.tixel.pibusiness.common.dialog.a.DialogFactory;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.DialogConfig;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.TitledBottomDialog;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.undo.UndoRegistry;
import com.taobao.tixel.pimarvel.model.audio.AudioClip;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.track.TrackManager;

import java.util.Map;

public class AdjustDialog extends TitledBottomDialog implements AdjustContract.Callback {
    private EditorModelHolder editModel;
    private AdjustPresenter presenter4;
    private TrackManager project;

    /**
     * Captured once in the constructor, so selection changes on the track are not picked up while
     * the sheet is open. When it is null, every edit, reset and toggle path leaves the model
     * untouched.
     */
    private BaseClip selectedItem;

    public AdjustDialog(Context context, EditorModelHolder editModel) {
        super(context);

        ColorAdjustUtil.ensureEffectAssets();

        this.editModel = editModel;
        this.project = editModel.getExporter();
        this.selectedItem = this.project.getMainTrack().getSelectedClip();
        setTitle(ResourceUtils.getString(AppResources.StringRes2.adjust));

        setConfig(new DialogConfig()
                .setBackground(DrawableFactory.createGradient(new int[]{
                                UiStyles.colorHex101010,
                                UiStyles.colorHex101010},
                        new float[]{
                                UiStyles.dimen16dp, UiStyles.dimen16dp,
                                UiStyles.dimen16dp, UiStyles.dimen16dp,
                                0, 0, 0, 0}
                )));

        // A close result of 1 commits the undo session; any other value cancels it (see
        // onFinished).
        setCloseListener(result -> onFinished(result));

        // Seeds the sliders from the intensities already stored on the clip, only when presenter4
        // has been assigned by createPresenter and a clip is selected.
        if (null != presenter4 && selectedItem != null) {
            Map<String, Float> valueMap = ColorAdjustUtil.readIntensities(editModel.getMarvel(), selectedItem.getClipId());
            presenter4.setValues(valueMap);//set current value
        }
    }

    /**
     * Makes sure the clip carries the adjust effect before the intensity for key is written into
     * it.
     */
    private void applyAdjust(String clipId, String key, float percentage) {
        ColorAdjustUtil.addEffectIfAbsent(editModel.getMarvel(), clipId);
        ColorAdjustUtil.setIntensity(editModel.getMarvel(), clipId, key, percentage);
    }

    /**
     * Matches on clip type only. For example, with a selected clip of type 2, every type-2 clip in
     * the project gets the same value for key, including the selected clip.
     */
    private void applyToGroup(String key, float percentage) {
        if (selectedItem == null) return;

        int clipType = selectedItem.getClipType();
        for (BaseClip item : project.getAllClips()) {
            if (item.getClipType() == clipType) {
                applyAdjust(item.getClipId(), key, percentage);
            }
        }
    }

    /**
     * Same type match as applyToGroup, but it removes the effect from each matching clip instead
     * of writing a value.
     */
    private void resetGroup() {
        if (selectedItem == null) return;

        int clipType = selectedItem.getClipType();
        for (BaseClip item : project.getAllClips()) {
            if (item.getClipType() == clipType) {
                ColorAdjustUtil.removeEffect(editModel.getMarvel(), item.getClipId());
            }
        }
    }

    private void showResetDialog() {
        Dialog dialog = DialogBinder.createDialog(mContext);
        // Cancel does nothing and OK runs reset(), so nothing is removed until the user confirms.
        DialogBinder.bind(dialog, DialogFactory.createTwoButtons(dialog,
                ResourceUtils.getString(AppResources.StringRes2.reset), ResourceUtils.getString(AppResources.StringRes2.reset_tip),
                ResourceUtils.getString(AppResources.StringRes2.cancel), ResourceUtils.getString(AppResources.StringRes2.ok),
                AdjustDialog::onResetCancelled, this::onResetConfirmed));

        dialog.show();
    }

    ////////// Actions ///////////////////////////

    private boolean applyAll = false;

    private boolean started = false;

    /**
     * Dismisses first, then settles the transaction opened in show(). Result 1 keeps all edits as
     * one undo step labelled with the adjust title; other results roll them back.
     */
    private void onFinished(int result) {
        dismiss();
        if (result == 1) {
            UndoRegistry.INSTANCE.commitSession("Adjust", ResourceUtils.getString(AppResources.StringRes2.adjust));
        } else {
            UndoRegistry.INSTANCE.cancelTransaction("Adjust");
        }
        this.editModel.getMarvel().player.setAutoStop(-1L);
    }

    private void onResetConfirmed(View confirm) {
        reset();
    }

    private static void onResetCancelled(View cancel) {
    }

    /**
     * Follows the same applyAll switch as onValueChanged, so a reset covers exactly the clips that
     * edits were going to.
     */
    private void reset() {
        if (applyAll) {
            resetGroup();
        } else if (selectedItem != null) {
            ColorAdjustUtil.removeEffect(editModel.getMarvel(), selectedItem.getClipId());
        }

        // Puts the sliders back to the default intensities so the UI matches clips that no longer
        // carry the effect.
        if (presenter4 != null) {
            presenter4.setValues(ColorAdjustUtil.getDefaultIntensities());//set current value
        }

        started = false;
    }

    /**
     * Keeps the presenter in presenter4 so the constructor, reset and one-key adjust can reach it;
     * each of those paths checks it for null first.
     */
    @Override
    public BasePresenter2 createPresenter() {
        presenter4 = new AdjustPresenter(mContext, this);
        return presenter4;
    }

    /**
     * Starts processing only when the selected clip is an AudioClip; any other selection is
     * ignored.
     */
    @Override
    public void onOneKeyAdjust() {
        if (presenter4 != null) {
            if (selectedItem instanceof AudioClip) {
                started = true;

                presenter4.startProcessing(this.editModel.getMarvel(), (AudioClip) selectedItem);
            }
        }
    }

    @Override
    public void onValueChanged(String key, float percentage) {
        if (applyAll) {
            applyToGroup(key, percentage);
        } else if (selectedItem != null) {
            applyAdjust(selectedItem.getClipId(), key, percentage);
        }
    }

    /**
     * On every toggle, on or off, copies each intensity stored on the selected clip to all clips
     * of its type. It returns early when no map is read, and the toast appears only when switching
     * on.
     */
    @Override
    public void onApplyAllChanged(boolean applyAll) {
        this.applyAll = applyAll;
        if (selectedItem == null) return;
        Map<String, Float> valueMap = ColorAdjustUtil.readIntensities(editModel.getMarvel(), selectedItem.getClipId());
        if (valueMap == null) {
            return;
        }
        for (Map.Entry<String, Float> entry : valueMap.entrySet()) {
            applyToGroup(entry.getKey(), entry.getValue());
        }
        if (this.applyAll) {
            ToastUtil.toastShow(mContext, AppResources.StringRes2.apply_all_already);
        }
    }

    @Override
    public void onReset() {
        showResetDialog();
    }

    /**
     * Opens the "Adjust" undo transaction after the sheet is shown; onFinished later commits or
     * cancels it under the same name.
     */
    @Override
    public void show() {
        super.show();
        UndoRegistry.INSTANCE.startTransaction("Adjust");
    }
}
