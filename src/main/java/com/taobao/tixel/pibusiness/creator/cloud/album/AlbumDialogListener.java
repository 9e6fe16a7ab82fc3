/*
 * Listens for the album dialog going away and records it on the owning CloudAlbumSelectView
 * through the static setDismissed accessor.
 */
package com.taobao.tixel.pibusiness.creator.cloud.album;

import android.content.DialogInterface;

import com.taobao.tixel.pibusiness.common.dialog.DismissAwareListener;
import com.taobao.tixel.pibusiness.common.dialog.LoadingDialogController;

public final class AlbumDialogListener implements DismissAwareListener {
    final CloudAlbumSelectView owner;

    AlbumDialogListener(CloudAlbumSelectView cloudAlbumSelectView) {
        this.owner = cloudAlbumSelectView;
    }

    @Override
    public void onAfterDismiss() {
        CloudAlbumSelectView.setDismissed(this.owner, true);
        // After a full dismissal, any loading dialog the view still holds is closed too; the null
        // check covers a view that holds none.
        LoadingDialogController loadingDialog = CloudAlbumSelectView.getLoadingDialog(this.owner);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        CloudAlbumSelectView.setDismissed(this.owner, true);
    }
}
