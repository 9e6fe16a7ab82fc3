/*
 * Bottom dialog that wraps one editing session of a clip's transition. show records an action on
 * the selected clip and opens a "Transition" transaction, and the presenter applies changes while
 * the dialog is open. onDialogClose either commits the changes, optionally copying the transition
 * to every other clip, or cancels both the clip action and the transaction. Duration drags arrive
 * through onDurationSelected and are written straight to the editor.
 */
package com.taobao.tixel.magicwand.business.edit.transfer;

import android.content.Context;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.EditorView2;
import com.taobao.tixel.magicwand.business.edit.editor.business.EditBusinessState;
import com.taobao.tixel.magicwand.business.edit.editor.business.VolumeClip;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;

import java.util.List;

public class TransferDialog extends PresenterBottomDialog implements TransferPanelView.DurationListener {

    private TrackOperatorManager operatorManager;

    public TransferDialog(Context context, TrackOperatorManager operatorManager, EditorView2 editorView) {
        super(context);
        this.operatorManager = operatorManager;
        presenter = new TransferPresenter(mContext, operatorManager, editorView, this);
    }


    @Override
    public void onDurationSelected(int progress) {
        VolumeClip clip = (VolumeClip) operatorManager.getClipEditor().getSelectedClip();
        if (clip == null) {
            return;
        }

        // Progress is in tenths of a second, so 5 becomes 5 * 1000000 / 10 = 500000 µs.
        long durationUs = progress * 1000000L / 10L;
        // Writes the duration to the selected clip's transition, then moves the preview window to
        // match it.
        operatorManager.getMarvelEditor().editor.setTransitionDurationUs(clip.getClipId(), durationUs);
        ((TransferPresenter) presenter).applyDuration(durationUs);
    }

    @Override
    public void onDialogClose(int type) {
        // Type 1 is the confirm path; any other type, including the 0 sent by the back key, rolls
        // back.
        if (type == 1) {
            boolean applyWhole = ((TransferPresenter) presenter).isApplyWhole();
            // The pending flag is set from the checkbox before applyPendingAction runs below.
            EditBusinessState.getInstance().setPending(applyWhole);

            VolumeClip curClip = (VolumeClip) operatorManager.getClipEditor().getClipById(EditBusinessState.getInstance().getState().mClipId);
            curClip.setLocked(false);

            List<VolumeClip> clipList = operatorManager.getClipEditor().getClips();
            if (applyWhole) {
                // The current clip's transition duration and the state's TransferData are reused
                // for every other clip.
                long durationUs = operatorManager.getMarvelEditor().editor.getTransitionDurationUs(curClip.getClipId());
                TransferData data = (TransferData) EditBusinessState.getInstance().getState().mValue;
                for (VolumeClip clip : clipList) {
                    if (clip != curClip) {
                        operatorManager.getClipEditor().addTransition(clip, data, durationUs);
                    }
                }
            }

            operatorManager.getClipEditor().applyPendingAction();
            operatorManager.getClipEditor().notifyClipModified(curClip);

            // After the pending action is applied, each other clip's cached start and end times
            // are re-read from the editor; those clips are reported as modified only when the
            // transition was copied to them.
            for (VolumeClip clip : clipList) {
                if (clip != curClip) {
                    if (applyWhole) {
                        operatorManager.getClipEditor().notifyClipModified(clip);
                    }
                    long startTimeUs = operatorManager.getMarvelEditor().editor.getClipStartTimeUs(clip.getClipId());
                    long endTimeUs = operatorManager.getMarvelEditor().editor.getClipEndTimeUs(clip.getClipId());
                    clip.setStartTimeUs(startTimeUs);
                    clip.setEndTimeUs(endTimeUs);
                }
            }

            // Closes the transaction that show opened under the same "Transition" key.
            operatorManager.getEditRecorder().commit("Transition", ResourceUtils.getString(R.string.transition));
            operatorManager.invalidateLayers(64L);
        } else {
            operatorManager.getClipEditor().cancel();
            operatorManager.getEditRecorder().cancelAction("Transition");
        }
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back is treated as cancel and consumed, so the base dialog's own back handling does not
        // run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onDialogClose(0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void show(int tid) {
        VolumeClip clip = (VolumeClip) operatorManager.getClipEditor().getSelectedClip();
        if (clip == null) {
            return;
        }

        // Recording the action and opening the transaction before super.show() pairs them with the
        // commit or cancel in onDialogClose.
        operatorManager.getClipEditor().recordAction(6, clip.getClipId());
        // The clip's current transfer becomes the state value, and the presenter receives the clip
        // and tid that its initData reads.
        EditBusinessState.getInstance().setValue(clip.getTransfer());
        ((TransferPresenter) presenter).setClip(clip);
        ((TransferPresenter) presenter).setTid(tid);

        operatorManager.getEditRecorder().transact("Transition");
        super.show();
    }
}
