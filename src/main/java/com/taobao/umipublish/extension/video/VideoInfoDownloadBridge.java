/*
 * Links the info lookup to the download. On success it starts VideoDownloader with the owning
 * DownloadDialogCallback as callback, ignoring the returned token; on failure it shows a toast and
 * dismisses the owner's dialog.
 */
package com.taobao.umipublish.extension.video;

import android.widget.Toast;

/**
 * 视频信息下载桥接类
 */
class VideoInfoDownloadBridge implements VideoInfoFetcher.VideoInfoCallback {

    final DownloadDialogCallback owner;

    VideoInfoDownloadBridge(DownloadDialogCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onFail(String videoId, String errorMsg) {
        Toast.makeText(owner.hostNode.node.getContext(),
                "视频信息获取失败，请重试~", Toast.LENGTH_SHORT).show();
        owner.loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(String videoId, String videoUrl) {
        // 开始下载
        VideoDownloader.downloadVideo(owner.hostNode.node.getContext(), videoId,
                videoUrl, owner);
    }
}
