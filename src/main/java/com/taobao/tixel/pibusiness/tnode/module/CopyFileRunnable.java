/*
 * Wraps copying the file at source to target in a Runnable so the copy can be handed to a thread
 * or executor; FileUtil2.copyFile does the work.
 */
package com.taobao.tixel.pibusiness.tnode.module;

import com.taobao.tixel.pifoundation.util.file.FileUtil2;

final class CopyFileRunnable implements Runnable {

  CopyFileRunnable(String source, String target) {
    this.source = source;
    this.target = target;
  }

  @Override
  public final void run() {
    FileUtil2.copyFile(this.source, this.target);
  }

  final String source;
  final String target;
}
