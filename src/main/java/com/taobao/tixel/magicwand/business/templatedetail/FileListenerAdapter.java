/*
 * Handles the result of one material-file download for TemplateMaterialLoader. A request failure
 * clears the in-flight flag and reports the error at once, without retry. A success is reported
 * only when the stored directory passes TemplateUtils.isValidTemplateDir; otherwise the loader
 * deletes that directory and downloads again. Progress events are ignored.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener;

class FileListenerAdapter implements IMaterialFileListener {
    final TemplateMaterialLoader loader;
    final TemplateMaterialLoader.DownloadCallback callback;
    final MaterialDetail detail;

    FileListenerAdapter(TemplateMaterialLoader loader, TemplateMaterialLoader.DownloadCallback callback, MaterialDetail detail) {
      this.loader = loader;
      this.callback = callback;
      this.detail = detail;
    }

    @Override
    public void onFail(String fileUrl, String code, String msg) {
      loader.isLoadingFile = false;
      callback.onError(msg);
    }

    @Override
    public void onProgress(String fileUrl, int progress) {
    }

    @Override
    public void onSuccess(String fileUrl, String fileSystemStorageUrl) {
      loader.isLoadingFile = false;
      if (TemplateUtils.isValidTemplateDir(fileSystemStorageUrl)) {
        loader.notifyFileReady(fileSystemStorageUrl, callback);
      } else {
        loader.downloadFile(detail, callback, fileSystemStorageUrl);
      }
    }
  }
