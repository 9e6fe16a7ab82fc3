/*
 * When the dialog closes, pushes the presenter's current music title to the quick-edit callback,
 * if one is set, and then asks the editor to schedule.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video;

import android.content.DialogInterface;

import com.taobao.tixel.pibusiness.quick.edit.QuickEditCallback;

final class DismissListener implements DialogInterface.OnDismissListener {
    final VideoEditorPluginPresenter plugin;

    DismissListener(VideoEditorPluginPresenter vEPP) {
        this.plugin = vEPP;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        QuickEditCallback it = this.plugin.getEditCallback();
        if (it != null) {
            it.setTitle(this.plugin.getMusicTitle());
        }

        // Runs whether or not a callback exists.
        this.plugin.getEditor().schedule();
    }
}
