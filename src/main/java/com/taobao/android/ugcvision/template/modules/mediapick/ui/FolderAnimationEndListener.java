/*
 * Ends the folder-list hide that MediaPickPanel.animateFolderList(false) starts. When the
 * slide-out animation finishes, it removes the list from layout and shows the close and camera
 * views again, which the show branch had made invisible.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import android.view.View;
import android.view.animation.Animation;

class FolderAnimationEndListener extends AnimationListenerBase {
    final MediaPickPanel owner;

    FolderAnimationEndListener(MediaPickPanel pickPanel) {
        owner = pickPanel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.folderListContainer.setVisibility(View.GONE);
        owner.closeView.setVisibility(View.VISIBLE);
        owner.cameraView.setVisibility(View.VISIBLE);
    }
}
