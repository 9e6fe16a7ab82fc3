/*
 * Provides one shared instance, built with code 2 and a null second argument.
 */
package com.taobao.tixel.magicwand.common.upload.local;

public final class Waiting extends UploadStatus {
  public static final Waiting WAITING = new Waiting();

  private Waiting() {
    super(2, null);
  }
}
