/*
 * Groups child actions into one history step. Undo runs the children in reverse order of addition
 * and redo in forward order, so each child meets the state it left or expects. The &= operator
 * does not short-circuit, so every child runs even after one fails, and the result is true only if
 * all succeed. Afterwards clip times are resynced, all tracks sorted, flag 8 invalidated and one
 * structure change sent.
 */
package com.taobao.tixel.magicwand.business.edit.history;

import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;

import java.util.ArrayList;
import java.util.List;

class CompositeAction extends TrackAction {

    private final List<TrackAction> actions = new ArrayList<>();

    public CompositeAction(TrackOperatorManager operatorManager,
                           ActionListener listener) {
        // Has no clip of its own, so getClip returns null for a composite.
        super(operatorManager, null, listener);
    }

    /**
     * Adds a child action
     * @param action
     */
    public void addAction(TrackAction action) {
        actions.add(action);
    }

    @Override
    public boolean undo() {
        // Iterates a snapshot of the children, so the loop works on a fixed list.
        List<TrackAction> temp = new ArrayList<>();
        temp.addAll(actions);
        int size = temp.size();
        boolean res = true;
        for (int i = size - 1; i >= 0; i--) {
            TrackAction edlAction = temp.get(i);
            res &= edlAction.undo();
        }
        syncClipTimes();
        operatorManager.sortAllTracks();
        operatorManager.invalidateLayers(8L);
        listener.onStructureChanged();
        return res;
    }

    @Override
    public boolean redo() {
        List<TrackAction> temp = new ArrayList<>();
        temp.addAll(actions);
        boolean res = true;
        for (TrackAction edlAction : temp) {
            res &= edlAction.redo();
        }
        syncClipTimes();
        operatorManager.sortAllTracks();
        operatorManager.invalidateLayers(8L);
        listener.onStructureChanged();
        return res;
    }
}
