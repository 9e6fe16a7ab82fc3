package com.taobao.taopai.business.videomerge;

/**
 * Told how the export of a video goes: its progress (0..1), the file it made, or why it failed.
 */
public interface IExportCallBack {
    void onProgress(float progress);

    void onComplete(String videoPath);

    void onError(Exception e);
}
