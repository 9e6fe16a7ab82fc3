/*
 * Runs the deferred completion report. It reads the listener's draft callback when it runs and, if
 * one is set, calls it with true; a null callback means nothing is reported.
 */
package com.taobao.tixel.magicwand.business.export;

import com.taobao.tixel.pimarvel.draft.DraftManager;

final class ExportSuccessTask
        implements Runnable
{
    final ExportCompleteListener parent;

    ExportSuccessTask(ExportCompleteListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        DraftManager.ExportCallback listener = parent.draftCallback;
        if (listener != null) {
            listener.onDraftExportComplete(true);
        }
    }
}
