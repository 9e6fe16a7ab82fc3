/*
 * Runs the failure path after a video URL lookup returns an error code. A non-empty code is mapped
 * to a localized message through the activity's resources. The controller reached through
 * callback.outer then records whether the URL is still valid and shows the message. Each run
 * reports a videoPlayMtopError event, notifies any URL listener of the failed pick, and clears
 * picking. Any exception in these steps is logged rather than thrown.
 */
package com.taobao.avplayer;

import android.text.TextUtils;

import com.taobao.media.res.ResourceIds;
import com.taobao.taobaoavsdk.util.LogUtils;

class VideoUrlPickTask implements Runnable {
    final VideoPlayController.DWVideoUrlPickCallBack callback;
    final String mtopErrorCode;

    VideoUrlPickTask(VideoPlayController.DWVideoUrlPickCallBack callback, String mtopErrorCode) {
        this.callback = callback;
        this.mtopErrorCode = mtopErrorCode;
    }

    @Override
    public void run() {
        try {
            boolean isServerError = false;
            // An empty or null code skips the message and urlValid entirely, and the event below
            // then reports 1 in place of a code.
            if (!TextUtils.isEmpty(mtopErrorCode)) {
                String errorMessage;
                // Known error codes get their own message, anything else is treated as a server error
                switch (mtopErrorCode) {
                    case "1001":
                        errorMessage = callback.outer.videoView.getActivity().getResources().getString(ResourceIds.string.dw_tbavsdk_video_error_noexist);
                        break;
                    case "1003":
                        errorMessage = callback.outer.videoView.getActivity().getResources().getString(ResourceIds.string.dw_tbavsdk_video_error_audit_error);
                        break;
                    case "1004":
                        errorMessage = callback.outer.videoView.getActivity().getResources().getString(ResourceIds.string.dw_tbavsdk_error_io);
                        break;
                    case "1105":
                        errorMessage = callback.outer.videoView.getActivity().getResources().getString(ResourceIds.string.dw_tbavsdk_video_error_for_no_copyright);
                        break;
                    default:
                        errorMessage = callback.outer.videoView.getActivity().getResources().getString(ResourceIds.string.dw_tbavsdk_video_error_for_server);
                        isServerError = true;
                        break;
                }

                // Only the default branch marks a server error, so a listed code such as 1003
                // leaves urlValid true while any unlisted code sets it false.
                callback.outer.urlValid = !isServerError;
                callback.outer.showErrorMessage(errorMessage, isServerError);
            }

            callback.outer.reportEvent("videoPlayMtopError", String.valueOf(20002), TextUtils.isEmpty(mtopErrorCode) ? String.valueOf(1) : mtopErrorCode);

            if (callback.outer.urlListener != null) {
                callback.outer.urlListener.onPickFailed();
            }

            callback.outer.picking = false;
        } catch (Exception me) {

            LogUtils.logError(callback.outer.videoView.mTlogAdapter, " DWVideoUrlPickCallBack.onPick## can not startVideo , url empty and exception" + me.getMessage());
        }
    }
}
