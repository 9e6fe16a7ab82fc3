/*
 * History entry for adding one clip. Undo removes it from the operator that owns it. Redo re-adds
 * it to the operator for the track the engine reports for the clip id, or through addClipByType
 * when no such operator exists. Type 2 clips are reported as structure changes. Other types are
 * reported as data changes, plus a structure change when the clip ends past the timeline duration.
 * Layer flags are invalidated on the operator manager before the listener is notified.
 */
package com.taobao.tixel.magicwand.business.edit.history;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.operation.ClipOperation;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;

/**
 * add clip action
 */
public class ClipAddAction extends TrackAction {

    ClipAddAction(TrackOperatorManager operatorManager, Clip clip,
                  ActionListener listener) {
        super(operatorManager, clip, listener);
    }

    /**
     * Fires only when the clip ends beyond the timeline's current duration; for example, a clip
     * ending at 12 s on a 10 s timeline invalidates flag 2 and sends a structure change.
     */
    private void refreshIfNeeded() {
        if (clip.getEndTimeUs() > operatorManager.getTimelineDurationUs()) {
            operatorManager.invalidateLayers(2L);
            listener.onStructureChanged();
        }
    }

    @Override
    public boolean undo() {
        Log.d("undo", "ClipAddAction undo");
        // Deselects before removing, so the clip never sits on a track in a selected state.
        clip.setSelected(false);
        ClipOperation track = operatorManager.getOperatorOfClip(clip.getClipId());
        // With no owning operator, for example when the clip is already gone, undo fails without
        // notifying anyone.
        if (track == null) {
            return false;
        }
        boolean result = track.removeClip(clip);
        if (clip.getType() == 2) {
            operatorManager.invalidateLayers(4L);
            listener.onStructureChanged();
        } else {
            refreshIfNeeded();
            operatorManager.invalidateLayers(67108864L);
            listener.onDataChanged();
        }
        return result;
    }

    @Override
    public boolean redo() {
        Log.d("undo", "ClipAddAction redo");
        clip.setSelected(false);
        boolean result = false;
        if (clip.getType() != 2) {
            // The track id comes from the engine by clip id; if no operator matches it, the add
            // goes through addClipByType instead.
            String track = operatorManager.getMarvelEditor().editor.getTrackIdOfClip(clip.getClipId());
            ClipOperation trackOperation = operatorManager.getOperatorByTrackId(track);
            if (trackOperation != null) {
                result = trackOperation.addClip(clip);
            } else {
                result = operatorManager.addClipByType(clip);
            }
        } else {
            result = operatorManager.addClipByType(clip);
        }
        // Flag 4 is invalidated for every clip type on redo; type 2 then needs only the structure
        // notification.
        operatorManager.invalidateLayers(4L);
        if (clip.getType() == 2) {
            listener.onStructureChanged();
        } else {
            refreshIfNeeded();
            operatorManager.invalidateLayers(67108864L);
            listener.onDataChanged();
        }
        return result;
    }

    @Override
    public String getActionName() {
        // Falls back to the localized "add" string when no name was set.
        return TextUtils.isEmpty(super.getActionName()) ? ResourceUtils.getString(R.string.add) : super.getActionName();
    }
}
