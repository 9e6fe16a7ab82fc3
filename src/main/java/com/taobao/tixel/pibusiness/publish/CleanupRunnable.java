/*
 * Deletes the owner's temporary cover files, both the cover path and the square path.
 * PublishPresenter2 runs it as a background task after a publish succeeds.
 */
package com.taobao.tixel.pibusiness.publish;

import android.text.TextUtils;

import com.taobao.tixel.pifoundation.util.file.FileUtil2;

class CleanupRunnable implements Runnable {
    final PublishPresenter2 owner;

    CleanupRunnable(PublishPresenter2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // With no cover info there is nothing to delete, and an empty path is skipped.
        if (null == owner.coverInfo) {
            return;
        }

        if (!TextUtils.isEmpty(owner.coverInfo.mCoverPath)) {
            FileUtil2.delete(owner.coverInfo.mCoverPath);
        }

        if (!TextUtils.isEmpty(owner.coverInfo.squarePath)) {
            FileUtil2.delete(owner.coverInfo.squarePath);
        }
    }

}
