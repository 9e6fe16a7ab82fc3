/*
 * Runs a video download started from a TNode event behind a loading dialog. startDownload shows
 * the dialog and queries the video info through VideoInfoDownloadBridge, which then starts
 * VideoDownloader with this object as its callback. Progress rewrites the dialog message, failure
 * dismisses it and shows a toast, and success hands the local file path to UmiTNodeTPModule.
 */
package com.taobao.umipublish.extension.video;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.umipublish.extension.UmiTNodeTPModule;
import com.taobao.umipublish.tnode.ui.UmiPublishLoadingDialog;

public class DownloadDialogCallback implements VideoDownloader.DownloadCallback {

    EngineHost.DispatchEvent hostNode;

    UmiPublishLoadingDialog loadingDialog;

    public DownloadDialogCallback(EngineHost.DispatchEvent hostNode) {
        this.hostNode = hostNode;
    }


    /**
     * The host node's context must be a FragmentActivity. The dialog has to be created here
     * because every callback dereferences loadingDialog.
     */
    public void startDownload(String videoId) {
        FragmentActivity context = (FragmentActivity) hostNode.node.getContext();
        loadingDialog = new UmiPublishLoadingDialog();
        loadingDialog.setMessage("视频下载中...");
        loadingDialog.show(context.getSupportFragmentManager(), "publish-loading-dialog");
        // 查询视频信息
        VideoInfoFetcher.queryVideoInfo(videoId, new VideoInfoDownloadBridge(this));
    }

    @Override
    public void onDownloadProgress(int progress) {
        loadingDialog.setMessage("下载中..." + progress + "%");
    }

    @Override
    public void onFail(int code, String errorMsg) {
        loadingDialog.dismiss();
        Toast.makeText(hostNode.node.getContext(),
                "视频下载失败，请重试~", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String fileName) {
        loadingDialog.dismiss();
        UmiTNodeTPModule.handleVideoResult(hostNode, fileName, "", "-1", "");
    }
}
