/*
 * Provides one shared instance, built with code -1 and a null second argument.
 */
package com.taobao.tixel.magicwand.common.upload.local;

public final class Failure extends UploadStatus {
  public static final Failure FAILURE = new Failure();

  private Failure() { super(-1, null); }
}
