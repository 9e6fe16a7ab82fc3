/*
 * Builds a status with code 1 that also carries the caller's progress value, stored without any
 * range check.
 */
package com.taobao.tixel.magicwand.common.upload.local;

public final class Uploading extends UploadStatus {
  private int progress;

  public Uploading(int progress) {
    super(1, null);
    this.progress = progress;
  }

  public final int getProgress() {
    return this.progress;
  }
}
