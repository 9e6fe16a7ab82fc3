/*
 * Provides one shared instance, built with code 3 and a null second argument.
 */
package com.taobao.tixel.magicwand.common.upload.local;

public final class Cancelled extends UploadStatus {
  public static final Cancelled CANCELLED = new Cancelled();

  private Cancelled() {
    super(3, null);
  }
}
