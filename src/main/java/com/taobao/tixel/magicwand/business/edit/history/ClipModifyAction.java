/*
 * History entry for editing one clip's properties. The inherited clip holds the state before the
 * edit and newClip the state after it. Undo and redo look up the live clip by id and copyFrom the
 * matching snapshot, then deselect it and notify. setNewClip has to be called before redo, because
 * redo passes newClip to copyFrom.
 */
package com.taobao.tixel.magicwand.business.edit.history;

import android.util.Log;

import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;

public class ClipModifyAction extends TrackAction {

    private Clip newClip = null;

    ClipModifyAction(TrackOperatorManager operatorManager, Clip clip, ActionListener listener) {
        super(operatorManager, clip, listener);
    }

    /**
     * Type 2 clips resync times from the engine, invalidate flag 32 and send a structure change.
     * Other types invalidate 67108864 and send a data change. Type 8 additionally gets onRefresh.
     */
    private void refresh() {
        if (clip.getType() == 2) {
            syncClipTimes();
            operatorManager.invalidateLayers(32L);
            listener.onStructureChanged();
        } else {
            operatorManager.invalidateLayers(67108864L);
            listener.onDataChanged();
        }
        if (clip.getType() == 8) {
            listener.onRefresh();
        }
    }

    @Override
    public boolean undo() {
        Log.d("undo", "ClipModifyAction undo");
        Clip realClip = operatorManager.findClipById(clip.getClipId());
        // If no live clip has this id, nothing changes and the step reports failure.
        if (realClip == null) {
            return false;
        }
        realClip.copyFrom(clip);
        realClip.setSelected(false);
        refresh();
        return true;
    }

    @Override
    public boolean redo() {
        Log.d("undo", "ClipModifyAction redo");
        Clip realClip = operatorManager.findClipById(clip.getClipId());
        if (realClip == null) {
            return false;
        }
        realClip.copyFrom(newClip);
        realClip.setSelected(false);
        refresh();
        return true;
    }

    /**
     * Replaces newClip with the result of its own copy(). Does nothing when no new state has been
     * set.
     */
    public void applyNewClip() {
        if (newClip == null) {
            return;
        }
        setNewClip(newClip.copy());
    }

    public void setNewClip(Clip newClip) {
        this.newClip = newClip;
    }
}
