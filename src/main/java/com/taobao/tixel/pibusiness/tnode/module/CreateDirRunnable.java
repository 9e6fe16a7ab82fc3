/*
 * Runnable that hands path to FileUtil2.createDirIfNeed when run; construction does no file work.
 */
package com.taobao.tixel.pibusiness.tnode.module;

import com.taobao.tixel.pifoundation.util.file.FileUtil2;

final class CreateDirRunnable implements Runnable {

  CreateDirRunnable(String path) {
    this.path = path;
  }

  @Override
  public final void run() {
    FileUtil2.createDirIfNeed(this.path);
  }

  final String path;
}
