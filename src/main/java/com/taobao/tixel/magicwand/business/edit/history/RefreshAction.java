/*
 * History entry that changes no data: undo and redo both ask the listener for a refresh and report
 * success, so passing it in either direction triggers a refresh.
 */
package com.taobao.tixel.magicwand.business.edit.history;

import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;

class RefreshAction extends TrackAction {

    RefreshAction(TrackOperatorManager operatorManager, Clip clip,
                  ActionListener listener) {
        super(operatorManager, clip, listener);
    }

    @Override
    public boolean undo() {
        listener.onRefresh();
        return true;
    }

    @Override
    public boolean redo() {
        listener.onRefresh();
        return true;
    }
}
