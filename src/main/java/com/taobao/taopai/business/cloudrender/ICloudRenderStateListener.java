/*
 * These are the callbacks through which the cloud-render flow reports stream creation, connection
 * state, backend event results, recording, frame timing and video download. In the download code,
 * a download reports start, then progress, then finish.
 */
package com.taobao.taopai.business.cloudrender;

import com.taobao.trtc.api.TrtcDefines;

/**
 * 云端渲染回调
 */
public interface ICloudRenderStateListener {

    void onCreateSuccess(final String streamID);
    void onCreateFail(final Error error);
    void onStreamError(final int code, final String msg);

    // 音视频链接状态
    void onDisConnected(final String streamID);
    void onArtcInit(boolean isSuccess);
    void onConnectSpeed(final String streamID, TrtcDefines.TrtcNetWorkQuality quality);
    void onConnectStateChanged(TrtcDefines.TrtcMediaConnectionState state);

    // 后端渲染事件回调结果
    public void onEventResult(@CloudRenderEvent String method, int code, String msg);

    public void onDownloadStart(final String streamID);
    public void onDownloadProgress(final String streamID, int progress);
    /**
     * This callback serves both outcomes. Success passes the local file name with error code 0,
     * and failure passes a null or empty path with a non-zero code.
     */
    public void onDownloadFinish(final String streamID, String localpath, Error error);

    void onRecordTimeChange(long time);
    public void onRecordStart(String streamID);
    public void onRecordStop(String streamID);

    public void onFrameDelay(long delayTime);
    public void onFirstRenderData();
}
