/*
 * Patch task that hands one update's data and source to a callback, and reports a failure to the
 * manager if the callback throws.
 */
package com.taobao.update.datasource;

import com.taobao.update.datasource.local.UpdateInfo;
import com.taobao.update.types.PatchType;

class PatchCallbackTask extends PatchTask {

    final DataSource manager;

    final UpdateCallback callback;
    final PatchType patchType;
    final boolean forced;
    final UpdateInfo.UpdateData updateData;

    PatchCallbackTask(DataSource manager, UpdateCallback taskCallback, UpdateCallback callback, PatchType patchType, boolean forced, UpdateInfo.UpdateData updateData) {
        super(taskCallback);
        this.manager = manager;
        this.callback = callback;
        this.patchType = patchType;
        this.forced = forced;
        this.updateData = updateData;
    }

    @Override
    public void run() {
        // A null callback makes the task do nothing.
        if (callback != null) {
            try {
                // Instant patches always pass true as the first argument; other types pass the
                // forced flag, so a bundle patch built with forced false passes false.
                callback.notifyResult("instantpatch".equals(patchType.getKey()) ? true : forced, updateData.value, updateData.from);
            } catch (Throwable e) {
                // Any Throwable is caught, not only exceptions, so the manager can record the
                // failed patch.
                e.printStackTrace();
                manager.onPatchFailed(updateData, patchType);
            }
        }
    }
}
