/*
 * Export callback that finishes a draft save for a ProjectInitListener by releasing its editor and
 * passing the save path on.
 */
package com.taobao.tixel.magicwand.business.smartcut;

import android.util.Log;

import com.taobao.tixel.pimarvel.draft.DraftManager;

final class DraftSaveCallbackOne implements DraftManager.ExportCallback {
    final ProjectInitListener owner;
    final String savePath;

    DraftSaveCallbackOne(ProjectInitListener owner, String str) {
        this.owner = owner;
        this.savePath = str;
    }

    @Override
    public final void onDraftExportComplete(boolean flag) {
        // The editor is destroyed first, whether or not the export succeeded; only success invokes
        // the callback.
        this.owner.getEditor().destroy();
        if (flag) {
            this.owner.getCallback().invoke(savePath);
        } else {
            Log.e("MarvelGenHelper", "save draft fail!!!");
        }
    }
}
