/*
 * Shows the color-adjust panel for one clip and writes each slider change into the engine's
 * "colorAdjustment" effect. The change goes either to that clip alone or to every clip of the same
 * type. Showing the dialog opens an edit transaction named "Adjust". Closing it either records one
 * refresh step and commits that transaction, or cancels it, so the whole session undoes as one
 * step. The presenter built in createPresenter reports slider, toggle, reset and apply events back
 * through the listener methods. checkedMode picks the target of each change, and applyRequested is
 * reported when the dialog is confirmed.
 */
package com.taobao.tixel.magicwand.business.edit.adjust;

import android.content.Context;
import android.content.DialogInterface;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.EditTracker;
import com.taobao.tixel.magicwand.business.edit.editor.business.VolumeClip;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.common.dialog.builder2.DialogOptions;
import com.taobao.tixel.magicwand.common.dialog.builder2.TitleDialog;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.util.drawable.DrawableUtils;

import java.util.List;
import java.util.Map;

public class AdjustDialog extends TitleDialog implements AdjustCallbacks.Listener {
    private TrackOperatorManager trackOperatorManager;
    private Clip clipData;
    private AdjustDialog2 presenter2;
    /**
     * When true, value changes and resets reach every clip whose type equals this clip's type, not
     * only this one.
     */
    private boolean checkedMode = false;
    /**
     * Set by onApply and cleared by onReset; sent along with the raw values when the dialog is
     * confirmed.
     */
    private boolean applyRequested = false;

    public AdjustDialog(Context context, TrackOperatorManager trackOperatorManager, Clip clip) {
        super(context);
        // Makes sure the effect's material.json exists on storage before any clip can be given the
        // effect.
        AdjustHelper.ensureEffectReady();
        this.trackOperatorManager = trackOperatorManager;
        this.clipData = clip;
        this.setTitle(ResourceUtils.getString(R.string.adjust));
        this.setDialogParams(new DialogOptions()
                .setBackground(DrawableUtils.createGradientWithRadii(new int[]{ThemeConstants.color232532, ThemeConstants.color232532},
                        new float[]{ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp,
                                ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp, 0f, 0f, 0f, 0f})));
        setOnShowListener((dialogInterface) -> {
            this.onShow(dialogInterface);
        });
        setCloseListener((action) -> {
            this.onDialogAction(action);
        });
        // Seeds the sliders with the clip's current normalized values, but only if the presenter
        // already exists at this point.
        if (presenter2 != null) {
            presenter2.setValues(AdjustHelper.getNormalizedValues(trackOperatorManager.getMarvelEditor(), clipData.getClipId()));
        }
    }

    private void applyAdjust(String clipId, String param, float value) {
        // The effect must be on the clip before a property is set, since setAdjustValue writes
        // into the "colorAdjustment" effect.
        AdjustHelper.addEffectIfMissing(trackOperatorManager.getMarvelEditor(), clipId);
        AdjustHelper.setAdjustValue(trackOperatorManager.getMarvelEditor(), clipId, param, value);
    }

    private void resetGroup() {
        if (clipData == null) {
            return;
        }
        int type = clipData.getType();
        List<Clip> clips = trackOperatorManager.getAllClips();
        for (Clip clip : clips) {
            // Clips are matched by type only, so the dialog's own clip is included.
            if (clip.getType() == type) {
                AdjustHelper.removeEffect(trackOperatorManager.getMarvelEditor(), clip.getClipId());
            }
        }
    }

    private void onShow(DialogInterface dialog) {
        // This name must match the one passed to commit and cancelAction in onDialogAction, or
        // those calls leave the transaction open.
        trackOperatorManager.getEditRecorder().transact("Adjust");
    }

    private void applyToGroup(String param, float value) {
        if (clipData == null) {
            return;
        }
        int type = clipData.getType();
        List<Clip> clips = trackOperatorManager.getAllClips();
        for (Clip clip : clips) {
            if (clip.getType() == type) {
                applyAdjust(clip.getClipId(), param, value);
            }
        }
    }

    private void onDialogAction(int action) {
        dismiss();
        // Action 1 confirms: doAction records one refresh step, so the commit has an entry to push
        // onto the undo stack. Any other action cancels, which reverts the engine to its state
        // when the dialog was shown.
        if (action == 1) {
            if (clipData != null) {
                EditTracker.reportAdjustPrefab(
                        AdjustHelper.getRawValues(trackOperatorManager.getMarvelEditor(), clipData.getClipId()),
                        applyRequested);
            }
            trackOperatorManager.getEditRecorder().doAction(ResourceUtils.getString(R.string.adjust));
            trackOperatorManager.getEditRecorder().commit("Adjust");
        } else {
            trackOperatorManager.getEditRecorder().cancelAction("Adjust");
        }
        trackOperatorManager.getMarvelEditor().player.setAutoStop(-1L);
    }

    @Override
    public BasePresenter2 createPresenter() {
        presenter2 = new AdjustDialog2(mContext, this);
        return presenter2;
    }

    @Override
    public void onApply() {
        // Only volume clips are analyzed; for any other clip the request is ignored and
        // applyRequested stays as it was.
        if (presenter2 != null && clipData instanceof VolumeClip) {
            applyRequested = true;
            presenter2.analyzeClip(trackOperatorManager.getMarvelEditor(), (VolumeClip) clipData);
        }
    }

    @Override
    public void onValueChanged(String param, float value) {
        if (checkedMode) {
            applyToGroup(param, value);
        } else {
            applyAdjust(clipData.getClipId(), param, value);
        }
    }

    /**
     * When turned on, the current clip's values are copied to every clip of its type.
     */
    @Override
    public void onEnabledChanged(boolean enabled) {
        checkedMode = enabled;
        if (!enabled || clipData == null) {
            return;
        }
        // The clip's own values are written back to it along with the rest of its group.
        Map<String, Float> values = AdjustHelper.getNormalizedValues(trackOperatorManager.getMarvelEditor(), clipData.getClipId());
        if (values == null) {
            return;
        }
        for (Map.Entry<String, Float> entry : values.entrySet()) {
            applyToGroup(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void onReset() {
        if (checkedMode) {
            resetGroup();
        } else {
            AdjustHelper.removeEffect(trackOperatorManager.getMarvelEditor(), clipData.getClipId());
        }
        // After the effect is removed, the sliders show defaults of 0.5 for ranges from -1 to 1
        // and 0 for ranges starting at 0, which both match a raw value of 0.
        if (presenter2 != null) {
            presenter2.setValues(AdjustHelper.getDefaultValues());
        }
        applyRequested = false;
    }
}
