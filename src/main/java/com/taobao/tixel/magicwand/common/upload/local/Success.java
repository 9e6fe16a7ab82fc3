/*
 * Provides one shared instance, built with code 4 and a null second argument.
 */
package com.taobao.tixel.magicwand.common.upload.local;

public final class Success extends UploadStatus {
  public static final Success SUCCESS = new Success();

  private Success() {
    super(4, null);
  }
}
