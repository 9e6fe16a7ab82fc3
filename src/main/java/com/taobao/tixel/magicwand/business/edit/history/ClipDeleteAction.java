/*
 * History entry for deleting one clip, the mirror of ClipAddAction. Undo re-inserts the clip into
 * the engine-reported track's operator, or through addClipByType. Redo removes the clip from its
 * owning operator. Both directions invalidate flag 16 and then notify as a structure change for
 * type 2, or as a data change plus a possible structure change for other types.
 */
package com.taobao.tixel.magicwand.business.edit.history;

import android.util.Log;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.operation.ClipOperation;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;

/**
 * delete action of clip
 */
public class ClipDeleteAction extends TrackAction {
    ClipDeleteAction(TrackOperatorManager operatorManager, Clip clip,
                     ActionListener listener) {
        super(operatorManager, clip, listener);
    }

    /**
     * Triggers only when the clip's end exceeds the current timeline duration.
     */
    private void refreshIfNeeded() {
        if (clip.getEndTimeUs() > operatorManager.getTimelineDurationUs()) {
            operatorManager.invalidateLayers(2L);
            listener.onStructureChanged();
        }
    }

    @Override
    public boolean undo() {
        Log.d("undo", "ClipDeleteAction undo");
        clip.setSelected(false);
        boolean result = false;
        // Non-type-2 clips go back to the engine-reported track when an operator for it exists.
        if (clip.getType() != 2) {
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
        operatorManager.invalidateLayers(16L);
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
    public boolean redo() {
        Log.d("undo", "ClipDeleteAction redo");
        clip.setSelected(false);
        // Requires that some operator still owns the clip id; the returned operator is used
        // directly. Redo reports true whatever removeClip returns.
        operatorManager.getOperatorOfClip(clip.getClipId()).removeClip(clip);
        operatorManager.invalidateLayers(16L);
        if (clip.getType() == 2) {
            listener.onStructureChanged();
        } else {
            refreshIfNeeded();
            operatorManager.invalidateLayers(67108864L);
            listener.onDataChanged();
        }
        return true;
    }

    @Override
    public String getActionName() {
        // Always uses the "delete" string and ignores any name set through setActionName.
        return ResourceUtils.getString(R.string.delete);
    }
}
