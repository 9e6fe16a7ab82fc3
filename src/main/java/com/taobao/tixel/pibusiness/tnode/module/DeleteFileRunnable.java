/*
 * Runnable that passes its path, fixed at construction, to FileUtil2.delete when run.
 */
package com.taobao.tixel.pibusiness.tnode.module;

import com.taobao.tixel.pifoundation.util.file.FileUtil2;

final class DeleteFileRunnable implements Runnable {

  DeleteFileRunnable(String path) {
    this.path = path;
  }

  @Override
  public final void run() {
    FileUtil2.delete(this.path);
  }

  final String path;
}
