/*
 * Extends the mtop default upload listener and holds the adapter, the caller's
 * IDWFileUploadListener and the file info; since it overrides no callbacks, upload events get
 * DefaultFileUploadListener's behavior.
 */
package com.taobao.avplayer;

import com.taobao.avplayer.common.IDWFileUploadListener;

import mtopsdk.mtop.upload.DefaultFileUploadListener;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

class FileUploadListenerImpl extends DefaultFileUploadListener {
    final FileUploadAdapterImpl uploader;
    final IDWFileUploadListener listener;
    final UploadFileInfo fileInfo;

    FileUploadListenerImpl(FileUploadAdapterImpl uploader, IDWFileUploadListener listener, UploadFileInfo fileInfo) {
        this.uploader = uploader;
        this.listener = listener;
        this.fileInfo = fileInfo;
    }
}
