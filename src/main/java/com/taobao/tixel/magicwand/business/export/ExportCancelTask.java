/*
 * Runs the deferred cancel report. At run time it reads the draft callback from the listener that
 * posted it and, if one is set, calls it with false.
 */
package com.taobao.tixel.magicwand.business.export;

import com.taobao.tixel.pimarvel.draft.DraftManager;

final class ExportCancelTask
        implements Runnable
{
    final ExportCancelListener parent;

    ExportCancelTask(ExportCancelListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        DraftManager.ExportCallback listener = parent.draftCallback;
        // With no callback registered, the cancel is dropped without any report.
        if (listener != null) {
            listener.onDraftExportComplete(false);
        }
    }
}
