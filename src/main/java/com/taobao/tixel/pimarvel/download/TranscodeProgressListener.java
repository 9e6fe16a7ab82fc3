/*
 * Maps animator progress p in 0..1 to (p*s+1)/(s+1), which starts where download progress ends;
 * with speedFactor s=5, p=0 gives 1/6 and p=1 gives 1.
 */
package com.taobao.tixel.pimarvel.download;

import com.taobao.tixel.pimarvel.download.transcode.ProgressListener;

class TranscodeProgressListener implements ProgressListener {
    final MergeResultListener owner;

    TranscodeProgressListener(MergeResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(float progress) {
        if (owner.owner.callback != null) {
            progress = progress * owner.owner.speedFactor + 1;
            progress /= (owner.owner.speedFactor + 1);
            owner.owner.callback.onProgress(progress);
        }
    }
}
