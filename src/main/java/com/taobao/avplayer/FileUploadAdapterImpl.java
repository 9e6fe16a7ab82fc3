/*
 * Starts a file upload through the mtop FileUploadMgr, filling the upload info from the "filePath"
 * and "bizcode" entries of params; a null params map starts nothing.
 */
package com.taobao.avplayer;

import com.taobao.avplayer.common.IDWFileUploadAdapter;
import com.taobao.avplayer.common.IDWFileUploadListener;

import java.util.Map;

import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class FileUploadAdapterImpl implements IDWFileUploadAdapter {

    @Override
    public void upload(Map<String, String> params, IDWFileUploadListener listener) {
        if (params == null) {
            return;
        }
        UploadFileInfo fileInfo = new UploadFileInfo();
        fileInfo.setFilePath(params.get("filePath"));
        fileInfo.setBizCode(params.get("bizcode"));
        // The wrapper holds the caller's listener and the file info together with this adapter.
        FileUploadListenerImpl defaultFileUploadListener = new FileUploadListenerImpl(this, listener, fileInfo);
        FileUploadMgr.getInstance().addTask(fileInfo, defaultFileUploadListener, false);
    }
}
