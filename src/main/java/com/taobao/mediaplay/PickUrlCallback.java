/*
 * Receives the result of a video-info request for a UrlUtils instance, writes the chosen URLs,
 * status and timing back into that instance and its media play context, then notifies the
 * UrlPickListener. On success with data, the response is wrapped in a MediaVideoModel and passed
 * through URL selection, bit-rate handling, model handling and pick-result handling, in that
 * order. A non-empty video token skips all of that. Every path clears pickingUrl before calling
 * onPick, and onPick always receives true, so a failure shows only in pickStatus (-1 for no data,
 * -2 for error) and in the error code string.
 */
package com.taobao.mediaplay;

import android.text.TextUtils;

import com.taobao.mediaplay.model.MediaVideoModel;
import com.taobao.mediaplay.model.MediaVideoResponse;
import com.taobao.mediaplay.network.MediaVideoResponseListener;
import com.taobao.taobaoavsdk.util.LogUtils;

class PickUrlCallback implements MediaVideoResponseListener {
    final UrlPickListener callback;
    final boolean useH265;
    final int requestFlags;
    /**
     * Shared state target: responseTime, pickingUrl, pickStatus and the media play context are all
     * read and written through this instance.
     */
    final UrlUtils playerInstance;

    PickUrlCallback(final UrlUtils playerInstance, final UrlPickListener callback, final boolean useH265, final int requestFlags) {
        this.playerInstance = playerInstance;
        this.callback = callback;
        this.useH265 = useH265;
        this.requestFlags = requestFlags;
    }

    @Override
    public void onSuccess(final MediaVideoResponse mediaVideoResponse) {
        this.playerInstance.responseTime = System.currentTimeMillis();
        if (mediaVideoResponse != null && mediaVideoResponse.data != null) {
            // With a token already set, no model is built and the listener is notified at once.
            if (!TextUtils.isEmpty(this.playerInstance.mMediaPlayContext.getVideoToken())) {
                this.playerInstance.pickingUrl = false;
                this.callback.onPick(true, "");
                return;
            }
            final MediaVideoModel videoModel = new MediaVideoModel(mediaVideoResponse.data);
            this.playerInstance.mMediaPlayContext.setUseTBNet(this.playerInstance.useTBNet());
            // Selection uses both definition maps plus the H.265 preference and request flags
            // captured at construction; the bit rate passed on the next line is read after
            // selection has run.
            this.playerInstance.selectVideoUrl(videoModel, this.playerInstance.mMediaPlayContext, videoModel.getVideoDefinitionMap(), videoModel.getCacheDefinitionMap(), this.useH265, this.requestFlags);
            this.playerInstance.handleBitRate(videoModel, this.playerInstance.mMediaPlayContext.getCurrentBitRate());
            this.playerInstance.handleVideoModel(videoModel);
            this.playerInstance.handlePickResult(videoModel);
        }
        else if (this.playerInstance.mMediaPlayContext != null) {
            this.playerInstance.pickStatus = -1;
            LogUtils.logError(this.playerInstance.mMediaPlayContext.mTLogAdapter, "pickTBVideoUrl.onSuccess##Response no data");
        }
        if (this.playerInstance.mMediaPlayContext != null) {
            LogUtils.logInfo(this.playerInstance.mMediaPlayContext.mTLogAdapter, "pickTBVideoUrl.onSuccess##UseH265:" + this.useH265 + " videoUrl:" + this.playerInstance.mMediaPlayContext.getVideoUrl() + " BackupVideoUrl:" + this.playerInstance.mMediaPlayContext.getBackupVideoUrl() + " playerType:" + this.playerInstance.mMediaPlayContext.getPlayerType());
        }
        this.playerInstance.pickingUrl = false;
        this.callback.onPick(true, "");
    }

    @Override
    public void onError(final MediaVideoResponse mediaVideoResponse) {
        this.playerInstance.pickStatus = -2;
        if (this.playerInstance.mMediaPlayContext != null) {
            LogUtils.logError(this.playerInstance.mMediaPlayContext.mTLogAdapter, "pickTBVideoUrl.onError##Response msg:" + ((mediaVideoResponse == null) ? null : (mediaVideoResponse.errorMsg + "code:" + mediaVideoResponse.errorCode)));
        }
        this.playerInstance.pickingUrl = false;
        // A null response yields an empty code, the same value the success path passes.
        this.callback.onPick(true, (mediaVideoResponse == null) ? "" : mediaVideoResponse.errorCode);
    }
}
