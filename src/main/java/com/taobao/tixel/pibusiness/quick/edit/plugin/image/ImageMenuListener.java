/*
 * Handles the image plugin's bottom menu: picking "draft" saves a draft, and any item pick or
 * cancel closes the plugin's dialog if it is showing.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.image;

import android.app.Dialog;

import com.taobao.tixel.pibusiness.common.dialog.BottomMenuView;

import kotlin.Metadata;

@Metadata
public final class ImageMenuListener implements BottomMenuView.Listener {
    final ImageEditorPlugin plugin;

    ImageMenuListener(ImageEditorPlugin imageEditorPlugin) {
        this.plugin = imageEditorPlugin;
    }

    @Override
    public void onItemClick(String str) {
        // Only the "draft" item saves, and equals makes the final decision. The user asked for it:
        // not an auto-save.
        if (str != null && str.hashCode() == 95844769 && str.equals("draft")) {
            // Reached only for a non-null item; a matching hashCode alone does not get here.
            this.plugin.saveDraft(false);
        }
        // Dismissal runs after every item pick, including null items and items other than draft.
        Dialog dialog = this.plugin.getDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCancelClick() {
        Dialog dialog = this.plugin.getDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
