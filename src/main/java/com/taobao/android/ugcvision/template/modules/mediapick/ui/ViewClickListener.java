/*
 * One click handler shared by the panel's close, camera and folder views. It matches the clicked
 * view's id against each one and routes to goBack, onCameraClick or toggleFolderList, ignoring any
 * other id.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import android.view.View;

class ViewClickListener implements View.OnClickListener {
    final MediaPickPanel owner;

    ViewClickListener(MediaPickPanel pickPanel) {
        owner = pickPanel;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == owner.closeView.getId()) {
            owner.goBack();
        } else if (view.getId() == owner.cameraView.getId()) {
            owner.onCameraClick();
        } else if (view.getId() == owner.folderLayout.getId()) {
            owner.toggleFolderList();
        }
    }


}
