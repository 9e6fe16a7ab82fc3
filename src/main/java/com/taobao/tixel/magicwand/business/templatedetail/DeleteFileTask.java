/*
 * Background task that deletes a directory through FileUtils2 and yields null;
 * TemplateMaterialLoader.downloadFile runs it and retries the download in its callback.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.task.Task;

class DeleteFileTask extends Task {
    final TemplateMaterialLoader loader;
    final String dir;

    DeleteFileTask(TemplateMaterialLoader loader, String dir) {
      this.loader = loader;
      this.dir = dir;
    }

    @Override
    protected Object doInBackground() {
      return deleteFile();
    }

    protected Void deleteFile() {
      FileUtils2.delete(dir);
      return null;
    }
  }
